/*
 * Writes the chosen sequence into a shared Compose state, and each call replaces whatever sequence
 * was selected before.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.runtime.MutableState
import net.solmenix.library.model.catalog_page.CatalogItem

/**
 * Stores the chosen sequence as the selected one.
 */
internal class SequenceSelectLambda(private val selectedSequenceState: MutableState<CatalogItem.Sequence>) : Function1<CatalogItem.Sequence, Unit> {
  override fun invoke(sequence: CatalogItem.Sequence) {
    selectedSequenceState.value = sequence
  }
}
