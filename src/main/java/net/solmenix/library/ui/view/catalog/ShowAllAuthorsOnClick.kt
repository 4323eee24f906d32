/*
 * Sets the shared Compose state to true when invoked and never sets it back to false.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.runtime.MutableState

private class ShowAllAuthorsOnClick(
    private val showAllAuthorsState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showAllAuthorsState.value = true
    }
}
