/*
 * Catalog behaviour with filters and with the library server down. The filter test loads the
 * new-books page with an author filter on, opens the genre list, goes back, and checks that shown
 * and hidden items are the same as before. The other test stops the server first and expects a
 * genre search to end in the error state with an empty list. until idles the main looper between
 * polls and fails if its check is still false after 10 seconds.
 */
package net.solmenix.library.model.view_model

import android.os.Looper
import net.solmenix.library.model.database.AppDatabase
import net.solmenix.library.model.database.entity.FilterItem
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.selection.CatalogQuickLinks
import net.solmenix.library.model.selection.CatalogSearchType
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

/** Genre search while the library can't be reached; back to a filtered list. */
@RunWith(RobolectricTestRunner::class)
class CatalogSearchRulesTest {
    private val library = LibraryStandIn.start()

    @Before
    fun setUp() {
        useLibraryMirror(library.port)
    }

    @After
    fun tearDown() {
        // runCatching, because the unreachable-library test has already stopped the server.
        runCatching { library.stop() }
        // Removes the filter and turns filtering off again, then idles the looper so the
        // preference's posted change is delivered before the next test.
        AppDatabase.database.filterDao().dropFilters()
        Preference.UseFilters.set(false)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun until(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(check())
    }

    @Test
    fun backToAFilteredListKeepsItsHiddenBooksHidden() {
        Preference.UseFilters.set(true)
        Preference.PageLoading.set(true)
        Preference.LoadByOnePage.set(false)
        AppDatabase.database.filterDao().dropFilters()
        // An author filter; it must match at least one book on the new-books page.
        AppDatabase.database.filterDao().insert(FilterItem(value = "белов борис", type = "author"))
        val model = CatalogViewModel()
        fun open(link: String) {
            model.requestPage(link, promise = link)
            // Waits until the state belongs to this request, is loaded and no search is running,
            // so a late answer to the previous page can't pass the check.
            until { model.catalogState.value!!.let { it.rawPromise == link && it.loadState == CatalogLoadState.LoadedResults } && !model.searchInProgress }
        }
        open(CatalogQuickLinks.BookNews.link)
        val shown = model.catalogState.value!!.items.map { it.itemId }
        val hidden = model.catalogState.value!!.filteredItems.map { it.catalogItem.itemId }
        // If nothing were hidden, the comparison after going back would prove nothing about
        // filtering.
        assertTrue(hidden.isNotEmpty())
        open(CatalogQuickLinks.GenresList.link)
        model.goBack()
        // isBackResult marks the state restored by goBack rather than a fresh load.
        until { model.catalogState.value!!.isBackResult }
        assertEquals(shown, model.catalogState.value!!.items.map { it.itemId })
        assertEquals(hidden, model.catalogState.value!!.filteredItems.map { it.catalogItem.itemId })
    }

    @Test
    fun genreSearchWithTheLibraryUnreachableGivesTheErrorScreenNotACrash() {
        library.stop()
        val model = CatalogViewModel()
        model.searchRequestReceived(SearchRequest(CatalogSearchType.SEARCH_GENRES, "фэнт"))
        until { model.catalogState.value!!.loadState == CatalogLoadState.Error }
        // The error state comes with no items.
        assertTrue(model.catalogState.value!!.isEmpty())
    }
}
