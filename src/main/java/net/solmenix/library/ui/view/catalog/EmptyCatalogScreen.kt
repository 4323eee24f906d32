/*
 * Composes a catalog screen from a top bar, the main navigation bar, a floating action button and
 * a scrollable column of quick catalog links. The search button in the top bar and the floating
 * button both call requestSearch. Quick-link, favorite and random-book taps go straight to the
 * caller's callbacks. A request for the bookmarks list starts BookmarksListActivity for a result,
 * and an OK result becomes a Bookmark passed to the same favoriteClicked callback that direct
 * favorite taps use.
 */
package net.solmenix.library.ui.view.catalog

import android.app.Activity
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.database.entity.Bookmark
import net.solmenix.library.model.navigation.NavigationState
import net.solmenix.library.model.selection.CatalogQuickLinks
import net.solmenix.library.ui.activity.bookmark.BookmarksListActivity
import net.solmenix.library.ui.activity.content.MainNavigationBar
import net.solmenix.library.ui.view.QuickCatalogLinks

/**
 * Holds no state of its own beyond the remembered result handler and the launcher, so every
 * navigation decision is left to the callbacks.
 */
@Composable
fun EmptyCatalogScreen(
    navigationState: NavigationState,
    modifier: Modifier = Modifier,
    quickLinkClicked: (CatalogQuickLinks) -> Unit,
    favoriteClicked: (Bookmark) -> Unit,
    requestSearch: () -> Unit,
    randomBookRequested: () -> Unit,
) {

    // Builds a bookmark from the link and title returned by the bookmarks list
    val onResult: (ActivityResult) -> Unit = remember(favoriteClicked) {
        { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // A missing extra, or a result with no intent data, gives an empty string instead
                // of null, so a Bookmark is still built. For example, an OK result that carries
                // only a title yields a bookmark whose url is "".
                val link = result.data?.getStringExtra("bookmark_link") ?: ""
                val title = result.data?.getStringExtra("bookmark_title") ?: ""
                val bookmark = Bookmark(name = title, url = link)
                // Any result code other than RESULT_OK, such as the user backing out of the list,
                // skips this block and calls nothing.
                favoriteClicked(bookmark)
            }
        }
    }

    // The launcher is kept across recompositions. Its handler is remembered with favoriteClicked
    // as the key, so a new callback from the caller rebuilds the handler rather than leaving the
    // old one in place.
    val selectBookmarkLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
        onResult = onResult
    )

    // Scaffold reports the space taken by the bars through paddingValues, and the column below
    // applies it so the links are not drawn underneath them.
    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = {
                    Text(text = "Онлайн")
                },
                actions = {
                    Button(
                        onClick = { requestSearch() },
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color.Transparent,
                            contentColor = MaterialTheme.colorScheme.primary,
                        ),
                        content = {
                            Text(text = "Искать")
                            Icon(
                                modifier = Modifier.padding(horizontal = 4.dp),
                                painter = painterResource(R.drawable.ic_cube_search_outline),
                                contentDescription = null
                            )
                        }
                    )
                }
            )
        },
        bottomBar = { MainNavigationBar(navigationState = navigationState) },
        content = { paddingValues ->
            Column(
                modifier = modifier
                    .padding(paddingValues)
                    .verticalScroll(rememberScrollState())
            ) {
                // Only requestBookmarksList is handled here. It starts an explicit intent built
                // from the application context, and the result returns through
                // selectBookmarkLauncher to onResult.
                QuickCatalogLinks(
                    linkClicked = quickLinkClicked,
                    favoriteClicked = favoriteClicked,
                    requestBookmarksList = {
                        selectBookmarkLauncher.launch(
                            Intent(
                                App.appInstance.applicationContext,
                                BookmarksListActivity::class.java
                            )
                        )
                    },
                    randomBookRequested = randomBookRequested
                )
            }
        },
        floatingActionButton = {
            ExtendedFloatingActionButton(
                text = { Text("Искать книги") },
                icon = {Icon(imageVector = Icons.Default.Search, contentDescription = null)},
                onClick = { requestSearch() }
            )
        }
    )
}
