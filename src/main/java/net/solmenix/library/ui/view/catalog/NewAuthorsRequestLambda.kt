package net.solmenix.library.ui.view.catalog

import android.content.Context
import net.solmenix.library.R
import net.solmenix.library.model.catalog_page.CurrentCatalogState
import net.solmenix.library.model.selection.CatalogRequest

/**
 * Requests the next catalog page, if there is one, labelled with the new
 * authors subtitle.
 */
internal class NewAuthorsRequestLambda(
  private val catalogState: CurrentCatalogState,
  private val onRequest: (CatalogRequest) -> Unit,
  private val context: Context,
) : Function0<Unit> {
  override fun invoke() {
    // With no next page link this does nothing.
    if (catalogState.nextPageLink != null) {
      // Chain size grows by two, e.g. 0 becomes 2; the label is always the new authors subtitle.
      onRequest(
        CatalogRequest(
          catalogState.chainSize + 2,
          catalogState.nextPageLink,
          context.getString(R.string.subtitle_show_new_authors)
        )
      )
    }
  }
}
