/*
 * Shows the history queue's size minus one as text: three entries read 2, and a single entry reads
 * 0.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import java.util.Queue
import net.solmenix.library.model.catalog_page.CurrentCatalogState

@Composable
internal fun RowScope.HistoryCountText(history: Queue<CurrentCatalogState>) {
    Text(text = (history.size - 1).toString())
}
