/*
 * Handles a toggle of a book's read flag by updating shared UI state and then requesting the
 * book's state change.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.runtime.MutableState
import net.solmenix.library.model.catalog_page.CatalogItem

/**
 * Callback for read state change
 */
internal class ReadStateChangeHandler(
    private val requestChangeBookState: (CatalogItem.Book, Int, Boolean) -> Unit,
    private val book: CatalogItem.Book,
    private val isReadDelegate: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(newValue: Boolean) {
        // The shared state is updated before the request, so the view reflects the new value right
        // away.
        isReadDelegate.value = newValue
        // 1 marks the read state
        requestChangeBookState.invoke(book, 1, newValue)
    }
}
