/*
 * Shows genre entries in a lazy list, followed by an optional row for loading the next page or
 * cancelling a load. A tap on an entry's button sends a catalog request for that genre at once. A
 * tap on the entry itself stores it in selectedNewGenre, which opens an options dialog; the chosen
 * option opens the filter, subscription or bookmark screen, or sends the same request. Scroll
 * position is set to the active entry on first composition and reset to the top after each sort.
 */
package net.solmenix.library.ui.view.catalog

import android.app.Activity
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.model.catalog_page.NewGenreClickOptions
import net.solmenix.library.model.selection.CatalogRequest
import net.solmenix.library.model.selection.FilterRuleType
import net.solmenix.library.ui.activity.bookmark.AddBookmarkActivity
import net.solmenix.library.ui.activity.filters.AddFilterActivity
import net.solmenix.library.ui.activity.subscription.AddSubscriptionActivity
import net.solmenix.library.ui.theme.LocalCustomColorsPalette
import net.solmenix.library.ui.view.dialog.NewGenreOptionsDialog
import java.util.ArrayList
import java.util.Locale

@Composable
fun NewGenresList(
    items: ArrayList<CatalogItem.NewsGenre>,
    modifier: Modifier = Modifier,
    showNextPageButton: Boolean,
    activeItemId: Int? = null,
    isAdditionalLoading: Boolean,
    onNextPageRequested: () -> Unit,
    onCancelRequest: () -> Unit,
    onApplyFilters: () -> Unit,
    onRequest: (catalogRequest: CatalogRequest) -> Unit,
    isListSorted: Boolean,
    onSortFinished: () -> Unit
) {
    val context = LocalContext.current
    val state = rememberLazyListState()
    // Keyed on Unit, so this runs once while the composable stays in composition; a later change
    // to activeItemId does not scroll again. An id with no matching entry gives index -1 and
    // leaves the scroll position as it was.
    LaunchedEffect(Unit) {
        activeItemId?.let { id ->
            val index = items.indexOfFirst { it.itemId == id }
            if (index != -1) {
                state.scrollToItem(index)
            }
        }
    }

    // This reruns whenever isListSorted changes but acts only on true. animateScrollToItem
    // suspends, so onSortFinished is called after the animation ends, letting the caller reset the
    // flag.
    LaunchedEffect(isListSorted) {
        if (isListSorted) {
            state.animateScrollToItem(0)
            onSortFinished()
        }

    }
    // Only the filter screen is launched through this launcher, so only its RESULT_OK result calls
    // onApplyFilters. The subscription and bookmark screens are started without a result.
    val addFilterLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                onApplyFilters.invoke()
            }
        }
    // A null value means no dialog is shown; assigning an entry opens the dialog for it.
    var selectedNewGenre by remember { mutableStateOf<CatalogItem.NewsGenre?>(null) }
    LazyColumn(modifier = modifier, state = state) {
        // Entries are keyed by id, not itemId, so item state follows an entry when the list is
        // reordered. LazyColumn requires each key to be unique.
        items(count = items.size, key = {items[it].id}) { index ->
            val genre = items[index]
            val itemId = genre.itemId
            // For example, with activeItemId 7, only entries whose itemId is 7 are highlighted; a
            // null activeItemId highlights none.
            val isActive = activeItemId != null && itemId == activeItemId
            CatalogNewsGenreView(
                newGenre = genre,
                catalogItemClicked = {
                    selectedNewGenre = items[index]
                },
                isActive = isActive,
                catalogItemButtonClicked = {
                    onRequest.invoke(
                        CatalogRequest(0, request = items[index].link.href,
                            promise = String.format(
                                Locale.getDefault(),
                                context.getString(R.string.pattern_new_books_of_genre),
                                items[index].title
                            ), activeItemId = items[index].itemId)
                    )
                }
            )
        }
        // Loading takes priority: while it runs, a red row in loading state calls onCancelRequest.
        // Otherwise the next-page row appears only when showNextPageButton is true, and neither
        // row appears when both flags are false.
        if (isAdditionalLoading) {
            item {
                ShowNextPageButton(
                    color = Color.Red,
                    isLoading = true,
                    onCancelRequest
                )
            }
        } else if (showNextPageButton) {
            item {
                ShowNextPageButton(
                    color = LocalCustomColorsPalette.current.genreColor,
                    isLoading = false,
                    onNextPageRequested
                )
            }
        }
    }

    // Both dismissal and option selection clear selectedNewGenre first, so the dialog closes
    // before any screen opens.
    selectedNewGenre?.let {
        // нужно показать диалог
        NewGenreOptionsDialog(it, onDismiss = {
            selectedNewGenre = null
        }, onOptionSelected = { showOption ->
            // убираем диалог
            selectedNewGenre = null
            when (showOption) {
                is NewGenreClickOptions.FilterGenre -> {
                    val intent = Intent(App.appInstance.applicationContext, AddFilterActivity::class.java)
                    // The rule type is passed as the genre rule's title resource id, and the genre
                    // title is passed as its value.
                    intent.putExtra("type", FilterRuleType.Genre.titleResId)
                    intent.putExtra("value", it.title)
                    addFilterLauncher.launch(intent)
                }

                is NewGenreClickOptions.SubscribeGenre -> {
                    val intent = Intent(App.appInstance.applicationContext, AddSubscriptionActivity::class.java)
                    intent.putExtra("type", FilterRuleType.Genre.titleResId)
                    intent.putExtra("value", it.title)
                    context.startActivity(intent)
                }

                is NewGenreClickOptions.BookmarkGenre -> {
                    val intent = Intent(App.appInstance.applicationContext, AddBookmarkActivity::class.java)
                    // A bookmark stores the genre's link href together with its title.
                    intent.putExtra("bookmark_link", it.link.href)
                    intent.putExtra("bookmark_title", it.title)
                    context.startActivity(intent)
                }

                is NewGenreClickOptions.ShowGenre -> {
                    // This builds the same request as the entry's button: the genre link plus a
                    // promise text made by formatting the genre title into the pattern string.
                    onRequest.invoke(
                        CatalogRequest(0, request = it.link.href, promise = String.format(
                            Locale.getDefault(),
                            context.getString(R.string.pattern_new_books_of_genre),
                            it.title
                        ), activeItemId = it.itemId)
                    )
                }
            }
        })
    }
}
