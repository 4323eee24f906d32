/*
 * A callback that stores the chosen format in Compose state. DownloadAction reads that state when
 * invoked, if given the same object.
 */
package net.solmenix.library.ui.activity.book_download_setup

import androidx.compose.runtime.MutableState
import net.solmenix.library.model.selection.BookFormat

class SelectedFormatSetter(
    private val selectedFormatState: MutableState<BookFormat>,
) : (BookFormat) -> Unit {
    override fun invoke(it: BookFormat) {
        selectedFormatState.value = it
    }
}
