/*
 * Orders Book items by their downloaded flag, so books not downloaded (false) come before
 * downloaded ones (true); both items must be Book, or the cast throws.
 */
package net.solmenix.library.model.view_model

import java.util.Comparator

import kotlin.comparisons.compareValues

import net.solmenix.library.model.catalog_page.CatalogItem

class BookDownloadedComparator<T> : Comparator<CatalogItem> {
    override fun compare(o1: CatalogItem, o2: CatalogItem): Int {
        return compareValues((o1 as CatalogItem.Book).bookState.downloaded, (o2 as CatalogItem.Book).bookState.downloaded)
    }
}
