/*
 * Draws one row of the download queue: for the given index it passes the queued download at that
 * position and the download now in progress to QueuedBook, whose delete callback forwards the
 * chosen item to the queue view model's deleteElement.
 */
package net.solmenix.library.ui.activity.content

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import net.solmenix.library.model.database.entity.BookDownload
import net.solmenix.library.model.view_model.QueueViewModel
import net.solmenix.library.ui.view.QueuedBook

private class QueueItemContent(
    private val queueState: State<List<BookDownload>>,
    private val nowLoadingState: State<BookDownload?>,
    private val queueViewModel: QueueViewModel
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override operator fun invoke(itemScope: LazyItemScope, index: Int) {
        with(itemScope) {
            QueuedBook(
                queueState.value[index],
                nowLoadingState.value
            ) {
                queueViewModel.deleteElement(it)
            }
        }
    }
}
