/*
 * Callback that SendSelectedViaFtp passes to the view model's FTP send. When invoked, it ends
 * multi-select mode and clears isBookSelected on every book in the current list.
 */
package net.solmenix.library.ui.activity.content

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import net.solmenix.library.model.database.entity.BookDownloaded

class ResetSelectionAfterFtp(private val multiSelectMode: MutableState<Boolean>, private val booksState: State<List<BookDownloaded>>) :
    () -> Unit {
    override fun invoke() {
        multiSelectMode.value = false
        booksState.value.forEach { downloadedBook ->
            downloadedBook.isBookSelected = false
        }
    }
}
