/*
 * Orders NewsAuthor items numerically by the integer before the first space of their description,
 * so "9 …" precedes "10 …"; that prefix must parse as an Int.
 */
package net.solmenix.library.model.view_model

import java.util.Comparator

import kotlin.comparisons.compareValues

import net.solmenix.library.model.catalog_page.CatalogItem

class NewsAuthorNumberComparator<T> : Comparator<CatalogItem> {
    override fun compare(o1: CatalogItem, o2: CatalogItem): Int {
        return compareValues(Integer.parseInt((o1 as CatalogItem.NewsAuthor).description.substringBefore(" ")), Integer.parseInt((o2 as CatalogItem.NewsAuthor).description.substringBefore(" ")))
    }
}
