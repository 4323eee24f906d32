/*
 * Starts the subscription check from the Settings subscriptions screen against a LibraryStandIn.
 * It checks which new books the check finds, the LastCheckedBookId marker, auto-download and the
 * notification text. checkNow clicks the check button, waits for the unique work named "check
 * subscriptions" to finish, then reads the found books through SubscriptionsCheckResultViewModel
 * once its list matches the found-book table. The single test runs four checks in order, and each
 * one depends on the marker the previous check left.
 */
package net.solmenix.library.model.workers

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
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
import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.database.AppDatabase
import net.solmenix.library.model.database.entity.SubscriptionItem
import net.solmenix.library.model.navigation.rememberNavigationState
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.view_model.SubscriptionsCheckResultViewModel
import net.solmenix.library.ui.activity.content.settings.SettingsSubscriptionsScreen
import net.solmenix.library.ui.activity.filters.FiltersActivity
import net.solmenix.library.useLibraryMirror
import net.solmenix.stubs.library.LibraryStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CheckSubscriptionsWorkerTest {
    private lateinit var library: LibraryStandIn
    private val db = AppDatabase.database

    @Before
    fun setUp() {
        library = LibraryStandIn.start()
        useLibraryMirror(library.port)
        Preference.UseFilters.set(false)
        Preference.AutoLoadSubscriptionResults.set(false)
        db.subscriptionDao().dropSuggestions()
        db.bookDownloadedDao().dropBooks()
        // Filters are off, auto-download is off, and subscriptions and downloaded books are
        // emptied. A marker of 0 means the first check treats every book in the feed as new.
        Preference.LastCheckedBookId.set(0)
    }

    @After
    fun tearDown() = library.stop()

    @get:Rule
    val compose = createEmptyComposeRule()

    /** "check now" from Settings > Subscriptions; returns the ids of the books found */
    private fun checkNow(): List<Int> {
        val workManager = WorkManager.getInstance(App.appInstance)
        // Work ids already recorded under the unique name are noted first, so check sees only the
        // run started by this click.
        val before = workManager.getWorkInfosForUniqueWork("check subscriptions").get().map { it.id }
        fun check() = workManager.getWorkInfosForUniqueWork("check subscriptions").get().singleOrNull { it.id !in before }
        ActivityScenario.launch(FiltersActivity::class.java).use { scenario ->
            scenario.onActivity { it.setContent { SettingsSubscriptionsScreen(navigationState = rememberNavigationState()) } }
            compose.onNodeWithText(App.appInstance.getString(R.string.title_check_subscriptions)).performScrollTo().performClick()
            val end = System.currentTimeMillis() + 20_000
            // Polls up to 20 seconds for that run to reach a finished state, idling the main
            // looper between polls; check stays null until the new run is recorded.
            while (System.currentTimeMillis() < end && check()?.state?.isFinished != true) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            assertEquals(WorkInfo.State.SUCCEEDED, check()!!.state)
            // the row's subtitle follows the work
            compose.waitUntil(5_000) {
                compose.onAllNodesWithText(App.appInstance.getString(R.string.title_not_running)).fetchSemanticsNodes().isNotEmpty()
            }
        }
        // the results screen's model: every found book with its rule
        val results = SubscriptionsCheckResultViewModel()
        // handleResults runs on every change of results. The loop waits until the list holds as
        // many entries as the found-book table.
        results.results.observeForever { results.handleResults() }
        val until = System.currentTimeMillis() + 5_000
        while (System.currentTimeMillis() < until && results.list.value?.size != db.subscriptionFoundBookDao().getAll().size) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return results.list.value!!.map { it.id }
    }

    /**
     * Takes the newest notification by its when time and returns its body text, or null when none
     * was posted.
     */
    private fun lastNotificationText(): String? =
        shadowOf(App.appInstance.getSystemService(NotificationManager::class.java)).allNotifications
            .maxByOrNull { it.`when` }?.extras?.getCharSequence(Notification.EXTRA_TEXT)?.toString()

    @Test
    fun checkFindsOnlyNewMatchingBooksAndDownloadsThem() {
        // POST_NOTIFICATIONS is granted so the check's notifications get posted and can be read.
        shadowOf(App.appInstance).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        db.subscriptionDao().insert(SubscriptionItem(value = "Белов Борис", type = "author"))
        db.subscriptionDao().insert(SubscriptionItem(value = "*тень", type = "bookName"))
        // first check walks the whole feed (3 pages)
        assertEquals(setOf(22, 21, 16, 15, 11, 8, 6, 1), checkNow().toSet())
        assertEquals(24, Preference.LastCheckedBookId.get())

        // the feed gains three books; they share the first page with the last seen book
        val belov = library.authors.first { it.name == "Белов Борис" }
        val other = library.authors.first { it.name == "Громов Глеб" }
        // Three books are added to the feed. The check below finds only 25 and 26, and the marker
        // moves to 27, the newest id.
        library.addNewBook("Тень над рекой", other)
        library.addNewBook("Дальний путь", belov)
        library.addNewBook("Ясный день", other)
        Preference.AutoLoadSubscriptionResults.set(true)
        assertEquals(setOf(26, 25), checkNow().toSet())
        assertEquals(27, Preference.LastCheckedBookId.get())
        // auto-download fetched both into the downloaded books
        assertEquals(setOf(25, 26), db.bookDownloadedDao().getAll().orEmpty().map { it.bookId }.toSet())
        // The notification pattern is filled with 2 for both of its numbers.
        assertEquals(String.format(App.appInstance.getString(R.string.pattern_new_books_by_subscription), 2, 2), lastNotificationText())

        // nothing new: no books found
        assertTrue(checkNow().isEmpty())
        assertEquals(App.appInstance.getString(R.string.text_no_new_books_by_subscription), lastNotificationText())

        // the feed can't be read: the marker stays, so the next check starts from it again
        Preference.OwnLibraryMirror.set("127.0.0.1:${library.port}/missing/")
        assertTrue(checkNow().isEmpty())
        assertEquals(27, Preference.LastCheckedBookId.get())
    }
}
