/*
 * A single shared no-argument callback that does nothing and returns Unit.
 */
package net.solmenix.library.ui.view.catalog

internal object ButtonsBlockEmptyAction : () -> Unit {
    override fun invoke() = Unit
}
