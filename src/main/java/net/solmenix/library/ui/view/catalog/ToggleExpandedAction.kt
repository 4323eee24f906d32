/*
 * Flips a shared expanded flag, so successive calls alternate between expanded and collapsed.
 */
package net.solmenix.library.ui.view.catalog

internal class ToggleExpandedAction(
    private val expandedDelegate: androidx.compose.runtime.MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        expandedDelegate.value = !expandedDelegate.value
    }
}
