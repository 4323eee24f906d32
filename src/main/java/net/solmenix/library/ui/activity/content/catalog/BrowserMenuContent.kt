/*
 * Fills the browser's overflow dropdown with three items: open the search bar, switch to selection
 * mode, and share the current page. Each item's click handler is one of the small callback classes
 * in this package. Each of those handlers also sets showBrowserMenu to false, so picking any item
 * closes the menu.
 */
package net.solmenix.library.ui.activity.content.catalog

import android.content.Context

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.kevinnzou.web.WebViewState

internal class BrowserMenuContent(
    private val showBrowserMenu: MutableState<Boolean>,
    private val showSearchBar: MutableState<Boolean>,
    private val isSelectView: MutableState<Boolean>,
    private val state: WebViewState,
    private val context: Context
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // The handler is kept across recompositions as long as the same showBrowserMenu state
        // object is passed in.
        DropdownMenuItem(
            onClick = remember(showBrowserMenu) {
                ShowSearchBarAndHideMenu(showSearchBar, showBrowserMenu)
            },
            text = {
                Text("Открыть строку поиска")
            }
        )
        DropdownMenuItem(
            onClick = remember(showBrowserMenu) {
                ShowSelectViewAndHideMenu(isSelectView, showBrowserMenu)
            },
            text = {
                Text("Открыть режим выбора")
            }
        )
        DropdownMenuItem(
            onClick = ShareLastUrlAction(state, context, showBrowserMenu),
            text = {
                Text("Выслать в другое приложение")
            }
        )
    }
}
