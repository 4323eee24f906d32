/*
 * Records a chosen book and a genre by writing both into caller-owned Compose states, overwriting
 * any previous pair; both arguments are non-null, so this call never clears a selection.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.runtime.MutableState
import net.solmenix.library.model.catalog_page.BookAttributes
import net.solmenix.library.model.catalog_page.CatalogItem

class SelectBookAndGenre(
    private val selectedBookState: MutableState<CatalogItem.Book?>,
    private val selectedBookGenreState: MutableState<BookAttributes.Genre?>
) : Function2<CatalogItem.Book, BookAttributes.Genre, Unit> {
    override fun invoke(
        book: CatalogItem.Book,
        genre: BookAttributes.Genre
    ) {
        selectedBookState.value = book
        selectedBookGenreState.value = genre
    }
}
