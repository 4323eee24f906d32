/*
 * Shows the size of the state's filteredItems list as plain text, so an empty list reads 0; needs
 * a RowScope receiver.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import net.solmenix.library.model.catalog_page.CurrentCatalogState

@Composable
internal fun RowScope.FilteredCountText(catalogState: CurrentCatalogState) {
    Text(text = catalogState.filteredItems.size.toString())
}
