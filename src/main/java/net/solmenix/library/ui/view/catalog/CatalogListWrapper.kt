/*
 * Hosts one catalogue page. It has a collapsing large top bar and a body chosen from the kinds of
 * items in the current state. The bottom bar switches between main navigation and the
 * multi-download bar, and an author dialog plus history and filtered-item bottom sheets sit on
 * top. Data flows one way: CurrentCatalogState comes in, and every user action leaves through a
 * callback. Most actions end in requestNextPage with a CatalogRequest built from a link, a title
 * and an item id. Remembered local state covers only what is on screen: the open sheets, the
 * tapped author, and the download-mode selection count and redraw key.
 */
package net.solmenix.library.ui.view.catalog

import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.LargeTopAppBar
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.lifecycle.viewmodel.compose.viewModel
import java.util.Locale
import java.util.Queue
import net.solmenix.library.R
import net.solmenix.library.model.catalog_page.AuthorShowOptions
import net.solmenix.library.model.catalog_page.BookAttributes
import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.model.catalog_page.CurrentCatalogState
import net.solmenix.library.model.navigation.NavigationState
import net.solmenix.library.model.selection.BookmarkAvailable
import net.solmenix.library.model.selection.CatalogItems
import net.solmenix.library.model.selection.CatalogRequest
import net.solmenix.library.model.selection.FilterRuleType
import net.solmenix.library.model.selection.SearchRequest
import net.solmenix.library.model.state.CatalogLoadState
import net.solmenix.library.model.view_model.RawCatalogListViewModel
import net.solmenix.library.ui.activity.bookmark.AddBookmarkActivity
import net.solmenix.library.ui.activity.content.MainNavigationBar
import net.solmenix.library.ui.activity.filters.AddFilterActivity
import net.solmenix.library.ui.activity.subscription.AddSubscriptionActivity
import net.solmenix.library.ui.view.DownloadMultipleBottomAppBar
import net.solmenix.library.ui.view.dialog.AuthorOptionsDialog

/**
 * Выдача каталога: большая верхняя панель с действиями, список по виду элементов (книги, авторы,
 * жанры, серии, новинки), листание страниц, история и скрытые фильтрами элементы в нижних панелях.
 */
@Composable
fun CatalogListWrapper(
    currentCatalogState: CurrentCatalogState,
    navigationState: NavigationState,
    isDownloadMode: Boolean,
    isSorted: Boolean,
    catalogHistoryElements: Queue<CurrentCatalogState>,
    currentName: String?,
    availableBookmark: BookmarkAvailable?,
    requestNextPage: (CatalogRequest) -> Unit,
    cancelSearch: () -> Unit,
    navigateToBookDetails: (CatalogItem.Book) -> Unit,
    applyFilters: () -> Unit,
    changeBookState: (CatalogItem.Book, Int, Boolean) -> Unit,
    showSearchSetupScreen: () -> Unit,
    selectBookmark: () -> Unit,
    showListSortDialog: () -> Unit,
    searchGenre: (CatalogItem.Book, BookAttributes.Genre) -> Unit,
    changeDownloadMode: (Boolean) -> Unit,
    requestHistoryItem: (Int) -> Unit,
    clearSort: () -> Unit,
    searchRequestReceived: (SearchRequest) -> Unit
) {
    val context = LocalContext.current
    // With exitUntilCollapsed, the large bar shrinks as the list scrolls up and grows back only at
    // the top. Its nested-scroll connection is attached to the Scaffold so the list's scrolling
    // drives it.
    val scrollBehavior = TopAppBarDefaults.exitUntilCollapsedScrollBehavior()
    // Each sheet and the author dialog is shown only while its state is set, and each dismiss path
    // clears it.
    val showHistoryBottomSheet = remember { mutableStateOf(false) }
    val openFilterBottomSheet = remember { mutableStateOf(false) }
    val selectedAuthor = remember { mutableStateOf<CatalogItem.Author?>(null) }
    // The result callback is empty, so whatever the launched activity returns is not used here.
    val downloadBookLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {}
    // Keyed on applyFilters only. A new applyFilters instance rebuilds the request object, while
    // the launcher and context are those captured when it was built.
    val requestDownload = remember(applyFilters) { BookDownloadRequest(downloadBookLauncher, context, applyFilters) }
    // multi-select download mode: how many books are selected, a key that redraws the list
    val selectedForDownload = remember { mutableIntStateOf(0) }
    // Starts as an empty string. The handlers created below write to it, and its value is passed
    // to ListForDownload.
    val catalogListStateChanged = remember { mutableStateOf("") }

    val state = currentCatalogState
    // True only for the AdditionalLoading state; every list receives it together with the
    // next-page flag.
    val isAdditionalLoading = state.loadState is CatalogLoadState.AdditionalLoading
    // A page offers the next-page button only when its state carries a next link; a null link
    // hides it.
    val showNextPageButton = state.nextPageLink != null
    // Every list receives this same wrapper, so all of them share one request path.
    val onRequest: (CatalogRequest) -> Unit = { requestNextPage(it) }
    val onSelectedAuthor: (CatalogItem.Author) -> Unit = { selectedAuthor.value = it }
    // Builds a request with a first argument of 0 and the given link, title and item id. Genre,
    // author, sequence and author-option taps all go through it.
    val requestLink: (String, String, Int?) -> Unit = { link, title, id -> requestNextPage(CatalogRequest(0, link, title, id)) }

    Scaffold(
        modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
        topBar = {
            LargeTopAppBar(
                title = {
                    // a page of requestPage (promise == rawPromise) has its title in currentName, in one-page mode with the page number
                    Text((currentName.takeIf { state.promise == state.rawPromise } ?: state.promise) ?: "", maxLines = 2, overflow = TextOverflow.Ellipsis)
                },
                actions = {
                    CatalogTopBarActions(
                        scrollBehavior,
                        catalogHistoryElements,
                        showHistoryBottomSheet,
                        state,
                        openFilterBottomSheet,
                        showListSortDialog,
                        selectBookmark,
                        changeDownloadMode,
                        showSearchSetupScreen,
                        availableBookmark,
                        cancelSearch
                    ).invoke(this)
                },
                scrollBehavior = scrollBehavior
            )
        },
        bottomBar = {
            if (isDownloadMode) {
                // The bar's count and handlers share selectedForDownload and
                // catalogListStateChanged with ListForDownload, so a selection made in the list
                // shows in the bar and the reverse. viewModel() returns the instance scoped to the
                // current owner, so recomposing the bar reuses it.
                DownloadMultipleBottomAppBar(
                    selectedForDownload.intValue,
                    requestDownload = SelectDownloadDirHandler(state, changeDownloadMode, viewModel<RawCatalogListViewModel>(), selectedForDownload),
                    onDismiss = RequestDownloadModeOff(changeDownloadMode),
                    setSelect = SelectionModeHandler(state, selectedForDownload, catalogListStateChanged),
                    setFormat = FormatSelectedHandler(state, catalogListStateChanged)
                )
            } else MainNavigationBar(navigationState)
        }
    ) { padding ->
        Box(modifier = Modifier
            .fillMaxSize()
            .padding(padding)) {
            // Exhaustive over catalogItems' result. Null means the page has no items, and only the
            // next-page request is offered. Series and RootSequences share SeriesList, with the
            // cast picking their list. Download mode changes only the books case; every other kind
            // keeps its usual list.
            when (val items = catalogItems(state.items)) {
                null -> AllItemsFilteredScreen(showNextPageButton, RequestWithSearchLambda(state, onRequest, state.rawPromise))
                is CatalogItems.Books -> if (isDownloadMode) {
                    ListForDownload(items.items, catalogListStateChanged = catalogListStateChanged.value,
                        onBookSelected = BookSelectionToggleLambda(selectedForDownload, catalogListStateChanged),
                        onFormatSelected = BookFormatSelectLambda(catalogListStateChanged))
                } else {
                    // Author and sequence taps ignore the book argument. An author tap opens the
                    // options dialog, and a sequence tap requests the sequence's own link with a
                    // title from a string pattern. Genre taps pass both book and genre to
                    // searchGenre.
                    BooksList(
                        items.items,
                        showNextPageButton = showNextPageButton,
                        isAdditionalLoading = isAdditionalLoading,
                        activeItemId = state.activeCatalogItemId,
                        isListSorted = isSorted,
                        onNextPageRequested = ShowNewBooksPageRequest(state, onRequest, state.rawPromise, context),
                        onCancelRequest = CancelCatalogRequest(cancelSearch),
                        onRequestDownload = requestDownload,
                        onRequestBookDetails = navigateToBookDetails,
                        onAuthorSelected = { _, author -> onSelectedAuthor(author) },
                        onGenreSelected = searchGenre,
                        onSequenceSelected = { _, sequence ->
                            requestLink(sequence.link.href, context.getString(R.string.pattern_load_books_of_sequence, sequence.title), sequence.itemId)
                        },
                        requestChangeBookState = changeBookState,
                        onSortFinished = clearSort,
                        onSearchRequest = searchRequestReceived
                    )
                }
                is CatalogItems.NewAuthors -> NewAuthorsList(
                    items.items,
                    showNextPageButton = showNextPageButton,
                    activeItemId = state.activeCatalogItemId,
                    isAdditionalLoading = isAdditionalLoading,
                    onNextPageRequested = NewAuthorsRequestLambda(state, onRequest, context),
                    onCancelRequest = cancelSearch,
                    onApplyFilters = applyFilters,
                    onRequest = onRequest,
                    isListSorted = isSorted,
                    onSortFinished = clearSort
                )
                is CatalogItems.NewGenres -> NewGenresList(
                    items.items,
                    showNextPageButton = showNextPageButton,
                    activeItemId = state.activeCatalogItemId,
                    isAdditionalLoading = isAdditionalLoading,
                    onNextPageRequested = RequestWithSearchLambda(state, onRequest, state.rawPromise),
                    onCancelRequest = cancelSearch,
                    onApplyFilters = applyFilters,
                    onRequest = onRequest,
                    isListSorted = isSorted,
                    onSortFinished = clearSort
                )
                is CatalogItems.NewSeries -> NewSeriesList(
                    items.items,
                    showNextPageButton = showNextPageButton,
                    isAdditionalLoading = isAdditionalLoading,
                    activeItemId = state.activeCatalogItemId,
                    onNextPageRequested = RequestWithSearchLambda(state, onRequest, state.rawPromise),
                    onCancelRequest = cancelSearch,
                    onApplyFilters = applyFilters,
                    onRequest = onRequest
                )
                is CatalogItems.Genres -> GenresList(
                    items.items,
                    showNextPageButton = showNextPageButton,
                    isAdditionalLoading = isAdditionalLoading,
                    activeItemId = state.activeCatalogItemId,
                    onNextPageRequested = GenresPageRequestLambda(state, onRequest, state.rawPromise, context),
                    onCancelRequest = cancelSearch,
                    onRequest = onRequest,
                    onGenreSelected = { genre ->
                        requestLink(genre.link.href, String.format(Locale.getDefault(), context.getString(R.string.pattern_genre), genre.title), genre.itemId)
                    },
                    isListSorted = isSorted,
                    onSortFinished = clearSort
                )
                is CatalogItems.RootAuthors -> RootAuthorsList(
                    items.items,
                    showNextPageButton = showNextPageButton,
                    isAdditionalLoading = isAdditionalLoading,
                    activeItemId = state.activeCatalogItemId,
                    onNextPageRequested = RequestWithSearchLambda(state, onRequest, state.rawPromise),
                    onCancelRequest = cancelSearch,
                    onRequest = onRequest,
                    onAuthorSelected = { author ->
                        requestLink(author.link.href, String.format(Locale.getDefault(), context.getString(R.string.pattern_authors), author.title), author.itemId)
                    },
                    isListSorted = isSorted,
                    onSortFinished = clearSort
                )
                is CatalogItems.Authors -> AuthorsList(
                    items.items,
                    showNextPageButton = showNextPageButton,
                    isAdditionalLoading = isAdditionalLoading,
                    activeItemId = state.activeCatalogItemId,
                    onNextPageRequested = RequestWithSearchLambda(state, onRequest, state.rawPromise),
                    onCancelRequest = cancelSearch,
                    onSelectedAuthor = onSelectedAuthor,
                    onRequest = onRequest,
                    isListSorted = isSorted,
                    onSortFinished = clearSort
                )
                is CatalogItems.Series, is CatalogItems.RootSequences -> SeriesList(
                    if (items is CatalogItems.Series) items.items else (items as CatalogItems.RootSequences).items,
                    showNextPageButton = showNextPageButton,
                    isAdditionalLoading = isAdditionalLoading,
                    onNextPageRequested = SequencesPageRequestLambda(state, onRequest, state.rawPromise, context),
                    onCancelRequest = cancelSearch,
                    onRequest = onRequest,
                    onSelectSequence = { sequence ->
                        requestLink(sequence.link.href, context.getString(R.string.pattern_load_books_of_sequence, sequence.title), sequence.itemId)
                    },
                    isListSorted = isSorted,
                    onSortFinished = clearSort
                )
            }
        }
    }

    // author of a list or of a book's chip: what to show of them, or filter / bookmark / subscribe
    selectedAuthor.value?.let { author ->
        AuthorOptionsDialog(author, false, { selectedAuthor.value = null }) { option ->
            selectedAuthor.value = null
            // The dialog is cleared before the option is handled, so it closes whatever the option
            // does. Filter and subscribe open their activity with the author's title, bookmark
            // opens the bookmark screen, and every other option becomes a catalogue request for
            // the link that option builds from the author id.
            when (option) {
                is AuthorShowOptions.FilterAuthor, is AuthorShowOptions.SubscribeAuthor -> {
                    // The filter and subscribe screens get identical extras; only the activity
                    // class differs.
                    val activity = if (option is AuthorShowOptions.FilterAuthor) AddFilterActivity::class.java else AddSubscriptionActivity::class.java
                    context.startActivity(Intent(context, activity).apply {
                        // The rule type travels as its title string resource id under the key
                        // "type", and the author's title travels under "value".
                        putExtra("type", FilterRuleType.Author.titleResId)
                        putExtra("value", author.title)
                    })
                }
                is AuthorShowOptions.BookmarkAuthor -> {
                    context.startActivity(Intent(context, AddBookmarkActivity::class.java).apply {
                        // The bookmark link is always built with ShowByDate from the author id.
                        putExtra("bookmark_link", AuthorShowOptions.ShowByDate.makeLink(author.id))
                        putExtra("bookmark_title", author.title)
                    })
                }
                else -> requestLink(
                    option.makeLink(author.id),
                    String.format(context.getString(R.string.pattern_author_request), author.title),
                    author.itemId
                )
            }
        }
    }

    if (showHistoryBottomSheet.value) {
        ModalBottomSheet(onDismissRequest = { showHistoryBottomSheet.value = false }) {
            // The queue's iteration order is reversed for display, so the sheet lists its tail
            // first.
            val history = catalogHistoryElements.reversed()
            // The action gets the original queue while the rows are built from the reversed copy.
            // Any index it receives is a position in the displayed, reversed list.
            val onSelected = HistoryItemSelectedAction(catalogHistoryElements, requestHistoryItem, showHistoryBottomSheet)
            val historyItems = HistoryListItems(history, onSelected)
            LazyColumn {
                // One lazy row per history element, drawn by historyItems in the LazyColumn item
                // scope.
                items(history.size) { historyItems(this, it) }
            }
        }
    }

    if (openFilterBottomSheet.value) {
        ModalBottomSheet(onDismissRequest = { openFilterBottomSheet.value = false }) {
            // Items hidden by filters can still be downloaded from this sheet through the same
            // requestDownload the book list uses.
            FilteredItemsList(state.filteredItems) { book, format -> requestDownload(book, format) }
        }
    }
}

/** the list a page is shown as, from the kinds of its items (null: nothing left to show) */
private fun catalogItems(items: ArrayList<CatalogItem>): CatalogItems? {
    // Rules are tried in order and the first match wins, so a page with any book becomes a book
    // list and drops every other kind. For example, [Book, Author] gives Books with one item.
    // Empty is checked first, which keeps the all() checks below from matching an empty list.
    return when {
        items.isEmpty() -> null
        items.any { it is CatalogItem.Book } -> CatalogItems.Books(ArrayList(items.filterIsInstance<CatalogItem.Book>()))
        items.any { it is CatalogItem.NewsAuthor } -> CatalogItems.NewAuthors(ArrayList(items.filterIsInstance<CatalogItem.NewsAuthor>()))
        items.any { it is CatalogItem.NewsGenre } -> CatalogItems.NewGenres(ArrayList(items.filterIsInstance<CatalogItem.NewsGenre>()))
        items.any { it is CatalogItem.NewsSequence } -> CatalogItems.NewSeries(ArrayList(items.filterIsInstance<CatalogItem.NewsSequence>()))
        items.any { it is CatalogItem.RootGenre } -> CatalogItems.Genres(ArrayList(items.filterIsInstance<CatalogItem.RootGenre>()))
        // This rule uses all, not any: a single item of another kind sends the page on to the next
        // rules.
        items.all { it is CatalogItem.RootAuthor } -> CatalogItems.RootAuthors(ArrayList(items.filterIsInstance<CatalogItem.RootAuthor>()))
        // The items are passed through unfiltered, so a mix of Author and RootAuthor, or anything
        // else left on the page, stays in the list.
        items.any { it is CatalogItem.Author || it is CatalogItem.RootAuthor } -> CatalogItems.Authors(items)
        // Pages made only of RootSequence items become RootSequences. Any other remainder falls to
        // Series, again with the unfiltered list.
        items.all { it is CatalogItem.RootSequence } -> CatalogItems.RootSequences(items)
        else -> CatalogItems.Series(items)
    }
}
