/*
 * Orders Book items by the first author's name; a book with no authors yields null, which
 * compareValues sorts before any name.
 */
package net.solmenix.library.model.view_model

import net.solmenix.library.model.catalog_page.CatalogItem

class CatalogViewModelSortBy3 : Comparator<CatalogItem> {
    override fun compare(p0: CatalogItem, p1: CatalogItem): Int {
        val d0 = (p0 as CatalogItem.Book).authors.firstOrNull()
        val d1 = (p1 as CatalogItem.Book).authors.firstOrNull()
        return compareValues(d0?.name, d1?.name)
    }
}
