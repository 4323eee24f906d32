/*
 * Holds a reusable delete icon for the filter list screen.
 */
package net.solmenix.library.ui.activity.filters

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import net.solmenix.library.R

internal object FilterListScreenComposables {
    /**
     * The content description is read from a string resource, so accessibility services announce
     * the localized delete-filter label.
     */
    val deleteIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Delete,
            contentDescription = stringResource(
                id = R.string.title_delete_filter
            )
        )
    }
}
