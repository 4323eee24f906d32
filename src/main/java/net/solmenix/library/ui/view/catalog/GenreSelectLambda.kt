/*
 * Writes the chosen root genre into a shared Compose state, replacing any earlier selection with
 * the same object passed in.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.runtime.MutableState
import net.solmenix.library.model.catalog_page.CatalogItem

/**
 * Stores the chosen genre as the selected one.
 */
internal class GenreSelectLambda(private val selectedGenreState: MutableState<CatalogItem.RootGenre>) : Function1<CatalogItem.RootGenre, Unit> {
  override fun invoke(genre: CatalogItem.RootGenre) {
    selectedGenreState.value = genre
  }
}
