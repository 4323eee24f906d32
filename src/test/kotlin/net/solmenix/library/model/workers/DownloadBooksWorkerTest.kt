/*
 * Tests that DownloadBooksWorker, run under WorkManager, works through a queue of three book rows
 * served by LibraryStandIn. Before each test, setUp points the app at the LibraryStandIn port,
 * keeps downloads in the default folder and empties both the download queue and the
 * downloaded-books table. The test fills the queue, and runQueue starts the work and polls until
 * it finishes. The test then checks the files on disk, the failed row left in the queue, the
 * downloaded records, the book state, the notifications and the foreground service type.
 */
package net.solmenix.library.model.workers

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import net.solmenix.library.R
import net.solmenix.library.model.database.AppDatabase
import net.solmenix.library.model.database.entity.BookDownload
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.view_model.startDownload
import net.solmenix.library.useLibraryMirror
import net.solmenix.stubs.library.LibraryStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The download queue run by DownloadBooksWorker under WorkManager, against the library stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class DownloadBooksWorkerTest {
    /**
     * Created anew in setUp for each test and stopped in tearDown.
     */
    private lateinit var library: LibraryStandIn
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        // Started with port 0; whatever port it then reports through library.port is the one
        // handed to useLibraryMirror.
        library = LibraryStandIn.start(0)
        useLibraryMirror(library.port)
        // With the custom folder off, files land under getExternalFilesDir(null), which is where
        // the test reads them.
        Preference.UseCustomDownloadDir.set(false)
        // Both tables are cleared so the getAll assertions see only this test's rows.
        AppDatabase.database.bookDownloadDao().dropQueue()
        AppDatabase.database.bookDownloadedDao().dropBooks()
    }

    @After
    fun tearDown() {
        // deliver the preferences' pending LiveData posts (a post left pending blocks later ones)
        shadowOf(Looper.getMainLooper()).idle()
        library.stop()
    }

    /**
     * Starts the queue, then polls up to 300 times with a 100 ms sleep, so about 30 seconds plus
     * looper time. Each pass runs the main looper first so posted work can go on.
     */
    private fun runQueue() {
        startDownload()
        val workManager = WorkManager.getInstance(context)
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            val infos = workManager.getWorkInfosForUniqueWork(DownloadBooksWorker.DOWNLOAD_BOOKS_TAG).get()
            // The isNotEmpty check matters because all{} on an empty list is true, and an empty
            // list only means the unique work is not yet registered.
            if (infos.isNotEmpty() && infos.all { it.state.isFinished }) return
            Thread.sleep(100)
        }
        throw AssertionError("the queue did not finish")
    }

    @Test
    fun queuedBooksLandInTheFolderAndAFailedOneStays() {
        val dao = AppDatabase.database.bookDownloadDao()
        val first = library.books[0]
        val second = library.books[1]
        // Rows: the first book goes under the "Author/" subfolder, id 999999 is not one of the
        // library's books and fails, and the second book is saved as mobi in the folder root.
        dao.insert(BookDownload(bookId = first.id, link = "/b/${first.id}/fb2", name = "One.fb2", dirStructure = "Author/", notify = false))
        dao.insert(BookDownload(bookId = 999999, link = "/b/999999/fb2", name = "Missing.fb2", dirStructure = "", notify = false))
        dao.insert(BookDownload(bookId = second.id, link = "/b/${second.id}/mobi", name = "Two.mobi", dirStructure = "", notify = false))

        Preference.NotifyDownloadedBook.set(true)
        runQueue()

        val folder = context.getExternalFilesDir(null)!!
        // fb2 comes zipped from the library and is unpacked (UnzipDownloadedBooks is on by default)
        val one = File(folder, "Author/One.fb2").readText()
        assertTrue(one.startsWith("<?xml") && one.contains(first.title))
        assertTrue(File(folder, "Two.mobi").readText().contains(second.title))
        val left = dao.getAll()
        // Only the failed row stays in the queue; rows that succeed are gone from it.
        assertEquals(listOf("Missing.fb2"), left.map { it.name })
        assertTrue(left[0].failed)
        assertEquals(setOf("One.fb2", "Two.mobi"), AppDatabase.database.bookDownloadedDao().getAll()!!.map { it.name }.toSet())
        assertTrue(AppDatabase.database.bookStateDao().getBookState(first.id)!!.downloaded)
        // a "downloaded" notification for each book and an error one for the failed row
        val titles = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
            .map { it.extras.getString(Notification.EXTRA_TITLE) }
        assertEquals(2, titles.count { it == context.getString(R.string.title_book_downloaded) })
        assertEquals(1, titles.count { it == context.getString(R.string.title_book_download_error) })
        // the queue's foreground service has no time limit (a short service is stopped after about three minutes)
        val services = generateSequence { shadowOf(context as Application).nextStartedService }.toList()
        assertTrue(services.any { it.getIntExtra("KEY_FOREGROUND_SERVICE_TYPE", 0) == ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC })
    }
}
