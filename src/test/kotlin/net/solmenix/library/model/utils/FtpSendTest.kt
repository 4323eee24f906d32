/*
 * Uploads books and lists folders on a real Apache FtpServer bound to 127.0.0.1. Before each test
 * a server on a free port is started with one user whose home is a temporary folder, and the FTP
 * preferences are set to reach it; after each test the main looper is idled and the server
 * stopped. checkFtpServer runs the settings view model's connection check and blocks until its
 * callback answers. The upload test calls FtpUploader directly and checks the bytes written on the
 * server's disk.
 */
package net.solmenix.library.model.utils

import android.os.Looper
import android.content.Context
import androidx.documentfile.provider.DocumentFile
import androidx.test.core.app.ApplicationProvider
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.view_model.SettingDownloadsViewModel
import org.apache.ftpserver.FtpServer
import org.apache.ftpserver.FtpServerFactory
import org.apache.ftpserver.listener.ListenerFactory
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory
import org.apache.ftpserver.usermanager.impl.BaseUser
import org.apache.ftpserver.usermanager.impl.WritePermission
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
 * Sending books by FTP to a real FTP server (Apache FtpServer on 127.0.0.1).
 */
@RunWith(RobolectricTestRunner::class)
class FtpSendTest {
    /**
     * Every test gets a fresh folder, deleted after it.
     */
    @get:Rule
    val temp = TemporaryFolder()
    private lateinit var server: FtpServer
    private lateinit var root: File
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun startServer() {
        root = temp.newFolder("ftp-root")
        // A nested folder with a Cyrillic name, so listings and uploads must carry non-ASCII
        // names.
        File(root, "books/новые").mkdirs()
        val factory = FtpServerFactory()
        val listenerFactory = ListenerFactory()
        listenerFactory.serverAddress = "127.0.0.1"
        // Port 0 lets the system pick a free port; the real one is read from the listener once the
        // server has started.
        listenerFactory.port = 0
        val listener = listenerFactory.createListener()
        factory.addListener("default", listener)
        // Built without a properties file, so the only user is the one saved below.
        val userManager = PropertiesUserManagerFactory().createUserManager()
        userManager.save(BaseUser().apply {
            name = "reader"
            password = "secret"
            homeDirectory = root.absolutePath
            // Without write permission the server would refuse the upload and the folder creation.
            authorities = listOf(WritePermission())
        })
        factory.userManager = userManager
        server = factory.createServer()
        server.start()
        // Stored as "host:port", the form the uploader and the connection check read.
        Preference.FTPAddress.set("127.0.0.1:${listener.port}")
        Preference.FtpLogin.set("reader")
        Preference.FtpPassword.set("secret")
    }

    @After
    fun stopServer() {
        // deliver the preferences' pending LiveData posts (a post left pending blocks later ones)
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
    }

    private fun checkFtpServer(): String? {
        // The check answers through a callback, so the latch holds the test until it runs; after
        // 20 seconds the result is returned as it stands, null if no answer came.
        val latch = CountDownLatch(1)
        var result: String? = null
        SettingDownloadsViewModel().checkFtpServer {
            result = it
            latch.countDown()
        }
        latch.await(20, TimeUnit.SECONDS)
        return result
    }

    @Test
    fun connectionTestPassesAndFailsOnWrongPassword() {
        // The success text; the two failure cases below must give the error text.
        assertEquals("Подключение успешно", checkFtpServer())
        Preference.FtpPassword.set("wrong")
        assertEquals("Ошибка подключения", checkFtpServer())
        // an address without its port fails the test instead of crashing it
        Preference.FTPAddress.set("127.0.0.1")
        assertEquals("Ошибка подключения", checkFtpServer())
    }

    @Test
    fun listsFoldersAndUploadsIntoTheCatalog() {
        val uploader = FtpUploader(context)
        // Listing the user's home directory returns only the folder made in startServer.
        assertArrayEquals(arrayOf("books"), uploader.getDirs(""))
        // names go over the control connection: Cyrillic ones must arrive as they are
        assertArrayEquals(arrayOf("новые"), uploader.getDirs("/books"))

        Preference.FtpCatalog.set("/books/новые")
        val book = temp.newFile("Book.mobi").apply { writeBytes(ByteArray(3000) { (it % 251).toByte() }) }
        uploader.uploadFile(DocumentFile.fromFile(book), "127.0.0.1:${Preference.FTPAddress.get()!!.substringAfter(":")}",
            "reader", "secret", "/Автор/Тайна ночного поезда_20.mobi")
        // The Автор folder did not exist before, so the upload has to create it inside the
        // catalog.
        assertArrayEquals(arrayOf("Тайна ночного поезда_20.mobi"), File(root, "books/новые/Автор").list())
        // 3000 bytes of a repeating 0..250 pattern must arrive byte for byte.
        assertArrayEquals(book.readBytes(), File(root, "books/новые/Автор/Тайна ночного поезда_20.mobi").readBytes())
    }
}
