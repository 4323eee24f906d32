/*
 * Shows the catalog screen by observing the view model's catalog state and drawing exactly one
 * sub-screen for the current load state, while passing user actions back to the view model as
 * callbacks. Data enters through an incoming Intent, two activity-result launchers (bookmark
 * picker and search setup) and the random-book LiveData, and all of them end in view model calls
 * such as requestPage or searchRequestReceived. Back presses go through one ordered chain that
 * ends in a two-press exit. The sort dialog and download mode survive activity recreation through
 * rememberSaveable, while the sorted flag is only remembered.
 */
package net.solmenix.library.ui.activity.content.catalog

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.catalog_page.CurrentCatalogState
import net.solmenix.library.model.navigation.NavigationState
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.selection.CatalogSearchType
import net.solmenix.library.model.selection.ContentItemSortOption
import net.solmenix.library.model.selection.SearchRequest
import net.solmenix.library.model.state.CatalogLoadState
import net.solmenix.library.model.view_model.CatalogViewModel
import net.solmenix.library.ui.activity.bookmark.BookmarksListActivity
import net.solmenix.library.ui.activity.catalog_search_setup.CatalogSearchSetupActivity
import net.solmenix.library.ui.view.catalog.CatalogListWrapper
import net.solmenix.library.ui.view.catalog.EmptyCatalogScreen
import net.solmenix.library.ui.view.catalog.ErrorCatalogScreen
import net.solmenix.library.ui.view.catalog.LoadingCatalogScreen
import net.solmenix.library.ui.view.catalog.ResultsNotFoundScreen
import net.solmenix.library.ui.view.dialog.SortCatalogItemsDialog
import java.util.Locale

/**
 * navigationState is handed to every sub-screen and used directly for book-details navigation;
 * intent is the key of the search effect, so only a different Intent instance starts that search
 * again, not a recomposition.
 */
@Composable
fun CatalogScreen(
    navigationState: NavigationState,
    intent: Intent
) {
    // viewModel() returns the instance scoped to the nearest ViewModelStoreOwner, so history, the
    // search request and lastBackPressTime persist across recompositions and configuration
    // changes.
    val viewModel: CatalogViewModel = viewModel()

    // Обрабатываем интент
    LaunchedEffect(intent) {
        // Only the exact action value "search book" starts a search; a missing or different action
        // leaves the catalog as it is.
        if (intent.hasExtra("action") && intent.getStringExtra("action") == "search book") {
            // A missing "argument" extra gives null, and then no request is sent at all.
            val searchPhrase = intent.getStringExtra("argument")
            if (searchPhrase != null) {
                // The preferences are read when the effect runs, so the request keeps the
                // LoadByOnePage and UseFilters values from that moment.
                viewModel.searchRequestReceived(
                    SearchRequest(
                        CatalogSearchType.SEARCH_BOOKS,
                        searchPhrase,
                        Preference.LoadByOnePage.get(),
                        Preference.UseFilters.get()
                    )
                )
            }
        }
    }

    // Without an initial value this is null until the LiveData emits, and it is passed on to the
    // list unchanged.
    val availableBookmark by viewModel.availableBookmark.observeAsState()
    // Saved across recreation, so a rotation with the dialog open shows it again.
    var showSortDialog by rememberSaveable { mutableStateOf(false) }
    var isDownloadMode by rememberSaveable { mutableStateOf(false) }
    // Plain remember, so this resets to false when the activity is recreated; it becomes true only
    // in the sort completion callback and false again through clearSort.
    var isSorted by remember { mutableStateOf(false) }
    // Read directly at composition time and passed to both list wrappers below.
    val currentName = viewModel.name.value

    val randomBook by viewModel.randomBook.observeAsState()

    // Captured here because the callbacks below run outside composition, where LocalContext cannot
    // be read.
    val context = LocalContext.current

    // Обработка изменения randomBook
    LaunchedEffect(randomBook) {
        // cleanRandomBook runs after navigating, so a book that has already been handled is not
        // opened again when this effect restarts with the same value.
        randomBook?.let { book ->
            navigationState.navigateToBookDetails(book)
            viewModel.cleanRandomBook()
        }
    }

    // Only RESULT_OK with a non-empty bookmark_link loads a page; cancelling the bookmark list
    // changes nothing.
    val selectBookmarkLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // A null result Intent or a missing extra becomes an empty string, and the check below
            // treats that as "no bookmark chosen".
            val bookmarkLink = result.data?.getStringExtra("bookmark_link") ?: ""
            // The title goes into promise, and the Loading branch shows promise in its progress
            // message.
            val bookmarkTitle = result.data?.getStringExtra("bookmark_title") ?: ""
            if (bookmarkLink.isNotEmpty()) {
                // Only the link and promise are passed, so the other requestPage parameters keep
                // their defaults.
                viewModel.requestPage(
                    bookmarkLink,
                    promise = bookmarkTitle
                )
            }
        }
    }

    // The contract takes a SearchRequest as input and returns a nullable one; null means the setup
    // screen closed without a new search.
    val searchSetupLauncher = rememberLauncherForActivityResult(
        contract = CatalogSearchSetupActivity.catalogSearchSetupContract
    ) { request ->
        Log.d("surprise", "CatalogScreen 53: got search request $request")
        // если поступил результат на поиск
        if (request != null) {
            // Routed through the same entry point as the intent search and the list's own search
            // callback.
            viewModel.searchRequestReceived(request)
        }
    }

    // Создаем BackHandler
    BackHandler {
        // Each press handles only the first case that matches. For example, in download mode
        // during a running search, the first press leaves download mode and only the second
        // cancels the search.
        when {
            isDownloadMode -> {
                isDownloadMode = false
            }
            // Cancelling takes priority over history navigation, so back never moves through
            // history while a load is running.
            viewModel.searchInProgress -> {
                viewModel.cancelSearch()
            }
            viewModel.canGoBack() -> {
                viewModel.goBack()
            }
            else -> {
                val interval = 2000L // 2 секунды для двойного нажатия
                val currentTime = System.currentTimeMillis()
                // lastBackPressTime lives in the view model, so it survives recomposition.
                // Example: a press at 10000 ms stores 10000; a press at 11500 gives 1500 < 2000
                // and finishes; a press at 12500 instead gives 2500, stores 12500 and shows the
                // hint again.
                if (currentTime - viewModel.lastBackPressTime < interval) {
                    // Второе нажатие - закрываем приложение
                    App.appInstance.finish()
                } else {
                    // Первое нажатие - сохраняем время и показываем подсказку
                    viewModel.lastBackPressTime = currentTime
                    // Uses the application context and string, so the hint does not depend on this
                    // composable's context.
                    Toast.makeText(
                        App.appInstance.applicationContext,
                        App.appInstance.getString(R.string.title_press_back_to_exit),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    // Until the LiveData first emits, this default has the Initial state and empty lists, so the
    // screen stays blank instead of failing on a null state.
    val catalogState by viewModel.catalogState.observeAsState(
        CurrentCatalogState(CatalogLoadState.Initial, 0, ArrayList(), ArrayList(), nextPageLink = null, previousPageLink = null)
    )
    Log.d("tag_id", "CatalogScreen: catalogState= ${catalogState.loadState}, results= ${catalogState.items.size}")
    when (catalogState.loadState) {
        // Initial draws nothing and only logs, so the screen is empty until the first load starts.
        CatalogLoadState.Initial -> {
            Log.d("load_state", "NewCatalogScreen 34: catalogState= $catalogState")
        }

        CatalogLoadState.Loading -> {
            // The pattern gets promise first and chainSize second, in that order; changing the
            // string resource's placeholders must keep that order.
            val msg = String.format(
                Locale.getDefault(),
                stringResource(R.string.pattern_page_additional_loading),
                catalogState.promise,
                catalogState.chainSize
            )
            // The cancel action here is the same cancelSearch that back uses while
            // searchInProgress is true.
            LoadingCatalogScreen(navigationState, msg) {
                viewModel.cancelSearch()
            }
        }

        // AdditionalLoading shares the list with LoadedResults, so items already loaded stay
        // visible while the next page arrives.
        CatalogLoadState.AdditionalLoading, CatalogLoadState.LoadedResults -> {
            // In requestNextPage, pageNumber 0 replaces the results and any higher number appends;
            // for example, pageNumber 2 sends appendToExistentResults = true with resultPage = 2.
            // The search setup callback reuses the current request, or an empty SearchRequest when
            // none exists yet.
            CatalogListWrapper(
                currentCatalogState = catalogState,
                navigationState = navigationState,
                isDownloadMode = isDownloadMode,
                isSorted = isSorted,
                catalogHistoryElements = viewModel.history,
                currentName = currentName,
                availableBookmark = availableBookmark,
                requestNextPage = { request ->
                    Log.d("page_request", "NewCatalogScreen 59: request here ${request.request}")
                    viewModel.requestPage(
                        link = request.request,
                        appendToExistentResults = request.pageNumber > 0,
                        activeCatalogItemId = request.activeItemId,
                        promise = request.promise,
                        resultPage = request.pageNumber
                    )
                },
                cancelSearch = {
                    viewModel.cancelSearch()
                },
                navigateToBookDetails = { navigationState.navigateToBookDetails(it) },
                applyFilters = {
                    Log.d("filter_apply", "CatalogScreen 197: apply filters!")
                    viewModel.applyFilters()
                },
                changeBookState = { book, direction, state ->
                    viewModel.changeBookState(book, direction, state)
                },
                showSearchSetupScreen = {
                    // переходим к экрану ввода параметров поиска - если не передано текущий запрос - передаём новый
                    val v = viewModel.searchRequest.value
                    val r = v ?: SearchRequest()
                    searchSetupLauncher.launch(r)
                },
                selectBookmark = {
                    selectBookmarkLauncher.launch(
                        Intent(App.appInstance.applicationContext, BookmarksListActivity::class.java)
                    )
                },
                showListSortDialog = { showSortDialog = true },
                searchGenre = { book, genre ->
                    viewModel.searchGenre(context, book, genre.name)
                },
                changeDownloadMode = { isDownloadMode = it },
                requestHistoryItem = {
                    viewModel.requestHistoryItem(it)
                },
                clearSort = { isSorted = false },
                searchRequestReceived = { viewModel.searchRequestReceived(it) }
            )
        }

        CatalogLoadState.Error -> {
            // An error with no loaded items gets the full error screen; an error after some pages
            // have loaded keeps the list visible.
            if (catalogState.isEmpty()) {
                // The load state is cast to read error and request, which exist only on the error
                // state.
                val loadState = catalogState.loadState as CatalogLoadState.Error
                ErrorCatalogScreen(
                    navigationState = navigationState,
                    error = loadState.error,
                    onRetry = {
                        val url = loadState.request
                        if (url != null) {
                            // Retry repeats only the failed link with default arguments, so it
                            // neither appends nor restores the promise text.
                            viewModel.requestPage(url)
                        }
                    }
                )
            } else {
                // Same wiring as the list in the loaded branch; a change to one callback list has
                // to be made to both so the error-with-items view behaves the same.
                CatalogListWrapper(
                    currentCatalogState = catalogState,
                    navigationState = navigationState,
                    isDownloadMode = isDownloadMode,
                    isSorted = isSorted,
                    catalogHistoryElements = viewModel.history,
                    currentName = currentName,
                    availableBookmark = availableBookmark,
                    requestNextPage = { request ->
                        Log.d(
                            "page_request",
                            "NewCatalogScreen 59: request here ${request.request}"
                        )
                        viewModel.requestPage(
                            link = request.request,
                            appendToExistentResults = request.pageNumber > 0,
                            activeCatalogItemId = request.activeItemId,
                            promise = request.promise,
                            resultPage = request.pageNumber
                        )
                    },
                    cancelSearch = {
                        viewModel.cancelSearch()
                    },
                    navigateToBookDetails = { navigationState.navigateToBookDetails(it) },
                    applyFilters = {
                        Log.d("filter_apply", "CatalogScreen 277: apply filters!")
                        viewModel.applyFilters()
                    },
                    changeBookState = { book, direction, state ->
                        viewModel.changeBookState(book, direction, state)
                    },
                    showSearchSetupScreen = {
                        // переходим к экрану ввода параметров поиска - если не передано текущий запрос - передаём новый
                        val v = viewModel.searchRequest.value
                        val r = v ?: SearchRequest()
                        searchSetupLauncher.launch(r)
                    },
                    selectBookmark = {
                        selectBookmarkLauncher.launch(
                            Intent(
                                App.appInstance.applicationContext,
                                BookmarksListActivity::class.java
                            )
                        )
                    },
                    showListSortDialog = { showSortDialog = true },
                    searchGenre = { book, genre ->
                        viewModel.searchGenre(context, book, genre.name)
                    },
                    changeDownloadMode = { isDownloadMode = it },
                    requestHistoryItem = {
                        viewModel.requestHistoryItem(it)
                    },
                    clearSort = { isSorted = false },
                    searchRequestReceived = { viewModel.searchRequestReceived(it) }
                )
            }
        }

        CatalogLoadState.LoadedEmpty -> {
            // rawPromise may be null, and an empty string is shown then; the search button reopens
            // setup filled with the last request.
            ResultsNotFoundScreen(
                request = catalogState.rawPromise ?: "",
                navigationState = navigationState,
                requestSearch = {
                    // переходим к экрану ввода параметров поиска - если не передано текущий запрос - передаём новый
                    val v = viewModel.searchRequest.value
                    val r = v ?: SearchRequest()
                    searchSetupLauncher.launch(r)
                },
            )
        }

        CatalogLoadState.Empty -> {
            // Quick links use their subtitle string resource as promise, favorites use their name;
            // both go through requestPage with defaults otherwise.
            EmptyCatalogScreen(
                navigationState = navigationState,
                quickLinkClicked = {
                    viewModel.requestPage(
                        it.link,
                        promise = context.getString(it.subtitleResId)
                    )
                },
                favoriteClicked = {
                    viewModel.requestPage(
                        it.url,
                        promise = it.name
                    )
                },
                requestSearch = {
                    // переходим к экрану ввода параметров поиска - если не передано текущий запрос - передаём новый
                    val v = viewModel.searchRequest.value
                    val r = v ?: SearchRequest()
                    searchSetupLauncher.launch(r)
                },
                randomBookRequested = {
                    viewModel.requestRandomBook()
                }
            )
        }

        // GoingBack shows only a spinner and a label, so the previous list is hidden until the
        // view model publishes the next state.
        CatalogLoadState.GoingBack -> {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    CircularProgressIndicator()

                    Spacer(Modifier.height(16.dp))

                    Text(stringResource(R.string.title_going_back))
                }
            }
        }
    }

    // Drawn after the when block, so the dialog can overlay whichever state is shown.
    if (showSortDialog) {
        // The item type comes from the view model each time the dialog recomposes, so the options
        // match the catalog currently loaded.
        val sortType = viewModel.getCatalogItemsType()
        SortCatalogItemsDialog(
            itemsType = sortType,
            sort = { sortOption, direction ->
                showSortDialog = false
                viewModel.sort(sortOption, direction) {
                    // The dialog flag is cleared before sort runs, so the dialog closes even if
                    // completion is never reported.
                    Log.d("sort_items", "NewCatalogScreen 186: sort complete!")
                    // Moves the toast and the isSorted write onto the main dispatcher, whatever
                    // thread the completion callback runs on.
                    CoroutineScope(Dispatchers.Main).launch {
                        // The sort option title is lowercased so it reads as part of the sentence.
                        val sortText = context.getString(sortOption.titleResId).lowercase()
                        val orderText =
                            if (direction == ContentItemSortOption.Companion.SortDirection.ASC) {
                                "по возрастанию"
                            } else {
                                "по убыванию"
                            }
                        // Example: an option titled "Name" with ASC becomes "Отсортировано name по
                        // возрастанию".
                        val msg =
                            String.format(
                                Locale.getDefault(),
                                "Отсортировано %s %s",
                                sortText,
                                orderText
                            )
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                        // Set only after a completed sort, so cancelling the dialog leaves the
                        // sorted flag unchanged.
                        isSorted = true
                    }
                }
            },
            onDismiss = {
                showSortDialog = false
            }
        )
    }
}
