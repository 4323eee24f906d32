/*
 * Exercises CatalogViewModel and CatalogSearchViewModel against the library server started before
 * each test, with filters off and full-page loading. Search requests go through
 * searchRequestReceived, and loaded waits for the expected load state with no search running
 * before handing back the state. The same model instance carries page history, sorting, random
 * book and read marks within a test, so calls in a test depend on the pages opened earlier in it.
 * until idles the main looper between polls and fails after 15 seconds.
 */
package net.solmenix.library.model.view_model

import android.os.Looper
import net.solmenix.library.App
import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.model.catalog_page.CurrentCatalogState
import net.solmenix.library.model.database.AppDatabase
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.selection.CatalogQuickLinks
import net.solmenix.library.model.selection.CatalogSearchType
import net.solmenix.library.model.selection.CatalogSearchVariant
import net.solmenix.library.model.selection.ContentItemSortOption
import net.solmenix.library.model.selection.SearchRequest
import net.solmenix.library.model.state.CatalogLoadState
import net.solmenix.library.useLibraryMirror
import net.solmenix.stubs.library.LibraryStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Search, genre search, suggestions, sort, history, random book and book marks against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class CatalogSearchTest {
    private lateinit var library: LibraryStandIn
    /**
     * Created with each test instance; setUp points the app at the server before the model's first
     * request.
     */
    private val model = CatalogViewModel()

    @Before
    fun setUp() {
        library = LibraryStandIn.start()
        useLibraryMirror(library.port)
        Preference.UseFilters.set(false)
        Preference.PageLoading.set(true)
        Preference.LoadByOnePage.set(false)
    }

    @After
    fun tearDown() = library.stop()

    private fun until(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!check() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(check())
    }

    private fun loaded(expected: CatalogLoadState = CatalogLoadState.LoadedResults): CurrentCatalogState {
        // Also waits for searchInProgress to clear, so the state can't be a leftover from the
        // search before.
        until { model.catalogState.value!!.loadState == expected && !model.searchInProgress }
        return model.catalogState.value!!
    }

    private fun search(type: CatalogSearchType, text: String, expected: CatalogLoadState = CatalogLoadState.LoadedResults): List<CatalogItem> {
        model.searchRequestReceived(SearchRequest(type, text))
        return loaded(expected).items
    }

    @Test
    fun searchesByTextAndByGenre() {
        val books = search(CatalogSearchType.SEARCH_BOOKS, "тайна").map { it as CatalogItem.Book }
        // Each book title must start with the searched word.
        assertTrue(books.isNotEmpty() && books.all { it.title!!.startsWith("Тайна") })
        assertEquals(listOf("Белов Борис"), search(CatalogSearchType.SEARCH_AUTHORS, "бел").map { (it as CatalogItem.Author).title })
        assertEquals(listOf("Хроники северного ветра"), search(CatalogSearchType.SEARCH_SEQUENCES, "северного").map { (it as CatalogItem.Sequence).title })
        // A search with no matches must end in LoadedEmpty, not in an error.
        search(CatalogSearchType.SEARCH_BOOKS, "нет такой книги", CatalogLoadState.LoadedEmpty)
        assertEquals(listOf("Фэнтези"), search(CatalogSearchType.SEARCH_GENRES, "фэнт").map { (it as CatalogItem.RootGenre).title })
    }

    @Test
    fun suggestionsAreRememberedAndDeleted() {
        // Starts from a clean table so the later check can expect exactly one entry.
        AppDatabase.database.searchSuggestionBookDao().getSuggestion("").forEach { AppDatabase.database.searchSuggestionBookDao().delete(it) }
        val suggestions = CatalogSearchViewModel()
        suggestions.updateSuggestion("тайна", CatalogSearchType.SEARCH_BOOKS)
        // The suggestion is saved asynchronously, so the table is polled before asking the view
        // model.
        until { AppDatabase.database.searchSuggestionBookDao().getSuggestion("та").isNotEmpty() }
        suggestions.getSuggestions("та", CatalogSearchVariant.SearchBooks)
        until { suggestions.suggestions.value?.map { it.value } == listOf("тайна") }
        // The callback runs after deletion and reloads the list, which must then come back empty.
        suggestions.deleteSuggestion(suggestions.suggestions.value!!.single()) {
            suggestions.getSuggestions("та", CatalogSearchVariant.SearchBooks)
        }
        until { suggestions.suggestions.value?.isEmpty() == true }
    }

    @Test
    fun sortHistoryRandomBookAndReadMark() {
        model.requestPage(CatalogQuickLinks.BookNews.link, promise = "new")
        loaded()
        model.sort(ContentItemSortOption.ByName, ContentItemSortOption.Companion.SortDirection.ASC) {}
        // Waits until the page's 10 titles appear in ascending order.
        until { model.catalogState.value!!.items.map { (it as CatalogItem.Book).title!! }.let { it == it.sorted() && it.size == 10 } }
        val ascending = model.catalogState.value!!.items.map { it.itemId }
        // Descending order must be the exact reverse of the ascending ids.
        model.sort(ContentItemSortOption.ByName, ContentItemSortOption.Companion.SortDirection.DESC) {}
        until { model.catalogState.value!!.items.map { it.itemId } == ascending.reversed() }

        // history: home, new books, genres -> the sheet's entry for "new books"
        model.requestPage(CatalogQuickLinks.GenresList.link, promise = "genres")
        loaded()
        model.requestPage(CatalogQuickLinks.SequencesList.link, promise = "sequences")
        loaded()
        // The history reads home, new books, genres, sequences, so entry 1 is the new-books page,
        // seen by its "new" promise and the back-result flag.
        model.requestHistoryItem(1)
        until { model.catalogState.value!!.rawPromise == "new" && model.catalogState.value!!.isBackResult }

        model.requestRandomBook()
        until { model.randomBook.value != null }
        val random = model.randomBook.value!!
        // The random book must be one of the server's books 1 to 24, with the title the server
        // gives it.
        assertTrue(random.id in 1..24 && random.title == library.books.first { it.id == random.id }.title)

        // "read" on a card is saved and comes back with the list
        val book = model.catalogState.value!!.items.first() as CatalogItem.Book
        model.changeBookState(book, 1, true)
        // The read mark is written to the database asynchronously.
        until { AppDatabase.database.bookStateDao().getBookState(book.id)?.read == true }
        model.requestPage(CatalogQuickLinks.BookNews.link, promise = "new")
        val reloaded = loaded().items.first { it.itemId == book.id } as CatalogItem.Book
        // Reloading the page brings the saved mark back on the card, while the downloaded flag
        // stays false.
        assertTrue(reloaded.bookState.read && !reloaded.bookState.downloaded)
    }
}
