/*
 * A callback that writes the edited book name into Compose state read by DownloadAction.
 */
package net.solmenix.library.ui.activity.book_download_setup

import androidx.compose.runtime.MutableState

class SelectedBookNameSetter(
    private val selectedBookNameState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        selectedBookNameState.value = it
    }
}
