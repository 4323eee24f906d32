/*
 * Flips a book's download flag, keeping the shared selected count and the book's format in step,
 * then writes a new random string to signal that the catalog list changed.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlin.random.Random
import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.model.catalog_page.Links
import net.solmenix.library.model.selection.BookFormat

/**
 * Toggles a book's download selection, updates the selected count and format,
 * and marks the catalog list as changed so it gets redrawn.
 */
internal class BookSelectionToggleLambda(
  private val selectedForDownloadState: MutableIntState,
  private val catalogListStateChangedState: MutableState<String>,
) : Function1<CatalogItem.Book, Unit> {
  override fun invoke(book: CatalogItem.Book) {
    book.selectedForDownload = !book.selectedForDownload
    if (book.selectedForDownload) {
      selectedForDownloadState.intValue = selectedForDownloadState.intValue + 1
      // Selecting takes the first download link's format, so downloadLinks must be non-empty with
      // a DownloadBookLink first, or the cast or index throws.
      book.selectedForDownloadFormat = BookFormat.fromType((book.downloadLinks[0] as Links.DownloadBookLink).formatType)
    } else {
      selectedForDownloadState.intValue = selectedForDownloadState.intValue - 1
      book.selectedForDownloadFormat = BookFormat.Initial
    }
    // The book changes in place, so this state write is what marks the list as changed.
    catalogListStateChangedState.value = Random.nextInt().toString()
  }
}
