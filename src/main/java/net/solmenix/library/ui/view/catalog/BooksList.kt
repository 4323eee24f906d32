/*
 * Renders a scrollable list of catalog books, ending in an optional button that either loads the
 * next page or cancels a page that is still loading. Two launched effects react to parameter
 * changes. A sort flag scrolls the list back to the top and then reports back through
 * onSortFinished. An active item id scrolls to the matching book. Choosing a book's options stores
 * it in remembered state, which opens a dialog; each choice either calls back to the caller,
 * starts the filter or subscription activity with the book title, or issues a search, and then
 * clears the state.
 */
package net.solmenix.library.ui.view.catalog

import android.content.Intent
import android.util.Log
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import net.solmenix.library.model.catalog_page.BookAttributes
import net.solmenix.library.model.catalog_page.BookOptions
import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.selection.BookFormat
import net.solmenix.library.model.selection.BookViewPreferences
import net.solmenix.library.model.selection.FilterRuleType
import net.solmenix.library.model.selection.SearchRequest
import net.solmenix.library.ui.activity.filters.AddFilterActivity
import net.solmenix.library.ui.activity.subscription.AddSubscriptionActivity
import net.solmenix.library.ui.theme.LocalCustomColorsPalette
import net.solmenix.library.ui.view.dialog.BookOptionsDialog

@Composable
fun BooksList(
    items: ArrayList<CatalogItem.Book>,
    modifier: Modifier = Modifier,
    showNextPageButton: Boolean,
    isAdditionalLoading: Boolean,
    activeItemId: Int? = null,
    isListSorted: Boolean,
    onNextPageRequested: () -> Unit,
    onCancelRequest: () -> Unit,
    onRequestDownload: (CatalogItem.Book, BookFormat?) -> Unit,
    onRequestBookDetails: (CatalogItem.Book) -> Unit,
    onAuthorSelected: (CatalogItem.Book, CatalogItem.Author) -> Unit,
    onGenreSelected: (CatalogItem.Book, BookAttributes.Genre) -> Unit,
    onSequenceSelected: (CatalogItem.Book, CatalogItem.Sequence) -> Unit,
    requestChangeBookState: (CatalogItem.Book, Int, Boolean) -> Unit,
    onSortFinished: () -> Unit,
    onSearchRequest: (SearchRequest) -> Unit
) {
    Log.d("redraw_view", "BooksList 40: redraw books list")
    val context = LocalContext.current
    val listState = rememberLazyListState()

    // после сортировки прокручиваем список к началу
    LaunchedEffect(isListSorted) {
        // The effect restarts whenever isListSorted changes, including to false. onSortFinished
        // runs only after the animated scroll completes, so the caller can reset the flag without
        // interrupting the scroll. The restart with false then does nothing.
        if(isListSorted){
            listState.animateScrollToItem(0)
            onSortFinished()
        }
    }
    // если активный элемент задан - ищем его в списке
    LaunchedEffect(activeItemId) {
        Log.d(
            "active_item",
            "GenresList 36: activeItemId is $activeItemId here"
        )
        if (activeItemId != null) {
            // ищем книгу в списке
            val index = items.indexOfFirst { it.itemId == activeItemId }
            // indexOfFirst gives -1 when no loaded book has that itemId, and the scroll position
            // is then left as is. Because the effect is keyed only on activeItemId, later growth
            // of items that brings the book in does not trigger a new scroll.
            if (index == -1) return@LaunchedEffect
            listState.scrollToItem(index)
        }
    }

    // Holds the book whose options dialog is open, and null means no dialog is shown. It is
    // remembered so the choice survives recompositions of this list.
    val bookForDetails = remember {
        mutableStateOf<CatalogItem.Book?>(null)
    }

    // generate view preferences
    val showCover = Preference.BookViewShowCover.get()
    val showCoverByRequest = Preference.BookViewShowCoverByRequest.get()
    val showAuthors = Preference.BookViewShowAuthors.get()
    val showSequences = Preference.BookViewShowSequences.get()
    val showGenres = Preference.BookViewShowGenres.get()
    val showTranslators = Preference.BookViewShowTranslators.get()
    val showInformationBlock = Preference.BookViewShowInformationBlock.get()
    val showSideButtons = Preference.BookViewShowSideButtons.get()
    val preferences = BookViewPreferences(
        showCover,
        showCoverByRequest,
        showAuthors,
        showTranslators,
        showGenres,
        showSequences,
        showInformationBlock,
        showSideButtons
    )
    LazyColumn(modifier = modifier, state = listState) {
        Log.d("redraw_view", "BooksList 60: redraw lazy column, list size is ${items.size}")
        // Rows are keyed by the book's id so that Compose keeps each row's state with its book
        // when the list is re-sorted or extended. Ids must be unique within items, since
        // LazyColumn rejects duplicate keys.
        items(items.size, key = { items[it].id }) {
            val book = items[it]
            // проверить - является ли данная книга активной
            val itemId = items[it].itemId
            // A row is highlighted only when activeItemId is set and equals the book's itemId,
            // which is a different field from the id used as the row key.
            val isActive = activeItemId != null && itemId == activeItemId
            BookView(
                book,
                isActive,
                preferences,
                { format ->
                    onRequestDownload(items[it], format)
                },
                { clickedBook ->
                    bookForDetails.value = clickedBook
                },
                onAuthorSelected,
                onGenreSelected,
                onSequenceSelected,
                requestChangeBookState,
                {
                    onRequestBookDetails(items[it])
                }
            )
        }
        // The loading state wins over showNextPageButton. While an extra page loads, the red
        // button replaces the next-page button and its click cancels the request instead of asking
        // for another page.
        if (isAdditionalLoading) {
            item {
                ShowNextPageButton(Color.Red, true) {
                    onCancelRequest()
                }
            }
        } else if (showNextPageButton) {
            item {
                ShowNextPageButton(LocalCustomColorsPalette.current.bookColor) {
                    onNextPageRequested()
                }
            }
        }
    }
    bookForDetails.value?.let { book ->
        BookOptionsDialog(
            book,
            {
                bookForDetails.value = null
            },
            { option ->
                when (option) {
                    is BookOptions.ShowBookInfo -> {
                        onRequestBookDetails(book)
                    }

                    is BookOptions.BookNameToFilter -> {
                        // The filter and subscription activities receive the same extras: the
                        // BookName rule's title resource id under "type" and the book title under
                        // "value".
                        val intent =
                            Intent(context, AddFilterActivity::class.java)
                        intent.putExtra(
                            "type",
                            FilterRuleType.BookName.titleResId
                        )
                        intent.putExtra("value", book.title)
                        context.startActivity(intent)
                    }

                    is BookOptions.BookNameSubscribe -> {
                        val intent =
                            Intent(context, AddSubscriptionActivity::class.java)
                        intent.putExtra(
                            "type",
                            FilterRuleType.BookName.titleResId
                        )
                        intent.putExtra("value", book.title)
                        context.startActivity(intent)
                    }

                    is BookOptions.SearchBooksByName -> {
                        val request = SearchRequest(
                            request = book.title
                        )
                        onSearchRequest(request)
                    }
                }
                // Runs after whichever option was handled, so the dialog always closes after a
                // choice. The first lambda clears the state when the dialog is dismissed without a
                // choice.
                bookForDetails.value = null
            }

        )
    }
}
