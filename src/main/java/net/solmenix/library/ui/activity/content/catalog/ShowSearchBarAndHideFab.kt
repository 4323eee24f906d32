/*
 * Shows the search bar and hides the floating action button in one call; SearchKeyHandler reverses
 * both on a closing key.
 */
package net.solmenix.library.ui.activity.content.catalog

import androidx.compose.runtime.MutableState

internal class ShowSearchBarAndHideFab(
    private val showSearchBar: MutableState<Boolean>,
    private val isShowFab: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showSearchBar.value = true
        isShowFab.value = false
    }
}
