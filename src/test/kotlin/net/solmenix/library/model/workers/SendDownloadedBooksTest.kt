/*
 * Downloads a book through DownloadBooksWorker and then sends it on. It goes by FTP to an Apache
 * FtpServer rooted in a temporary folder, by WebDAV to a WebDavStandIn, and by e-mail and Kindle
 * as intents started for other apps. setUp points the FTP, WebDAV and e-mail preferences at these
 * targets before any test runs, and tearDown stops the servers. One test sets every send flag on
 * the queue row so the worker sends the book after downloading it. The other sends an already
 * downloaded book through BooksListViewModel. Started activities are read back from the
 * Robolectric application shadow.
 */
package net.solmenix.library.model.workers

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import net.solmenix.library.model.database.AppDatabase
import net.solmenix.library.model.database.entity.BookDownload
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.view_model.BooksListViewModel
import net.solmenix.library.model.view_model.startDownload
import net.solmenix.library.useLibraryMirror
import net.solmenix.stubs.library.LibraryStandIn
import net.solmenix.stubs.webdav.WebDavStandIn
import org.apache.ftpserver.FtpServer
import org.apache.ftpserver.FtpServerFactory
import org.apache.ftpserver.listener.ListenerFactory
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory
import org.apache.ftpserver.usermanager.impl.BaseUser
import org.apache.ftpserver.usermanager.impl.WritePermission
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Sending books on after the download (the row's flags) and from the downloaded books list:
 * FTP (Apache FtpServer), WebDAV (the stand-in), e-mail and Kindle (the intents handed to other apps).
 */
@RunWith(RobolectricTestRunner::class)
class SendDownloadedBooksTest {
    @get:Rule
    val temp = TemporaryFolder()
    private lateinit var library: LibraryStandIn
    private lateinit var ftp: FtpServer
    private lateinit var dav: WebDavStandIn
    private lateinit var ftpRoot: File
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        library = LibraryStandIn.start(0)
        useLibraryMirror(library.port)
        Preference.UseCustomDownloadDir.set(false)
        AppDatabase.database.bookDownloadDao().dropQueue()
        AppDatabase.database.bookDownloadedDao().dropBooks()

        // The FTP user's home is ftpRoot and FtpCatalog is /books, so uploads land under
        // ftpRoot/books.
        ftpRoot = temp.newFolder("ftp")
        File(ftpRoot, "books").mkdirs()
        val factory = FtpServerFactory()
        // Port 0 lets the system choose a free port, which is read from listener.port after the
        // server starts and put into FTPAddress.
        val listener = ListenerFactory().apply { serverAddress = "127.0.0.1"; port = 0 }.createListener()
        factory.addListener("default", listener)
        factory.userManager = PropertiesUserManagerFactory().createUserManager().apply {
            // WritePermission lets the user store files; the name and password are the same ones
            // set in FtpLogin and FtpPassword below.
            save(BaseUser().apply { name = "reader"; password = "secret"; homeDirectory = ftpRoot.absolutePath; authorities = listOf(WritePermission()) })
        }
        ftp = factory.createServer()
        ftp.start()
        Preference.FTPAddress.set("127.0.0.1:${listener.port}")
        Preference.FtpLogin.set("reader")
        Preference.FtpPassword.set("secret")
        Preference.FtpCatalog.set("/books")

        val davRoot = temp.newFolder("dav")
        File(davRoot, "books").mkdirs()
        // WebDAV uses the same layout: the server root holds the books folder that WebDavCatalog
        // names.
        dav = WebDavStandIn.start(davRoot, "reader", "secret")
        Preference.WebDavAddress.set("http://127.0.0.1:${dav.port}/dav")
        Preference.WebDavLogin.set("reader")
        Preference.WebDavPassword.set("secret")
        Preference.WebDavCatalog.set("/books")
        Preference.EmailAddress.set("me@example.org")
    }

    @After
    fun tearDown() {
        // deliver the preferences' pending LiveData posts (a post left pending blocks later ones)
        shadowOf(Looper.getMainLooper()).idle()
        ftp.stop()
        dav.stop()
        library.stop()
    }

    /**
     * Inserts the row, starts the queue, and polls the unique work every 100 ms up to 300 times
     * until every WorkInfo has finished.
     */
    private fun download(row: BookDownload) {
        AppDatabase.database.bookDownloadDao().insert(row)
        startDownload()
        val workManager = WorkManager.getInstance(context)
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            val infos = workManager.getWorkInfosForUniqueWork(DownloadBooksWorker.DOWNLOAD_BOOKS_TAG).get()
            if (infos.isNotEmpty() && infos.all { it.state.isFinished }) return
            Thread.sleep(100)
        }
        throw AssertionError("the queue did not finish")
    }

    /**
     * nextStartedActivity removes each intent as it returns it, and returns null once none are
     * left, which ends the loop. A later call therefore sees only intents started after this one.
     */
    private fun startedIntents(): List<Intent> {
        val app = shadowOf(context as android.app.Application)
        val intents = ArrayList<Intent>()
        while (true) intents.add(app.nextStartedActivity ?: break)
        return intents
    }

    @Test
    fun aDownloadedBookGoesOnAsTheRowAsks() {
        val book = library.books[2]
        download(
            BookDownload(
                bookId = book.id, link = "/b/${book.id}/mobi", name = "Three.mobi", dirStructure = "Author/", notify = false,
                sendWebDav = true, sendFtp = true, sendKindle = true, sendEmail = true
            )
        )
        // The saved file is the reference copy. The FTP and WebDAV copies must match it byte for
        // byte, each kept under the row's Author/ folder below /books.
        val saved = File(context.getExternalFilesDir(null), "Author/Three.mobi").readBytes()
        assertArrayEquals(saved, File(ftpRoot, "books/Author/Three.mobi").readBytes())
        assertArrayEquals(saved, File(dav.root, "books/Author/Three.mobi").readBytes())
        val intents = startedIntents()
        // E-mail goes out as a plain send intent, and Kindle as a chooser wrapping a send intent.
        // Both carry the same file URI and the configured address.
        val mail = intents.single { it.action == Intent.ACTION_SEND }
        assertEquals("me@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        val kindle = intents.single { it.action == Intent.ACTION_CHOOSER }.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(mail.getParcelableExtra<Uri>(Intent.EXTRA_STREAM), kindle.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        assertEquals("me@example.org", kindle.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
    }

    @Test
    fun aBookOfTheListIsSentByFtpAndByMail() {
        val book = library.books[3]
        download(BookDownload(bookId = book.id, link = "/b/${book.id}/fb2", name = "Four.fb2", dirStructure = "", notify = false))
        val downloaded = AppDatabase.database.bookDownloadedDao().getAll()!!.single()
        val model = BooksListViewModel()
        model.sendViaFtp(downloaded)
        val target = File(ftpRoot, "books/Four.fb2")
        // The upload is polled up to 100 times, 100 ms apart, until the target file exists and is
        // not empty.
        repeat(100) { if (!target.exists() || target.length() == 0L) Thread.sleep(100) }
        assertArrayEquals(File(context.getExternalFilesDir(null), "Four.fb2").readBytes(), target.readBytes())

        model.sendViaEmail(downloaded, context)
        // The row had no send flags, so the mail intent is the only activity started.
        val mail = startedIntents().single()
        assertEquals(Intent.ACTION_SEND, mail.action)
        // The attached stream is the downloaded record's path parsed as a Uri.
        assertEquals(Uri.parse(downloaded.path), mail.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        // The selector's mailto data names the address configured in setUp.
        assertTrue(mail.selector!!.data.toString() == "mailto:me@example.org")
    }
}
