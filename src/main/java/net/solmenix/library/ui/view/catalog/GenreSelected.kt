/*
 * Binds one book to a genre callback, so a genre tapped among that book's attributes reaches the
 * handler together with the book, without conversion.
 */
package net.solmenix.library.ui.view.catalog

import net.solmenix.library.model.catalog_page.BookAttributes
import net.solmenix.library.model.catalog_page.CatalogItem

internal class GenreSelected(
    private val onGenreSelected: (CatalogItem.Book, BookAttributes.Genre) -> Unit,
    private val book: CatalogItem.Book
) : (BookAttributes.Genre) -> Unit {
    override fun invoke(genre: BookAttributes.Genre) {
        onGenreSelected(book, genre)
    }
}
