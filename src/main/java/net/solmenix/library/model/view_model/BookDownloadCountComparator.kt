/*
 * Sorts catalog books by their download count.
 */
package net.solmenix.library.model.view_model

import net.solmenix.library.model.catalog_page.CatalogItem

/**
 * Orders books by downloadCount ascending; a non-Book item makes the cast throw.
 */
class BookDownloadCountComparator : Comparator<CatalogItem> {
    override fun compare(p0: CatalogItem, p1: CatalogItem): Int {
        val d0 = (p0 as CatalogItem.Book).parsedContent.downloadCount
        val d1 = (p1 as CatalogItem.Book).parsedContent.downloadCount
        // compareValues places a null count before any non-null one, and equal counts return 0.
        return compareValues(d0, d1)
    }
}
