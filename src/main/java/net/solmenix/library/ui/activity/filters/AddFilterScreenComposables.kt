/*
 * Composable lambdas for the add-filter screen, where the top bar reuses the title lambda as its
 * title slot.
 */
package net.solmenix.library.ui.activity.filters

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import net.solmenix.library.R

internal object AddFilterScreenComposables {
    val addFilterTitle = @Composable {
        Text(
            stringResource(R.string.title_add_filter)
        )
    }
    val addFilterTopBar = @Composable {
        TopAppBar(
            title = addFilterTitle
        )
    }

    /**
     * The RowScope receiver lets this be passed directly as a Material button's content slot,
     * which expects that type.
     */
    val addFilterButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.title_add_filter)
        )
    }
}
