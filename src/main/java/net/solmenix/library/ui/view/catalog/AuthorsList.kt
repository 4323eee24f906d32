/*
 * Shows a scrollable list of catalog authors. Tapping a plain author entry reports it through
 * onSelectedAuthor. Tapping a root author entry sends a new CatalogRequest built from its link and
 * a localized title. One shared lazy-list state drives two scrolls: once to the active item when
 * the list first appears, and back to the top whenever the sort flag becomes true. A trailing row
 * shows either a cancel control while more items are loading or a next-page control.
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
import java.util.Locale

/**
 * Each itemId in items must be unique, because it is used as the LazyColumn key and Compose
 * rejects duplicate keys.
 */
@Composable
fun AuthorsList(
    items: ArrayList<CatalogItem>,
    modifier: Modifier = Modifier,
    showNextPageButton: Boolean,
    isAdditionalLoading: Boolean,
    activeItemId: Int? = null,
    onNextPageRequested: () -> Unit,
    onCancelRequest: () -> Unit,
    onSelectedAuthor: (CatalogItem.Author) -> Unit,
    onRequest: (request: CatalogRequest) -> Unit,
    isListSorted: Boolean,
    onSortFinished: () -> Unit
) {
    val state = rememberLazyListState()

    val context = LocalContext.current

    // Because the key is Unit, this runs only on first composition, so a later change to
    // activeItemId does not scroll the list again.
    LaunchedEffect(Unit) {
        Log.d("author_pages", "AuthorsList 26: items count ${items.size}")
        activeItemId?.let {
            // есть выбранный идентификатор - необходимо проскроллить к нему
            val selectedIndex = items.indexOfFirst { item ->
                item.itemId == it
            }
            // indexOfFirst returns -1 when the active id is not among the loaded items, and then
            // no scroll happens.
            if (selectedIndex != -1) {
                state.animateScrollToItem(selectedIndex)
            }
        }
    }
    LaunchedEffect(isListSorted) {
        // если список переотсортирован - отправить юзера в начало списка
        if (isListSorted) {
            state.animateScrollToItem(0)
            // This call comes after the scroll so the caller can reset isListSorted; the next sort
            // then changes the key and triggers the effect again.
            onSortFinished.invoke()
        }
    }
    LazyColumn(modifier = modifier, state = state) {
        // An item that is neither Author nor RootAuthor still takes a keyed slot but draws
        // nothing.
        items(items.size, key = { index -> items[index].itemId }) { index ->
            val item = items[index]
            if(item is CatalogItem.Author){
                val isActive = activeItemId != null && items[index].itemId == activeItemId
                CatalogAuthorView(author = item, isActive = isActive) {
                    onSelectedAuthor(item)
                }
            }
            else if(item is CatalogItem.RootAuthor){
                val isActive = activeItemId != null && items[index].itemId == activeItemId
                CatalogRootAuthorView(item = item, {}, isActive = isActive) {
                    onRequest.invoke(
                        CatalogRequest(
                            0,
                            request = item.link.href,
                            promise = String.format(
                                Locale.getDefault(),
                                context.getString(R.string.pattern_authors),
                                item.title
                            ),
                            activeItemId = items[index].itemId
                        )
                    )
                }
            }
        }
        // Loading takes priority, so the next-page control is hidden while an additional load is
        // running.
        if (isAdditionalLoading) {
            item {
                ShowNextPageButton(Color.Red, true, { onCancelRequest() })
            }
        } else if (showNextPageButton) {
            item {
                ShowNextPageButton(
                    LocalCustomColorsPalette.current.authorColor,
                    onNextPage = { onNextPageRequested() }
                )
            }
        }
    }
}
