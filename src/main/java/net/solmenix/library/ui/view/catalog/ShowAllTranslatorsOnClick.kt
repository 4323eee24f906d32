/*
 * Sets the given Compose state to true on every invoke and never resets it to false.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.runtime.MutableState

private class ShowAllTranslatorsOnClick(
    private val showAllTranslatorsState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showAllTranslatorsState.value = true
    }
}
