/*
 * Binds one book to a sequence callback, converting the tapped sequence attribute into a catalog
 * sequence before forwarding both.
 */
package net.solmenix.library.ui.view.catalog

import net.solmenix.library.model.catalog_page.BookAttributes
import net.solmenix.library.model.catalog_page.CatalogItem

internal class SequenceSelected(
    private val onSequenceSelected: (CatalogItem.Book, CatalogItem.Sequence) -> Unit,
    private val book: CatalogItem.Book
) : (BookAttributes.Sequence) -> Unit {
    override fun invoke(sequence: BookAttributes.Sequence) {
        // When the conversion yields null, the tap is dropped and the callback is not called at
        // all.
        val catalogSequence = sequence.toCatalogItem() ?: return
        onSequenceSelected(book, catalogSequence)
    }
}
