/*
 * Shows catalog books as a lazily built scrolling list for choosing downloads. The view settings
 * are read from stored preferences on each recomposition and shared by every row. Each book that
 * has download links goes to BookViewForDownload with its current selection state and the two
 * callbacks passed straight through.
 */
package net.solmenix.library.ui.view.catalog

import android.util.Log
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.selection.BookFormat
import net.solmenix.library.model.selection.BookViewPreferences

@Composable
fun ListForDownload(
    items: ArrayList<CatalogItem.Book>,
    modifier: Modifier = Modifier,
    catalogListStateChanged: String,
    onBookSelected: (CatalogItem.Book) -> Unit,
    onFormatSelected: (CatalogItem.Book, BookFormat) -> Unit
) {
    // This runs only when the catalogListStateChanged string changes, not on every recomposition,
    // so the log marks list refreshes.
    LaunchedEffect(catalogListStateChanged) { Log.d("redraw_view", "ListForDownload 23: обновляю список книг") }

    // The second constructor parameter keeps its default value
    val preferences = BookViewPreferences(
        Preference.BookViewShowCover.get(),
        showAuthors = Preference.BookViewShowAuthors.get(),
        showTranslators = Preference.BookViewShowTranslators.get(),
        showGenres = Preference.BookViewShowGenres.get(),
        showSequences = Preference.BookViewShowSequences.get(),
        showInformationBlock = Preference.BookViewShowInformationBlock.get(),
        showSideButtons = Preference.BookViewShowSideButtons.get()
    )

    LazyColumn(modifier = modifier) {
        // Keying by itemId keeps each row's state with its book when the list changes; Compose
        // requires these keys to be unique.
        items(items.size, key = { idx -> items[idx].itemId }) { idx ->
            val book = items[idx]
            // A book with no download links still takes an index and key but draws nothing.
            if (book.downloadLinks.isNotEmpty()) {
                val selectedForDownload = book.selectedForDownload
                val selectedForDownloadFormat = book.selectedForDownloadFormat
                BookViewForDownload(
                    book,
                    selectedForDownload,
                    selectedForDownloadFormat,
                    preferences,
                    onBookSelected = onBookSelected,
                    onFormatSelected = onFormatSelected
                )
            }
        }
    }
}
