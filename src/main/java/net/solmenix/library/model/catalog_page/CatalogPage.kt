package net.solmenix.library.model.catalog_page

import net.solmenix.library.model.selection.FilteredCatalogItem

/**
 * Разобранная страница каталога: элементы, скрытые фильтрами элементы, ссылка на следующую страницу.
 */
data class CatalogPage(
    val items: ArrayList<CatalogItem>,
    val filteredItems: ArrayList<FilteredCatalogItem>,
    val nextPageLink: String?
)
