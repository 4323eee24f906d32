/*
 * Tags a list of catalog entries with its kind, so a when over CatalogItems can be exhaustive and
 * each branch gets its own list type.
 */
package net.solmenix.library.model.selection

import net.solmenix.library.model.catalog_page.CatalogItem

/**
 * The variants are plain classes, not data classes, so two of them are equal only if they are the
 * same instance.
 */
sealed class CatalogItems {
    /**
     * Authors, RootSequences and Series hold the general CatalogItem type, so their lists may mix
     * subtypes. The others are limited to one subclass.
     */
    class Authors(val items: ArrayList<CatalogItem>) : CatalogItems()
    class Books(val items: ArrayList<CatalogItem.Book>) : CatalogItems()
    class Genres(val items: ArrayList<CatalogItem.RootGenre>) : CatalogItems()
    class NewAuthors(val items: ArrayList<CatalogItem.NewsAuthor>) : CatalogItems()
    class NewGenres(val items: ArrayList<CatalogItem.NewsGenre>) : CatalogItems()
    class NewSeries(val items: ArrayList<CatalogItem.NewsSequence>) : CatalogItems()
    class RootAuthors(val items: ArrayList<CatalogItem.RootAuthor>) : CatalogItems()
    class RootSequences(val items: ArrayList<CatalogItem>) : CatalogItems()
    class Series(val items: ArrayList<CatalogItem>) : CatalogItems()
}
