/*
 * Opens the browser dropdown by writing true to the shared showBrowserMenu state; HideBrowserMenu
 * undoes it.
 */
package net.solmenix.library.ui.activity.content.catalog

import androidx.compose.runtime.MutableState

internal class ShowBrowserMenu(
    private val showBrowserMenu: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showBrowserMenu.value = true
    }
}
