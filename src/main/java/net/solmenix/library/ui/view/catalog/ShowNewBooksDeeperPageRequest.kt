/*
 * Requests the next page of the new-books catalog through the onRequest callback.
 */
package net.solmenix.library.ui.view.catalog

import android.content.Context
import net.solmenix.library.R
import net.solmenix.library.model.catalog_page.CurrentCatalogState
import net.solmenix.library.model.selection.CatalogRequest

class ShowNewBooksDeeperPageRequest(
    private val catalogState: CurrentCatalogState,
    private val onRequest: (CatalogRequest) -> Unit,
    private val searchRequest: String?,
    private val context: Context
) : Function0<Unit> {
    override fun invoke() {
        // Does nothing when there is no next-page link.
        if (catalogState.nextPageLink != null) {
            onRequest(
                CatalogRequest(
                    catalogState.chainSize + 2,
                    catalogState.nextPageLink,
                    searchRequest
                        ?: context.getString(R.string.subtitle_show_new_books)
                )
            )
        }

    }
}
