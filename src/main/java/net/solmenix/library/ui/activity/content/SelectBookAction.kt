/*
 * Callable bound to one book; calling it stores that book in the shared selected-book state.
 */
package net.solmenix.library.ui.activity.content

import androidx.compose.runtime.MutableState
import net.solmenix.library.model.database.entity.BookDownloaded

class SelectBookAction(private val item: BookDownloaded, private val selectedBook: MutableState<BookDownloaded?>) : () -> Unit {
    override fun invoke() {
        setSelectedBook(selectedBook, item)
    }
}
