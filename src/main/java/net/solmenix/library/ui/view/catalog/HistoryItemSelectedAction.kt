/*
 * Maps a tapped row of the history bottom sheet to a queue position, reports that position through
 * onHistoryItemSelected, then closes the sheet.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.runtime.MutableState
import java.util.Queue
import net.solmenix.library.model.catalog_page.CurrentCatalogState

internal class HistoryItemSelectedAction(
    private val history: Queue<CurrentCatalogState>,
    private val onHistoryItemSelected: (Int) -> Unit,
    private val showHistoryBottomSheet: MutableState<Boolean>
) :
    (Int) -> Unit {
    override fun invoke(initialIndex: Int) {
        // Selected position counts from the end of the history queue
        val target = (history.size - initialIndex) - 1
        onHistoryItemSelected(target)
        showHistoryBottomSheet.value = false
    }
}
