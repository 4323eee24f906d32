/*
 * Acts as a tap handler that closes an expanded layout through its shared expanded flag.
 */
package net.solmenix.library.ui.view.catalog

/**
 * Collapses expanded layout when tapped
 */
internal class CollapseExpandedAction(
    private val expandedDelegate: androidx.compose.runtime.MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Writes only when currently expanded, so a collapsed flag is left alone.
        if (expandedDelegate.value) {
            expandedDelegate.value = false
        }
    }
}
