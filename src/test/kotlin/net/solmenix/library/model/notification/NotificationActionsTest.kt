/*
 * Posts the app's notifications and follows their actions through BookActionsActivity. crash
 * raises an uncaught error on a worker thread under a SecurityManager that turns the handler's
 * process exit into an exception, so the test keeps running and can inspect the log file and the
 * two notifications. shareThrough takes a notification's only action, starts BookActionsActivity
 * with the intent it carries and returns the intent wrapped in the chooser it launches. The
 * download test does the same for the "open" action of a downloaded book.
 */
package net.solmenix.library.model.notification

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.security.Permission
import net.solmenix.library.App
import net.solmenix.library.R
import androidx.core.content.FileProvider
import androidx.documentfile.provider.DocumentFile
import net.solmenix.library.model.database.entity.BookDownload
import net.solmenix.library.ui.activity.BookActionsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Notifications and their actions: the crash handler's log/error, a downloaded book's "open". */
@RunWith(RobolectricTestRunner::class)
class NotificationActionsTest {
    private val app: App get() = ApplicationProvider.getApplicationContext()

    /**
     * SecurityManager is deprecated, hence the suppression; it is removed in the finally block
     * even if the thread fails to start.
     */
    @Suppress("DEPRECATION")
    private fun crash(error: Throwable) {
        // the handler ends the process: the exit is stopped here
        System.setSecurityManager(object : SecurityManager() {
            // The exception is thrown inside the handler on the worker thread, so only that thread
            // ends and the JVM stays up.
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
            // The empty body leaves every other operation allowed while the manager is installed.
            override fun checkPermission(perm: Permission) {}
        })
        try {
            val worker = Thread { throw error }
            // Set explicitly so the worker uses the app's default handler.
            worker.uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
            worker.start()
            // The handler runs on the worker, so after join its log file and notifications are
            // already in place.
            worker.join()
        } finally {
            System.setSecurityManager(null)
        }
    }

    private fun shareThrough(notification: Notification): Intent {
        // single() requires exactly one action on the notification; the shadow gives back the
        // Intent stored in its PendingIntent.
        val action = shadowOf(notification.actions.single().actionIntent).savedIntent
        Robolectric.buildActivity(BookActionsActivity::class.java, action).setup()
        // BookActionsActivity is expected to start a chooser; the returned value is the intent
        // inside it.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT)!!
    }

    @Test
    fun crashLeavesLogAndTwoShareableNotifications() {
        crash(IllegalStateException("broken on a worker thread"))

        assertTrue(File(app.getExternalFilesDir("logs"), "logcat_output.txt").exists())
        val posted = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        // single() fails if no notification, or more than one, carries that title.
        fun titled(id: Int) = posted.single { it.extras.getString(Notification.EXTRA_TITLE) == app.getString(id) }

        @Suppress("DEPRECATION")
        val log = shareThrough(titled(R.string.title_logcat_saved)).getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The log is shared as a FileProvider content URI under the app's authority rather than as
        // a file path.
        assertEquals("net.solmenix.library.fileprovider", log.authority)
        // The error notification shares text, and that text includes the thrown message.
        val error = shareThrough(titled(R.string.title_exception_in_app)).getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(error.contains("broken on a worker thread"))
    }

    @Test
    fun downloadedBookOpensFromItsNotification() {
        // The Cyrillic file name checks that a non-ASCII name survives the notification and the
        // FileProvider URI.
        val file = File(app.getExternalFilesDir(null), "Книга.fb2").apply { writeText("<FictionBook/>") }
        val uri = FileProvider.getUriForFile(app, "net.solmenix.library.fileprovider", file)
        NotificationCenter.showDownloadedBookNotification(
            BookDownload(bookId = 1, link = "/b/1/fb2", name = file.name, dirStructure = "", notify = true),
            DocumentFile.fromSingleUri(app, uri)!!
        )
        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val notification = manager.allNotifications.single()
        // Picks the action by its title, since the notification may carry more than one.
        val open = shadowOf(notification.actions.first { it.title == app.getString(R.string.title_open_book) }.actionIntent).savedIntent
        Robolectric.buildActivity(BookActionsActivity::class.java, open).setup()
        @Suppress("DEPRECATION")
        val view = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(uri, view.data)
        // Opening the book also removes its notification.
        assertTrue(manager.allNotifications.isEmpty())
    }
}
