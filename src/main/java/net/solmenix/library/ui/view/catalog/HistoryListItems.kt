/*
 * Renders one history entry per lazy-list index, handing each entry a remembered handler bound to
 * that index.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import net.solmenix.library.model.catalog_page.CurrentCatalogState

class HistoryListItems(
    private val items: List<CurrentCatalogState>,
    private val onHistoryItemSelected: (Int) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        with(scope) {
            // The last entry in items is never drawn; with 3 states, indices 0 and 1 render and
            // index 2 draws nothing.
            if (index != items.size - 1) {
                val state = items[index]
                // Keyed on both callback and index, so the handler is rebuilt only when either one
                // changes.
                val onSelected = remember(onHistoryItemSelected, index) {
                    HistoryItemSelection(onHistoryItemSelected, index)
                }
                HistoryItemView(
                    catalogState = state,
                    onHistoryItemSelected = onSelected
                )
            }
        }
    }
}
