/*
 * Closes the browser dropdown by writing false to the shared showBrowserMenu state when invoked.
 */
package net.solmenix.library.ui.activity.content.catalog

import androidx.compose.runtime.MutableState

internal class HideBrowserMenu(
    private val showBrowserMenu: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showBrowserMenu.value = false
    }
}
