/*
 * Thin helpers through which the Books tab reads and writes its Compose state and starts actions.
 * Getters unwrap observed State values, and setters write MutableState holders that the screen
 * owns. The composable helpers run the content built by SelectedBooksTitle, ClearSelectionButton
 * and LazyColumnContent, and the click handlers hand off to QueueViewModel. Opening or sharing a
 * downloaded book goes through startBookAction, which starts BookActionsActivity with the book's
 * path as the intent data.
 */
package net.solmenix.library.ui.activity.content

import android.content.Intent
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.core.net.toUri
import androidx.documentfile.provider.DocumentFile
import net.solmenix.library.App
import net.solmenix.library.model.database.entity.BookDownload
import net.solmenix.library.model.database.entity.BookDownloaded
import net.solmenix.library.model.navigation.NavigationState
import net.solmenix.library.model.view_model.BooksListViewModel
import net.solmenix.library.model.view_model.QueueViewModel
import net.solmenix.library.ui.activity.BookActionsActivity

// The accessors and actions that the Books tab's parts (LazyColumnContent, BookItemContent, the
// top bar and the buttons of BooksScreen) call.

internal fun getBooksState(booksState: State<List<BookDownloaded>>) = booksState.value

internal fun getQueueState(queueState: State<List<BookDownload>>) = queueState.value

internal fun getNowLoadingState(nowLoadingState: State<BookDownload?>) = nowLoadingState.value

internal fun getMultiSelectMode(multiSelectMode: MutableState<Boolean>) = multiSelectMode.value

internal fun setSelectedBooksCount(selectedBooksCount: MutableIntState, count: Int) {
    // Writing intValue recomposes every composable that reads this count.
    selectedBooksCount.intValue = count
}

internal fun setMultiSelectMode(multiSelectMode: MutableState<Boolean>, value: Boolean) {
    multiSelectMode.value = value
}

internal fun setSelectedBook(selectedBook: MutableState<BookDownloaded?>, book: BookDownloaded) {
    selectedBook.value = book
}

internal fun setDirUnavailable(dirUnavailable: MutableState<Boolean>, shouldShow: Boolean) {
    dirUnavailable.value = shouldShow
}

@Composable
internal fun selectionTitle(selectedBooksCount: MutableIntState) {
    // SelectedBooksTitle builds the content, and invoke() runs it within this composition.
    SelectedBooksTitle(selectedBooksCount).invoke()
}

@Composable
internal fun selectionNavigationIcon(
    multiSelectMode: MutableState<Boolean>,
    booksState: State<List<BookDownloaded>>
) {
    ClearSelectionButton(multiSelectMode, booksState).invoke()
}

/**
 * The queue section and the downloaded books, from the values BooksScreen observes.
 */
internal fun LazyListScope.booksListItems(
    queue: List<BookDownload>,
    nowLoading: BookDownload?,
    queueViewModel: QueueViewModel,
    books: List<BookDownloaded>,
    multiSelectMode: MutableState<Boolean>,
    selectedBooksCount: MutableIntState,
    viewModel: BooksListViewModel,
    selectedBook: MutableState<BookDownloaded?>
) {
    // mutableStateOf wraps the plain values in fresh holders on each call, so LazyColumnContent
    // sees what BooksScreen observed in this composition. Writes to those holders don't reach the
    // screen's own state.
    LazyColumnContent(
        mutableStateOf(queue),
        mutableStateOf(nowLoading),
        queueViewModel,
        mutableStateOf(books),
        multiSelectMode,
        selectedBooksCount,
        viewModel,
        selectedBook
    ).invoke(this)
}

internal fun onStopDownloadClick(queueViewModel: QueueViewModel) {
    StopDownloadAction(queueViewModel).invoke()
}

internal fun onRetryDownloadClick(queueViewModel: QueueViewModel, dirUnavailable: MutableState<Boolean>) {
    StartDownloadAction(queueViewModel, dirUnavailable).invoke()
}

internal fun onDownloadClick(queueViewModel: QueueViewModel) {
    queueViewModel.initDownload()
}

/**
 * Open and share are offered only for a book whose file is still there.
 */
internal fun BookDownloaded.controlsEnabled(): Boolean {
    // DocumentFile.fromSingleUri can return null, and a file deleted outside the app no longer
    // exists; either case disables the controls. The check runs on the calling thread each time.
    val file = DocumentFile.fromSingleUri(App.appInstance.applicationContext, path.toUri())
    return file != null && file.exists()
}

internal fun NavigationState.goToBook(book: BookDownloaded) {
    // The receiver is not used; the activity is started from the application context.
    startBookAction(book, BookActionsActivity.TYPE_OPEN)
}

internal fun NavigationState.goToShare(book: BookDownloaded) {
    startBookAction(book, BookActionsActivity.TYPE_SHARE)
}

internal fun startBookAction(book: BookDownloaded, type: String) {
    val intent = Intent(App.appInstance.applicationContext, BookActionsActivity::class.java)
    intent.putExtra(BookActionsActivity.EXTRA_TYPE, type)
    // The book's path becomes the intent data, which BookActionsActivity receives together with
    // EXTRA_TYPE.
    intent.setData(book.path.toUri())
    // Starting an activity from the application context rather than an Activity requires
    // FLAG_ACTIVITY_NEW_TASK.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    App.appInstance.applicationContext.startActivity(intent)
}
