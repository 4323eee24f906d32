package net.solmenix.library.model.selection

import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.model.database.entity.FilterItem

/**
 * Элемент каталога, скрытый фильтром: правило (или null для фильтра из настроек) и причина.
 */
data class FilteredCatalogItem(
    val catalogItem: CatalogItem,
    val appliedFilterRule: FilterItem?,
    val reason: String
)
