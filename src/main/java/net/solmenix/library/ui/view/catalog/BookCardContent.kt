/*
 * Lays out a book card top to bottom: cover and title first. In download mode only the selection
 * and format blocks follow. Otherwise the authors, translators, genres, sequences, information,
 * links and buttons blocks come next, ending with a progress bar while this book downloads.
 * Expansion, the show-all toggles and the read and downloaded flags are MutableState owned by the
 * caller. The read and downloaded buttons report the new value through requestChangeBookState and
 * then flip the local state straight away. BookViewPreferences and the emptiness of the book's
 * lists decide which blocks appear.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Checkbox
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.solmenix.library.R
import net.solmenix.library.model.catalog_page.BookAttributes
import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.model.selection.BookFormat
import net.solmenix.library.model.selection.BookViewPreferences
import net.solmenix.library.model.selection.CurrentlyDownloadedBook
import net.solmenix.library.model.database.entity.BookState
import net.solmenix.library.ui.theme.LocalCustomColorsPalette

/**
 * Body of a CatalogBookViewItem card, built from the blocks of BookView. The title (headerA) and the
 * cover (headerB) are movable content: the cover sits beside the title while the card is collapsed
 * and above it, full width, once expanded. In download mode only the selection and formats follow.
 */
@Composable
internal fun ColumnScope.BookCardContent(
    isDownloadMode: Boolean,
    expanded: MutableState<Boolean>,
    headerA: @Composable () -> Unit,
    book: CatalogItem.Book,
    selectedForDownload: Boolean,
    switchSelectForDownload: () -> Unit,
    imageLoaded: MutableState<Boolean>,
    selectedDownloadFormat: BookFormat?,
    downloadFormatSelected: (BookFormat) -> Unit,
    headerB: @Composable () -> Unit,
    catalogItemButtonClicked: () -> Unit,
    viewPreferences: BookViewPreferences,
    requestChangeBookState: (CatalogItem.Book, Int, Boolean) -> Unit,
    showAllAuthorsState: MutableState<Boolean>,
    authorClicked: (BookAttributes.Author) -> Unit,
    showAllTranslatorsState: MutableState<Boolean>,
    genreClicked: (BookAttributes.Genre) -> Unit,
    sequenceClicked: (BookAttributes.Sequence) -> Unit,
    requestFastDownload: (BookFormat) -> Unit,
    isRead: MutableState<Boolean>,
    isDownloaded: MutableState<Boolean>,
    currentlyDownloadingBook: State<CurrentlyDownloadedBook?>,
) {
    // imageLoaded is BookCover's own (headerB holds it)
    val showCover = viewPreferences.showCover
    // When the card is expanded the cover is placed before the row, above the title. The negated
    // check on the next line keeps headerB from being placed twice.
    if (showCover && expanded.value) headerB()
    Row(verticalAlignment = Alignment.Top) {
        // When collapsed, the cover sits to the left of the title, and both are top-aligned in the
        // row.
        if (showCover && !expanded.value) headerB()
        headerA()
    }
    // Download mode returns early, so no attribute blocks, buttons or progress bar are composed
    // for the card.
    if (isDownloadMode) {
        Checkbox(checked = selectedForDownload, onCheckedChange = { switchSelectForDownload() })
        DownloadableLinksBlock(selectedDownloadFormat, book.downloadLinks, downloadFormatSelected)
        return
    }
    // One FocusRequester is remembered per card and shared by the authors and translators blocks.
    val focusRequester = remember { FocusRequester() }
    Row {
        // The authors block depends only on the preference, even for an empty author list.
        // Translators, genres and sequences also need a non-empty list.
        if (viewPreferences.showAuthors) {
            // A null title is passed as an empty string. The toggle flips showAllAuthorsState,
            // which the caller holds, so the expansion lasts as long as the caller keeps that
            // state.
            AuthorsBlock(book.authors, book.title ?: "", showAllAuthorsState.value, authorClicked,
                { showAllAuthorsState.value = !showAllAuthorsState.value }, focusRequester)
        }
        if (viewPreferences.showTranslators && book.translators.isNotEmpty()) {
            TranslatorsBlock(book.translators, book.title ?: "", showAllTranslatorsState.value,
                onSwitchTranslatorsState = { showAllTranslatorsState.value = !showAllTranslatorsState.value },
                focusRequester = focusRequester)
        }
    }
    Row {
        if (viewPreferences.showGenres && book.genres.isNotEmpty()) GenresBlock(book.genres, book.title ?: "", genreClicked)
        if (viewPreferences.showSequences && book.sequences.isNotEmpty()) SequencesBlock(book.sequences, book.title ?: "", sequenceClicked)
    }
    if (viewPreferences.showInformationBlock) {
        // The information block takes its language, size, download count, format and year from
        // parsedContent rather than from the book's own fields.
        val content = book.parsedContent
        BookInformationBlock(content.language, content.size, content.downloadCount, content.format, content.pubYear, book.title ?: "")
    }
    // The links block is not gated by any preference. Picking a link hands its format to
    // requestFastDownload.
    LinksBlock(links = book.downloadLinks, onLinkSelected = requestFastDownload)
    // 1 - признак "прочитана", 2 - "скачана"
    ButtonsBlock(
        book = book,
        viewPreferences = viewPreferences,
        isRead = isRead.value,
        isDownloaded = isDownloaded.value,
        onRequestDownload = catalogItemButtonClicked,
        onReadButtonClick = { requestChangeBookState(book, BookState.STATE_READ, !isRead.value); isRead.value = !isRead.value },
        onDownloadButtonClick = { requestChangeBookState(book, BookState.STATE_DOWNLOADED, !isDownloaded.value); isDownloaded.value = !isDownloaded.value }
    )
    // Progress appears only on the card whose book id matches the book currently downloading;
    // every other card shows nothing here.
    val downloading = currentlyDownloadingBook.value
    if (downloading != null && downloading.id == book.id) {
        Column {
            Text(
                text = stringResource(id = R.string.title_book_downloading),
                modifier = Modifier.fillMaxWidth().padding(8.dp),
                color = LocalCustomColorsPalette.current.bookColor,
                fontSize = 14.sp,
                textAlign = TextAlign.Center
            )
            // A totalLength of 0 gives an empty bar instead of dividing by zero. Otherwise
            // progress is loaded over total, so 512 of 2048 gives 0.25.
            LinearProgressIndicator(
                progress = { if (downloading.totalLength == 0L) 0f else downloading.loadedLength.toFloat() / downloading.totalLength },
                modifier = Modifier.fillMaxWidth().padding(8.dp)
            )
        }
    }
}
