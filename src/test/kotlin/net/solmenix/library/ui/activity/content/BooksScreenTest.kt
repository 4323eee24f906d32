/*
 * Tests BooksScreen inside a small NavHost with books and queue routes, hosted by a plain
 * ComponentActivity. The setUp rule (order 0) runs before the compose rule (order 1) starts the
 * activity. It registers ComponentActivity with the package manager and clears the queue and
 * downloaded tables. It then writes a real fb2 file under external files and records it by its
 * FileProvider URI. It also records a second book whose path names a file that does not exist. The
 * tests open and share the file through the chooser that BookActionsActivity starts, delete one
 * record and queue the missing book again, and upload a selection to a local WebDAV server.
 */
package net.solmenix.library.ui.activity.content

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.core.content.FileProvider
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.database.AppDatabase
import net.solmenix.library.model.database.entity.BookDownloaded
import net.solmenix.library.model.handler.DownloadHandler
import net.solmenix.library.model.navigation.rememberNavigationState
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.ui.activity.BookActionsActivity
import net.solmenix.stubs.webdav.WebDavStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The Books tab: open and share a downloaded book in other apps, re-download a missing one, delete
 * a record.
 */
@RunWith(RobolectricTestRunner::class)
class BooksScreenTest {
    private lateinit var bookUri: Uri

    @get:Rule(order = 0)
    val setUp = object : ExternalResource() {
        override fun before() {
            val context = ApplicationProvider.getApplicationContext<App>()
            // Makes ComponentActivity resolvable in Robolectric's package manager, so the compose
            // rule can launch it.
            shadowOf(context.packageManager).addActivityIfNotPresent(ComponentName(context, ComponentActivity::class.java))
            Preference.UseCustomDownloadDir.set(false)
            AppDatabase.database.bookDownloadDao().dropQueue()
            AppDatabase.database.bookDownloadedDao().dropBooks()
            val file = File(context.getExternalFilesDir(null), "Author/Book.fb2").apply { parentFile!!.mkdirs(); writeText("<FictionBook/>") }
            // The content URI is stored as the record's path; the open and share tests compare the
            // intents' data with it.
            bookUri = FileProvider.getUriForFile(context, DownloadHandler.FILE_PROVIDER_AUTHORITY, file)
            AppDatabase.database.bookDownloadedDao().insert(
                BookDownloaded(bookId = 7, link = "/b/7/fb2", name = "Book.fb2", path = bookUri.toString(),
                    dirStructure = "/external_files/Author/Book.fb2", downloadTime = System.currentTimeMillis())
            )
            AppDatabase.database.bookDownloadedDao().insert(
                BookDownloaded(bookId = 8, link = "/b/8/fb2", name = "Gone.fb2",
                    path = Uri.withAppendedPath(bookUri, "../Gone.fb2").toString(),
                    dirStructure = "/external_files/Gone.fb2", downloadTime = System.currentTimeMillis())
            )
        }
    }

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<ComponentActivity>()
    private val app: App get() = ApplicationProvider.getApplicationContext()

    @After
    fun tearDown() {
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The list shows names without their extension, so the row for Book.fb2 is found by "Book".
     */
    private fun showBooks() {
        rule.setContent {
            val controller = rememberNavController()
            val navigationState = rememberNavigationState(controller)
            NavHost(controller, startDestination = "books") {
                composable("books") { BooksScreen(navigationState = navigationState) }
                composable("queue") { QueueScreen(navigationState = navigationState) }
            }
        }
        rule.waitUntil(5000) { rule.onAllNodesWithText("Book").fetchSemanticsNodes().isNotEmpty() }
    }

    /** the chooser BookActionsActivity starts for the intent the options dialog sent */
    private fun chooserFor(option: Int): Intent {
        rule.onNodeWithText("Book").performClick()
        rule.onNodeWithText(app.getString(option)).performClick()
        val action = shadowOf(app).nextStartedActivity
        assertEquals(BookActionsActivity::class.java.name, action.component?.className)
        Robolectric.buildActivity(BookActionsActivity::class.java, action).create()
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT)!!
    }

    @Test
    fun openAndShareHandTheFileToOtherApps() {
        showBooks()
        val view = chooserFor(R.string.title_open_book)
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(bookUri, view.data)
        val send = chooserFor(R.string.title_share_book)
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(bookUri, send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
    }

    @Test
    fun aRecordIsDeletedAndAMissingBookIsQueuedAgain() {
        showBooks()
        // the row's last button deletes the record (the file stays)
        rule.onNodeWithText("Book").onChildren().filter(hasClickAction()).onLast().performClick()
        rule.waitUntil(5000) { AppDatabase.database.bookDownloadedDao().getAll()!!.none { it.name == "Book.fb2" } }
        // Only the database record is removed; the file on disk stays.
        assertTrue(File(app.getExternalFilesDir(null), "Author/Book.fb2").exists())

        // Once Book is gone, exactly one missing-file label remains, the one for Gone.
        rule.waitUntil(5000) { rule.onAllNodesWithText(app.getString(R.string.title_missing_file)).fetchSemanticsNodes().size == 1 }
        rule.onNodeWithText("Gone").performClick()
        rule.onNodeWithText(app.getString(R.string.title_load_again)).performClick()
        rule.waitUntil(5000) { AppDatabase.database.bookDownloadDao().getAll().isNotEmpty() }
        val queued = AppDatabase.database.bookDownloadDao().getAll().single()
        assertEquals("/b/8/fb2", queued.link)
        assertEquals("Gone.fb2", queued.name)
        // A re-queued book gets an empty dirStructure.
        assertEquals("", queued.dirStructure)
        // the queue tab opens with it
        rule.waitUntil(5000) { rule.onAllNodesWithText("Gone.fb2").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun aSelectionIsSentByWebDav() {
        // The cache folder serves as the server's root, with a books folder ready to receive
        // uploads.
        val root = File(app.cacheDir, "dav").apply { File(this, "books").mkdirs() }
        val dav = WebDavStandIn.start(root, "reader", "secret")
        try {
            // These preferences point the screen at the local server. WebDavCatalog /books makes
            // the upload land under books/, followed by the record's own folder path,
            // Author/Book.fb2.
            Preference.WebDavAddress.set("http://127.0.0.1:${dav.port}/dav/")
            Preference.WebDavLogin.set("reader")
            Preference.WebDavPassword.set("secret")
            Preference.WebDavCatalog.set("/books")
            showBooks()
            rule.onNodeWithText("Book").performTouchInput { longClick() }
            // the menu of the selection's top bar (after the clear-selection button)
            rule.onAllNodes(hasContentDescription("") and hasClickAction()).onLast().performClick()
            rule.onNodeWithText(app.getString(R.string.title_send_via_web_dav)).performClick()
            val sent = File(root, "books/Author/Book.fb2")
            // Polls for up to 10 s until the uploaded file exists and has content.
            rule.waitUntil(10000) { sent.exists() && sent.length() > 0 }
            assertEquals("<FictionBook/>", sent.readText())
        } finally {
            // Stopped in finally so the server's port is released even when an assertion fails.
            dav.stop()
        }
    }
}
