/*
 * Sets the shared selected-books counter to how many books are flagged isBookSelected.
 */
package net.solmenix.library.ui.activity.content

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import net.solmenix.library.model.database.entity.BookDownloaded

class CountSelectedBooksAction(private val booksState: State<List<BookDownloaded>>, private val selectedBooksCount: MutableIntState) : (Boolean) -> Unit {
    /**
     * The selected argument is ignored; the whole list is counted again, so repeated calls give
     * the same total.
     */
    override fun invoke(selected: Boolean) {
        setSelectedBooksCount(
            selectedBooksCount, getBooksState(booksState).count { it.isBookSelected })
    }
}
