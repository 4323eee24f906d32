/*
 * Checks the subscription rule screens against the subscription DAO. The same soft book-name rule
 * is submitted twice through AddSubscriptionActivity and must be stored only once, lowercased with
 * a * prefix. SubscriptionsListActivity then shows the rule, and its delete control removes it
 * from both the screen and the database.
 */
package net.solmenix.library.ui.activity.subscription

import android.content.Intent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.database.AppDatabase
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SubscriptionRulesTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val context = App.appInstance
    private val dao = AppDatabase.database.subscriptionDao()

    @Test
    fun addSoftRuleOnceThenListAndDeleteIt() {
        // Starts from an empty suggestions table, so the single-row assertion counts only this
        // run.
        dao.dropSuggestions()
        repeat(2) {
            val intent = Intent(context, AddSubscriptionActivity::class.java)
                .putExtra("type", R.string.title_book_name).putExtra("value", "Тень")
            ActivityScenario.launch<AddSubscriptionActivity>(intent).use {
                compose.onNodeWithText(context.getString(R.string.title_add_soft_filter)).performClick()
                compose.onNode(hasText(context.getString(R.string.title_subscribe)) and hasClickAction()).performClick()
                compose.waitUntil(5_000) { dao.getAllSuggestions().isNotEmpty() }
            }
        }
        // Gives a late duplicate insert from the second round time to land before the rows are
        // counted.
        Thread.sleep(300)
        assertEquals(listOf("*тень" to "bookName"), dao.getAllSuggestions().map { it.value to it.type })

        ActivityScenario.launch(SubscriptionsListActivity::class.java).use {
            compose.onNodeWithText("тень").assertExists()
            compose.onNodeWithText(context.getString(R.string.title_filter_suggestion)).assertExists()
            // The fifth clickable node is the one pressed. Adding or reordering clickable nodes on
            // the list screen changes which control this hits.
            compose.onAllNodes(hasClickAction())[4].performClick()
            compose.waitUntil(5_000) { compose.onAllNodesWithText("тень").fetchSemanticsNodes().isEmpty() }
            assertEquals(0, dao.getAllSuggestions().size)
        }
    }
}
