/*
 * Draws one row of the downloaded-books list: a bold day header when needed, then a
 * DownloadedBookItem. The row is wired with delete, select, multi-select and count callbacks that
 * all work on shared Compose state.
 */
package net.solmenix.library.ui.activity.content

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.solmenix.library.model.database.entity.BookDownloaded
import net.solmenix.library.model.utils.Grammar
import net.solmenix.library.model.view_model.BooksListViewModel
import net.solmenix.library.ui.view.DownloadedBookItem

/**
 * Every row gets the same list-wide states from LazyColumnContent, so all rows read and write one
 * multi-select flag, one selection count and one selected book.
 */
class BookItemContent(private val multiSelectMode: MutableState<Boolean>, private val selectedBooksCount: MutableIntState, private val booksState: State<List<BookDownloaded>>, private val viewModel: BooksListViewModel, private val selectedBook: MutableState<BookDownloaded?>) :
    @Composable ((LazyItemScope, Int) -> Unit) {
    @Composable
    override fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        val item = getBooksState(booksState)[index]
        val date = Grammar.timestampToHumanDate(item.downloadTime)
        // Index 0 never gets a header because it has nothing to compare with; for rows dated A, A,
        // B, only the third row shows a header.
        if (index > 0) {
            // previous item, to show the date header only when the day changes
            val prev = getBooksState(booksState)[index - 1]
            val prevDate = Grammar.timestampToHumanDate(prev.downloadTime)
            if (date != prevDate) {
                Text(text = date, fontSize = 14.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(16.dp))
            }
        }
        // The two remember calls keep the same action objects across recompositions while their
        // keyed states stay the same; SelectBookAction and the delete lambda are rebuilt each time
        // because they capture item.
        DownloadedBookItem(
            item, getMultiSelectMode(multiSelectMode), {
                viewModel.deleteBook(item)
            }, SelectBookAction(item, selectedBook), remember(multiSelectMode) { EnableMultiSelectAction(multiSelectMode) }, remember(selectedBooksCount, booksState) { CountSelectedBooksAction(booksState, selectedBooksCount) }
        )
    }

}
