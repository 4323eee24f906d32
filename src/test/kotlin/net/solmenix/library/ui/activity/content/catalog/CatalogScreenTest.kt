/*
 * Compose UI tests that drive ContentActivity's Catalog tab against a LibraryStandIn. The library
 * field is declared before the rule, so the mirror port and preferences are set before the
 * activity launches. The helpers waitFor, tap and option poll the UI for up to 15 seconds each.
 * The tests cover paging in both append and one-page modes, genre drill-down, a favourite
 * bookmark, the author and new-genre option dialogs, a new-sequence card, error and retry, and
 * book details with the browser tab.
 */
package net.solmenix.library.ui.activity.content.catalog

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performScrollTo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import net.solmenix.library.R
import net.solmenix.library.model.database.AppDatabase
import net.solmenix.library.model.database.entity.Bookmark
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.ui.activity.content.ContentActivity
import net.solmenix.library.ui.activity.subscription.AddSubscriptionActivity
import net.solmenix.library.useLibraryMirror
import net.solmenix.stubs.library.LibraryStandIn
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The Catalog tab as ContentActivity shows it, against the library stand-in. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class CatalogScreenTest {
    /**
     * Runs before the rule field's initializer, so every test starts with filters off, paging on
     * in append mode and covers hidden.
     */
    private val library = LibraryStandIn.start().also {
        useLibraryMirror(it.port)
        Preference.UseFilters.set(false)
        Preference.PageLoading.set(true)
        Preference.LoadByOnePage.set(false)
        Preference.BookViewShowCover.set(false)
    }

    @get:Rule
    val rule = createAndroidComposeRule<ContentActivity>()

    /**
     * runCatching is there because stoppedLibraryShowsErrorAndRetryWorks has already stopped this
     * instance, so a failing second stop does not fail the test.
     */
    @After
    fun tearDown() { runCatching { library.stop() } }

    private fun string(id: Int) = rule.activity.getString(id)
    /**
     * Looks a book up by id and throws NoSuchElementException if the library has no such id.
     */
    private fun title(id: Int) = library.books.first { it.id == id }.title

    /**
     * Matches by substring, so the text only has to appear inside a node's text.
     */
    private fun waitFor(text: String) = rule.waitUntil(15_000) {
        rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    private fun tap(text: String) {
        // the exact text: a substring may still stand on the screen left (root genre "Фантастика" lists "Фэнтези")
        // a list redrawn between finding the node and the click is looked up again
        rule.waitUntil(15_000) {
            // The inner runCatching ignores a failed scroll, for a node outside any scrollable
            // list. The outer one turns any failure into false, so waitUntil tries again.
            runCatching { rule.onAllNodesWithText(text).onFirst().apply { runCatching { performScrollTo() } }.performClick() }.isSuccess
        }
    }

    /** a dialog is a window of its own: its option is pressed through the click action; the dialog keeps the
     *  compose clock from running the main looper, so the wait runs it */
    private fun option(text: String) {
        // Idles the main looper on every poll, because the dialog stops the compose clock from
        // doing it.
        rule.waitUntil(15_000) { shadowOf(Looper.getMainLooper()).idle(); rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText(text).performSemanticsAction(SemanticsActions.OnClick)
    }

    @Test
    fun newBooksPageOnAndDrillDownAGenre() {
        tap(string(R.string.title_show_new_books))
        waitFor(title(24))
        // the next-page button at the end of the list appends the second page
        rule.onNode(hasScrollAction()).performScrollToNode(hasText(string(R.string.title_load_next)))
        tap(string(R.string.title_load_next))
        // Succeeds once the list can be scrolled to book 5's title, which means the second page
        // has been appended.
        rule.waitUntil(15_000) { runCatching { rule.onNode(hasScrollAction()).performScrollToNode(hasText(title(5))) }.isSuccess }
        // back to the home screen, then genres -> a genre -> its sub-genre's books
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        tap(string(R.string.title_show_genres_list))
        tap("Фантастика")
        tap("Фэнтези")
        waitFor(library.books.first { it.genre.name == "Фэнтези" }.title)
    }

    @Test
    fun onePageAtATimeTitleCountsThePage() {
        // Set after launch but before any list is loaded, so the new-books list opens in one-page
        // mode.
        Preference.LoadByOnePage.set(true)
        tap(string(R.string.title_show_new_books))
        waitFor(title(24))
        rule.onNode(hasScrollAction()).performScrollToNode(hasText(string(R.string.title_load_next)))
        tap(string(R.string.title_load_next))
        // the second page replaces the first, and the title says which page it is
        waitFor(rule.activity.getString(R.string.pattern_promise_one_page, string(R.string.subtitle_show_new_books), 2))
    }

    @Test
    fun aFavouriteBookmarkOnTheHomeOpensItsPage() {
        val book = library.books.first { it.genre.name == "Фэнтези" }
        val dao = AppDatabase.database.bookmarkDao()
        // The bookmark's url is the genre's OPDS path, and favorite = true is what puts it on the
        // home screen. The finally removes it even when the wait fails.
        dao.insertBookmark(Bookmark(name = "Моё фэнтези", url = "/opds/genre/${book.genre.id}", favorite = true))
        try {
            tap("Моё фэнтези")
            waitFor(book.title)
        } finally {
            dao.dropBookmarks()
        }
    }

    @Test
    fun authorOptionsDialogOpensTheAuthorsBooks() {
        tap(string(R.string.title_show_authors_list))
        // Opens the authors under the letter "Б" before picking "Белов Борис".
        tap("Б")
        tap("Белов Борис")
        option(string(R.string.title_show_author_by_date))
        val titles = library.books.filter { b -> b.authors.any { it.name == "Белов Борис" } }.map { it.title }
        // Passes once any one of that author's titles is shown.
        rule.waitUntil(15_000) { shadowOf(Looper.getMainLooper()).idle(); titles.any { rule.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty() } }
    }

    @Test
    fun newGenreOptionsSubscribeAndShowItsNewBooks() {
        tap(string(R.string.title_show_new_genres))
        tap("Фэнтези")
        option(string(R.string.title_add_subscription))
        // Choosing add-subscription starts AddSubscriptionActivity, read through the shadow
        // application, with the genre name in the "value" extra.
        val subscribe = shadowOf(rule.activity.application).nextStartedActivity
        assertEquals(AddSubscriptionActivity::class.java.name, subscribe.component?.className)
        assertEquals("Фэнтези", subscribe.getStringExtra("value"))
        // Tapping the genre again reopens its options dialog for the second choice.
        tap("Фэнтези")
        option(string(R.string.title_show_new_genres))
        val titles = library.books.filter { it.genre.name == "Фэнтези" }.map { it.title }
        rule.waitUntil(15_000) { titles.any { rule.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty() } }
        waitFor(rule.activity.getString(R.string.pattern_new_books_of_genre, "Фэнтези"))
    }

    @Test
    fun newSequenceCardButtonShowsItsNewBooks() {
        val sequence = library.sequences[0]
        tap(string(R.string.title_show_new_sequences))
        waitFor(sequence.name)
        // the first card's button (the home screen's "new books" has gone with the list's load)
        tap(string(R.string.title_show_new_books))
        waitFor(rule.activity.getString(R.string.pattern_new_books_of_sequence, sequence.name))
    }

    @Test
    fun stoppedLibraryShowsErrorAndRetryWorks() {
        // The port is kept so the restarted instance listens where the app's mirror already
        // points.
        val port = library.port
        // Stopped before the first tap, so loading the sequences list fails and the retry button
        // appears.
        library.stop()
        tap(string(R.string.title_show_sequences_list))
        waitFor(string(R.string.title_retry))
        val again = LibraryStandIn.start(port)
        try {
            tap(string(R.string.title_retry))
            // Waits for a text from the sequences list, which shows only after the retry succeeds.
            waitFor("4 серия")
        } finally {
            again.stop()
        }
    }

    @Test
    fun bookDetailsThenTheBrowserTab() {
        tap(string(R.string.title_show_new_books))
        tap(title(24))
        tap(string(R.string.title_show_book_info))
        // the details page: title with "%" and "+" unchanged, authors, formats, no comments yet
        waitFor(string(R.string.title_no_comments))
        waitFor(library.books.first { it.id == 24 }.authors.last().name)
        rule.onAllNodesWithText(title(24)).onFirst().assertExists()
        rule.onAllNodesWithText("EPUB", substring = true, ignoreCase = true).onFirst().assertExists()
        tap(string(R.string.title_show_in_browser))
        // Waits until a WebView appears anywhere in the decor view's tree.
        rule.waitUntil(15_000) { webView(rule.activity.window.decorView) != null }
        val web = webView(rule.activity.window.decorView)!!
        rule.waitForIdle()
        // The browser tab loads the book's page, /b/24, on the loopback address at the library's
        // port.
        assertEquals("http://127.0.0.1:${library.port}/b/24", shadowOf(web).lastLoadedUrl)
    }

    /**
     * Searches depth-first in child order and returns the first WebView found, or null when the
     * tree has none.
     */
    private fun webView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { webView(view.getChildAt(it)) }
        else -> null
    }
}
