/*
 * A shared no-argument callback that does nothing; each call just returns Unit.
 */
package net.solmenix.library.ui.view.catalog

internal object TranslatorsEmptyAction : () -> Unit {
    override fun invoke() = Unit
}
