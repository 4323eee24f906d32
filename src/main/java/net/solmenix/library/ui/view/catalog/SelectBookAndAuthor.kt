/*
 * Records a chosen book together with its author by writing both into the caller-owned Compose
 * states, replacing any earlier selection; neither value can be null here.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.runtime.MutableState
import net.solmenix.library.model.catalog_page.CatalogItem

class SelectBookAndAuthor(
    private val selectedBookState: MutableState<CatalogItem.Book?>,
    private val selectedAuthorState: MutableState<CatalogItem.Author?>
) : Function2<CatalogItem.Book, CatalogItem.Author, Unit> {
    override fun invoke(
        book: CatalogItem.Book,
        author: CatalogItem.Author
    ) {
        selectedBookState.value = book
        selectedAuthorState.value = author
    }
}
