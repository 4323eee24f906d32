package net.solmenix.library.model.selection

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Запрос поиска по каталогу: тип, текст, загрузка по странице, фильтры.
 */
@Parcelize
data class SearchRequest(
    var searchType: CatalogSearchType = CatalogSearchType.SEARCH_BOOKS,
    var request: String? = null,
    var loadByPage: Boolean = false,
    var useFilters: Boolean = false
) : Parcelable
