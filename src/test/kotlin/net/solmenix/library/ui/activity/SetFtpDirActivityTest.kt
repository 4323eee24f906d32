/*
 * Checks the remote folder browser of SetFtpDirActivity against a live Apache FtpServer. The
 * server listens on loopback on a free port and serves a temporary tree that holds books/new and
 * music. The ftp rule (order 0) builds the tree, starts the server and writes its address and
 * login into the preferences. Only then does the compose rule (order 1) launch the activity, so
 * the activity reads a reachable server when it starts. The test enters books, then new, then
 * confirms the folder and reads the activity result. tearDown drains the main looper before it
 * stops the server and deletes the tree.
 */
package net.solmenix.library.ui.activity

import android.os.Looper
import android.app.Activity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.preferences.Preference
import org.apache.ftpserver.FtpServer
import org.apache.ftpserver.FtpServerFactory
import org.apache.ftpserver.listener.ListenerFactory
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory
import org.apache.ftpserver.usermanager.impl.BaseUser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The remote folder browser against a real FTP server (Apache FtpServer on 127.0.0.1).
 */
@RunWith(RobolectricTestRunner::class)
class SetFtpDirActivityTest {
    /**
     * Not a rule of its own: before() creates it by hand so the folder exists before the server is
     * built, and tearDown deletes it.
     */
    private val temp = TemporaryFolder()
    private lateinit var server: FtpServer

    @get:Rule(order = 0)
    val ftp = object : ExternalResource() {
        override fun before() {
            temp.create()
            val root = temp.newFolder("ftp-root")
            File(root, "books/new").mkdirs()
            File(root, "music").mkdirs()
            val factory = FtpServerFactory()
            val listener = ListenerFactory().apply { serverAddress = "127.0.0.1"; port = 0 }.createListener()
            factory.addListener("default", listener)
            factory.userManager = PropertiesUserManagerFactory().createUserManager().apply {
                // The user's home is the temp root, so server paths such as /books/new are
                // relative to it.
                save(BaseUser().apply { name = "reader"; password = "secret"; homeDirectory = root.absolutePath })
            }
            server = factory.createServer()
            server.start()
            // Must be written before the activity starts, which the rule order guarantees.
            Preference.FTPAddress.set("127.0.0.1:${listener.port}")
            Preference.FtpLogin.set("reader")
            Preference.FtpPassword.set("secret")
        }
    }

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<SetFtpDirActivity>()

    @After
    fun tearDown() {
        // deliver the preferences' pending LiveData posts (a post left pending blocks later ones)
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        temp.delete()
    }

    private fun waitForText(text: String) {
        // Polls the semantics tree for up to 20 s, because folder listings arrive over the network
        // and not on the test thread.
        rule.waitUntil(20000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun entersASubfolderAndReturnsIt() {
        waitForText("books")
        rule.onNodeWithText("books").performClick()
        waitForText("new")
        // the listing stays on the entered folder (the root is listed once)
        Thread.sleep(1500)
        rule.waitForIdle()
        // music exists only in the root, so finding none shows that a late root listing did not
        // replace the books listing.
        assertEquals(0, rule.onAllNodesWithText("music").fetchSemanticsNodes().size)
        rule.onNodeWithText("new").performClick()
        // Waits until the entry "new" is gone, which means the folder itself is now listed and its
        // own (empty) contents shown, and until the select button has appeared.
        rule.waitUntil(20000) {
            rule.onAllNodesWithText("new").fetchSemanticsNodes().isEmpty() &&
                    rule.onAllNodesWithText(ApplicationProvider.getApplicationContext<App>().getString(R.string.title_select_dir)).fetchSemanticsNodes().isNotEmpty()
        }
        rule.onNodeWithText(ApplicationProvider.getApplicationContext<App>().getString(R.string.title_select_dir)).performClick()
        val shadow = shadowOf(rule.activity)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        // The selected path is server-relative, taken from the user's home rather than the local
        // temp path.
        assertEquals("/books/new", shadow.resultIntent.getStringExtra(SetFtpDirActivity.EXTRA_SELECTED_DIR))
    }
}
