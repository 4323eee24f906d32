/*
 * Builds the app's Compose navigation graph: a NavHost bound to the given controller, starting at
 * the catalog route, with each destination rendering a composable passed in by the caller. Catalog
 * with book info and the settings screens are added through builder functions, while browser,
 * queue and books are plain routes with no arguments.
 */
package net.solmenix.library.model.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import net.solmenix.library.model.preferences.Preference

@Composable
fun AppNavGraph(
    navHostController: NavHostController,
    navigationState: NavigationState,
    catalogScreenContent: @Composable () -> Unit,
    bookInfoScreenContent: @Composable (bookId: Int, bookName: String, bookInfo: String) -> Unit,
    browserScreenContent: @Composable () -> Unit,
    queueScreenContent: @Composable () -> Unit,
    booksScreenContent: @Composable () -> Unit,
    settingsRootScreenContent: @Composable () -> Unit,
    settingsViewScreenContent: @Composable (preference: Preference?, value: Boolean) -> Unit,
    settingsConnectionScreenContent: @Composable (preference: Preference?, value: Boolean) -> Unit,
    settingsDownloadScreenContent: @Composable (preference: Preference?, value: Boolean) -> Unit,
    ) {
    // Without a restored back stack, the catalog screen is shown first since it is the start
    // destination.
    NavHost(
        navController = navHostController,
        startDestination = Screen.Catalog.route,
        ) {
        // Catalog and book info are registered together through this builder, so book info
        // receives bookId, bookName and bookInfo.
        catalogScreenNavGraph(
            catalogRootScreenContent = catalogScreenContent,
            bookInfoScreen = bookInfoScreenContent
        )
        // These three routes pass no arguments, so their content lambdas take none.
        composable(route = Screen.Browser.route) {
            browserScreenContent()
        }
        composable(route = Screen.Queue.route) {
            queueScreenContent()
        }
        composable(route = Screen.Books.route) {
            booksScreenContent()
        }
        // navigationState is used only here, handed to the settings builder alongside the four
        // settings screen lambdas.
        settingsScreenNavGraph(
            navigationState = navigationState,
            settingsRootScreenContent = settingsRootScreenContent,
            settingsViewScreenContent = settingsViewScreenContent,
            settingsConnectionScreenContent = settingsConnectionScreenContent,
            settingsDownloadScreenContent = settingsDownloadScreenContent
        )
    }
}
