package net.solmenix.library.ui.view.catalog

import net.solmenix.library.model.catalog_page.CurrentCatalogState
import net.solmenix.library.model.selection.CatalogRequest

/**
 * Requests the next catalog page, if there is one, labelled with the search
 * request or an empty string.
 */
internal class RequestWithSearchLambda(
  private val catalogState: CurrentCatalogState,
  private val onRequest: (CatalogRequest) -> Unit,
  private val searchRequest: String?,
) : Function0<Unit> {
  override fun invoke() {
    // With no next page link this does nothing.
    if (catalogState.nextPageLink != null) {
      // Chain size grows by two, e.g. 3 becomes 5; a null search request becomes an empty label.
      onRequest(
        CatalogRequest(
          catalogState.chainSize + 2,
          catalogState.nextPageLink,
          searchRequest ?: ""
        )
      )
    }
  }
}
