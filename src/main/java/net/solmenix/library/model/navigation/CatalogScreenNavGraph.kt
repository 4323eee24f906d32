/*
 * Builds a nested catalog graph under Screen.Catalog.route that starts at the catalog root and
 * adds a book-info destination. The screen UI is passed in as lambdas, so this code only maps
 * routes and back stack arguments onto them.
 */
package net.solmenix.library.model.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import net.solmenix.library.model.exception.NoBookIdException

fun NavGraphBuilder.catalogScreenNavGraph(
       catalogRootScreenContent: @Composable () -> Unit,
       bookInfoScreen: @Composable ((bookId: Int, title: String, content: String) -> Unit),
) {
        navigation(startDestination = Screen.CatalogRoot.route, route = Screen.Catalog.route) {
                composable(route = Screen.CatalogRoot.route) {
                        catalogRootScreenContent()
                }
                composable(route = Screen.BookInfo.route
                ) { backStack ->
                        val bookId = backStack.arguments?.getString("bookId") ?: throw NoBookIdException()
                        val bookName = backStack.arguments?.getString("bookName") ?: ""
                        val bookInfo = backStack.arguments?.getString("bookInfo") ?: ""
                        // bookId arrives as a string, so "12" becomes 12 here. A missing id has
                        // already thrown NoBookIdException, while a missing name or info has
                        // become an empty string.
                        bookInfoScreen(bookId.toInt(), bookName, bookInfo)
                }
        }
}
