/*
 * Switches the browser into selection mode and closes the dropdown, backing the menu's second
 * item.
 */
package net.solmenix.library.ui.activity.content.catalog

import androidx.compose.runtime.MutableState

internal class ShowSelectViewAndHideMenu(
    private val isSelectView: MutableState<Boolean>,
    private val showBrowserMenu: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isSelectView.value = true
        showBrowserMenu.value = false
    }
}
