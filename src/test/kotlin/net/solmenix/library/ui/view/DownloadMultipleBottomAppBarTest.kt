/*
 * Tests the catalog's multi-select download mode. It checks that select all and select none change
 * the count on the bottom bar, then picks two books by title. A format chosen from the popup menu
 * sets the link of every row queued from the bar. The test reads the queue rows straight from the
 * DAO, polling until both appear.
 */
package net.solmenix.library.ui.view

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import net.solmenix.library.R
import net.solmenix.library.model.database.AppDatabase
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.ui.activity.content.ContentActivity
import net.solmenix.library.useLibraryMirror
import net.solmenix.stubs.library.LibraryStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Multi-select download mode in the catalog: two books picked in the list are queued from the bottom bar, in the picked format. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class DownloadMultipleBottomAppBarTest {
    /**
     * StartDownloadOnAdd is off, and the rows are checked in the queue table after the bar is
     * pressed.
     */
    private val library = LibraryStandIn.start().also {
        useLibraryMirror(it.port)
        Preference.UseFilters.set(false)
        Preference.StartDownloadOnAdd.set(false)
        Preference.BookViewShowCover.set(false)
    }

    @get:Rule
    val rule = createAndroidComposeRule<ContentActivity>()

    @After
    fun tearDown() { runCatching { library.stop() } }

    /**
     * Matches the exact text, unlike CatalogScreenTest's substring search.
     */
    private fun waitFor(text: String) =
        rule.waitUntil(15_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun tap(text: String) {
        waitFor(text)
        rule.onAllNodesWithText(text).onFirst().performClick()
    }

    /**
     * The label on the bottom bar's queue button for n selected books.
     */
    private fun count(n: Int) = rule.activity.getString(R.string.pattern_download_multiple_with_count, n)

    @Test
    fun twoSelectedBooksAreQueuedFromTheBar() {
        val dao = AppDatabase.database.bookDownloadDao()
        // Emptied so the set comparison below sees only rows this test adds.
        dao.dropQueue()
        // The two books with the highest ids; the first one's title is awaited as a sign that the
        // list has loaded.
        val picked = library.books.sortedByDescending { it.id }.take(2)
        tap(rule.activity.getString(R.string.title_show_new_books))
        waitFor(picked[0].title)
        // The "download" button switches the list into selection mode.
        rule.onNodeWithContentDescription("download").performClick()
        // the select menu (SelectMenuContent): all books of the page, then none again
        val page = library.books.size.coerceAtMost(LibraryStandIn.PAGE_SIZE)
        tap(rule.activity.getString(R.string.title_select))
        tap(rule.activity.getString(R.string.select_all))
        waitFor(count(page))
        tap(rule.activity.getString(R.string.title_select))
        tap(rule.activity.getString(R.string.select_none))
        waitFor(count(0))
        // Each tap on a title selects that book, bringing the count from 0 to 2.
        picked.forEach { tap(it.title) }
        // with "only selected format" off, a format picked in the menu is the preferred one
        tap(rule.activity.getString(R.string.title_format))
        // Limited to nodes inside a popup, so the menu's EPUB item is clicked and not an EPUB text
        // elsewhere on the screen.
        val epub = hasText("EPUB") and hasAnyAncestor(isPopup())
        rule.waitUntil(5_000) { rule.onAllNodes(epub).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(epub).performClick()
        tap(count(2))
        // Queueing happens off the test thread, so the test polls for up to 10 seconds until at
        // least two rows exist.
        rule.waitUntil(10_000) { dao.getAll().size >= 2 }
        assertEquals(picked.map { it.id }.toSet(), dao.getAll().map { it.bookId }.toSet())
        // Every queued link ends in "/epub", the format picked in the menu.
        assertTrue(dao.getAll().all { it.link.endsWith("/epub") })
    }
}
