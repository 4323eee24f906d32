/*
 * Builds a column of shortcut buttons: a random-book button, then every CatalogQuickLinks value in
 * pairs, then a favorites heading, a button for the full bookmarks list and each saved bookmark,
 * also in pairs. Bookmarks come from the view model's LiveData, observed as Compose state that
 * starts as an empty list, so the section first draws no bookmark buttons and recomposes when the
 * data is delivered. Clicks only invoke the caller's callbacks.
 */
package net.solmenix.library.ui.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import net.solmenix.library.R
import net.solmenix.library.model.database.entity.Bookmark
import net.solmenix.library.model.selection.CatalogQuickLinks
import net.solmenix.library.model.view_model.QuickCatalogLinksViewModel

/**
 * Each callback receives the clicked link or bookmark, or nothing for the random and bookmark-list
 * buttons.
 */
@Composable
fun QuickCatalogLinks(
    linkClicked: (CatalogQuickLinks) -> Unit,
    favoriteClicked: (Bookmark) -> Unit,
    requestBookmarksList: () -> Unit,
    randomBookRequested: () -> Unit
) {
    // viewModel() returns the instance held by the nearest ViewModelStoreOwner, so recomposition
    // reuses it rather than creating a new one.
    val model: QuickCatalogLinksViewModel = viewModel()
    val list = CatalogQuickLinks.values()
    // The empty-list initial value means bookmarks.value is an empty list, not null, before the
    // LiveData has emitted.
    val bookmarks = model.loadFavorites().observeAsState(listOf())
    Row(verticalAlignment = Alignment.Top) {
        ButtonLongWeightedSubtitled(
            stringResource(R.string.random_book),
            stringResource(R.string.title_get_random_book_from_catalog)
        ) { randomBookRequested() }
    }
    // Links are laid out two per row
    list.forEachIndexed { index, links ->
        if (index % 2 == 0) {
            // Only even indices open a row, and the following odd index is drawn inside it, so
            // five links give rows (0,1), (2,3) and (4).
            Row(
                modifier = Modifier.fillMaxWidth(1f),
                verticalAlignment = Alignment.Top
            ) {
                ButtonLongWeightedSubtitled(
                    stringResource(links.titleResId),
                    stringResource(links.subtitleResId)
                ) { linkClicked(links) }
                // With an odd count the last row holds one button, and this check keeps it from
                // reading past the end.
                if (index + 1 < list.size) {
                    val secondLink = list[index + 1]
                    ButtonLongWeightedSubtitled(
                        stringResource(secondLink.titleResId),
                        stringResource(secondLink.subtitleResId)
                    ) { linkClicked(secondLink) }
                }
            }
        }
    }
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            modifier = Modifier.fillMaxWidth(1f),
            textAlign = TextAlign.Center,
            text = stringResource(R.string.title_favorite_links),
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
        Row(verticalAlignment = Alignment.Top) {
            ButtonLongWeightedSubtitled(
                stringResource(R.string.title_bookmarks),
                stringResource(R.string.subtitle_bookmarks)
            ) { requestBookmarksList() }
        }

        // Bookmarks are laid out two per row
        bookmarks.value?.forEachIndexed { index, bookmark ->
            if (index % 2 == 0) {
                // Same pairing as the catalog links: three bookmarks give rows (0,1) and (2).
                Row(
                    modifier = Modifier.fillMaxWidth(1f),
                    verticalAlignment = Alignment.Top
                ) {
                    // Every bookmark button shares one fixed title, and the bookmark's name goes
                    // in the subtitle.
                    ButtonLongWeightedSubtitled(
                        stringResource(R.string.title_favorite_link),
                        bookmark.name
                    ) { favoriteClicked(bookmark) }
                    if (index + 1 < bookmarks.value!!.size) {
                        val secondBookmark = bookmarks.value!![index + 1]
                        ButtonLongWeightedSubtitled(
                            stringResource(R.string.title_favorite_link),
                            secondBookmark.name
                        ) { favoriteClicked(secondBookmark) }
                    }
                }
            }
        }
    }
}
