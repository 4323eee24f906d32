/*
 * Ends multi-select mode, then clears isBookSelected on each book in the list held at call time.
 * An empty list just turns the mode off.
 */
package net.solmenix.library.ui.activity.content

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import net.solmenix.library.model.database.entity.BookDownloaded

class DeselectAllBooks(private val multiSelectMode: MutableState<Boolean>, private val booksState: State<List<BookDownloaded>>) : () -> Unit {
    override fun invoke() {
        multiSelectMode.value = false
        booksState.value.forEach { downloadedBook ->
            downloadedBook.isBookSelected = false
        }
    }
}
