/*
 * Logs in to a LibraryStandIn through LoginViewModel and checks three things: only the right
 * password stores the auth cookie, LibraryConnector then sends that cookie, and logout clears it.
 * A second test writes a log file and checks that sendLog shares it, as a content URI from the
 * app's FileProvider, inside a chooser intent.
 */
package net.solmenix.library.model.view_model

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import java.io.File
import net.solmenix.library.App
import net.solmenix.library.model.connection.LibraryConnector
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.state.LoginLoadState
import net.solmenix.library.useLibraryMirror
import net.solmenix.stubs.library.LibraryStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Log in to the library stand-in, the cookie on later requests, log out, send the saved log. */
@RunWith(RobolectricTestRunner::class)
class LoginViewModelTest {
    private lateinit var library: LibraryStandIn
    private val app: App get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        library = LibraryStandIn.start(0)
        useLibraryMirror(library.port)
    }

    @After
    fun tearDown() = library.stop()

    /**
     * Polls until the login state leaves Initial and Loading, idling the main looper so the state
     * LiveData receives its value. It gives up after 15 seconds.
     */
    private fun LoginViewModel.awaitState(): LoginLoadState {
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val s = state.value
            if (s != LoginLoadState.Initial && s != LoginLoadState.Loading) return s!!
            Thread.sleep(50)
        }
        throw AssertionError("no login result")
    }

    @Test
    fun rightLoginStoresCookieThatLaterRequestsSend() {
        val model = LoginViewModel()
        model.login("reader", "wrong")
        assertEquals(LoginLoadState.Failed, model.awaitState())
        // A failed login leaves no cookie stored.
        assertNull(Preference.AuthCookie.get())

        // awaitState returns on any state other than Initial or Loading, so the earlier Failed
        // must not remain when the next login is awaited.
        model.clearLoginError()
        model.login("reader", "reader")
        assertEquals(LoginLoadState.Success, model.awaitState())
        val cookie = Preference.AuthCookie.get()!!
        LibraryConnector().request("opds/new/0/new")
        // The server records the cookies it receives, and the last one must equal the stored
        // cookie.
        assertEquals(cookie, library.cookies.last())

        model.logout()
        assertNull(Preference.AuthCookie.get())
    }

    @Test
    fun savedLogIsSharedThroughFileProvider() {
        // The file is written into the logs folder under the name sendLog shares.
        File(app.getExternalFilesDir("logs"), "logcat_output.txt").writeText("log line")
        LoginViewModel().sendLog()
        val chooser = shadowOf(app).nextStartedActivity
        @Suppress("DEPRECATION")
        val stream = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("net.solmenix.library.fileprovider", stream.authority)
        assertTrue(stream.path!!.endsWith("logcat_output.txt"))
    }
}
