/*
 * Queues several selected books in one format the way the catalog's multi-select mode does. The
 * test fetches and parses a real catalog page from the library server, marks three books, then
 * calls the two UI handlers in order: the format handler records EPUB in the catalog state, and
 * the directory handler queues every marked book with that format. It polls the database until
 * three rows appear, then checks the ids, the format in each link, and that download mode and the
 * selection counter were reset.
 */
package net.solmenix.library.model.view_model

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.model.catalog_page.CatalogPageParser
import net.solmenix.library.model.catalog_page.CurrentCatalogState
import net.solmenix.library.model.connection.LibraryConnector
import net.solmenix.library.model.database.AppDatabase
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.selection.BookFormat
import net.solmenix.library.model.state.CatalogLoadState
import net.solmenix.library.ui.view.catalog.FormatSelectedHandler
import net.solmenix.library.ui.view.catalog.SelectDownloadDirHandler
import net.solmenix.library.useLibraryMirror
import net.solmenix.stubs.library.LibraryStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Multi-select download mode: books picked in a list, one format, all queued (RawCatalogListViewModel). */
@RunWith(RobolectricTestRunner::class)
class CatalogDownloadSelectionTest {
    /**
     * Started when JUnit creates the test instance, which happens once per test method.
     */
    private val library = LibraryStandIn.start()

    @After
    fun tearDown() = library.stop()

    @Test
    fun threeSelectedBooksAreQueuedInOneFormat() {
        useLibraryMirror(library.port)
        // Filters are turned off so no fetched book is hidden, and starting on add is turned off
        // so nothing starts downloading during the test.
        Preference.UseFilters.set(false)
        Preference.StartDownloadOnAdd.set(false)
        // Starts from an empty queue so the counts below come only from this test.
        AppDatabase.database.bookDownloadDao().dropQueue()
        val response = LibraryConnector().request("opds/new/0/new")
        val items = CatalogPageParser().parseWebResponse(response, response.inputStream?.bufferedReader()?.readText())!!.items
        // Only the items matter here; paging links are null and the filtered list is empty.
        val state = CurrentCatalogState(CatalogLoadState.LoadedResults, items = items, filteredItems = ArrayList(), nextPageLink = null, previousPageLink = null)
        val picked = items.take(3).map { it as CatalogItem.Book }
        picked.forEach { it.selectedForDownload = true }
        // Holds the number of selected books; the handler must bring it back to 0.
        val selected = mutableIntStateOf(3)
        var downloadMode = true
        // Must run before the directory handler, which queues with the format chosen here.
        FormatSelectedHandler(state, mutableStateOf(""))(BookFormat.fromType(BookFormat.Companion.FormatType.EPUB), true)
        SelectDownloadDirHandler(state, { downloadMode = it }, RawCatalogListViewModel(), selected)("")
        val end = System.currentTimeMillis() + 10_000
        // The queue is written off the test thread, so the database is polled every 20 ms for up
        // to 10 seconds.
        while (AppDatabase.database.bookDownloadDao().getAll().size < 3 && System.currentTimeMillis() < end) Thread.sleep(20)
        val queued = AppDatabase.database.bookDownloadDao().getAll()
        // Sets compare the ids regardless of order.
        assertEquals(picked.map { it.id }.toSet(), queued.map { it.bookId }.toSet())
        assertTrue(queued.all { it.link.endsWith("/epub") })
        assertEquals(false, downloadMode)
        assertEquals(0, selected.intValue)
    }
}
