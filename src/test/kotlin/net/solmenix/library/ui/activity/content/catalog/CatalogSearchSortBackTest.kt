/*
 * Launches ContentActivity through ActivityScenario with a search action and query in its extras,
 * the way the launcher starts it, against a fresh LibraryStandIn per test. The empty compose rule
 * only looks at whatever activity is running, so a test can close and relaunch the scenario. The
 * helpers read book titles in screen order, so sorting is judged by which title comes first. Back
 * navigation and the history sheet are judged by list titles and the toasts they leave.
 */
package net.solmenix.library.ui.activity.content.catalog

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.ui.activity.content.ContentActivity
import net.solmenix.library.useLibraryMirror
import net.solmenix.stubs.library.LibraryStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The search the launcher hands over, sorted through the sort dialog; back, history sheet and the exit hint. */
@RunWith(RobolectricTestRunner::class)
class CatalogSearchSortBackTest {
    /**
     * It has no activity of its own and only inspects the one ActivityScenario launches.
     */
    @get:Rule
    val rule = createEmptyComposeRule()
    private val app: App get() = ApplicationProvider.getApplicationContext()
    private lateinit var library: LibraryStandIn
    private lateinit var scenario: ActivityScenario<ContentActivity>

    @Before
    fun setUp() {
        library = LibraryStandIn.start()
        useLibraryMirror(library.port)
        Preference.UseFilters.set(false)
        Preference.PageLoading.set(true)
        Preference.LoadByOnePage.set(false)
        Preference.BookViewShowCover.set(false)
        // as the launcher starts it for a quote's book
        launch()
        waitFor("Тайна старого маяка")
    }

    /**
     * Reassigns scenario, so tearDown closes the latest launch.
     */
    private fun launch() {
        scenario = ActivityScenario.launch(Intent(app, ContentActivity::class.java)
            .putExtra(ContentActivity.EXTRA_ACTION, "search book").putExtra(ContentActivity.EXTRA_ARGUMENT, "тайна"))
    }

    @After
    fun tearDown() {
        scenario.close()
        library.stop()
    }

    private fun waitFor(text: String) =
        rule.waitUntil(15_000) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    /** the list keeps the first loaded book in view (keys by id): look from its top */
    private fun waitForFirstShown(title: String) = rule.waitUntil(15_000) {
        // The scroll fails while no scrollable list exists yet; runCatching lets the poll try
        // again.
        runCatching { rule.onNode(hasScrollAction()).performScrollToIndex(0) }
        shownTitles().firstOrNull() == title
    }

    private fun tap(text: String) {
        waitFor(text)
        rule.onAllNodesWithText(text).onFirst().performClick()
    }

    /** the book titles found, top to bottom */
    private fun shownTitles(): List<String> = rule.onAllNodesWithText("Тайна ", substring = true).fetchSemanticsNodes()
        .sortedBy { it.boundsInRoot.top }.flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }
        .map { it.text }.filter { it.startsWith("Тайна ") }.distinct()

    /**
     * Opens the sort dialog and presses the by-name choice whose description ends with the arrow
     * word, "ascendant" or "descendant".
     */
    private fun sortByName(arrow: String) {
        rule.onNodeWithContentDescription("sort catalog").performClick()
        rule.onNodeWithContentDescription("Sort ${app.getString(R.string.title_sort_by_name)} $arrow").performClick()
    }

    @Test
    fun handedOverSearchSortsBothWaysFromTheDialog() {
        // the stand-in lists "старого маяка" first; the screen shows one card at a time
        for ((arrow, first, words) in listOf(Triple("ascendant", "Тайна зелёных холмов", "по возрастанию"),
                Triple("descendant", "Тайна старого маяка", "по убыванию"))) {
            // Each pass sorts, waits for the expected first title, then reads the toast.
            sortByName(arrow)
            // the sort dialog may still keep the compose clock from running the main looper: run it here
            rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); shownTitles().firstOrNull() == first }
            // The toast is "Отсортировано " followed by the lowercased sort title and the triple's
            // direction words. For example, ascendant ends in "по возрастанию".
            assertEquals("Отсортировано ${app.getString(R.string.title_sort_by_name).lowercase()} $words", ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun backStepsToThePreviousListAndTheHistorySheetOpensAnOlderOne() {
        // the genre chip of the first card: a second list over the search results
        tap("Русская классика")
        // The title built from the genre name shows that the second list is up.
        waitFor(app.getString(R.string.pattern_genre_search_result, "Русская классика"))
        rule.onNodeWithContentDescription("go back").performClick()
        // The search list is reached again by the title built from the query "тайна", and its
        // first book must show once more.
        tap(app.getString(R.string.pattern_search_books_by_request, "тайна"))
        waitFor("Тайна старого маяка")
        // back: the home screen, and there one more back only warns before it exits
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        // The home screen is recognised by its new-books entry.
        waitFor(app.getString(R.string.title_show_new_books))
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        assertEquals(app.getString(R.string.title_press_back_to_exit), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun sortChosenWithTheDefaultSwitchOnSortsTheNextList() {
        rule.onNodeWithContentDescription("sort catalog").performClick()
        // The only toggle inside the dialog is the default switch, turned on before the sort is
        // chosen.
        rule.onNode(isToggleable() and hasAnyAncestor(isDialog())).performClick()
        rule.onNodeWithContentDescription("Sort ${app.getString(R.string.title_sort_by_name)} ascendant").performClick()
        waitForFirstShown("Тайна зелёных холмов")
        // Closing and relaunching runs the same handed-over search in a new activity, where the
        // ascending order must still apply.
        scenario.close()
        launch()
        waitForFirstShown("Тайна зелёных холмов")
    }
}
