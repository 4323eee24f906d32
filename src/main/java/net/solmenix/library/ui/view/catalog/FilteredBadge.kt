/*
 * Draws a badge that holds the filtered item count; FilteredCountText fits because Badge content
 * runs in a RowScope.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.Badge
import androidx.compose.runtime.Composable
import net.solmenix.library.model.catalog_page.CurrentCatalogState

@Composable
internal fun BoxScope.FilteredBadge(catalogState: CurrentCatalogState) {
    Badge(content = {
        FilteredCountText(catalogState)
    })
}
