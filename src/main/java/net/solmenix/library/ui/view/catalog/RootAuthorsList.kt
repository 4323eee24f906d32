/*
 * Shows a scrollable list of root authors, with an optional trailing button for paging. Two
 * effects move the list: one jumps to the row whose itemId equals activeItemId, and the other
 * scrolls to the top when isListSorted is set, then calls onSortFinished. Tapping a row reports it
 * through onAuthorSelected. The row's other action sends a CatalogRequest built from the item's
 * link and formatted title.
 */
package net.solmenix.library.ui.view.catalog

import android.util.Log
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import net.solmenix.library.R
import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.model.selection.CatalogRequest
import net.solmenix.library.ui.theme.LocalCustomColorsPalette
import java.util.ArrayList
import java.util.Locale

@Composable
fun RootAuthorsList(
    items: ArrayList<CatalogItem.RootAuthor>,
    showNextPageButton: Boolean,
    isAdditionalLoading: Boolean,
    activeItemId: Int? = null,
    modifier: Modifier = Modifier,
    onNextPageRequested: () -> Unit,
    onCancelRequest: () -> Unit,
    onRequest: (CatalogRequest) -> Unit,
    onAuthorSelected: (CatalogItem.RootAuthor) -> Unit,
    isListSorted: Boolean,
    onSortFinished: () -> Unit,
) {
    Log.d("active_item", "GenresList 29: activeItemId is $activeItemId")
    val context = LocalContext.current
    val listState = rememberLazyListState()
    // This effect runs again only when activeItemId changes. If no item has that id, the index is
    // -1 and the list stays where it is.
    LaunchedEffect(activeItemId) {
        Log.d("active_item", "GenresList 36: activeItemId is $activeItemId here")
        // заставим список прыгнуть к элементу
        if (activeItemId != null) {
            val index = items.indexOfFirst { it.itemId == activeItemId }
            if (index != -1) {
                listState.scrollToItem(index)
            }
        }
    }

    // animateScrollToItem suspends, so onSortFinished is called only after the scroll to the top
    // has finished.
    LaunchedEffect(isListSorted) {
        if (isListSorted) {
            listState.animateScrollToItem(0)
            onSortFinished()
        }
    }
    LazyColumn(
        modifier = modifier,
        state = listState
    ) {
        // Rows are keyed by id, not itemId, so Compose keeps each row's state when the list is
        // reordered.
        items(items.size, key = {items[it].id}) {
            val itemId = items[it].itemId
            val selected = activeItemId != null && itemId == activeItemId
            CatalogRootAuthorView(items[it],
                {
                    onAuthorSelected(items[it])
                }, null, selected, {
                    // запрос страницы по ссылке элемента
                    val request = items[it].link.href
                    // The promise text puts the title into the authors pattern using the device
                    // locale.
                    onRequest(
                        CatalogRequest(
                            0,
                            request = request, promise = String.format(
                                Locale.getDefault(), context.getString(R.string.pattern_authors),
                                items[it].title
                            ), activeItemId = items[it].itemId
                        )
                    )
                }
            )
        }
        // Loading takes priority: a red button cancels the request instead of offering the next
        // page. When neither flag is set, no trailing item is shown.
        if (isAdditionalLoading) {
            item {
                ShowNextPageButton(Color.Red, true, {
                    onCancelRequest()
                })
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
