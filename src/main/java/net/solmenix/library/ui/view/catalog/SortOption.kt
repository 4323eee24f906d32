/*
 * Renders one sort choice as a Material 3 list row with the option's localized title in the
 * middle, a down-arrow button on the left and an up-arrow button on the right. The composable
 * holds no sort state: it only forwards clicks to the caller's callbacks.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import java.util.Locale
import net.solmenix.library.model.selection.ContentItemSortOption

/**
 * Tapping the title runs sortAsc, the same callback as the trailing up arrow, so only the leading
 * button reaches sortDesc.
 */
@Composable
fun SortOption(
    option: ContentItemSortOption,
    sortDesc: () -> Unit,
    sortAsc: () -> Unit
) {
    // The title fills the row's width, so the whole centre area of the row is a tap target.
    ListItem(
        headlineContent = {
            Text(
                stringResource(option.titleResId),
                modifier = Modifier
                    .clickable { sortAsc() }
                    .fillMaxWidth(),
                textAlign = TextAlign.Center,
            )
        },
        leadingContent = {
            IconButton(onClick = { sortDesc() }) {
                // The description pairs a fixed English sentence with the localized title,
                // formatted with Locale.ENGLISH whatever the device locale.
                Icon(
                    Icons.Default.KeyboardArrowDown,
                    contentDescription = String.format(
                        Locale.ENGLISH,
                        "Sort %s descendant",
                        stringResource(option.titleResId)
                    )
                )
            }
        },
        trailingContent = {
            IconButton(onClick = { sortAsc() }) {
                // Built the same way as the leading icon's text, but names the ascending
                // direction.
                Icon(
                    Icons.Default.KeyboardArrowUp,
                    contentDescription = String.format(
                        Locale.ENGLISH,
                        "Sort %s ascendant",
                        stringResource(option.titleResId)
                    )
                )
            }
        },
    )
}
