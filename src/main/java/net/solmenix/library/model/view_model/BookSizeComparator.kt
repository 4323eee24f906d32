/*
 * Orders Book items by the byteSize of their parsed content, smallest first, so 500 comes before
 * 2048; both items must be Book, or the cast throws.
 */
package net.solmenix.library.model.view_model

import java.util.Comparator

import kotlin.comparisons.compareValues

import net.solmenix.library.model.catalog_page.CatalogItem

class BookSizeComparator<T> : Comparator<CatalogItem> {
    override fun compare(o1: CatalogItem, o2: CatalogItem): Int {
        return compareValues((o1 as CatalogItem.Book).parsedContent.byteSize, (o2 as CatalogItem.Book).parsedContent.byteSize)
    }
}
