package net.solmenix.library.model.utils

import android.os.Looper
import android.content.Context
import androidx.documentfile.provider.DocumentFile
import androidx.test.core.app.ApplicationProvider
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.view_model.SettingDownloadsViewModel
import net.solmenix.stubs.webdav.WebDavStandIn
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Sending books by WebDAV to the local WebDAV stand-in (127.0.0.1, Basic auth).
 */
@RunWith(RobolectricTestRunner::class)
class WebDavSendTest {
    @get:Rule
    val temp = TemporaryFolder()
    private lateinit var server: WebDavStandIn
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun startServer() {
        val root = temp.newFolder("dav-root")
        // A Cyrillic top folder checks that non-ASCII names pass through the URLs both ways.
        File(root, "Книги/new").mkdirs()
        server = WebDavStandIn.start(root, "reader", "secret")
        // The address carries the /dav/ path; folder paths are resolved under it.
        Preference.WebDavAddress.set("http://127.0.0.1:${server.port}/dav/")
        Preference.WebDavLogin.set("reader")
        Preference.WebDavPassword.set("secret")
    }

    @After
    fun stopServer() {
        // deliver the preferences' pending LiveData posts (a post left pending blocks later ones)
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
    }

    private fun checkWebDavServer(): String? {
        // Blocks until the callback answers or 20 seconds pass; on timeout the result is still
        // null.
        val latch = CountDownLatch(1)
        var result: String? = null
        SettingDownloadsViewModel().checkWebDavServer {
            result = it
            latch.countDown()
        }
        latch.await(20, TimeUnit.SECONDS)
        return result
    }

    @Test
    fun connectionTestPassesAndFailsOnWrongPassword() {
        assertEquals("Подключение успешно", checkWebDavServer())
        Preference.WebDavPassword.set("wrong")
        assertEquals("Ошибка подключения", checkWebDavServer())
    }

    @Test
    fun listsFoldersAndUploadsIntoTheCatalog() {
        val uploader = WebDavUploader(context)
        assertArrayEquals(arrayOf("Книги"), uploader.getDirs(""))
        assertArrayEquals(arrayOf("new"), uploader.getDirs("/Книги"))

        Preference.WebDavCatalog.set("/Книги/new")
        val book = temp.newFile("Book one.fb2").apply { writeBytes(ByteArray(3000) { (it % 251).toByte() }) }
        // The address is passed as stored, /dav/ included; the file name's space has to be encoded
        // in the request.
        uploader.uploadFile(DocumentFile.fromFile(book), Preference.WebDavAddress.get()!!, "reader", "secret", "/Автор/Book one.fb2")
        // The Автор folder is created by the upload inside the catalog folder.
        assertArrayEquals(book.readBytes(), File(server.root, "Книги/new/Автор/Book one.fb2").readBytes())
    }
}
