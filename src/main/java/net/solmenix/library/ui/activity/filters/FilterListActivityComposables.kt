/*
 * Wraps the filter list screen in the app theme, nesting filterList as the theme's content for the
 * activity.
 */
package net.solmenix.library.ui.activity.filters

import androidx.compose.runtime.Composable
import net.solmenix.library.ui.theme.LibraryTheme

internal object FilterListActivityComposables {
    val filterList = @Composable {
        FilterListScreen()
    }

    val themedFilterList = @Composable {
        LibraryTheme(
            content = filterList
        )
    }
}
