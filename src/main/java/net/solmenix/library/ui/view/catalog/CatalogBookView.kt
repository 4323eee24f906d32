/*
 * Composes one catalog book card. It creates the card's local UI state, wraps the card in a
 * fade-in, and hands everything to CatalogBookViewItem, whose invoke draws the content inside the
 * Orbital scope. Caller callbacks pass straight through. The expanded, image, read, downloaded and
 * show-all flags are passed as mutable state objects the item can read and write. The book being
 * downloaded comes from DownloadHandler's LiveData, so the card recomposes when it changes.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.fadeIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable

import com.skydoves.orbital.Orbital

import net.solmenix.library.model.catalog_page.BookAttributes
import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.model.handler.DownloadHandler
import net.solmenix.library.model.selection.BookFormat
import net.solmenix.library.model.selection.BookViewPreferences

@Composable
fun CatalogBookView(
	book: CatalogItem.Book,
	selectedForDownload: Boolean,
	viewPreferences: BookViewPreferences,
	isActive: Boolean,
	isDownloadMode: Boolean,
	selectedDownloadFormat: BookFormat?,
	catalogItemButtonClicked: () -> Unit,
	authorClicked: (BookAttributes.Author) -> Unit,
	sequenceClicked: (BookAttributes.Sequence) -> Unit,
	genreClicked: (BookAttributes.Genre) -> Unit,
	requestFastDownload: (BookFormat) -> Unit,
	bookNameClicked: () -> Unit,
	requestChangeBookState: (CatalogItem.Book, mark: Int, checked: Boolean) -> Unit,
	switchSelectForDownload: () -> Unit,
	downloadFormatSelected: (BookFormat) -> Unit
) {
	// Tracks whether the cover image has loaded; plain remember resets it whenever the card leaves
	// composition.
	val imageLoaded = remember { mutableStateOf(false) }
	// Starts from the LiveData's current value, which may be null, and triggers recomposition on
	// every later emission.
	val currentlyDownloadingBook = DownloadHandler.currentDownloadingBook.observeAsState()
	// Only this flag uses rememberSaveable, so it alone survives configuration changes and
	// saved-state restoration.
	val expanded = rememberSaveable { mutableStateOf(false) }
	// Seeded from the book, and seeded again whenever a later book arrives with another state.
	val isRead = remember(book.bookState.read) { mutableStateOf(book.bookState.read) }
	// Works like isRead: a local copy that can change at once and is reset when the book's
	// downloaded value changes.
	val isDownloaded = remember(book.bookState.downloaded) { mutableStateOf(book.bookState.downloaded) }
	// These flags control whether the author and translator lists show all entries; they are kept
	// here so the item can toggle them.
	val showAllAuthors = remember { mutableStateOf(false) }
	val showAllTranslators = remember { mutableStateOf(false) }
	// Starts hidden and targets visible so the card fades in on first composition
	val transitionState = remember { MutableTransitionState(false) }
	// Set on every recomposition, but after the first run it is already true, so the fade plays
	// once per card composition.
	transitionState.targetState = true
	AnimatedVisibility(
		visibleState = transitionState,
		enter = fadeIn()
	) {
		Orbital {
			// A new item object is built on every recomposition, so values that must last across
			// frames live in the state holders created above.
			with(CatalogBookViewItem(
				isDownloadMode = isDownloadMode,
				selectedForDownload = selectedForDownload,
				isActive = isActive,
				switchSelectForDownload = switchSelectForDownload,
				expanded = expanded,
				bookNameClicked = bookNameClicked,
				book = book,
				imageLoaded = imageLoaded,
				selectedDownloadFormat = selectedDownloadFormat,
				downloadFormatSelected = downloadFormatSelected,
				catalogItemButtonClicked = catalogItemButtonClicked,
				viewPreferences = viewPreferences,
				requestChangeBookState = requestChangeBookState,
				showAllAuthorsState = showAllAuthors,
				authorClicked = authorClicked,
				showAllTranslatorsState = showAllTranslators,
				genreClicked = genreClicked,
				sequenceClicked = sequenceClicked,
				requestFastDownload = requestFastDownload,
				isRead = isRead,
				isDownloaded = isDownloaded,
				currentlyDownloadingBook = currentlyDownloadingBook
			)) { invoke() }
		}
	}
}
