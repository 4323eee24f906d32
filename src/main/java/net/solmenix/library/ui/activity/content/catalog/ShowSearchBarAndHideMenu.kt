/*
 * Opens the search bar and closes the browser dropdown in one step, backing the menu's first item.
 */
package net.solmenix.library.ui.activity.content.catalog

import androidx.compose.runtime.MutableState

internal class ShowSearchBarAndHideMenu(
    private val showSearchBar: MutableState<Boolean>,
    private val showBrowserMenu: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showSearchBar.value = true
        showBrowserMenu.value = false
    }
}
