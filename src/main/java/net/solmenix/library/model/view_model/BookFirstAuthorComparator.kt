/*
 * Orders Book items by the name of their first author; a book with no authors yields null there,
 * and compareValues sorts null first.
 */
package net.solmenix.library.model.view_model

import java.util.Comparator

import kotlin.comparisons.compareValues

import net.solmenix.library.model.catalog_page.CatalogItem

class BookFirstAuthorComparator<T> : Comparator<CatalogItem> {
    override fun compare(o1: CatalogItem, o2: CatalogItem): Int {
        return compareValues((o1 as CatalogItem.Book).authors.firstOrNull()?.name, (o2 as CatalogItem.Book).authors.firstOrNull()?.name)
    }
}
