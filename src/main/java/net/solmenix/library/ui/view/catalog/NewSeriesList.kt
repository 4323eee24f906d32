/*
 * Shows a scrollable list of new series and lets the user open each one or act on it through an
 * options dialog. Tapping a row sends a catalog request for that series. Choosing a row's options
 * callback stores it in `selectedNewSequence`, which shows the dialog. Dialog choices either build
 * requests through `onRequest` or start filter, subscription or bookmark screens. A trailing
 * button either cancels an ongoing extra load or asks for the next page.
 */
package net.solmenix.library.ui.view.catalog

import android.app.Activity
import android.content.Intent
import android.util.Log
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
import net.solmenix.library.model.catalog_page.NewSequenceClickOptions
import net.solmenix.library.model.selection.CatalogRequest
import net.solmenix.library.model.selection.FilterRuleType
import net.solmenix.library.ui.activity.bookmark.AddBookmarkActivity
import net.solmenix.library.ui.activity.filters.AddFilterActivity
import net.solmenix.library.ui.activity.subscription.AddSubscriptionActivity
import net.solmenix.library.ui.theme.LocalCustomColorsPalette
import net.solmenix.library.ui.view.dialog.NewSequenceOptionsDialog
import java.util.Locale

@Composable
fun NewSeriesList(
    items: ArrayList<CatalogItem.NewsSequence>,
    showNextPageButton: Boolean,
    isAdditionalLoading: Boolean,
    modifier: Modifier = Modifier,
    activeItemId: Int? = null,
    onNextPageRequested: () -> Unit,
    onCancelRequest: () -> Unit,
    onApplyFilters: () -> Unit,
    onRequest: (CatalogRequest) -> Unit
){
    Log.d("active_item", "NewSeriesList 44: show new series list, active item is $activeItemId")

    val context = LocalContext.current
    val listState = rememberLazyListState()

    // прокручу список к активному элементу
    LaunchedEffect(Unit) {
        // `LaunchedEffect(Unit)` runs once when this composable enters composition, so later
        // changes to `activeItemId` or `items` do not scroll again. An id with no match gives
        // index -1 and leaves the position unchanged.
        if (activeItemId != null) {
            val index = items.indexOfFirst { it.itemId == activeItemId}
            if (index != -1) {
                listState.scrollToItem(index)
            }
        }
    }

    // Only a `RESULT_OK` from the filter screen triggers `onApplyFilters`. A cancelled or other
    // result is ignored.
    val addFilterLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                onApplyFilters()
            }
        }
    // Holds the series whose options dialog is open. Null means no dialog. It is kept with
    // `remember`, so it survives recomposition.
    var selectedNewSequence by remember { mutableStateOf<CatalogItem.NewsSequence?>(null) }

    // покажу список
    LazyColumn(modifier = modifier, state = listState) {
        // Row keys come from `id`, while the active check and requests use `itemId`. The `id`
        // values must be unique across the list, because LazyColumn rejects duplicate keys.
        items (items.size, key = { items[it].id }) {
            val sequence = items[it]

            val itemId = items[it].itemId

            val isActive = activeItemId != null && itemId == activeItemId

            // The second callback only opens the options dialog. The trailing callback sends a
            // request for this series' new books.
            CatalogNewsSequenceView(sequence, {
                selectedNewSequence = items[it]
            }, isActive = isActive) {
                val link = items[it].link.href
                // The header text fills the localized pattern with the series title, using the
                // device's default locale.
                val title = String.format(
                    Locale.getDefault(),
                    context.getString(R.string.pattern_new_books_of_sequence),
                    items[it].title
                )
                onRequest(CatalogRequest(0, link, title, items[it].itemId))
            }
        }
        // An extra load in progress takes precedence, so a red button whose click cancels that
        // load replaces the next-page button. The next-page button appears only when nothing is
        // loading.
        if (isAdditionalLoading){
            item {
                ShowNextPageButton(Color.Red, true){
                    onCancelRequest()
                }
            }
        }
        else if (showNextPageButton) {
            item {
                val sequenceColor = LocalCustomColorsPalette.current.sequenceColor
                ShowNextPageButton(sequenceColor){
                    onNextPageRequested()
                }
            }
        }
    }
    // Both dismissing the dialog and picking an option clear the selection first, so the dialog
    // closes before any action runs.
    if (selectedNewSequence != null) {
        selectedNewSequence?.let { sequence ->
            NewSequenceOptionsDialog(sequence, {
                selectedNewSequence = null
            }, {
                selectedNewSequence = null
                when (it) {
                    is NewSequenceClickOptions.FilterSequence -> {

                        // The filter value is the title up to the first "#". For example, "Saga
                        // #3" gives "Saga " with its trailing space, and a title without "#" is
                        // used whole. Starting the screen through the launcher routes its result
                        // back to `onApplyFilters`.
                        val intent = Intent(App.appInstance.applicationContext, AddFilterActivity::class.java)
                        intent.putExtra("type", FilterRuleType.Sequence.titleResId)
                        intent.putExtra("value", sequence.title.substringBefore("#"))
                        addFilterLauncher.launch(intent)
                    }

                    is NewSequenceClickOptions.SubscribeSequence -> {
                        val subscribeIntent =
                            Intent(App.appInstance.applicationContext, AddSubscriptionActivity::class.java)
                        subscribeIntent.putExtra("type", FilterRuleType.Sequence.titleResId)
                        subscribeIntent.putExtra("value", sequence.title.substringBefore("#"))
                        // The subscription screen is started without waiting for a result, so
                        // nothing here reacts when it finishes.
                        context.startActivity(subscribeIntent)
                    }

                    is NewSequenceClickOptions.BookmarkSequence -> {
                        val addBookmarkIntent =
                            Intent(App.appInstance.applicationContext, AddBookmarkActivity::class.java)
                        // Unlike the filter and subscription screens, the bookmark receives the
                        // series link and the full title, including any "#" part.
                        addBookmarkIntent.putExtra("bookmark_link", sequence.link.href)
                        addBookmarkIntent.putExtra("bookmark_title", sequence.title)
                        context.startActivity(addBookmarkIntent)
                    }

                    is NewSequenceClickOptions.ShowNewBooksInSequence -> {
                        // This option sends the same request as tapping the row.
                        onRequest(CatalogRequest(0, sequence.link.href, String.format(
                            Locale.getDefault(),
                            context.getString(R.string.pattern_new_books_of_sequence),
                            sequence.title
                        ), sequence.itemId))
                    }

                    is NewSequenceClickOptions.ShowAllBooksInSequence -> {
                        // The path is built from `sequence.id`, not from the row's link, so it
                        // lists all books of the series rather than only its new ones.
                        onRequest(CatalogRequest(0, "opds/sequencebooks/" + sequence.id, String.format(
                            Locale.getDefault(),
                            context.getString(R.string.pattern_sequence_books),
                            sequence.title
                        ), sequence.itemId))
                    }
                }
            })
        }
    }
}
