/*
 * Runs ContentActivity against a local LibraryStandIn with a single author filter rule and checks
 * the count on the top bar's filter badge and the filtered-book list that the badge opens. The
 * field initializer sets the mirror and switches every built-in filter off, so only the rule hides
 * books. It also replaces the stored rules before the compose rule launches the activity.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import net.solmenix.library.R
import net.solmenix.library.model.database.AppDatabase
import net.solmenix.library.model.database.entity.FilterItem
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.ui.activity.content.ContentActivity
import net.solmenix.library.useLibraryMirror
import net.solmenix.stubs.library.LibraryStandIn
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** With a filter rule on, the catalog's top-bar badge counts the hidden books and the filtered list shows each with its rule. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class FilteredBadgeTest {
    private val rule = FilterItem(value = "белов борис", type = "author")
    private val library = LibraryStandIn.start().also {
        useLibraryMirror(it.port)
        Preference.BookViewShowCover.set(false)
        listOf(Preference.FilterRead, Preference.FilterDownloaded, Preference.FilterDownloadQueue,
            Preference.FilterByLanguage, Preference.FilterAnthology).forEach { p -> p.set(false) }
        Preference.UseFilters.set(true)
        AppDatabase.database.filterDao().dropFilters()
        AppDatabase.database.filterDao().insert(rule)
    }

    @get:Rule
    val compose = createAndroidComposeRule<ContentActivity>()

    @After
    fun tearDown() { runCatching { library.stop() } }

    private fun waitFor(text: String) =
        compose.waitUntil(15_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun badgeCountsHiddenBooksAndTheListShowsTheirRule() {
        val hidden = library.books.sortedByDescending { it.id }.take(10).filter { b -> b.authors.any { it.name.equals(rule.value, true) } }
        waitFor(compose.activity.getString(R.string.title_show_new_books))
        compose.onAllNodesWithText(compose.activity.getString(R.string.title_show_new_books)).onFirst().performClick()
        // The newest book, id 24, is not by that author, so its title appearing means the filtered
        // first page has loaded.
        waitFor(library.books.maxBy { it.id }.title)
        val badge = hasContentDescription("open filters") and hasText(hidden.size.toString())
        compose.waitUntil(5_000) { compose.onAllNodes(badge).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(badge).performClick()
        waitFor(hidden.first().title)
        // Each book in the filtered list carries a line built from the rule's generateDescription.
        // waitFor matches substrings, so it finds that line inside longer text.
        waitFor(compose.activity.getString(R.string.pattern_book_filtered_by_rule, rule.generateDescription()))
    }
}
