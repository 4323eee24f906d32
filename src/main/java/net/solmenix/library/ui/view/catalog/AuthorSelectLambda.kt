/*
 * Writes the chosen author into a shared Compose state, so composables reading that state see the
 * new selection.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.runtime.MutableState
import net.solmenix.library.model.catalog_page.CatalogItem

/**
 * Stores the chosen author as the selected one.
 */
internal class AuthorSelectLambda(private val selectedAuthorState: MutableState<CatalogItem.Author>) : Function1<CatalogItem.Author, Unit> {
  override fun invoke(author: CatalogItem.Author) {
    selectedAuthorState.value = author
  }
}
