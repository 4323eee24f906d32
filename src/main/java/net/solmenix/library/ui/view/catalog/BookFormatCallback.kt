/*
 * Ties one book to a format handler, so a child that reports only a BookFormat still passes both
 * values to onFormatSelected.
 */
package net.solmenix.library.ui.view.catalog

import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.model.selection.BookFormat

internal class BookFormatCallback(
    private val onFormatSelected: (CatalogItem.Book, BookFormat) -> Unit,
    private val book: CatalogItem.Book
) : (BookFormat) -> Unit {
    override fun invoke(bookFormat: BookFormat) {
        onFormatSelected(book, bookFormat)
    }
}
