/*
 * Holds one book and adapts an author-attribute callback, so a tap on one of that book's authors
 * reaches the handler with the book attached.
 */
package net.solmenix.library.ui.view.catalog

import net.solmenix.library.model.catalog_page.BookAttributes
import net.solmenix.library.model.catalog_page.CatalogItem

internal class AuthorSelected(
    private val onAuthorSelected: (CatalogItem.Book, CatalogItem.Author) -> Unit,
    private val book: CatalogItem.Book
) : (BookAttributes.Author) -> Unit {
    override fun invoke(author: BookAttributes.Author) {
        // The attribute is turned into a catalog author before forwarding.
        onAuthorSelected(book, author.toCatalogItem())
    }
}
