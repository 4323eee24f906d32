/*
 * Closed set of catalog entry kinds: books, authors and series, root listings of authors, genres
 * and series, and news listings by genre, author and series.
 */
package net.solmenix.library.model.catalog_page

sealed class CatalogItemType {
    data object Book : CatalogItemType()
    data object Author : CatalogItemType()
    data object RootAuthor: CatalogItemType()
    data object RootGenre: CatalogItemType()
    data object RootSequence: CatalogItemType()
    data object Sequence: CatalogItemType()
    data object NewsGenre: CatalogItemType()
    data object NewsAuthor: CatalogItemType()
    data object NewsSequence: CatalogItemType()
}
