/*
 * Binds one book so that a no-argument click requests that book's details through the given
 * callback.
 */
package net.solmenix.library.ui.view.catalog

import net.solmenix.library.model.catalog_page.CatalogItem

internal class RequestBookDetails(
    private val onRequestBookDetails: (CatalogItem.Book) -> Unit,
    private val book: CatalogItem.Book
) : () -> Unit {
    override fun invoke() = onRequestBookDetails(book)
}
