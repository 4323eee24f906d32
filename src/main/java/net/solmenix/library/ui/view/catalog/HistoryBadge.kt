/*
 * Wraps the history step count in a Badge, whose RowScope content lets HistoryCountText be placed
 * inside it.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.Badge
import androidx.compose.runtime.Composable
import java.util.Queue
import net.solmenix.library.model.catalog_page.CurrentCatalogState

@Composable
private fun BoxScope.HistoryBadge(history: Queue<CurrentCatalogState>) {
    Badge(content = {
        HistoryCountText(history)
    })
}
