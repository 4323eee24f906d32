/*
 * Checks the filter rule screens against the real filter DAO, whose table is emptied before each
 * test. addSoftAuthorRule launches AddFilterActivity with the type and value extras, picks the
 * soft filter option, confirms, and waits until a row reaches the database. The first test adds
 * the same rule twice and expects one stored row. The second fills the DAO directly, then uses
 * FilterListActivity's tabs and delete button.
 */
package net.solmenix.library.ui.activity.filters

import android.content.Intent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.database.AppDatabase
import net.solmenix.library.model.database.entity.FilterItem
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FilterRulesTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val context = App.appInstance
    private val dao = AppDatabase.database.filterDao()

    @Before
    fun clear() = dao.dropFilters()

    private fun addSoftAuthorRule() {
        // the catalog's option dialog sends the type as its title id and the value
        val intent = Intent(context, AddFilterActivity::class.java)
            .putExtra("type", R.string.title_author).putExtra("value", "Белов")
        // use closes the scenario once the row appears, so each call runs its own activity.
        ActivityScenario.launch<AddFilterActivity>(intent).use {
            compose.onNodeWithText(context.getString(R.string.title_add_soft_filter)).performClick()
            compose.onNode(hasText(context.getString(R.string.title_add_filter)) and hasClickAction()).performClick()
            // The rule is stored off the UI, so the database is polled instead of relying on
            // compose idling.
            compose.waitUntil(5_000) { dao.getAll().isNotEmpty() }
        }
    }

    @Test
    fun softRuleFromCatalogIsStoredOnce() {
        addSoftAuthorRule()
        addSoftAuthorRule()
        // A duplicate insert from the second call may still be in flight after its wait succeeded
        // on the first row; the pause gives it time to appear before the count is asserted.
        Thread.sleep(300)
        // The soft rule is stored with its value lowercased and prefixed by *, under type author.
        // The id is copied from the stored row because it is generated.
        assertEquals(listOf(FilterItem(dao.getAll()[0].id, "*белов", "author")), dao.getAll())
    }

    @Test
    fun listShowsRulesOfTheTabAndDeletesOne() {
        // each tab loads its rules on the model's IO thread, which compose's idling does not wait for
        dao.insert(FilterItem(value = "Белов Борис", type = "author"))
        dao.insert(FilterItem(value = "*тень", type = "bookName"))
        ActivityScenario.launch(FilterListActivity::class.java).use {
            // The first tab shows the bookName rule; its * prefix is not part of the displayed
            // text.
            compose.waitUntil(5_000) { compose.onAllNodesWithText("тень").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText(context.getString(R.string.title_filter_author)).performClick()
            compose.waitUntil(5_000) { compose.onAllNodesWithText("Белов Борис").fetchSemanticsNodes().isNotEmpty() }
            // Switching to the author tab must drop the other tab's rule from the screen.
            compose.onNodeWithText("тень").assertDoesNotExist()
            compose.onNodeWithContentDescription(context.getString(R.string.title_delete_filter)).performClick()
            compose.waitUntil(5_000) { compose.onAllNodesWithText("Белов Борис").fetchSemanticsNodes().isEmpty() }
            // Only the author rule was deleted, so one row remains.
            assertEquals(1, dao.getAll().size)
        }
    }
}
