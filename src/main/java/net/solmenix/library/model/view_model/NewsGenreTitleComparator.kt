/*
 * Orders NewsGenre items by title through compareValues, which sorts null first; any other item
 * type makes the cast throw ClassCastException.
 */
package net.solmenix.library.model.view_model

import java.util.Comparator

import kotlin.comparisons.compareValues

import net.solmenix.library.model.catalog_page.CatalogItem

class NewsGenreTitleComparator<T> : Comparator<CatalogItem> {
    override fun compare(o1: CatalogItem, o2: CatalogItem): Int {
        return compareValues((o1 as CatalogItem.NewsGenre).title, (o2 as CatalogItem.NewsGenre).title)
    }
}
