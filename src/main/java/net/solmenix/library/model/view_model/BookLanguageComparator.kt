/*
 * Sorts catalog books by the language in their parsed content.
 */
package net.solmenix.library.model.view_model

import net.solmenix.library.model.catalog_page.CatalogItem

/**
 * Orders books by language ascending; a non-Book item makes the cast throw.
 */
class BookLanguageComparator : Comparator<CatalogItem> {
    override fun compare(p0: CatalogItem, p1: CatalogItem): Int {
        val d0 = (p0 as CatalogItem.Book).parsedContent.language
        val d1 = (p1 as CatalogItem.Book).parsedContent.language
        // compareValues orders a null language before any non-null one.
        return compareValues(d0, d1)
    }
}
