/*
 * Sets the selected book and sequence Compose states in one call; the states belong to the caller,
 * which observes both and can still reset them to null itself.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.runtime.MutableState
import net.solmenix.library.model.catalog_page.CatalogItem

class SelectBookAndSequence(
    private val selectedBookState: MutableState<CatalogItem.Book?>,
    private val selectedSequenceState: MutableState<CatalogItem.Sequence?>,
) : Function2<CatalogItem.Book, CatalogItem.Sequence, Unit> {
    override fun invoke(
        book: CatalogItem.Book,
        sequence: CatalogItem.Sequence
    ) {
        selectedBookState.value = book
        selectedSequenceState.value = sequence
    }
}
