/*
 * Orders Book items by their read flag, unread (false) before read (true), following Boolean
 * natural order; both items must be Book.
 */
package net.solmenix.library.model.view_model

import java.util.Comparator

import kotlin.comparisons.compareValues

import net.solmenix.library.model.catalog_page.CatalogItem

class BookReadComparator<T> : Comparator<CatalogItem> {
    override fun compare(o1: CatalogItem, o2: CatalogItem): Int {
        return compareValues((o1 as CatalogItem.Book).bookState.read, (o2 as CatalogItem.Book).bookState.read)
    }
}
