/*
 * Defines the fixed set of navigation menu entries, each pairing a Screen with a string resource
 * title and an icon. Catalog and Settings use Material outlined icons. Books and Browser load
 * vector drawables through App.appInstance's application context, so the application instance must
 * exist when those objects are first accessed.
 */
package net.solmenix.library.model.navigation

import androidx.annotation.StringRes
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import net.solmenix.library.App
import net.solmenix.library.R

/**
 * Because the class is sealed, a when over NavigationItem can be exhaustive across these four
 * objects.
 */
sealed class NavigationItem(
        val screen: Screen,
        @StringRes val titleResId: Int,
        val icon: ImageVector,
) {
    data object Catalog: NavigationItem(
            screen = Screen.Catalog,
            titleResId = R.string.navigation_menu_catalog,
            icon = Icons.Outlined.Home,
    )
    /**
     * The icon is built once, when the object initializes, from the application context's theme
     * and resources rather than from a composable's context.
     */
    data object Books: NavigationItem(
            screen = Screen.Books,
            titleResId = R.string.navigation_menu_books,
            ImageVector.vectorResource(
                    resId = R.drawable.baseline_menu_book_24,
                    theme = App.appInstance.applicationContext.theme,
                    res = App.appInstance.applicationContext.resources
            )
    )
    data object Browser: NavigationItem(
            screen = Screen.Browser,
            titleResId = R.string.navigation_menu_browser,
            ImageVector.vectorResource(
                    resId = R.drawable.earth_globe_tool_svgrepo_com,
                    theme = App.appInstance.applicationContext.theme,
                    res = App.appInstance.applicationContext.resources
            )
    )
    data object Settings: NavigationItem(
            screen = Screen.Settings,
            titleResId = R.string.navigation_menu_settings,
            icon = Icons.Outlined.Settings
    )
}
