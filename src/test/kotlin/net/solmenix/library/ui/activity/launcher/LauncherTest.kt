/*
 * Runs MainActivity's launcher flow on the real App against a LibraryStandIn server and a
 * CiteStandIn. Both are started fresh for each test and wired in through useLibraryMirror and
 * useInThisJvm. Tests steer the connection state: no network, an unusable mirror, or a stopped
 * library with a tor executable that never finishes. They then follow the dialogs the launcher
 * shows. Every path ends in startedContent, which polls the application shadow for the
 * ContentActivity intent and checks its action. tearDown stops both servers and restores the
 * JVM-wide https settings, so the next test starts clean.
 */
package net.solmenix.library.ui.activity.launcher

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import javax.net.ssl.HttpsURLConnection
import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.handler.SharedPreferencesHandler
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.ui.activity.content.ContentActivity
import net.solmenix.library.useLibraryMirror
import net.solmenix.stubs.cite.CiteStandIn
import net.solmenix.stubs.library.LibraryStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The launcher jobs, from MainActivity with the real App, against the library and quote stand-ins. */
@RunWith(RobolectricTestRunner::class)
class LauncherTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private lateinit var library: LibraryStandIn
    private lateinit var cite: CiteStandIn
    /**
     * Captured at construction, before setUp runs, so tearDown can put the JVM default back.
     */
    private val defaultSsl = HttpsURLConnection.getDefaultSSLSocketFactory()
    private val app: App get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        library = LibraryStandIn.start(0)
        cite = CiteStandIn.start()
        cite.useInThisJvm()
        // The mirror is pointed at the port that this library server reports, so the launcher's
        // requests reach it.
        useLibraryMirror(library.port)
    }

    @After
    fun tearDown() {
        library.stop()
        cite.stop()
        // These properties and the SSL factory are JVM-wide. Clearing and restoring them keeps one
        // test's network setup out of the next.
        System.clearProperty("https.proxyHost")
        System.clearProperty("https.proxyPort")
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultSsl)
    }

    /**
     * A null active network makes the connectivity service report no connection.
     */
    private fun noInternet() =
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)

    /**
     * Polls for up to 15 s, because the launcher reaches its screens through network work that
     * runs off the compose clock.
     */
    private fun waitForText(text: String, substring: Boolean = false) = rule.waitUntil(15_000) {
        rule.onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty()
    }

    // dialogs are windows of their own: their buttons are pressed through the click action
    private fun SemanticsNodeInteraction.click() = performSemanticsAction(SemanticsActions.OnClick)

    /**
     * useUnmergedTree exposes the inner text node, so a clickable node is matched by the text of
     * any of its descendants.
     */
    private fun button(text: String) =
        rule.onNode(hasClickAction() and hasAnyDescendant(hasText(text)), useUnmergedTree = true)

    private fun startedContent(): Intent {
        var started: Intent? = null
        val end = System.currentTimeMillis() + 15_000
        // Polls for up to 15 s, sleeping 50 ms between empty reads. started stays null on timeout,
        // and the !! below then fails the test.
        while (started == null && System.currentTimeMillis() < end) {
            // the dialog keeps the compose clock from running the main looper: run it here
            shadowOf(Looper.getMainLooper()).idle()
            started = shadowOf(app).nextStartedActivity ?: run { Thread.sleep(50); null }
        }
        assertEquals(ContentActivity::class.java.name, started!!.component!!.className)
        // Every path through the launcher must open content with the search book action. The
        // argument extra carries the chosen book or is absent.
        assertEquals("search book", started!!.getStringExtra("action"))
        return started!!
    }

    @Test
    fun offlineLauncherShowsQuotesAndCarriesChosenBookToContent() {
        noInternet()
        ActivityScenario.launch(MainActivity::class.java)
        waitForText(app.getString(R.string.title_checking_connection))
        waitForText(app.getString(R.string.title_launcher_internet_unavailable))
        waitForText("Нет подключения к интернету")
        rule.waitUntil(15_000) { cite.served.isNotEmpty() } // the quote is fetched on a background thread
        // single() also asserts that exactly one quote has been fetched so far.
        val first = cite.served.single()
        waitForText(first.author)
        // Only the first line of the quote is matched, as a substring, so text laid out over
        // several lines still matches.
        rule.onNodeWithText(first.text.substringBefore('\n'), substring = true).assertExists()

        rule.onNodeWithContentDescription("load next cite").click()
        rule.waitUntil(15_000) { cite.served.size == 2 }
        val second = cite.served[1]
        // The next quote must differ from the first, which shows that a new one was fetched.
        assertNotEquals(first, second)
        waitForText(second.text.substringBefore('\n'), substring = true)

        rule.onNodeWithText(app.getString(R.string.title_search_book)).click()
        rule.onNodeWithText(app.getString(android.R.string.ok)).click()
        // The book of the quote on screen when the search is chosen is the one carried to content.
        assertEquals(second.book, startedContent().getStringExtra("argument"))
    }

    @Test
    fun cancelledSearchIsNotCarried() {
        noInternet()
        ActivityScenario.launch(MainActivity::class.java)
        waitForText(app.getString(R.string.title_search_book))
        rule.onNodeWithText(app.getString(R.string.title_search_book)).click()
        button("Отмена поиска").click()
        waitForText(app.getString(android.R.string.ok))
        rule.onNodeWithText(app.getString(android.R.string.ok)).click()
        // Cancelling the search leaves no book, so the argument extra must be absent.
        assertNull(startedContent().getStringExtra("argument"))
    }

    @Test
    fun reachedLibraryOpensContent() {
        ActivityScenario.launch(MainActivity::class.java)
        assertNull(startedContent().getStringExtra("argument"))
        // With the network available, the launcher requested the library's OPDS path before
        // opening content.
        assertEquals(true, library.requests.any { it.startsWith("/opds") })
    }

    @Test
    fun connectionErrorRetriesAndReachesLibrary() {
        // This first mirror value leads to the connection error screen. It is replaced by the
        // working address before Retry, so only the retry can reach the library.
        Preference.OwnLibraryMirror.set("[::1/")
        ActivityScenario.launch(MainActivity::class.java)
        waitForText("Ошибка подключения")
        Preference.OwnLibraryMirror.set("127.0.0.1:${library.port}/")
        rule.onNodeWithText("Повторить").click()
        startedContent()
    }

    @Test
    fun failedTorOffersRetryAndSkip() {
        // The library is stopped, so the launch cannot reach it.
        library.stop()
        // a tor that never bootstraps; official bridges count as loaded, so the error dialog is offered
        val tor = File.createTempFile("tor", ".sh").apply { writeText("#!/bin/sh\nexec sleep 30\n"); setExecutable(true); deleteOnExit() }
        // This property points the launcher at the script, which only sleeps for 30 s and so never
        // finishes bootstrapping.
        System.setProperty("net.solmenix.tor.executable", tor.path)
        SharedPreferencesHandler.saveBool("official tor bridges loaded", true)
        // A timeout of 1 keeps the failed start short enough to fit within the 15 s waits.
        Preference.TorTimeouts.set(1)
        try {
            ActivityScenario.launch(MainActivity::class.java)
            waitForText(app.getString(R.string.text_tor_launch_failed))
            // Both Retry and Skip are offered; choosing Skip goes straight to content.
            rule.onAllNodesWithText(app.getString(R.string.title_retry))[0].assertExists()
            rule.onAllNodesWithText(app.getString(R.string.title_skip_check))[0].click()
            startedContent()
        } finally {
            // Cleared even when an assertion fails, so other tests run without this executable.
            System.clearProperty("net.solmenix.tor.executable")
        }
    }
}
