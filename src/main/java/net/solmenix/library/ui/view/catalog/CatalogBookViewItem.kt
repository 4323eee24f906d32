/*
 * Renders one catalog book as a Material card. Tapping the card either toggles the book's download
 * selection or flips its expanded flag, depending on the mode. The title row and cover are wrapped
 * as Orbital movable content, so BookCardContent can place the same composed title and cover in
 * different spots without recreating their state. All mutable state lives in MutableState and
 * State holders supplied by the caller. The card body, including both headers, is delegated to
 * BookCardContent, and invoke can only be called inside an OrbitalScope.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

import com.skydoves.orbital.OrbitalScope
import com.skydoves.orbital.rememberMovableContentOf

import net.solmenix.library.model.catalog_page.BookAttributes
import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.model.selection.BookFormat
import net.solmenix.library.model.selection.BookViewPreferences
import net.solmenix.library.model.selection.CurrentlyDownloadedBook
import net.solmenix.library.ui.theme.LocalCustomColorsPalette

/**
 * Carries every input for one card. The expanded, imageLoaded, isRead, isDownloaded and show-all
 * holders are owned by the caller, so toggles made through them stay visible outside and outlive
 * this object.
 */
internal class CatalogBookViewItem(
    private val isDownloadMode: Boolean,
    private val selectedForDownload: Boolean,
    private val isActive: Boolean,
    private val switchSelectForDownload: () -> Unit,
    private val expanded: MutableState<Boolean>,
    private val bookNameClicked: () -> Unit,
    private val book: CatalogItem.Book,
    private val imageLoaded: MutableState<Boolean>,
    private val selectedDownloadFormat: BookFormat?,
    private val downloadFormatSelected: (BookFormat) -> Unit,
    private val catalogItemButtonClicked: () -> Unit,
    private val viewPreferences: BookViewPreferences,
    private val requestChangeBookState: (CatalogItem.Book, Int, Boolean) -> Unit,
    private val showAllAuthorsState: MutableState<Boolean>,
    private val authorClicked: (BookAttributes.Author) -> Unit,
    private val showAllTranslatorsState: MutableState<Boolean>,
    private val genreClicked: (BookAttributes.Genre) -> Unit,
    private val sequenceClicked: (BookAttributes.Sequence) -> Unit,
    private val requestFastDownload: (BookFormat) -> Unit,
    private val isRead: MutableState<Boolean>,
    private val isDownloaded: MutableState<Boolean>,
    private val currentlyDownloadingBook: State<CurrentlyDownloadedBook?>,
) {
    @Suppress("RememberReturnType", "RememberInComposition")
    @Composable
    operator fun OrbitalScope.invoke() {
        // The movable-content lambdas are remembered once, so they read these updated-state
        // delegates rather than the constructor fields. Otherwise they would keep the values
        // captured on the first composition.
        val currentIsDownloadMode by rememberUpdatedState(isDownloadMode)
        val currentSwitchSelectForDownload by rememberUpdatedState(switchSelectForDownload)
        val currentBookNameClicked by rememberUpdatedState(bookNameClicked)
        val currentBook by rememberUpdatedState(book)
        val currentExpanded by rememberUpdatedState(expanded)
        val currentImageLoaded by rememberUpdatedState(imageLoaded)
        // Выношу разделы контента для сохранения при трансформации элемнта
        val headerA = rememberMovableContentOf {
            // The title row gets the download-mode flag and selection toggle alongside the
            // name-click callback and the book.
            BookTitleRow(
                currentIsDownloadMode,
                currentSwitchSelectForDownload,
                currentBookNameClicked,
                currentBook,
            )
        }

        val headerB = rememberMovableContentOf {
            // The cover receives the holders themselves, not their current values, so it shares
            // expanded and imageLoaded with the card's click handler and BookCardContent.
            BookCover(
                currentBook,
                currentExpanded,
                currentImageLoaded,
            )
        }
        // The accessibility description is the book's toString() output, so it follows whatever
        // string form CatalogItem.Book produces.
        val bookItemModifier = Modifier
            .fillMaxWidth()
            .semantics { contentDescription = book.toString() }
            .padding(8.dp)
        val elevation = CardDefaults.cardElevation(
            defaultElevation = 4.dp,
        )
        // The highlighted colour needs both flags. For example, selectedForDownload = true with
        // isDownloadMode = false still gives the normal card background.
        val backgroundColor = if (isDownloadMode && selectedForDownload) {
            LocalCustomColorsPalette.current.selectedCardBackgroundColor
        } else {
            LocalCustomColorsPalette.current.cardBackgroundColor
        }

        // The click lambda is rebuilt only when isDownloadMode, switchSelectForDownload or the
        // expanded holder changes. For example, entering download mode makes the next tap call
        // switchSelectForDownload instead of expanding the card.
        Card(
            onClick = remember(
                isDownloadMode,
                switchSelectForDownload,
                expanded
            ) {
                {
                    // в режиме загрузки касание переключает выбор, иначе раскрывает карточку
                    if (isDownloadMode) {
                        switchSelectForDownload()
                    } else {
                        // The remember key is the holder, not its value, so flipping false to true
                        // does not rebuild the click lambda.
                        expanded.value = !expanded.value
                    }
                }
            },
            modifier = bookItemModifier,
            shape = RoundedCornerShape(5.dp),
            colors = CardDefaults.cardColors(
                containerColor = backgroundColor,
            ),
            elevation = elevation,
            border = if (isActive) {
                // An active book gets a 1dp border in the theme's book colour, and every other
                // card uses the default outlined-card border.
                BorderStroke(1.dp, LocalCustomColorsPalette.current.bookColor)
            } else {
                CardDefaults.outlinedCardBorder()
            },
            content = {
                BookCardContent(
                    isDownloadMode,
                    expanded,
                    headerA,
                    book,
                    selectedForDownload,
                    switchSelectForDownload,
                    imageLoaded,
                    selectedDownloadFormat,
                    downloadFormatSelected,
                    headerB,
                    catalogItemButtonClicked,
                    viewPreferences,
                    requestChangeBookState,
                    showAllAuthorsState,
                    authorClicked,
                    showAllTranslatorsState,
                    genreClicked,
                    sequenceClicked,
                    requestFastDownload,
                    isRead,
                    isDownloaded,
                    currentlyDownloadingBook
                )
            },
        )
    }
}
