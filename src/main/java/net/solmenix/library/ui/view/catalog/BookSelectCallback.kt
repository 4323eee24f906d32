/*
 * Reports its book to onBookSelected on every call and ignores the Boolean it receives.
 */
package net.solmenix.library.ui.view.catalog

import net.solmenix.library.model.catalog_page.CatalogItem

internal class BookSelectCallback(
    private val onBookSelected: (CatalogItem.Book) -> Unit,
    private val book: CatalogItem.Book
) : (Boolean) -> Unit {
    override fun invoke(selected: Boolean) {
        onBookSelected(book)
    }
}
