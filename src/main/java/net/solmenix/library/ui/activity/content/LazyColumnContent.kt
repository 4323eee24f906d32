/*
 * Fills the library screen's lazy list: a download-queue section, shown only when the queue is
 * non-empty, then a header and one row per downloaded book. Queue rows call QueueViewModel to
 * delete, accelerate, start or force a download. Book rows are drawn by BookItemContent with the
 * shared selection states. Each lambda reads its state again when it runs, so the list follows
 * changes in the queue and the books.
 */
package net.solmenix.library.ui.activity.content

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import net.solmenix.library.R
import net.solmenix.library.model.database.entity.BookDownload
import net.solmenix.library.model.database.entity.BookDownloaded
import net.solmenix.library.model.view_model.BooksListViewModel
import net.solmenix.library.model.view_model.QueueViewModel
import net.solmenix.library.ui.view.QueueItem

class LazyColumnContent(
    private val queueState: State<List<BookDownload>>,
    private val nowLoadingState: State<BookDownload?>,
    private val queueViewModel: QueueViewModel,
    private val booksState: State<List<BookDownloaded>>,
    private val multiSelectMode: MutableState<Boolean>,
    private val selectedBooksCount: MutableIntState,
    private val viewModel: BooksListViewModel,
    private val selectedBook: MutableState<BookDownloaded?>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        // download queue
        if(getQueueState(queueState).isNotEmpty()){
            // header
            lazyListScope
                .item {
                    // animateItem lets the header animate as the queue section appears or moves.
                    Column(Modifier.animateItem()) {
                        Text(stringResource(R.string.title_download_queue))
                        Text(stringResource(R.string.title_waiting_for_download))
                    }
                }
            // Keys use each entry's id with !!, so an entry with a null id throws. Each callback
            // looks up the list by index when it is clicked, not when the row was drawn.
            lazyListScope
                .items(getQueueState(queueState).size, key = { index -> getQueueState(queueState)[index].id!! }) { index ->
                    // the book being downloaded right now is not listed among the waiting ones
                    if (getQueueState(queueState)[index] != getNowLoadingState(nowLoadingState)) {
                        // The now-loading entry still takes a slot and a key but shows no content,
                        // so its row stays empty.
                        QueueItem(getQueueState(queueState)[index],
                            { queueViewModel.deleteFromQueue(getQueueState(queueState)[index]) }, { queueViewModel.acceleration(getQueueState(queueState)[index]) },
                            { queueViewModel.startDownloadItem(getQueueState(queueState)[index]) },
                            { queueViewModel.forceDownloadItem(getQueueState(queueState)[index]) })
                    }
                }
        }
        // ready books list
        lazyListScope
            .item {
                Column(Modifier.animateItem()) {
                    Text(stringResource(R.string.title_downloaded_books))
                }
            }
        // A new BookItemContent is built for each row on every composition and called with the
        // item scope.
        lazyListScope
            .items(getBooksState(booksState).size, key = { index -> getBooksState(booksState)[index].id!! }, itemContent = { index -> BookItemContent(multiSelectMode, selectedBooksCount, booksState, viewModel, selectedBook).invoke(this, index) })
    }

}
