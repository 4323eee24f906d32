package net.solmenix.library.ui.view.catalog

import androidx.compose.runtime.MutableState
import kotlin.random.Random
import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.model.selection.BookFormat

/**
 * Selects a book for download in the given format and marks the catalog list
 * as changed so it gets redrawn.
 */
internal class BookFormatSelectLambda(private val catalogListStateChangedState: MutableState<String>) : Function2<CatalogItem.Book, BookFormat, Unit> {
  /**
   * Overwrites any earlier format and sets the flag even when the book was already selected, then
   * redraws the list.
   */
  override fun invoke(book: CatalogItem.Book, format: BookFormat) {
    book.selectedForDownloadFormat = format
    book.selectedForDownload = true
    catalogListStateChangedState.value = Random.nextInt().toString()
  }
}
