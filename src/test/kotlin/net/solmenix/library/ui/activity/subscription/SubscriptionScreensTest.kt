/*
 * Checks two subscription screens. The first test composes SettingsSubscriptionsScreen in
 * FiltersActivity and turns the daily check on and off. It reads WorkManager's unique periodic
 * work to see it enqueued for the next noon and then cancelled. The second test fetches the
 * new-books page from a LibraryStandIn server and stores two of its books as found results
 * serialised with Gson. It then opens SubscriptionsCheckResultActivity and checks that both books
 * are listed with their rule and that a format button starts BookDownloadSetupActivity. waitFor is
 * used where the state changes through WorkManager rather than through the composition.
 */
package net.solmenix.library.ui.activity.subscription

import android.os.Build
import android.os.Looper
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.gson.GsonBuilder
import java.util.Calendar
import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.model.catalog_page.CatalogPageParser
import net.solmenix.library.model.connection.LibraryConnector
import net.solmenix.library.model.database.AppDatabase
import net.solmenix.library.model.database.entity.SubscriptionFoundBook
import net.solmenix.library.model.database.entity.SubscriptionItem
import net.solmenix.library.model.navigation.rememberNavigationState
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.selection.BookBySubscribe
import net.solmenix.library.model.selection.BookFormat
import net.solmenix.library.model.selection.BookFormatTypeAdapter
import net.solmenix.library.model.selection.SubscriptionResultBook
import net.solmenix.library.ui.activity.book_download_setup.BookDownloadSetupActivity
import net.solmenix.library.ui.activity.content.settings.SettingsSubscriptionsScreen
import net.solmenix.library.ui.activity.filters.FiltersActivity
import net.solmenix.library.useLibraryMirror
import net.solmenix.stubs.library.LibraryStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SubscriptionScreensTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val context = App.appInstance

    /**
     * Polls for up to 5 s, idling both the main looper and compose on each round. The final
     * assertTrue re-reads the condition, so a timeout fails the test.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            compose.waitForIdle()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    @Test
    fun dailyCheckSwitchSchedulesForNoonAndCancels() {
        Preference.AutoCheckSubscriptions.set(false)
        val workManager = WorkManager.getInstance(context)
        // Blocking read of the work under the unique name; each call returns the current state.
        fun periodic() = workManager.getWorkInfosForUniqueWork("check subscriptions periodic").get()
        ActivityScenario.launch(FiltersActivity::class.java).use { scenario ->
            scenario.onActivity { it.setContent { SettingsSubscriptionsScreen(navigationState = rememberNavigationState()) } }
            compose.onNodeWithText(context.getString(R.string.title_auto_check_subscriptions)).performScrollTo().performClick()
            waitFor { periodic().any { it.state == WorkInfo.State.ENQUEUED } }
            // the first run is due at the next 12:00, in WorkManager's flex window (period 24 h less flex 10 min)
            val noon = Calendar.getInstance().apply {
                // At 12:00 or later the next noon is tomorrow, so the day is advanced before the
                // time is set.
                if (get(Calendar.HOUR_OF_DAY) >= 12) add(Calendar.DAY_OF_MONTH, 1)
                set(Calendar.HOUR_OF_DAY, 12); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0)
            }
            // The expected time is noon plus 23 h 50 min, that is 82,800,000 + 3,000,000 =
            // 85,800,000 ms. For example, at 14:00 noon is tomorrow's 12:00, so the next schedule
            // time must fall within 60 s of 11:50 on the day after.
            assertTrue(Math.abs(periodic().single().nextScheduleTimeMillis - (noon.timeInMillis + 23 * 3_600_000 + 50 * 60_000)) < 60_000)
            compose.waitUntil(5_000) {
                // Only the pattern's text before its first % is matched, since the part from % on
                // is a format placeholder.
                compose.onAllNodesWithText(context.getString(R.string.pattern_next_check).substringBefore("%"), substring = true)
                    .fetchSemanticsNodes().isNotEmpty()
            }
            compose.onNodeWithText(context.getString(R.string.title_auto_check_subscriptions)).performScrollTo().performClick()
            // Turning the switch off again must leave every run of the unique work cancelled.
            waitFor { periodic().all { it.state == WorkInfo.State.CANCELLED } }
        }
    }

    @Test
    fun resultsListEveryFoundBookWithItsRuleAndFastDownloadSendsTheBook() {
        val library = LibraryStandIn.start()
        try {
            useLibraryMirror(library.port)
            Preference.UseFilters.set(false)
            val response = LibraryConnector().request("opds/new/0/new")
            // The parser takes the response and its body read as text. !! assumes a page was
            // parsed, and filterIsInstance keeps only the book items.
            val books = CatalogPageParser().parseWebResponse(response, response.inputStream?.bufferedReader()?.readText())!!
                .items.filterIsInstance<CatalogItem.Book>()
            val rule = SubscriptionItem(1, "*тень", "bookName")
            // BookFormat values are written through BookFormatTypeAdapter, so the stored JSON
            // carries formats in that adapter's form.
            val gson = GsonBuilder().registerTypeAdapter(BookFormat::class.java, BookFormatTypeAdapter()).create()
            val dao = AppDatabase.database.subscriptionFoundBookDao()
            dao.truncate()
            // Books 21 and 16 each become a found result tied to the same rule.
            books.filter { it.id == 21 || it.id == 16 }.forEach {
                dao.insert(SubscriptionFoundBook(jsonBook = gson.toJson(SubscriptionResultBook.from(BookBySubscribe(it, rule)))))
            }
            ActivityScenario.launch(SubscriptionsCheckResultActivity::class.java).use { scenario ->
                compose.waitUntil(5_000) { compose.onAllNodesWithText(books.first { it.id == 16 }.title!!).fetchSemanticsNodes().isNotEmpty() }
                compose.onNodeWithText(books.first { it.id == 21 }.title!!).assertExists()
                // Both results share the rule, so its description appears once per book, giving
                // two nodes.
                assertEquals(2, compose.onAllNodesWithText(rule.generateDescription()).fetchSemanticsNodes().size)
                // Pressing the first node that contains fb2, in any case, must start the download
                // setup for one of the two books.
                compose.onAllNodesWithText("fb2", substring = true, ignoreCase = true)[0].performClick()
                scenario.onActivity {
                    val intent = shadowOf(it).nextStartedActivityForResult.intent
                    assertEquals(BookDownloadSetupActivity::class.java.name, intent.component!!.className)
                    // The typed getParcelableExtra exists from API 33; older levels use the
                    // deprecated untyped call.
                    val book = if (Build.VERSION.SDK_INT >= 33) intent.getParcelableExtra("book", CatalogItem.Book::class.java)
                        else @Suppress("DEPRECATION") intent.getParcelableExtra<CatalogItem.Book>("book")
                    // The list order is not asserted, so either book may own the first fb2 node.
                    assertTrue(book!!.id == 16 || book.id == 21)
                    assertTrue(intent.hasExtra("book_format"))
                }
            }
        } finally {
            // Stopped in finally, so a failed assertion does not leave the server running into
            // later tests.
            library.stop()
        }
    }
}
