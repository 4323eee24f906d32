/*
 * Orders Author catalog items ascending by title; a non-Author argument fails the cast with
 * ClassCastException before any comparison.
 */
package net.solmenix.library.model.view_model

import net.solmenix.library.model.catalog_page.CatalogItem

class CatalogViewModelSortBy18 : Comparator<CatalogItem> {
    override fun compare(p0: CatalogItem, p1: CatalogItem): Int {
        val d0 = (p0 as CatalogItem.Author).title
        val d1 = (p1 as CatalogItem.Author).title
        return compareValues(d0, d1)
    }
}
