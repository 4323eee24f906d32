/*
 * Drives the catalog screen: it fetches catalog pages over the library connection, parses them,
 * and publishes the result as one CurrentCatalogState through LiveData, along with a title, an
 * offered bookmark, the search request and a random book. requestPage is the main path: one IO
 * job, held in requestPageJob, posts a loading state, downloads and parses a page, merges it into
 * the shown lists and, unless the preferences stop it, follows nextPageLink to the next page
 * before an optional default sort. Each new load, genre search, back step and valid history jump
 * cancels that job first, and the public sort waits for it to finish before reading the list.
 * Before a fresh page replaces the results, the old state is pushed onto history, which goBack
 * pops newest first and requestHistoryItem cuts at a chosen entry. With the filter preference on,
 * back steps and applyFilters merge filtered items back into items and run FilterHandler over the
 * whole set again.
 */
package net.solmenix.library.model.view_model

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlin.random.Random
import kotlin.text.Charsets
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.SocketException
import java.net.SocketTimeoutException
import java.util.LinkedList
import java.util.Locale
import java.util.Queue
import kotlin.Pair
import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.model.catalog_page.CatalogPage
import net.solmenix.library.model.catalog_page.CatalogPageParser
import net.solmenix.library.model.catalog_page.CurrentCatalogState
import net.solmenix.library.model.catalog_page.Links
import net.solmenix.library.model.catalog_page.ParsedBookStatistics
import net.solmenix.library.model.connection.LibraryConnector
import net.solmenix.library.model.connection.LibraryUrlHelper
import net.solmenix.library.model.database.AppDatabase
import net.solmenix.library.model.database.entity.BookState
import net.solmenix.library.model.exception.EmptyResponseException
import net.solmenix.library.model.exception.NoRequestValueException
import net.solmenix.library.model.handler.FilterHandler
import net.solmenix.library.model.handler.SharedPreferencesHandler
import net.solmenix.library.model.parser.BookInfoParser
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.selection.BookmarkAvailable
import net.solmenix.library.model.selection.CatalogQuickLinks
import net.solmenix.library.model.selection.CatalogSearchType
import net.solmenix.library.model.selection.ContentItemSortOption
import net.solmenix.library.model.selection.FilteredCatalogItem
import net.solmenix.library.model.selection.SearchRequest
import net.solmenix.library.model.state.CatalogLoadState
import net.solmenix.tor.model.launch_control.TorLaunchState
import android.content.Context

/**
 * Most state changes are posted with postValue from Dispatchers.IO coroutines, so they reach
 * observers later on the main thread, and reads of _catalogState.value inside those coroutines see
 * the last delivered value, which can be older than what the same coroutine just posted.
 */
class CatalogViewModel : ViewModel() {
    var lastBackPressTime: Long = 0

    /**
     * Title for the current page or search; requestPage, searchGenre, goBack, requestHistoryItem
     * and cancelSearch all post to it.
     */
    private val _name = MutableLiveData<String?>()
    val name: LiveData<String?> = _name

    /**
     * The page-loading job. requestPage and searchGenre replace it after cancelling the old one,
     * goBack, requestHistoryItem and cancelSearch cancel it, searchInProgress reads its isActive,
     * and the public sort joins it.
     */
    private var requestPageJob: Job? = null

    /**
     * Book picked by requestRandomBook; null when none is pending, and cleanRandomBook sets it
     * back to null.
     */
    private val _randomBook = MutableLiveData<CatalogItem.Book?>()
    val randomBook: LiveData<CatalogItem.Book?> = _randomBook

    // история просмотренных страниц, при возврате первым извлекается последний добавленный элемент
    val history: Queue<CurrentCatalogState> = object : LinkedList<CurrentCatalogState>() {
        // Only poll is turned into pollLast, so poll pops the newest entry for goBack, while add,
        // iteration and elementAt keep insertion order with the oldest entry first, the order
        // requestHistoryItem indexes in. Other Queue methods such as peek and remove are not
        // overridden and still act on the oldest entry.
        override fun poll(): CurrentCatalogState? = pollLast()
    }

    /**
     * Bookmark the screen may offer for the link being loaded; generateBookmark posts null when
     * the link is already saved.
     */
    private val _availableBookmark = MutableLiveData<BookmarkAvailable?>(null)
    val availableBookmark: LiveData<BookmarkAvailable?> = _availableBookmark

    /**
     * Starts as an empty, idle state, so the !! reads of its value across this class find a state
     * from the start; internal, so other code in the module can reach it directly.
     */
    internal val _catalogState = MutableLiveData(
        CurrentCatalogState(
            loadState = CatalogLoadState.Empty,
            items = ArrayList(),
            filteredItems = ArrayList(),
            nextPageLink = null,
            previousPageLink = null
        )
    )
    val catalogState: LiveData<CurrentCatalogState> = _catalogState

    /**
     * Number of pages loaded in the current chain: requestPage resets it unless resultPage is 1 or
     * more, each loop pass raises it, and it feeds the one-page title and chainSize.
     */
    private var chain = 0


    /**
     * Last search handed to searchRequestReceived; it is set with setValue, so that call has to be
     * made on the main thread.
     */
    private val _searchRequest = MutableLiveData(SearchRequest())
    val searchRequest: LiveData<SearchRequest> = _searchRequest

    /**
     * True while a load started by requestPage or searchGenre is still running.
     */
    val searchInProgress: Boolean
        get() = requestPageJob?.isActive == true

    /**
     * Loads link and, depending on preferences, the pages after it. appendToExistentResults merges
     * the first page into the shown items instead of replacing them, activeCatalogItemId is stored
     * with the state pushed to history, promise is the title text, and resultPage keeps the chain
     * counter going when it is 1 or more.
     */
    fun requestPage(
        link: String,
        appendToExistentResults: Boolean = false,
        activeCatalogItemId: Int? = null,
        promise: String? = null,
        resultPage: Int? = null
    ) {
        // Example: resultPage null or 0 resets chain to 0 and the first pass makes it 1;
        // resultPage 2 keeps an earlier chain of 3, so the next page is counted as 4.
        if (resultPage == null || resultPage < 1) {
            this.chain = 0
        }
        // The previous load is cancelled before the new one starts; the old coroutine notices at
        // its next isActive check.
        requestPageJob?.cancel()
        requestPageJob = viewModelScope.launch(Dispatchers.IO) {
            // Falls back to a fresh Loading state if the LiveData holds none; either way
            // loadInProgress is set before anything is fetched.
            var currentState = (_catalogState.value ?: CurrentCatalogState(
                loadState = CatalogLoadState.Loading,
                items = ArrayList(),
                filteredItems = ArrayList(),
                nextPageLink = null,
                previousPageLink = null
            )).copy(
                loadInProgress = true
            )
            // Posted before the launch wait, so the screen shows progress while the connection is
            // still starting.
            _catalogState.postValue(currentState)
            // проверю, не запущен ли TOR. Если страниц запрошена до его запуска - отправлю ожидание запуска TOR
            while (App.appInstance.torManager.torLaunchState.value is TorLaunchState.Launching) {
                // Polls once a second; the wait does not check isActive, so a cancelled job leaves
                // it only when the launch state changes.
                Thread.sleep(1000)
            }
            // The page fetched on this pass: link first, then each nextPageLink, with null ending
            // the loop.
            var request: String? = link
            // Last parsed page, kept after the loop so its items alone decide the default sort
            // type.
            var lastLoadedPage: CatalogPage? = null
            while (request != null) {
                // Raised before the cancellation check, so a pass that breaks at once still adds
                // to chain.
                this@CatalogViewModel.chain++
                if (!this@launch.isActive) break
                // In one-page mode nothing is appended. Otherwise the first pass follows
                // appendToExistentResults and every later pass, which fetches a nextPageLink,
                // appends. Example: link A with append false replaces the results with A, then its
                // next pages B and C are appended.
                val needAppend =
                    if (Preference.LoadByOnePage.get()) false else if (link == request) appendToExistentResults else true
                if(!this@launch.isActive) return@launch
                // обновлю заголовок
                _name.postValue(
                    if (Preference.LoadByOnePage.get()) {
                        // In one-page mode the title carries the page counter, built from
                        // pattern_promise_one_page with promise and chain.
                        String.format(
                            Locale.getDefault(),
                            App.appInstance.applicationContext.getString(R.string.pattern_promise_one_page),
                            promise,
                            this@CatalogViewModel.chain
                        )
                    }
                    else {
                        promise
                    }
                )
                // проверю наличие ссылки в закладках
                generateBookmark(link, promise)
                // если эта страница - подгружается - не буду ничего сбрасывать
                if (needAppend) {
                    if(!this@launch.isActive) return@launch
                    // Appended pages keep the current lists; only the load state, titles and
                    // progress flag change while the page is fetched.
                    currentState = currentState.copy(
                        loadState = CatalogLoadState.AdditionalLoading,
                        promise = promise,
                        rawPromise = promise,
                        loadInProgress = true
                    )
                    _catalogState.postValue(currentState)
                } else {
                    // если страница запрашивается первая - обновлю текущие результаты
                    // Обновляю информацию о состоянии
                    if(!this@launch.isActive) return@launch
                    // The state shown before this load is saved for goBack, with the id of the
                    // item that was active. Appended pages never add history entries.
                    history.add(currentState.copy(activeCatalogItemId = activeCatalogItemId))
                    // The lists are emptied and the caption becomes the loading pattern with
                    // promise lowercased in the root locale, or the loading title when promise is
                    // null; rawPromise keeps the plain text for cancelSearch.
                    currentState = currentState.copy(
                        items = ArrayList(),
                        filteredItems = ArrayList(),
                        loadState = CatalogLoadState.Loading,
                        rawPromise = promise,
                        // надо обновить отображаемый заголовок в результатах поиска
                        promise = String.format(
                            Locale.getDefault(),
                            App.appInstance.applicationContext.getString(R.string.pattern_loading),
                            promise?.lowercase(Locale.ROOT) ?: App.appInstance.applicationContext.getString(R.string.title_loading)
                        ),
                        loadInProgress = true
                    )
                    // всё равно, процесс начат - пытаемся получить данные
                    _catalogState.postValue(currentState)
                }

                try {
                    // получу данные
                    val connector = LibraryConnector()
                    // A new connector per pass; exceptions from the request, reading or parsing
                    // are caught by the handlers below.
                    val response = connector.request(request)
                    // если ответ пуст - сообщу об ошибке
                    val data = response.inputStream?.bufferedReader(Charsets.UTF_8)?.readText()
                    // A missing stream or body ends the load with EmptyResponseException recorded
                    // against the original link, even when a later page in the chain is the one
                    // that failed.
                    if (data == null) {
                        // делаю пометку об ошибке
                        _catalogState.postValue(
                            CatalogLoadState.Error.apply {
                                this.request = link
                                error = EmptyResponseException()
                            }.let {
                                // The error state keeps the current lists, so what was shown stays
                                // on screen under the error.
                                currentState.copy(
                                    loadState = it,
                                    loadInProgress = false
                                )
                            }
                        )
                        // return@launch skips the default sort after the loop.
                        return@launch
                    }
                    val parser = CatalogPageParser()
                    lastLoadedPage = parser.parseWebResponse(response, data)
                    // A null parse result becomes an exception, so the Throwable handler turns it
                    // into an error state.
                    val page = lastLoadedPage ?: throw Exception("page is null")
                    // continue rather than break: the next pass raises chain and then breaks at
                    // the isActive check, skipping this page's results.
                    if(!this@launch.isActive) continue
                    Log.d("tag_id", "requestPage: page items size is ${page.items.size}, filtered items size is ${page.filteredItems.size}")
                    // The page ends the load as empty when it has no items of either kind, unless
                    // the caller asked to append to results already on screen. The test uses
                    // appendToExistentResults, not needAppend, so an empty page in an automatic
                    // chain also stops the chain here.
                    if ((page.items.isEmpty() && page.filteredItems.isEmpty()) && !(appendToExistentResults && (_catalogState.value!!.items.isNotEmpty() || _catalogState.value!!.filteredItems.isNotEmpty()))) {
                        if(!this@launch.isActive) return@launch
                        // If nothing has been collected, the state turns LoadedEmpty with a
                        // nothing-found caption; if earlier pages filled it, the results stay and
                        // only the progress flag clears. The return below skips the default sort.
                        currentState = if (currentState.isEmpty()) {
                            // обновлю заголовок, если ничего не выдано
                            currentState.copy(
                                loadInProgress = false,
                                rawPromise = promise,
                                loadState = CatalogLoadState.LoadedEmpty,
                                promise = String.format(
                                    Locale.getDefault(),
                                    App.appInstance.applicationContext.getString(R.string.pattern_nothing_found),
                                    promise ?: App.appInstance.applicationContext.getString(R.string.title_loading)
                                ),
                            )
                        } else {
                            currentState.copy(
                                loadInProgress = false,
                            )
                        }
                        _catalogState.postValue(currentState)
                        return@launch
                    }
                    // Unlike the returns above, this break still runs the default sort with what
                    // has been loaded.
                    if(!this@launch.isActive) break
                    Log.d("tag_id", "requestPage: append results")
                    // ищу дубликаты, если нужно
                    val finalList = if (needAppend) {
                        // The base list is the LiveData's current value, not currentState, and a
                        // page item is added only if no item with its itemId is there yet.
                        // Example: shown ids 1, 2 and page ids 2, 3 give 1, 2, 3. Each check scans
                        // the whole list, so the cost grows with both sizes.
                        ArrayList((_catalogState.value as CurrentCatalogState).items).apply {
                            page.items.forEach { book ->
                                // проверяю, не была ли добавлена книга ранее
                                val alreadyAdded = any { c -> c.itemId == book.itemId }
                                if (!alreadyAdded) {
                                    add(book)
                                }
                            }
                        }
                    } else {
                        // Replacing copies the page's list into a new ArrayList, so later merges
                        // add to that copy and not to the page's own list.
                        ArrayList(page.items)
                    }

                    // расфилтрованные последовательности
                    val finalNoFilteredList = if (needAppend) {
                        // Filtered items merge by the same rule, matched on the itemId of their
                        // wrapped catalogItem.
                        ArrayList((_catalogState.value as CurrentCatalogState).filteredItems).apply {
                            page.filteredItems.forEach { book ->
                                // проверяю, не была ли добавлена книга ранее
                                val alreadyAdded = any { c -> c.catalogItem.itemId == book.catalogItem.itemId }
                                if (!alreadyAdded) {
                                    add(book)
                                }
                            }
                        }
                    } else {
                        ArrayList(page.filteredItems)
                    }
                    // Once a non-empty state has books, appended pages cannot clear the flag;
                    // otherwise only this page's items are scanned.
                    val hasBooks: Boolean = if (!currentState.isEmpty() && currentState.hasBooks) {
                        true
                    } else {
                        checkHasBooks(page.items)
                    }

                    // проверю, возможно возможность авто-подгрузки страниц потребуется
                    val nextPageLink = page.nextPageLink
                    // containedLinks is the LiveData value's own collection with link added in
                    // place, so old and new states share it, and add runs on every pass with the
                    // original link. loadInProgress stays true only when another page will be
                    // fetched automatically: neither one-page nor page-by-page loading is on and a
                    // next link exists.
                    currentState = currentState.copy(
                        loadState = CatalogLoadState.LoadedResults,
                        chainSize = this@CatalogViewModel.chain,
                        items = finalList,
                        filteredItems = finalNoFilteredList,
                        containedLinks = _catalogState.value!!.containedLinks.apply { add(link) },
                        hasBooks = hasBooks,
                        promise = promise,
                        rawPromise = promise,
                        nextPageLink = nextPageLink,
                        loadInProgress = !Preference.LoadByOnePage.get() && !Preference.PageLoading.get() && page.nextPageLink != null
                    )
                    _catalogState.postValue(currentState)
                    Log.d("tag_id", "requestPage: results added")
                    Thread.sleep(100)
                    // запускаю следующий цикл загрузки
                    // проверяю условие для продолжения
                    if (Preference.PageLoading.get() || !this@launch.isActive || Preference.LoadByOnePage.get()) {
                        // Page-by-page mode leaves nextPageLink in the state for a later request,
                        // and one-page mode stops after one page; both then go on to the default
                        // sort.
                        break
                    }
                    // A null nextPageLink ends the while loop and leads to the default sort.
                    request = page.nextPageLink
                    // если есть страница для загрузки - повторяю работу заново.
                    Log.d("tag_id", "requestPage: before apply filters")
                    if (Preference.UseFilters.get() && page.items.isEmpty() && page.filteredItems.isNotEmpty() && this@launch.isActive && page.nextPageLink != null && !this@launch.isActive) {
                        break
                    }
                    Log.d("tag_id", "requestPage: after apply filters")
                    // Between chained pages the title goes back to the plain promise, or to empty
                    // text when it is null.
                    _name.postValue(promise ?: "")
                } catch (e: SocketException) {
                    // SocketTimeoutException is not a subclass of SocketException, so timeouts
                    // still reach the next handler.
                    e.printStackTrace()
                    // When the job was cancelled nothing is posted; the loop goes round with the
                    // same request and breaks at the isActive check.
                    if (this@launch.isActive) {
                        // делаю пометку об ошибке
                        _catalogState.postValue(
                            CatalogLoadState.Error.apply {
                                this.request = link
                                error = e
                            }.let {
                                currentState.copy(loadState = it, loadInProgress = false)
                            }
                        )
                        return@launch
                    }
                } catch (e: SocketTimeoutException) {
                    // Same rule for timeouts: an error state only while the job is active,
                    // otherwise the next pass breaks out.
                    if (this@launch.isActive) {
                        // делаю пометку об ошибке
                        _catalogState.postValue(
                            CatalogLoadState.Error.apply {
                                error = e
                                this.request = link
                            }.let {
                                currentState.copy(loadState = it, loadInProgress = false)
                            }
                        )
                        return@launch
                    }
                } catch (e: Throwable) {
                    // Catches everything else, parse failures and the null-page exception
                    // included, with the same rule: an error is posted only while the job is
                    // active.
                    println(e.message)
                    e.printStackTrace()
                    if (this@launch.isActive) {
                        // делаю пометку об ошибке
                        _catalogState.postValue(
                            CatalogLoadState.Error.apply {
                                error = e
                                this.request = link
                            }.let {
                                currentState.copy(loadState = it, loadInProgress = false)
                            }
                        )
                        return@launch
                    }
                }
            }
            // Only the last fetched page decides the sort type, not the merged list; with no page
            // it is an empty list and the type is MISC.
            val items = lastLoadedPage?.items ?: ArrayList()
            val type = getCatalogItemsType(items)
            // запрошу сортировку каталога при необходимости
            val sortParams: Pair<ContentItemSortOption, ContentItemSortOption.Companion.SortDirection>? =
                if (Preference.SetSortByDefault(type).get()) {
                    // getByValue turns the stored default for this type into an option and a
                    // direction; sorting then goes through the private sort, which shows the
                    // finished state first.
                    ContentItemSortOption.getByValue(
                        Preference.SortByDevault(type).get()
                    )
                } else {
                    null
                }
            // The private sort returns Unit, never null, so the run block below runs only when no
            // default sort is set for this type; the sorted state ends the load itself.
            sortParams?.let {
                sort(
                    it.first,
                    it.second,
                    currentState.copy(loadInProgress = false)
                )
            }?: run {
                // Without a default sort the load ends here: Empty when both lists are empty,
                // LoadedResults otherwise, and loadInProgress cleared.
                _catalogState.postValue(
                    currentState.copy(
                        loadState = if(currentState.items.isEmpty() && currentState.filteredItems.isEmpty()){
                            CatalogLoadState.Empty
                        }else{
                            CatalogLoadState.LoadedResults
                        },
                        loadInProgress = false
                    ))
            }
        }
    }

    /**
     * Reduces items to one sort type: each distinct kind is recorded once, a single kind wins, and
     * an empty list or a mix gives MISC. Example: three books give BOOK; a book and an author give
     * MISC. Same rule as the public overloads, on a plain list.
     */
    private fun getCatalogItemsType(state: ArrayList<CatalogItem>): ContentItemSortOption.Companion.SortTypes {
        if(state.isEmpty()){
            return ContentItemSortOption.Companion.SortTypes.MISC
        }
        val types = ArrayList<ContentItemSortOption.Companion.SortTypes>()
        state.forEach {
            when (it) {
                is CatalogItem.Book -> {
                    if (!types.contains(ContentItemSortOption.Companion.SortTypes.BOOK)) {
                        types.add(ContentItemSortOption.Companion.SortTypes.BOOK)
                    }
                }

                is CatalogItem.NewsAuthor -> {
                    if (!types.contains(ContentItemSortOption.Companion.SortTypes.NEW_AUTHORS)) {
                        types.add(ContentItemSortOption.Companion.SortTypes.NEW_AUTHORS)
                    }
                }

                is CatalogItem.NewsGenre -> {
                    if (!types.contains(ContentItemSortOption.Companion.SortTypes.NEW_GENRES)) {
                        types.add(ContentItemSortOption.Companion.SortTypes.NEW_GENRES)
                    }
                }

                is CatalogItem.NewsSequence -> {
                    if (!types.contains(ContentItemSortOption.Companion.SortTypes.NEW_SEQUENCES)) {
                        types.add(ContentItemSortOption.Companion.SortTypes.NEW_SEQUENCES)
                    }
                }

                is CatalogItem.Author -> {
                    if (!types.contains(ContentItemSortOption.Companion.SortTypes.AUTHOR)) {
                        types.add(ContentItemSortOption.Companion.SortTypes.AUTHOR)
                    }
                }

                else -> {
                    if (!types.contains(ContentItemSortOption.Companion.SortTypes.MISC)) {
                        types.add(ContentItemSortOption.Companion.SortTypes.MISC)
                    }
                }
            }

        }
        // Any second kind, MISC included, pushes the size past 1 and the answer to MISC.
        val result = if (types.size == 1) {
            types[0]
        } else {
            ContentItemSortOption.Companion.SortTypes.MISC
        }
        return result
    }

    /**
     * Shows state on the main thread with setValue before sorting, so the public sort, which reads
     * catalogState.value, works on this state rather than an older one. It runs in its own
     * coroutine, so cancelling requestPageJob does not stop it.
     */
    private fun sort(
        option: ContentItemSortOption,
        direction: ContentItemSortOption.Companion.SortDirection,
        state: CurrentCatalogState,
    ){
        viewModelScope.launch(Dispatchers.IO) {
            // отображу полученное состояние и отсортирую его
            withContext(Dispatchers.Main) {
                _catalogState.value = state
            }
            // The public sort joins requestPageJob; called as the last step of that job, this wait
            // ends as soon as the job returns.
            sort(option, direction) {}
        }
    }

    /**
     * True when at least one item is a book; an empty list gives false.
     */
    private fun checkHasBooks(items: ArrayList<CatalogItem>): Boolean {
        items.forEach {
            if (it is CatalogItem.Book) {
                return true
            }
        }
        return false
    }

    /**
     * Offers a bookmark for link, titled from promise, unless the database already lists it. The
     * first matching branch wins, so the specific new-feed prefixes must stay before the generic
     * /opds/new/ one, and the authorsequenceless suffix is tested before the author alphabet and
     * time cases. A link that matches nothing leaves the previous offer in availableBookmark.
     */
    private fun generateBookmark(link: String, promise: String?) {
        // сначала проверю, может быть такая закладка уже существует
        if (AppDatabase.database.bookmarkDao().linkRegistered(link)) {
            // Posting null withdraws the offer for a link that is already bookmarked; the database
            // call runs on the caller's thread, an IO thread when called from requestPage.
            _availableBookmark.postValue(null)
        }
        else {
            when {
                // The new authors, genres and sequences feeds fall back to a feed-specific string
                // resource when promise is null.
                link.startsWith("/opds/new/0/newauthors/") -> {
                    _availableBookmark.postValue(
                        BookmarkAvailable(
                            link,
                            promise
                                ?: App.appInstance.applicationContext.getString(R.string.title_bookmark_new_author)
                        )
                    )
                }

                link.startsWith("/opds/new/0/newgenres/") -> {
                    _availableBookmark.postValue(
                        BookmarkAvailable(
                            link,
                            promise
                                ?: App.appInstance.applicationContext.getString(R.string.title_bookmark_new_genre)
                        )
                    )
                }

                link.startsWith("/opds/new/0/newsequences/") -> {
                    _availableBookmark.postValue(
                        BookmarkAvailable(
                            link,
                            promise
                                ?: App.appInstance.applicationContext.getString(R.string.title_bookmark_new_sequence)
                        )
                    )
                }

                // These search and sequence prefixes have no leading slash, so only links written
                // that way match them.
                link.startsWith("opds/search?searchType=books") -> {
                    _availableBookmark.postValue(
                        BookmarkAvailable(
                            link,
                            promise
                                ?: App.appInstance.applicationContext.getString(R.string.title_bookmark_found_books)
                        )
                    )
                }

                link.startsWith("opds/search?searchType=authors&searchTerm=") -> {
                    _availableBookmark.postValue(
                        BookmarkAvailable(
                            link,
                            promise
                                ?: App.appInstance.applicationContext.getString(R.string.title_bookmark)
                        )
                    )
                }

                link.startsWith("opds/sequences/") -> {
                    _availableBookmark.postValue(
                        BookmarkAvailable(
                            link,
                            promise
                                ?: App.appInstance.applicationContext.getString(R.string.title_bookmark)
                        )
                    )
                }

                // A template such as "$promise" turns a null promise into the text null, unlike
                // the branches that fall back to a string resource.
                link.startsWith("opds/sequencebooks/") -> {
                    _availableBookmark.postValue(
                        BookmarkAvailable(
                            link,
                            "$promise"
                        )
                    )
                }
                link.startsWith("/opds/authorsequences/") -> {
                    _availableBookmark.postValue(
                        BookmarkAvailable(
                            link,
                            "$promise по сериям"
                        )
                    )
                }

                // Genre links fall back to empty text when promise is null.
                link.startsWith("/opds/genres/") -> {
                    _availableBookmark.postValue(
                        BookmarkAvailable(
                            link,
                            promise ?: ""
                        )
                    )
                }

                link.endsWith("/authorsequenceless") -> {
                    _availableBookmark.postValue(
                        BookmarkAvailable(
                            link,
                            "$promise вне серий"
                        )
                    )
                }
                // Author pages are told apart only by their alphabet or time suffix; other author
                // links match no branch.
                link.startsWith("/opds/author/") && link.endsWith("/alphabet") -> {
                    _availableBookmark.postValue(
                        BookmarkAvailable(
                            link,
                            "$promise"
                        )
                    )
                }
                link.startsWith("/opds/author/") && link.endsWith("/time") -> {
                    _availableBookmark.postValue(
                        BookmarkAvailable(
                            link,
                            "$promise по дате публикации"
                        )
                    )
                }
                // Any other new-feed link offers the general new-books link and title, not the
                // link being loaded.
                link.startsWith("/opds/new/") -> {
                    _availableBookmark.postValue(
                        BookmarkAvailable(
                            "/opds/new/0/new",
                            App.appInstance.applicationContext.getString(R.string.title_show_new_books)
                        )
                    )
                }
                else -> {}
            }
        }
    }

    /**
     * Stops the load and restores title and caption from rawPromise, the promise without loading
     * or nothing-found wording. The load state follows the lists in the LiveData value: Empty when
     * both are empty, otherwise LoadedResults.
     */
    fun cancelSearch() {
        Log.d("cancel_search", "cancelSearch 798: on cancel search")
        requestPageJob?.cancel()
        _name.postValue(_catalogState.value?.rawPromise ?: "")
         _catalogState.postValue(
            _catalogState.value!!.copy(
                loadState = if(_catalogState.value?.items.isNullOrEmpty() && _catalogState.value?.filteredItems.isNullOrEmpty()){
                    CatalogLoadState.Empty
                }else{
                    CatalogLoadState.LoadedResults
                },
                promise = _catalogState.value?.rawPromise ?: "",
                loadInProgress = false
            )
        )
    }

    /**
     * Records the request, then maps its type to a catalog link and title and starts the load;
     * genre search goes through searchGenre instead, and the quick-link types ignore the request
     * text.
     */
    fun searchRequestReceived(searchRequest: SearchRequest) {
        _searchRequest.value = searchRequest
        // Each branch starts requestPage or searchGenre, both of which cancel any running load
        // first.
        when (searchRequest.searchType) {
            CatalogSearchType.SEARCH_BOOKS -> {
                // A null request text gives an empty string in the title; the URL helper receives
                // it as it is.
                val link = LibraryUrlHelper.appendBookSearchUrl(searchRequest.request)
                requestPage(
                    link,
                    promise = String.format(
                        App.appInstance.applicationContext.getString(R.string.pattern_search_books_by_request),
                        searchRequest.request ?: ""
                    )
                )
            }

            CatalogSearchType.SEARCH_AUTHORS -> {
                val link = LibraryUrlHelper.appendAuthorSearchUrl(searchRequest.request)
                requestPage(
                    link,
                    promise = String.format(
                        App.appInstance.applicationContext.getString(R.string.pattern_search_authors_by_request),
                        searchRequest.request ?: ""
                    )
                )
            }

            // Genre search needs a text: a null request throws NoRequestValueException to the
            // caller after the request is recorded but before any load starts.
            CatalogSearchType.SEARCH_GENRES -> {
                searchGenre(
                    App.appInstance.applicationContext,
                    null,
                    searchRequest.request ?: throw NoRequestValueException()
                )
            }

            CatalogSearchType.SEARCH_SEQUENCES -> {
                val link = LibraryUrlHelper.appendSequenceSearchUrl(searchRequest.request)
                requestPage(
                    link,
                    promise = String.format(
                        App.appInstance.applicationContext.getString(R.string.pattern_search_sequences_by_request),
                        searchRequest.request ?: ""
                    )
                )
            }

            CatalogSearchType.SEARCH_BOOK_NEW -> {
                requestPage(
                    CatalogQuickLinks.BookNews.link,
                    promise = App.appInstance.applicationContext.getString(R.string.title_show_new_books)
                )

            }

            CatalogSearchType.SEARCH_AUTHOR_NEW -> {
                requestPage(
                    CatalogQuickLinks.AuthorsNews.link,
                    promise = App.appInstance.applicationContext.getString(
                        R.string.title_show_new_authors
                    )
                )

            }

            CatalogSearchType.SEARCH_AUTHORS_LIST -> {
                requestPage(
                    CatalogQuickLinks.AuthorsList.link,
                    promise = App.appInstance.applicationContext.getString(
                        R.string.title_show_authors_list
                    )
                )
            }

            CatalogSearchType.SEARCH_GENRE_NEW -> {
                requestPage(
                    CatalogQuickLinks.GenresNews.link,
                    promise = App.appInstance.applicationContext.getString(R.string.title_show_new_genres)
                )
            }

            CatalogSearchType.SEARCH_GENRES_LIST -> {
                requestPage(
                    CatalogQuickLinks.GenresList.link,
                    promise = App.appInstance.applicationContext.getString(R.string.title_show_genres_list)
                )
            }

            CatalogSearchType.SEARCH_SEQUENCE_NEW -> {
                requestPage(
                    CatalogQuickLinks.SequencesNews.link,
                    promise = App.appInstance.applicationContext.getString(R.string.title_show_new_sequences)
                )
            }

            CatalogSearchType.SEARCH_SEQUENCES_LIST -> {
                requestPage(
                    CatalogQuickLinks.SequencesList.link,
                    promise = App.appInstance.applicationContext.getString(
                        R.string.title_show_sequences_list
                    )
                )
            }
        }
    }

    /**
     * Finds genres whose title contains genreName, ignoring case, at the root level and one level
     * below. One request fetches the genre root, then one more request runs per root genre, in
     * sequence. Example: genreName fic matches both Fiction and Science fiction. The current state
     * goes to history on the calling thread before the old job is cancelled.
     */
    fun searchGenre(context: Context, book: CatalogItem.Book?, genreName: String) {
        // покажу состояние загрузки
        _name.postValue(
            String.format(
                Locale.getDefault(),
                App.appInstance.applicationContext.getString(R.string.pattern_loading),
                genreName
            )
        )
        // добавлю предыдущие данные в историю
        history.add(
            catalogState.value!!.copy(
                activeCatalogItemId = book?.itemId
            )
        )
        // отменяю текущую задачу, если необходимо
        requestPageJob?.cancel()
        // Unlike requestPage, this load does not wait for the launch state, change chain, or set
        // loadInProgress.
        requestPageJob = viewModelScope.launch(Dispatchers.IO) {
            _catalogState.postValue(
                _catalogState.value!!.copy(
                    loadState = CatalogLoadState.Loading,
                    items = ArrayList(),
                    filteredItems = ArrayList(),
                    promise = String.format(Locale.getDefault(),
                        context.getString(R.string.pattern_look_for_genre),
                        genreName
                    )
                )
            )
            try {
                // Matches are collected here and published only after all genre pages are read, so
                // nothing partial is shown.
                val localList = ArrayList<CatalogItem>()

                val response = LibraryConnector().request("opds/genres")
                val parser = CatalogPageParser()
                val page = parser.parseWebResponse(
                    response,
                    response.inputStream?.bufferedReader(Charsets.UTF_8)?.readText()
                )
                // A page that does not parse ends the search with Error against the failing path;
                // only the request is set on Error here.
                if (page == null) {
                    _catalogState.postValue(
                        _catalogState.value!!.copy(
                            loadState = CatalogLoadState.Error.apply {
                                this.request = "opds/genres"
                            },
                        )
                    )
                    return@launch
                }
                // A matching root genre is added before its children, so results follow the order
                // of the root list.
                page.items.forEach {
                    if (it is CatalogItem.RootGenre) {
                        // проверю, не соответствует ли корневой жанр
                        if (it.title.contains(genreName, true)) {
                            localList.add(it)
                        }
                        // проверю вложенные жанры
                        val response1 = LibraryConnector().request(it.link.href)
                        // Each child page is read once; its entries are not followed further.
                        val parser1 = CatalogPageParser()
                        val page1 = parser1.parseWebResponse(
                            response1,
                            response1.inputStream?.bufferedReader(Charsets.UTF_8)?.readText()
                        )
                        if (page1 == null) {
                            _catalogState.postValue(
                                _catalogState.value!!.copy(
                                    loadState = CatalogLoadState.Error.apply {
                                        this.request = it.link.href
                                    },
                                )
                            )
                            return@launch
                        }
                        // Only child entries of type RootGenre are considered.
                        localList.addAll(page1.items.filterIsInstance<CatalogItem.RootGenre>()
                            .filter { c -> c.title.contains(genreName, true) })
                    }
                }
                // An empty match list posts LoadedEmpty without changing the caption.
                if (localList.isEmpty()) {
                    // выведу пустую страницу
                    _catalogState.postValue(
                        _catalogState.value!!.copy(
                            loadState = CatalogLoadState.LoadedEmpty
                        )
                    )
                } else {
                    // The results form one fixed page: chainSize 1 and no nextPageLink, so nothing
                    // more is loaded.
                    _catalogState.postValue(
                        _catalogState.value!!.copy(
                            loadState = CatalogLoadState.LoadedResults,
                            chainSize = 1,
                            items = ArrayList(localList),
                            activeCatalogItemId = book?.itemId,
                            promise = String.format(
                                App.appInstance.applicationContext.getString(R.string.pattern_genre_search_result),
                                genreName
                            ),
                            nextPageLink = null,
                        )
                    )
                }

            } catch (e: java.io.IOException) {
                // Only IOException is handled here, recorded with a null request.
                _catalogState.postValue(
                    _catalogState.value!!.copy(
                        loadState = CatalogLoadState.Error.apply {
                            request = null
                            error = e
                        },
                    )
                )
            }
        }
    }


    /**
     * Changes only the load state; items, history and any running job stay as they are.
     */
    fun dropRequest() {
        _catalogState.postValue(
            _catalogState.value!!.copy(
                loadState = CatalogLoadState.Empty
            )
        )
    }

    /**
     * Returns to the newest history entry. The size check runs before the coroutine starts, and
     * poll takes the entry added last.
     */
    fun goBack() {
        // отменяю обработку хода загрузки, если она есть
        requestPageJob?.cancel()
        if (history.size >= 1) {
            viewModelScope.launch(Dispatchers.IO) {
                // обновлю состояние
                _catalogState.postValue(
                    CurrentCatalogState(
                        loadState = CatalogLoadState.GoingBack,
                        items = ArrayList(),
                        filteredItems = ArrayList(),
                        nextPageLink = null,
                        previousPageLink = null
                    )
                )
                // сделаю паузу, чтобы данные обновились
                Thread.sleep(500)
                // The blank GoingBack state is posted and given 500 ms to reach observers before
                // the saved state replaces it.
                val state = history.poll() as CurrentCatalogState?
                state?.let {
                    // Without filters the saved state is shown unchanged, marked isBackResult.
                    if(!Preference.UseFilters.get()){
                        _name.postValue(
                            state.promise ?: App.appInstance.applicationContext.getString(R.string.title_loading)
                        )
                        _catalogState.postValue(
                            state.copy(
                                isBackResult = true
                            )
                        )
                    } else{
                        // объединяю два списка
                        _name.postValue(
                            state.promise ?: ""
                        )
                        // With filters on, the filtered-out items are merged back into items by
                        // itemId and the filter is run again over them. Items 1, 2 plus filtered
                        // 2, 3 give 1, 2, 3 before the filter.
                        val list = ArrayList<CatalogItem>(state.items)
                        Log.d("filter_test", "goBack 1050: existent items size is ${list.size}")
                        state.filteredItems.forEach { item ->
                            if (!list.any { c -> c.itemId == item.catalogItem.itemId }) {
                                // книги нет в списке, добавлю её
                                list.add(item.catalogItem)
                            }
                        }
                        Log.d("filter_test", "goBack 1055: existent items size is ${list.size}")
                        // The merged list and an empty result list go to FilterHandler; both are
                        // stored as they stand after the call.
                        val filteredItems = ArrayList<FilteredCatalogItem>()
                        FilterHandler().applyFilters(list, filteredItems)
                        _name.postValue(
                            state.promise ?: ""
                        )
                        // hasBooks is recomputed from the list as it stands after filtering.
                        val hasBooks = if (list.isEmpty()) {
                            false
                        } else {
                            checkHasBooks(ArrayList(list))
                        }
                        _catalogState.postValue(
                            state.copy(
                                items = ArrayList(list),
                                filteredItems = ArrayList(filteredItems),
                                hasBooks = hasBooks,
                                isBackResult = true
                            )
                        )
                    }
                }
            }
        } else {
            // With an empty history nothing changes apart from the load that was already
            // cancelled.
            Log.d("surprise", "goBack 278: nothing to go back")
        }
    }

    /**
     * Clears activeCatalogItemId in the shown state and keeps everything else.
     */
    fun dropActiveItem() {
        _catalogState.postValue(
            _catalogState.value!!.copy(
                activeCatalogItemId = null
            )
        )
    }

    /**
     * True while goBack has an entry to restore.
     */
    fun canGoBack(): Boolean {
        return history.size >= 1
    }

    /**
     * Reads the first launch flag, defaulting to true when the key is absent.
     */
    fun isFirstLaunch(): Boolean {
        return SharedPreferencesHandler.getBool("first launch", true)
    }

    /**
     * Sorts items by option within the type of the current list, reverses for DESC, and posts the
     * result before calling callback. filteredItems keep their order.
     */
    fun sort(
        option: ContentItemSortOption,
        direction: ContentItemSortOption.Companion.SortDirection,
        callback: () -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // a page load still running would post its unsorted list over the sorted one: sort after it
            requestPageJob?.join()
            // The list is read on the main thread after the load finishes, and a copy is sorted,
            // so the shown list is not reordered in place.
            val items = withContext(Dispatchers.Main) { catalogState.value!!.items }
            val copy = ArrayList(items)
            // The type comes from the no-argument overload, which reads _catalogState.value: a
            // list mixing kinds is MISC and gets no comparator.
            val type = getCatalogItemsType()
            // Options that do not apply to the type fall into else and keep the order; DESC still
            // reverses it. Example: author items with ByPublishDate keep their order, and DESC
            // shows them last to first.
            when (type) {
                ContentItemSortOption.Companion.SortTypes.BOOK -> {
                    when (option) {
                        ContentItemSortOption.ByName -> {
                            copy.sortWith(BookTitleComparator<CatalogItem>())
                        }

                        ContentItemSortOption.BySize -> {
                            copy.sortWith(BookSizeComparator<CatalogItem>())
                        }

                        ContentItemSortOption.ByAuthor -> {
                            // compareValues puts null keys first, so books without an author lead
                            // in ascending order.
                            copy.sortWith(BookFirstAuthorComparator<CatalogItem>())
                        }

                        ContentItemSortOption.ByPublishDate -> {
                            copy.sortWith(BookYearComparator())
                        }

                        ContentItemSortOption.ByLanguage -> {
                            copy.sortWith(BookLanguageComparator())
                        }

                        ContentItemSortOption.ByGenre -> {
                            copy.sortWith(BookFirstGenreComparator())
                        }

                        ContentItemSortOption.ByDownloadsQuantity -> {
                            copy.sortWith(BookDownloadCountComparator())
                        }

                        ContentItemSortOption.BySequence -> {
                            copy.sortWith(BookFirstSequenceComparator())
                        }

                        ContentItemSortOption.ByTranslation -> {
                            copy.sortWith(BookFirstTranslatorComparator())
                        }

                        ContentItemSortOption.ByIsRead -> {
                            copy.sortWith(BookReadComparator<CatalogItem>())
                        }

                        ContentItemSortOption.ByIsDownload -> {
                            copy.sortWith(BookDownloadedComparator<CatalogItem>())
                        }

                        else -> {}
                    }

                }

                ContentItemSortOption.Companion.SortTypes.NEW_AUTHORS -> {
                    when (option) {
                        ContentItemSortOption.ByName -> {
                            copy.sortWith(NewsAuthorTitleComparator<CatalogItem>())
                        }

                        ContentItemSortOption.ByBooksCount -> {
                            copy.sortWith(NewsAuthorNumberComparator<CatalogItem>())
                        }

                        else -> {}
                    }

                }

                ContentItemSortOption.Companion.SortTypes.NEW_GENRES -> {
                    when (option) {
                        ContentItemSortOption.ByName -> {
                            copy.sortWith(NewsGenreTitleComparator<CatalogItem>())
                        }

                        ContentItemSortOption.ByBooksCount -> {
                            copy.sortWith(NewsGenreNumberComparator<CatalogItem>())
                        }

                        else -> {}
                    }
                }

                ContentItemSortOption.Companion.SortTypes.NEW_SEQUENCES -> {
                    when (option) {
                        ContentItemSortOption.ByName -> {
                            copy.sortWith(NewsSequenceTitleComparator<CatalogItem>())
                        }

                        ContentItemSortOption.ByBooksCount -> {
                            copy.sortWith(NewsSequenceNumberComparator<CatalogItem>())
                        }

                        else -> {}
                    }
                }

                ContentItemSortOption.Companion.SortTypes.AUTHOR -> {
                    when (option) {
                        ContentItemSortOption.ByName -> {
                            copy.sortWith(AuthorTitleComparator<CatalogItem>())
                        }

                        ContentItemSortOption.ByBooksCount -> {
                            copy.sortWith(AuthorNumberComparator<CatalogItem>())
                        }

                        else -> {}
                    }
                }

                else -> {}
            }
            // DESC reverses the ascending result.
            if (direction == ContentItemSortOption.Companion.SortDirection.DESC) {
                copy.reverse()
            }
            // Only items is replaced; the rest of the state is copied from the LiveData value at
            // the time of posting.
            _catalogState.postValue(
                _catalogState.value!!.copy(
                    items = copy
                )
            )
            // callback runs right after postValue, which can be before observers receive the
            // sorted list.
            callback.invoke()
        }
    }

    /**
     * Same reduction as the private overload, on the items of the LiveData value; the value must
     * not be null.
     */
    fun getCatalogItemsType(): ContentItemSortOption.Companion.SortTypes {
        val state = _catalogState.value!!
        val list = state.items
        if (list.isEmpty()) {
            return ContentItemSortOption.Companion.SortTypes.MISC
        } else {
            val types = ArrayList<ContentItemSortOption.Companion.SortTypes>()
            list.forEach {
                when (it) {
                    is CatalogItem.Book -> {
                        if (!types.contains(ContentItemSortOption.Companion.SortTypes.BOOK)) {
                            types.add(ContentItemSortOption.Companion.SortTypes.BOOK)
                        }
                    }

                    is CatalogItem.NewsAuthor -> {
                        if (!types.contains(ContentItemSortOption.Companion.SortTypes.NEW_AUTHORS)) {
                            types.add(ContentItemSortOption.Companion.SortTypes.NEW_AUTHORS)
                        }
                    }

                    is CatalogItem.NewsGenre -> {
                        if (!types.contains(ContentItemSortOption.Companion.SortTypes.NEW_GENRES)) {
                            types.add(ContentItemSortOption.Companion.SortTypes.NEW_GENRES)
                        }
                    }

                    is CatalogItem.NewsSequence -> {
                        if (!types.contains(ContentItemSortOption.Companion.SortTypes.NEW_SEQUENCES)) {
                            types.add(ContentItemSortOption.Companion.SortTypes.NEW_SEQUENCES)
                        }
                    }

                    is CatalogItem.Author -> {
                        if (!types.contains(ContentItemSortOption.Companion.SortTypes.AUTHOR)) {
                            types.add(ContentItemSortOption.Companion.SortTypes.AUTHOR)
                        }
                    }

                    else -> {
                        if (!types.contains(ContentItemSortOption.Companion.SortTypes.MISC)) {
                            types.add(ContentItemSortOption.Companion.SortTypes.MISC)
                        }
                    }
                }

            }
            return if (types.size == 1) {
                Log.d("sort_order", "getCatalogItemsType 451: type is ${types.firstOrNull()}")
                types.first()
            } else {
                Log.d("sort_order", "getCatalogItemsType 454: too many types")
                ContentItemSortOption.Companion.SortTypes.MISC
            }
        }
    }

    /**
     * Same reduction for a given state, so callers can ask about a state that is not shown.
     */
    fun getCatalogItemsType(state: CurrentCatalogState): ContentItemSortOption.Companion.SortTypes {
        val list = state.items
        if (list.isEmpty()) {
            Log.d("sort_order", "getCatalogItemsType 441: list empty")
            return ContentItemSortOption.Companion.SortTypes.MISC
        } else {
            val types = ArrayList<ContentItemSortOption.Companion.SortTypes>()
            list.forEach {
                when (it) {
                    is CatalogItem.Book -> {
                        if (!types.contains(ContentItemSortOption.Companion.SortTypes.BOOK)) {
                            types.add(ContentItemSortOption.Companion.SortTypes.BOOK)
                        }
                    }

                    is CatalogItem.NewsAuthor -> {
                        if (!types.contains(ContentItemSortOption.Companion.SortTypes.NEW_AUTHORS)) {
                            types.add(ContentItemSortOption.Companion.SortTypes.NEW_AUTHORS)
                        }
                    }

                    is CatalogItem.NewsGenre -> {
                        if (!types.contains(ContentItemSortOption.Companion.SortTypes.NEW_GENRES)) {
                            types.add(ContentItemSortOption.Companion.SortTypes.NEW_GENRES)
                        }
                    }

                    is CatalogItem.NewsSequence -> {
                        if (!types.contains(ContentItemSortOption.Companion.SortTypes.NEW_SEQUENCES)) {
                            types.add(ContentItemSortOption.Companion.SortTypes.NEW_SEQUENCES)
                        }
                    }

                    is CatalogItem.Author -> {
                        if (!types.contains(ContentItemSortOption.Companion.SortTypes.AUTHOR)) {
                            types.add(ContentItemSortOption.Companion.SortTypes.AUTHOR)
                        }
                    }

                    else -> {
                        if (!types.contains(ContentItemSortOption.Companion.SortTypes.MISC)) {
                            types.add(ContentItemSortOption.Companion.SortTypes.MISC)
                        }
                    }
                }

            }
            return if (types.size == 1) {
                Log.d("sort_order", "getCatalogItemsType 451: type is ${types.firstOrNull()}")
                types.first()
            } else {
                Log.d("sort_order", "getCatalogItemsType 454: too many types")
                ContentItemSortOption.Companion.SortTypes.MISC
            }
        }
    }

    /**
     * Runs the filters again over everything the state holds, shown and filtered, so a changed
     * filter can both hide and restore items. With the filter preference off it does nothing, and
     * items filtered earlier stay in filteredItems.
     */
    fun applyFilters() {
        // перфильтрую список с существующими элементами
        viewModelScope.launch(Dispatchers.IO) {
            // проверю, нужно ли применять фильтры
            if (Preference.UseFilters.get()) {
                // A null state ends the coroutine without changes.
                val catalogState = _catalogState.value ?: return@launch
                // если разрешено - объединяю список существующих результатов и отфильтрованных
                val itemsForApply = ArrayList<CatalogItem>(catalogState.items)
                // Filtered items are appended without the itemId check goBack uses, so an item in
                // both lists is passed twice.
                _catalogState.value!!.filteredItems.forEach {
                    itemsForApply.add(it.catalogItem)
                }
                // объединил списки, теперь применяю фильтр
                val filteredItems = ArrayList<FilteredCatalogItem>()
                Log.d("apply_filter", "applyFilters 1371: apply filters")
                // The merged list and an empty result list go to FilterHandler; the state then
                // takes both as the call leaves them, with hasBooks recomputed from the merged
                // list.
                FilterHandler().applyFilters(itemsForApply, filteredItems)
                val hasBooks = if (itemsForApply.isEmpty()) {
                    false
                } else {
                    checkHasBooks(ArrayList(itemsForApply))
                }
                _catalogState.postValue(
                    _catalogState.value!!.copy(
                        items = ArrayList(itemsForApply),
                        filteredItems = ArrayList(filteredItems),
                        hasBooks = hasBooks
                    )
                )
            }
        }
    }

    /**
     * type 1 sets the read flag and 2 the downloaded flag (saved in BookState). The book is changed
     * in place, and a copy of the state is posted so observers receive a new value.
     */
    fun changeBookState(book: CatalogItem.Book, type: Int, state: Boolean) {
        Log.d("change_state", "changeBookState 859:  change state to $state for book ${book.title} $type")
        viewModelScope.launch(Dispatchers.IO) {
            // обновлю состояние книги и текущую выдачу
            net.solmenix.library.model.view_model.changeBookState(type, book, state, this@CatalogViewModel)
            // The posted copy is taken after the package-level changeBookState returns, from the
            // LiveData value at that moment.
            _catalogState.value?.let {
                _catalogState.postValue(it.copy())
            }
        }
    }

    /**
     * Jumps to the history entry at historyIndex, counted from the oldest, and drops it and every
     * newer entry. Indexes outside 0 until size are ignored. Example: history A, B, C and index 1
     * show B and leave A.
     */
    fun requestHistoryItem(historyIndex: Int) {
        if(historyIndex >= 0 && historyIndex < history.size){
            // отменяю текущие и грузящиеся данные
            requestPageJob?.cancel()

            // выбираю элемент истории
            viewModelScope.launch(Dispatchers.IO) {
                // elementAt walks from the oldest entry, matching the insertion order the index
                // refers to.
                val state = history.elementAt(historyIndex)
                Log.d("request_history", "requestHistoryItem 1091: load history item ${state.rawPromise}")
                // удаляю из текущей истории все элементы, начиная с выбранного
                for (h in history) {
                    Log.d("request_history", "requestHistoryItem 1093: have history item ${h.rawPromise}")
                }
                val updateHistory = ArrayList<CurrentCatalogState>()
                var found = false
                // Entries are kept only until the first one equal to state; the match uses equals,
                // so an earlier entry equal to the chosen one ends the kept part there.
                history.forEach {
                    if(it == state){
                        found = true
                    }
                    else{
                        Log.d("request_history", "requestHistoryItem 1101: add item ${it.rawPromise} to new history")
                        if(!found){
                            updateHistory.add(it)
                        }
                    }
                }
                history.clear()
                history.addAll(updateHistory)
                // Restores like goBack, but without the GoingBack state and the pause.
                if(!Preference.UseFilters.get()){
                    _name.postValue(
                        state.promise ?: App.appInstance.applicationContext.getString(R.string.title_loading)
                    )
                    _catalogState.postValue(
                        state.copy(
                            isBackResult = true
                        )
                    )
                } else{
                    // применю фильтры
                    // объединяю два списка
                    _name.postValue(
                        state.promise ?: ""
                    )
                    val items = ArrayList<CatalogItem>(state.items)
                    // Filtered items are appended without the itemId check goBack uses.
                    state.filteredItems.forEach {
                        items.add(it.catalogItem)
                    }
                    val filteredItems = ArrayList<FilteredCatalogItem>()
                    Log.d("apply_filter", "requestHistoryItem 1480: apply filter here")
                    // The merged list and an empty result list go to FilterHandler, and the state
                    // takes both as the call leaves them.
                    FilterHandler().applyFilters(items, filteredItems)
                    _name.postValue(
                        state.promise ?: ""
                    )
                    _catalogState.postValue(
                        state.copy(
                            items = ArrayList(items),
                            filteredItems = ArrayList(filteredItems),
                            hasBooks = if(items.isEmpty()){
                                false
                            }else{
                                checkHasBooks(ArrayList(items))
                            },
                            isBackResult = true
                        )
                    )
                }
            }
        }
    }

    /**
     * The id of the first entry in the new-books feed is the upper bound: ids 1 to lastBook are
     * drawn. There is no retry limit, so the loop ends only when a page answers 200 and parses
     * into a book, or when the view model is cleared. A failed request ends the search unreported.
     */
    fun requestRandomBook(){
        Log.d("random_book", "requestRandomBook: random book requested")
        viewModelScope.launch(Dispatchers.IO + CoroutineExceptionHandler { _, e -> e.printStackTrace() }) {
            // запрашиваю актуальные книги
            val connector = LibraryConnector()
            // The newest-books feed is fetched only to read the id of its first item.
            val response = connector.request(CatalogQuickLinks.BookNews.link)
            val parser = CatalogPageParser()
            val data = response.inputStream?.bufferedReader(Charsets.UTF_8)?.readText()
            // A null page or an empty feed leaves lastBook null, and nothing is posted.
            val page = parser.parseWebResponse(response, data)
            // получу идентификатор последней книги
            val lastBook: Int? = page?.items?.firstOrNull()?.itemId
            Log.d("random_book", "requestRandomBook: last book id is $lastBook")
            // выберу случайную книгу
            if(lastBook != null){
                // генерирую номер книги
                while (isActive){
                    // nextInt excludes its upper bound, hence lastBook + 1 so that lastBook itself
                    // can be drawn.
                    val nextId: Int = Random.nextInt(1, lastBook + 1)
                    Log.d("random_book", "requestRandomBook: random book id is $nextId")
                    // генерирую ссылку на страницу
                    val link = LibraryUrlHelper.generateBookPageLink(nextId)
                    Log.d("random_book", "requestRandomBook: link is $link")
                    // загружаю книгу
                    val bookResponse = LibraryConnector().request(link)
                    // если получаю ошибку - пробую ещё
                    if(bookResponse.statusCode == 200){
                        // всё ок, загружаю книгу
                        val book = BookInfoParser().parseBookInfo(bookResponse.inputStream, nextId)
                        Log.d("random_book", "requestRandomBook: book info is $book")
                        // A 200 page that does not parse, or any other status, goes round for a
                        // new id.
                        if(book != null){
                            // The book is built from the parsed page alone: sequences and
                            // translators are empty, the statistics are empty strings and zeros,
                            // the cover type is fixed to image/jpeg, and bookState is new with
                            // read and downloaded false, not loaded from the database.
                            _randomBook.postValue(
                                CatalogItem.Book(
                                    nextId,
                                    book.title,
                                    authors = book.authors,
                                    genres = book.genres,
                                    sequences = emptyList(),
                                    translators = emptyList(),
                                    coverLink = book.coverLink?.let { Links.CoverBookLink(it, "image/jpeg") },
                                    downloadLinks = book.downloadLinks,
                                    bookLink = Links.BookLink(link),
                                    content = book.annotation,
                                    parsedContent = ParsedBookStatistics(
                                        "", "", "", "", 0, "", 0, mutableListOf(), mutableListOf()
                                    ),
                                    bookState = BookState(bookId = nextId, read = false, downloaded = false)
                                )
                            )
                            Log.d("random_book", "requestRandomBook: random book posted")
                            break
                        }
                    }
                }

            }
        }
    }

    /**
     * Clears randomBook by posting null.
     */
    fun cleanRandomBook() {
        _randomBook.postValue(null)
    }
}
