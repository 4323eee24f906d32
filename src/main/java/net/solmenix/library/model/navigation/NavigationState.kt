package net.solmenix.library.model.navigation

import android.util.Log
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.model.preferences.Preference

class NavigationState(val navHostController: NavHostController) {

    /**
     * With singleTop false nothing is popped, so the route is pushed on top and may duplicate an
     * existing entry.
     */
    fun navigateTo(route: String, singleTop: Boolean = true) {
        navHostController.navigate(route) {
            launchSingleTop = singleTop
            restoreState = true

            // Pop up to the start destination of the graph
            if(singleTop){
                // Popping to the graph start with saved state keeps tab switches from piling up
                // the back stack; restoreState brings a tab's saved state back.
                popUpTo(navHostController.graph.findStartDestination().id) {
                    saveState = true
                }
            }
        }
    }

    // get argument'd route to open book.
    fun navigateToBookDetails(book: CatalogItem.Book) {
        // build navigation link with book id, title and description
        val route = Screen.BookInfo.withArgs(
                book.id,
                book.title ?: "",
                if (book.content.isEmpty()) {
                    "\u041e\u043f\u0438\u0441\u0430\u043d\u0438\u0435 \u043e\u0442\u0441\u0443\u0442\u0441\u0442\u0432\u0443\u0435\u0442"
                } else {
                    book.content
                }
        )

        Log.d("random_book", "navigateToBookDetails: navigate to $route")
        // A book with empty content is sent with a fixed placeholder description. Opening it pops
        // to the start destination like a tab switch.
        navHostController.navigate(route) {
            launchSingleTop = true
            restoreState = true
            popUpTo(navHostController.graph.findStartDestination().id) {
                saveState = true
            }
        }
    }

    // navigate to settings for selected screen
    fun navigateToPreferences(screen: Screen, preference: Preference, visualClick: Boolean) {
        val route = Screen.SettingsRoot.withArgs(
                screen, preference, visualClick
        )
        navHostController.navigate(route) {
            // Not single-top, so settings for another screen can open even when a settings screen
            // is already on top.
            launchSingleTop = false
            restoreState = true
            // pop up to the current destination, or to the graph start if there is none
            popUpTo(navHostController.currentBackStackEntry?.destination?.id
                    ?: navHostController.graph.findStartDestination().id) {
                saveState = true
            }
        }
    }

    fun canGoBack(): Boolean = navHostController.previousBackStackEntry != null

    fun goBack() {
        navHostController.popBackStack()
    }

}
