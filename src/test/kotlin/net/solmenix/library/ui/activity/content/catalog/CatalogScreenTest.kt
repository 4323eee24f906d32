package net.solmenix.library.ui.activity.content.catalog

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import net.solmenix.library.R
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.ui.activity.content.ContentActivity
import net.solmenix.stubs.library.LibraryStandIn
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Catalog tab as ContentActivity shows it, against the library stand-in. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class CatalogScreenTest {
    private val library = LibraryStandIn.start().also {
        Preference.UseOwnLibraryMirror.set(true)
        Preference.OwnLibraryMirror.set("127.0.0.1:${it.port}/")
        Preference.UseFilters.set(false)
        Preference.PageLoading.set(true)
        Preference.LoadByOnePage.set(false)
        Preference.BookViewShowCover.set(false)
    }

    @get:Rule
    val rule = createAndroidComposeRule<ContentActivity>()

    @After
    fun tearDown() { runCatching { library.stop() } }

    private fun string(id: Int) = rule.activity.getString(id)
    private fun title(id: Int) = library.books.first { it.id == id }.title

    private fun waitFor(text: String) = try {
        rule.waitUntil(15_000) {
            rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
        }
    } catch (e: Throwable) {
        println("TREE: " + rule.onRoot().printToString()); throw e
    }

    private fun tap(text: String) {
        waitFor(text)
        rule.onAllNodesWithText(text).onFirst().performScrollTo().performClick()
    }

    @Test
    fun newBooksPageOnAndDrillDownAGenre() {
        tap(string(R.string.title_show_new_books))
        waitFor(title(24))
        // the next-page button at the end of the list appends the second page
        rule.onNode(hasScrollAction()).performScrollToNode(hasText(string(R.string.title_load_next)))
        tap(string(R.string.title_load_next))
        rule.waitUntil(15_000) { runCatching { rule.onNode(hasScrollAction()).performScrollToNode(hasText(title(5))) }.isSuccess }
        // back to the home screen, then genres -> a genre -> its sub-genre's books
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        tap(string(R.string.title_show_genres_list))
        tap("Фантастика")
        tap("Фэнтези")
        waitFor(library.books.first { it.genre.name == "Фэнтези" }.title)
    }

    @Test
    fun stoppedLibraryShowsErrorAndRetryWorks() {
        val port = library.port
        library.stop()
        tap(string(R.string.title_show_sequences_list))
        waitFor(string(R.string.title_retry))
        val again = LibraryStandIn.start(port)
        try {
            tap(string(R.string.title_retry))
            waitFor("4 серия")
        } finally {
            again.stop()
        }
    }
}
