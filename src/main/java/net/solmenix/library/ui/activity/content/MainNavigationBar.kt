/*
 * Draws the bottom navigation bar with four fixed destinations and highlights the one that matches
 * the current back stack entry. Selection comes from the route hierarchy of the nav controller
 * held in NavigationState, and taps on unselected items go through NavigationState.navigateTo. A
 * view model's download queue LiveData is observed so the Books item can show a count badge that
 * updates when the queue changes.
 */
package net.solmenix.library.ui.activity.content

import android.util.Log
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.NavDestination.Companion.hierarchy
import net.solmenix.library.model.navigation.NavigationItem
import net.solmenix.library.model.navigation.NavigationState
import net.solmenix.library.model.view_model.NavigatonBarViewModel

@Composable
fun MainNavigationBar(
    navigationState: NavigationState,
) {
    // viewModel() scopes the instance to the nearest ViewModelStoreOwner, so the same view model
    // survives recomposition.
    val navigatonBarViewModel: NavigatonBarViewModel = viewModel()
    // observeAsState starts from the LiveData's current value, which may be null before anything
    // is posted, so the badge check below treats null as empty.
    val downloadQueue = navigatonBarViewModel.downloadQueueSize.observeAsState()

    NavigationBar {
        // Reading the back stack entry as state makes the bar recompose after each navigation,
        // which keeps the selection current.
        val navBackStackEntry by navigationState.navHostController.currentBackStackEntryAsState()
        val items = listOf(
            NavigationItem.Catalog,
            NavigationItem.Browser,
            NavigationItem.Books,
            NavigationItem.Settings,
        )
        // Matching against the whole destination hierarchy keeps an item selected when the current
        // destination is nested inside a graph with that route; with no entry yet, no item is
        // selected.
        items.forEach { screen ->
            val selected = navBackStackEntry?.destination?.hierarchy?.any { it.route == screen.screen.route } ?: false
            NavigationBarItem(
                selected = selected,
                onClick = {
                    if (selected) {
                        // A tap on the already selected item only logs, so the same route is never
                        // pushed again.
                        Log.d("surprise", "MainNavigationBar 40: selected yet!")
                    } else {
                        navigationState.navigateTo(screen.screen.route)
                    }
                },
                icon = {
                    // если иконка книг, отображаю количество файлов в загрузках
                    if (screen == NavigationItem.Books && !downloadQueue.value.isNullOrEmpty()) {
                        // The badge text is the queue size, so three queued entries show "3".
                        BadgedBox(badge = { Badge { Text("${downloadQueue.value?.size}") } }
                        ) {
                            // The icon has no content description, and the label text below names
                            // the item.
                            Icon(imageVector = screen.icon, contentDescription = null)
                        }
                    } else {
                        Icon(imageVector = screen.icon, contentDescription = null)
                    }
                },
                label = {
                    Text(
                        text = stringResource(screen.titleResId),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                },
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = MaterialTheme.colorScheme.primary,
                    selectedTextColor = MaterialTheme.colorScheme.primary,
                    unselectedIconColor = MaterialTheme.colorScheme.secondary,
                    unselectedTextColor = MaterialTheme.colorScheme.secondary
                )
            )
        }
    }
}
