/*
 * Opens BookInfoScreen through AppNavGraph while the library is unreachable, then restarts
 * LibraryStandIn on the same port and retries. The test then checks the details shown. It checks
 * that a format button starts BookDownloadSetupActivity with the book and format, and that an OK
 * result from it leads to a toast. Last, it checks that show in browser loads the book page in a
 * WebView on the Browser route. Only the book details and browser routes get real content; every
 * other route is composed empty.
 */
package net.solmenix.library.ui.activity.content.catalog

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import net.solmenix.library.R
import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.model.catalog_page.Links
import net.solmenix.library.model.catalog_page.ParsedBookStatistics
import net.solmenix.library.model.database.entity.BookState
import net.solmenix.library.model.navigation.AppNavGraph
import net.solmenix.library.model.navigation.NavigationState
import net.solmenix.library.model.navigation.rememberNavigationState
import net.solmenix.library.model.selection.BookFormat
import net.solmenix.library.ui.activity.book_download_setup.BookDownloadSetupActivity
import net.solmenix.library.ui.activity.content.ContentActivity
import net.solmenix.library.useLibraryMirror
import net.solmenix.stubs.library.LibraryStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Book details as the nav graph opens them, against the library stand-in; "show in browser" leads to the Browser tab. */
@RunWith(RobolectricTestRunner::class)
class BookInfoScreenTest {
    /**
     * A var, because the test replaces it with a new instance on the same port, and tearDown stops
     * whichever instance is current.
     */
    private var library = LibraryStandIn.start()

    @get:Rule
    val rule = createAndroidComposeRule<ContentActivity>()
    private lateinit var state: NavigationState

    /**
     * runCatching lets teardown finish even if stop throws.
     */
    @After
    fun tearDown() { runCatching { library.stop() } }

    private fun waitFor(text: String) =
        rule.waitUntil(15_000) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Depth-first search of the view tree in child order. Returns the first WebView found, or null
     * if there is none.
     */
    private fun webView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { webView(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun detailsFormatsAndShowInBrowser() {
        // The port and book 12 are read before stop, because the mirror must keep naming this port
        // for the restart.
        val port = library.port
        val b = library.books.first { it.id == 12 }
        useLibraryMirror(port)
        library.stop()
        // setContent replaces the activity's own content with a nav graph that fills in only the
        // two screens under test. state is assigned inside composition, so it is used only from
        // runOnIdle.
        rule.runOnUiThread { rule.activity.setContent {
            state = rememberNavigationState()
            AppNavGraph(state.navHostController, state,
                catalogScreenContent = {},
                bookInfoScreenContent = { id, name, info -> BookInfoScreen(id, name, info, state) },
                browserScreenContent = { BrowserScreen(navigationState = state) },
                queueScreenContent = {}, booksScreenContent = {}, settingsRootScreenContent = {},
                settingsViewScreenContent = { _, _ -> }, settingsConnectionScreenContent = { _, _ -> },
                settingsDownloadScreenContent = { _, _ -> })
        } }
        val stats = ParsedBookStatistics(null, "fb2", "ru", "1Mb", 0, "", 0, mutableListOf(), mutableListOf())
        // The catalog item carries book 12's title and annotation from LibraryStandIn, with a
        // not-downloaded, unread state.
        val book = CatalogItem.Book(12, b.title, null, listOf(), listOf(), listOf(), listOf(),
            bookLink = Links.BookLink("/b/12"), content = b.annotation, parsedContent = stats,
            bookState = BookState(bookId = 12, downloaded = false, read = false))
        // Navigation runs once composition is idle, by which time state has been set.
        rule.runOnIdle { state.navigateToBookDetails(book) }

        // the library is down: the error dialog offers retry, which loads the page once it is up
        waitFor("Повторить")
        // Uses the same port as before, so the mirror set earlier reaches the new instance.
        library = LibraryStandIn.start(port)
        rule.onNodeWithText("↻ Повторить").performClick()
        // The first author's name appears only after the retried page has loaded and been parsed.
        waitFor(b.authors[0].name)
        rule.onNodeWithText(b.title).assertExists()
        rule.onNodeWithText(b.annotation).assertExists()
        rule.onNodeWithText(rule.activity.getString(R.string.title_no_comments)).assertExists()

        rule.onNodeWithText("EPUB").performScrollTo().performClick()
        // nextStartedActivity takes the intent the format button started. Its extras carry the
        // chosen format and the book, read back by key.
        val setup = shadowOf(rule.activity).nextStartedActivity
        assertEquals(BookDownloadSetupActivity::class.java.name, setup.component?.className)
        assertEquals(BookFormat.EPUB, setup.getParcelableExtra<BookFormat>("book_format"))
        assertEquals(12, setup.getParcelableExtra<CatalogItem.Book>("book")?.id)
        // the setup screen answers OK: the caller's toast
        shadowOf(rule.activity).receiveResult(setup, Activity.RESULT_OK, null)
        // waitForIdle lets the result callback run before the latest toast is read.
        rule.waitForIdle()
        assertEquals(rule.activity.getString(R.string.title_book_added_to_download_queue), ShadowToast.getTextOfLatestToast())

        // onFirst because the label may match more than one node. The scroll brings it into view
        // before the click.
        rule.onAllNodesWithText(rule.activity.getString(R.string.title_show_in_browser)).onFirst().performScrollTo().performClick()
        rule.waitForIdle()
        // The WebView exists only after the Browser route is composed. The URL it loaded is the
        // mirror host joined with the book path.
        assertEquals("http://127.0.0.1:$port/b/12", shadowOf(webView(rule.activity.window.decorView)!!).lastLoadedUrl)
        // the page was fetched once, not on every recomposition
        assertEquals(1, library.requests.count { it == "/b/12" })
    }
}
