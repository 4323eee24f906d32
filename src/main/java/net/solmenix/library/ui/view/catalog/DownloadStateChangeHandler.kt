/*
 * Handles a toggle of a book's downloaded flag by updating shared UI state and then asking for the
 * book's state to change.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.runtime.MutableState
import net.solmenix.library.model.catalog_page.CatalogItem

/**
 * Callback for download state change
 */
internal class DownloadStateChangeHandler(
    private val requestChangeBookState: (CatalogItem.Book, Int, Boolean) -> Unit,
    private val book: CatalogItem.Book,
    private val isDownloadedDelegate: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(newValue: Boolean) {
        // The local state is set first, so the view shows the new value before the request is
        // made.
        isDownloadedDelegate.value = newValue
        // 2 marks the downloaded state
        requestChangeBookState.invoke(book, 2, newValue)
    }
}
