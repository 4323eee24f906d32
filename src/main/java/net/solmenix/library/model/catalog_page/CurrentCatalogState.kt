/*
 * Holds one snapshot of a catalog page: its load state, the raw and filtered item lists, paging
 * links, promise strings and the active item. isBackResult is the only property that can be
 * reassigned.
 */
package net.solmenix.library.model.catalog_page

import net.solmenix.library.model.selection.FilteredCatalogItem
import net.solmenix.library.model.state.CatalogLoadState

// состояние загрузки сайта
data class CurrentCatalogState(
    val loadState: CatalogLoadState,
    val chainSize: Int = 1,
    val items: ArrayList<CatalogItem>,
    val filteredItems: ArrayList<FilteredCatalogItem>,
    val containedLinks:  ArrayList<String> = ArrayList(),
    val activeCatalogItemId: Int? = null,
    val hasBooks: Boolean = false,
    val activeCatalogItemPosition: Int = 0,
    val promise: String? = null,
    val rawPromise: String? = null,
    val nextPageLink: String?,
    val previousPageLink: String?,
    var isBackResult: Boolean = false,
    val loadInProgress: Boolean = false
){
    fun isEmpty(): Boolean {
        // The page counts as empty only when both lists are empty, so filtered entries alone keep
        // it non-empty.
        return items.isEmpty() && filteredItems.isEmpty()
    }
}
