/*
 * A single shared callback for places that need a () -> Unit that does nothing.
 */
package net.solmenix.library.ui.activity.content.settings

internal object NoOpAction : () -> Unit {
    override fun invoke() {
        // intentionally empty
    }
}
