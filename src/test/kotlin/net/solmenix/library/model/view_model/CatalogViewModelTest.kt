/*
 * Drives CatalogViewModel.requestPage against a LibraryStandIn server started for each test, whose
 * port is passed to useLibraryMirror so the model's requests reach it. Each test calls open, which
 * issues one request and then polls the published catalog state through loaded until that load
 * ends. Requests therefore run one at a time, and each assertion reads the state left by the
 * request just made. setUp fixes the filter and paging preferences before any request, because the
 * expected item lists assume no filtering and page-wise loading.
 */
package net.solmenix.library.model.view_model

import android.os.Looper
import net.solmenix.library.model.catalog_page.AuthorShowOptions
import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.model.catalog_page.CurrentCatalogState
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.selection.BookmarkAvailable
import net.solmenix.library.model.selection.CatalogQuickLinks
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

/** The catalog's loading core (CatalogViewModel.requestPage) against the library stand-in. */
@RunWith(RobolectricTestRunner::class)
class CatalogViewModelTest {
    private lateinit var library: LibraryStandIn
    /**
     * JUnit makes a new test instance for each test method, so each test gets a fresh model and no
     * back history carries over between tests.
     */
    private val model = CatalogViewModel()

    @Before
    fun setUp() {
        library = LibraryStandIn.start()
        useLibraryMirror(library.port)
        Preference.UseFilters.set(false)
        Preference.PageLoading.set(true)
        // With LoadByOnePage off, a next-page request is appended to the list; newBooksPageByPage
        // turns it on partway through to cover the replacing case.
        Preference.LoadByOnePage.set(false)
    }

    @After
    fun tearDown() = library.stop()

    /** waits (running the main looper) until a load has ended in the given state */
    private fun loaded(
        expected: CatalogLoadState = CatalogLoadState.LoadedResults,
        done: (CurrentCatalogState) -> Boolean = { !it.loadInProgress && !model.searchInProgress }
    ): CurrentCatalogState {
        // The main looper is idled on every pass so that LiveData posts from background work are
        // delivered. After 15 seconds the loop gives up and reports the last load state it saw.
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val state = model.catalogState.value!!
            // Both conditions must hold. By default, done also requires that neither a page load
            // nor a search is still in progress.
            if (state.loadState == expected && done(state)) return state
            Thread.sleep(20)
        }
        throw AssertionError("state is ${model.catalogState.value?.loadState}")
    }

    private fun open(link: String, append: Boolean = false, page: Int? = null): CurrentCatalogState {
        // promise is always "test"; drillDownAuthorsAndGenres expects the same string back in the
        // bookmark the model offers.
        model.requestPage(link, appendToExistentResults = append, promise = "test", resultPage = page)
        return loaded()
    }

    @Test
    fun newBooksPageByPage() {
        var state = open(CatalogQuickLinks.BookNews.link)
        // The first page of new books holds ten items, ids 24 down to 15, newest first.
        assertEquals((24 downTo 15).toList(), state.items.map { it.itemId })
        assertEquals("/opds/new/1/new", state.nextPageLink)
        // the next-page button appends the second page
        state = open(state.nextPageLink!!, append = true, page = state.chainSize + 1)
        assertEquals((24 downTo 5).toList(), state.items.map { it.itemId })
        // one page at a time: the third page replaces the list
        Preference.LoadByOnePage.set(true)
        state = open(state.nextPageLink!!, append = true, page = state.chainSize + 1)
        // The third page holds only ids 4 to 1, and it has no next link because the feed ends
        // there.
        assertEquals((4 downTo 1).toList(), state.items.map { it.itemId })
        assertEquals(null, state.nextPageLink)
        // back returns to the two pages shown before
        model.goBack()
        // goBack restores the two appended pages, ids 24 down to 5, which is 20 items;
        // isBackResult picks out the state produced by going back.
        assertEquals(20, loaded { it.isBackResult }.items.size)
    }

    @Test
    fun drillDownAuthorsAndGenres() {
        val letters = open(CatalogQuickLinks.AuthorsList.link).items.map { it as CatalogItem.RootAuthor }
        // The author list is grouped into seven first-letter entries.
        assertEquals(7, letters.size)
        val authors = open(letters.first { it.title == "Б" }.link.href).items
        val author = authors.single() as CatalogItem.Author
        assertEquals("Белов Борис", author.title)
        // makeLink builds the by-date book list for that author id, and every book returned must
        // list that author.
        val books = open(AuthorShowOptions.ShowByDate.makeLink(author.id)).items.map { it as CatalogItem.Book }
        assertTrue(books.isNotEmpty() && books.all { b -> b.authors.any { it.id == author.id } })

        val genres = open(CatalogQuickLinks.GenresList.link).items.map { it as CatalogItem.RootGenre }
        val subGenres = open(genres.first().link.href).items.map { it as CatalogItem.RootGenre }
        // the genre list offers the top bar's bookmark of itself
        assertEquals(BookmarkAvailable(genres.first().link.href, "test"), model.availableBookmark.value)
        assertEquals(listOf("Космическая фантастика", "Фэнтези"), subGenres.map { it.title })
        val genreBooks = open(subGenres[1].link.href).items.map { it as CatalogItem.Book }
        assertTrue(genreBooks.isNotEmpty() && genreBooks.all { it.genres.single().name == "Фэнтези" })
    }

    @Test
    fun drillDownSequencesAndNewSequences() {
        // Sequences drill down in the same way: letter, then sequence, then its books, each of
        // which must belong to that sequence.
        val letter = open(CatalogQuickLinks.SequencesList.link).items.first() as CatalogItem.RootSequence
        val sequence = open(letter.link.href).items.first() as CatalogItem.Sequence
        val books = open(sequence.link.href).items.map { it as CatalogItem.Book }
        assertTrue(books.isNotEmpty() && books.all { b -> b.sequences.any { it.id == sequence.id } })

        // News sequences link to their new books, which must likewise belong to the sequence.
        val news = open(CatalogQuickLinks.SequencesNews.link).items.first() as CatalogItem.NewsSequence
        val newBooks = open(news.link.href).items.map { it as CatalogItem.Book }
        assertTrue(newBooks.isNotEmpty() && newBooks.all { b -> b.sequences.any { it.id == news.id } })
    }

    @Test
    fun errorThenRetryOnceTheLibraryIsBack() {
        val port = library.port
        library.stop()
        // a random book asked for meanwhile fails without taking the app down
        model.requestRandomBook()
        model.requestPage(CatalogQuickLinks.SequencesList.link, promise = "test")
        loaded(CatalogLoadState.Error)
        // The failed link is held on the Error object itself, so the retry below reissues it
        // without the test keeping a copy.
        assertEquals(CatalogQuickLinks.SequencesList.link, CatalogLoadState.Error.request)
        // The server restarts on the same port, so the mirror set in setUp still points at it.
        library = LibraryStandIn.start(port)
        model.requestPage(CatalogLoadState.Error.request!!)
        assertTrue(loaded().items.single() is CatalogItem.RootSequence)
    }
}
