/*
 * Draws a row of two icons, spaced 4 dp apart and centered vertically: a search button and a
 * three-dot icon. Tapping search calls ShowSearchBarAndHideFab, which shows the search bar and
 * hides the floating action button. The three-dot icon has no click handler of its own here.
 */
package net.solmenix.library.ui.activity.content.catalog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class MoreMenuButtonRow(
    private val showSearchBar: MutableState<Boolean>,
    private val isShowFab: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        Row(
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Created once for this call site with no keys, so it keeps the two state objects that
            // were passed on first composition.
            IconButton(onClick = remember {
                ShowSearchBarAndHideFab(showSearchBar, isShowFab)
            }) {
                Icon(Icons.Default.Search, contentDescription = null)
            }
            Icon(
                Icons.Default.MoreVert,
                contentDescription = "Show more",
                modifier = Modifier.padding(8.dp)
            )
        }
    }
}
