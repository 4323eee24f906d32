package net.solmenix.library.model.view_model

import java.util.Comparator

import kotlin.comparisons.compareValues

import net.solmenix.library.model.catalog_page.CatalogItem

/**
 * Orders by title, null first. Both items must be Book, or the cast throws ClassCastException.
 */
class BookTitleComparator<T> : Comparator<CatalogItem> {
    override fun compare(o1: CatalogItem, o2: CatalogItem): Int {
        return compareValues((o1 as CatalogItem.Book).title, (o2 as CatalogItem.Book).title)
    }
}
