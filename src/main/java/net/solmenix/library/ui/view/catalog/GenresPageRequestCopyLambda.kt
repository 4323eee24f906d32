package net.solmenix.library.ui.view.catalog

import android.content.Context
import net.solmenix.library.R
import net.solmenix.library.model.catalog_page.CurrentCatalogState
import net.solmenix.library.model.selection.CatalogRequest

/**
 * Requests the next catalog page, if there is one, labelled with the search
 * request or, without one, with the genres list subtitle.
 */
internal class GenresPageRequestCopyLambda(
  private val catalogState: CurrentCatalogState,
  private val onRequest: (CatalogRequest) -> Unit,
  private val searchRequest: String?,
  private val context: Context,
) : Function0<Unit> {
  override fun invoke() {
    // With no next page link, nothing is requested.
    if (catalogState.nextPageLink == null) return
    // Chain size grows by two, e.g. 3 becomes 5; a null search request falls back to the genres
    // subtitle.
    onRequest(
      CatalogRequest(
        catalogState.chainSize + 2,
        catalogState.nextPageLink,
        searchRequest ?: context.getString(R.string.subtitle_show_genres_list)
      )
    )
  }
}
