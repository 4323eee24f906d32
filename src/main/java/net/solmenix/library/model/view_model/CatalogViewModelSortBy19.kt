package net.solmenix.library.model.view_model

import net.solmenix.library.model.catalog_page.CatalogItem

/**
 * Sorts Author items by leading number; a non-numeric prefix makes toInt throw.
 */
class CatalogViewModelSortBy19 : Comparator<CatalogItem> {
    override fun compare(p0: CatalogItem, p1: CatalogItem): Int {
        // the description starts with a number followed by a space
        val d0 = (p0 as CatalogItem.Author).description.substringBefore(" ").toInt()
        val d1 = (p1 as CatalogItem.Author).description.substringBefore(" ").toInt()
        return compareValues(d0, d1)
    }
}
