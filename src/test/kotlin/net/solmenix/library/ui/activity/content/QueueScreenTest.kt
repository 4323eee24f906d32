/*
 * Drives QueueScreen inside a bare ComponentActivity against the app's real database and
 * WorkManager. A rule that runs first makes the activity launchable and empties the download
 * queue, so every row comes from queue(). The tests then insert rows, wait for them with
 * waitForRow, press buttons, and check the DAO or the unique download work. The second test points
 * the library mirror at a local socket that accepts connections but never replies, so the worker
 * stays busy until it is stopped.
 */
package net.solmenix.library.ui.activity.content

import android.content.ComponentName
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.database.AppDatabase
import net.solmenix.library.model.database.entity.BookDownload
import net.solmenix.library.model.navigation.rememberNavigationState
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.workers.DownloadBooksWorker
import net.solmenix.library.useLibraryMirror
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

/**
 * The Queue tab: rows, delete one, drop all, start and stop the background download.
 */
@RunWith(RobolectricTestRunner::class)
class QueueScreenTest {
    /**
     * Order 0 makes this run before the compose rule launches ComponentActivity. The activity has
     * to be known to the package manager by then, and the queue must be empty before QueueScreen
     * first reads it.
     */
    @get:Rule(order = 0)
    val setUp = object : ExternalResource() {
        override fun before() {
            val context = ApplicationProvider.getApplicationContext<App>()
            shadowOf(context.packageManager).addActivityIfNotPresent(ComponentName(context, ComponentActivity::class.java))
            Preference.UseCustomDownloadDir.set(false)
            AppDatabase.database.bookDownloadDao().dropQueue()
        }
    }

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<ComponentActivity>()
    private val app: App get() = ApplicationProvider.getApplicationContext()

    @After
    fun tearDown() {
        // Runs whatever is still posted to the main looper, so work left over from one test does
        // not run inside the next.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Inserts one queue row. bookId is the length of the name, so "Second" is stored with bookId
     * 6. The screen shows the row by its name plus ".fb2".
     */
    private fun queue(name: String) = AppDatabase.database.bookDownloadDao()
        .insert(BookDownload(bookId = name.length, link = "/b/1/fb2", name = "$name.fb2", dirStructure = "", notify = false))

    /**
     * Polls for up to five seconds until the text is present (shown = true) or gone (shown =
     * false). The unmerged tree is searched, so text inside a merged row node still counts.
     */
    private fun waitForRow(name: String, shown: Boolean = true) = rule.waitUntil(5000) {
        rule.onAllNodesWithText(name, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() == shown
    }

    @Test
    fun rowsAreDeletedDroppedAndStarted() {
        queue("First")
        queue("Second")
        queue("Third")
        rule.setContent { QueueScreen(navigationState = rememberNavigationState()) }
        waitForRow("First.fb2")
        // The remove button is found by its talkback description, which is formatted with the file
        // name, so only the button of the First row matches.
        rule.onNodeWithContentDescription(app.getString(R.string.talkback_remove_from_queue, "First.fb2")).performClick()
        waitForRow("First.fb2", shown = false)
        // The DAO is read only after the row has left the screen, so the deletion has reached the
        // database, and the two remaining rows keep their order.
        assertEquals(listOf("Second.fb2", "Third.fb2"), AppDatabase.database.bookDownloadDao().getAll().map { it.name })

        rule.onNodeWithText(app.getString(R.string.title_drop_queue)).performClick()
        // The empty-queue title appears only once every row is gone.
        rule.waitUntil(5000) { rule.onAllNodesWithText(app.getString(R.string.title_queue_is_empty)).fetchSemanticsNodes().isNotEmpty() }

        queue("Fourth")
        waitForRow("Fourth.fb2")
        rule.onNodeWithText(app.getString(R.string.title_start_download)).performClick()
        // Pressing start enqueues unique work under DOWNLOAD_BOOKS_TAG. get() blocks on the future
        // for the current work infos, and the poll ends once any exists.
        rule.waitUntil(5000) {
            WorkManager.getInstance(app).getWorkInfosForUniqueWork(DownloadBooksWorker.DOWNLOAD_BOOKS_TAG).get().isNotEmpty()
        }
    }

    @Test
    fun runningQueueStops() {
        // a library that never answers: a book that reaches the download waits there
        val silent = ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))
        // Port 0 picks any free port. Accepted sockets are kept here, open and never read, so a
        // download request connects but gets no answer. The accept thread writes this list and the
        // test thread reads it, hence the copy-on-write list.
        val held = CopyOnWriteArrayList<Socket>()
        // A daemon thread, so it never holds the JVM open. Once silent is closed, accept throws
        // and runCatching ends the loop quietly.
        thread(isDaemon = true) { runCatching { while (true) held.add(silent.accept()) } }
        useLibraryMirror(silent.localPort)
        queue("Fifth")
        rule.setContent { QueueScreen(navigationState = rememberNavigationState()) }
        waitForRow("Fifth.fb2")
        rule.onNodeWithText(app.getString(R.string.title_start_download)).performClick()
        val stop = app.getString(R.string.title_stop_download)
        // The stop label shows only while the worker runs, which here means it is hanging on the
        // silent socket.
        rule.waitUntil(15_000) { rule.onAllNodesWithText(stop).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText(stop).performClick()
        rule.waitUntil(15_000) { rule.onAllNodesWithText(app.getString(R.string.title_start_download)).fetchSemanticsNodes().isNotEmpty() }
        // single() also fails if more than one work info exists under the tag.
        assertEquals(WorkInfo.State.CANCELLED,
            WorkManager.getInstance(app).getWorkInfosForUniqueWork(DownloadBooksWorker.DOWNLOAD_BOOKS_TAG).get().single().state)
        // the book stays queued; a request under way fails at once when the library goes away
        assertEquals(listOf("Fifth.fb2"), AppDatabase.database.bookDownloadDao().getAll().map { it.name })
        // Closing the server first ends the accept loop, so no new socket is added to held while
        // it is being closed.
        silent.close()
        held.forEach { it.close() }
    }
}
