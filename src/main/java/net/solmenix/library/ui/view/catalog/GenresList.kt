/*
 * Renders a scrollable list of root genres, where each row can either select its genre or send a
 * catalog request for its link, followed by an optional trailing button. Two effects drive
 * scrolling. One jumps to the row whose itemId equals activeItemId. The other animates back to the
 * top when the list has been sorted, then reports back through onSortFinished.
 */
package net.solmenix.library.ui.view.catalog

import android.util.Log
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import java.util.Locale
import net.solmenix.library.R
import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.model.selection.CatalogRequest
import net.solmenix.library.ui.theme.LocalCustomColorsPalette

@Composable
fun GenresList(
    items: ArrayList<CatalogItem.RootGenre>,
    modifier: Modifier = Modifier,
    showNextPageButton: Boolean,
    isAdditionalLoading: Boolean,
    activeItemId: Int? = null,
    onNextPageRequested: () -> Unit,
    onCancelRequest: () -> Unit,
    onRequest: (request: CatalogRequest) -> Unit,
    onGenreSelected: (genre: CatalogItem.RootGenre) -> Unit,
    isListSorted: Boolean,
    onSortFinished: () -> Unit
) {
    val context = LocalContext.current
    val listState = rememberLazyListState()
    // Keyed only on activeItemId, so this runs again only when the id changes, not when items
    // changes. If the id is absent, indexOfFirst returns -1 and no scroll happens.
    LaunchedEffect(key1 = activeItemId) {
        Log.d("active_item", "GenresList 36: activeItemId is $activeItemId here")
        activeItemId?.let { activeItem ->
            val index = items.indexOfFirst { it.itemId == activeItem }
            if (index != -1) {
                listState.scrollToItem(index)
            }
        }
    }

    // animateScrollToItem suspends until the animation ends, so onSortFinished fires afterwards.
    // The caller must clear isListSorted, or a later sort leaves the key at true and this never
    // reruns.
    LaunchedEffect(key1 = isListSorted) {
        if (isListSorted) {
           listState.animateScrollToItem(0)
            onSortFinished()
        }
    }


    LazyColumn(
        modifier = modifier,
        state = listState,

        ) {
        // Rows are keyed by id, while highlighting and requests use itemId. Compose requires these
        // keys to be unique within the list.
        items(items.size, key = {
            items[it].id
        }) {
            val isActive = activeItemId != null && (items[it].itemId == activeItemId)
            // The button sends a request for the genre's link. It carries a label made from the
            // pattern_genre string and the title, plus the row's itemId as the new active item.
            CatalogRootGenreView(items[it],
                catalogItemClicked = {
                    onGenreSelected(items[it])
                },
                isActive = isActive, catalogItemButtonClicked = {
                    Log.d("active_item", "GenresList 60: set active item ${items[it].itemId}")
                    onRequest(
                        CatalogRequest(
                            0,
                            request = items[it].link.href,
                            promise = String.format(
                                Locale.getDefault(),
                                context.getString(R.string.pattern_genre),
                                items[it].title
                            ),
                            activeItemId = items[it].itemId
                        )
                    )
                })
        }
        // The red button wired to onCancelRequest takes precedence over the next-page button.
        if (isAdditionalLoading) {
            item {
                ShowNextPageButton(Color.Red, true, onCancelRequest)
            }
        } else if (showNextPageButton) {
            item {
                ShowNextPageButton(LocalCustomColorsPalette.current.genreColor) {
                    onNextPageRequested()
                }
            }
        }
    }
}
