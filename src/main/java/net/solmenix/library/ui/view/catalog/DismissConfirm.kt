/*
 * Forwards a dismiss event to the given callback unchanged, keeping no state.
 */
package net.solmenix.library.ui.view.catalog

internal class DismissConfirm(
    private val onDismiss: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onDismiss()
    }
}
