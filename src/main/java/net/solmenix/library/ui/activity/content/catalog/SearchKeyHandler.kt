/*
 * Logs each key seen by the search bar; on either of two closing key codes it hides the bar and
 * shows the FAB again.
 */
package net.solmenix.library.ui.activity.content.catalog

import android.util.Log

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.key

internal class SearchKeyHandler(
    private val showSearchBar: MutableState<Boolean>,
    private val isShowFab: MutableState<Boolean>
) : (KeyEvent) -> Boolean {
    override fun invoke(it: KeyEvent): Boolean {
        Log.d(
            "search_key_event",
            "BrowserScreen 228: key is ${it.key.toString()}"
        )
        // Closing keys hide the search bar and bring the FAB back
        if (it.key.keyCode == Key.Back.keyCode || it.key.keyCode == 4L) {
            showSearchBar.value = false
            isShowFab.value = true
            // Returning true consumes the event, while other keys return false and pass on. No
            // event type is checked, so a press and a release both match.
            return true
        }
        return false
    }
}
