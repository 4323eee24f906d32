/*
 * Sorts catalog books by the name of the first sequence they belong to.
 */
package net.solmenix.library.model.view_model

import net.solmenix.library.model.catalog_page.CatalogItem

/**
 * Orders books by first sequence name; any non-Book item makes the cast throw.
 */
class BookFirstSequenceComparator : Comparator<CatalogItem> {
    override fun compare(p0: CatalogItem, p1: CatalogItem): Int {
        // books without a sequence get a fallback that sorts after Cyrillic names
        val d0 = (p0 as CatalogItem.Book).sequences.firstOrNull()?.name ?: "яяя"
        val d1 = (p1 as CatalogItem.Book).sequences.firstOrNull()?.name ?: "яяя"
        // Names compare by char codes; two books with no sequence compare equal.
        return compareValues(d0, d1)
    }
}
