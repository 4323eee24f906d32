/*
 * Drives SettingsConnectionScreen in a bare ComponentActivity. Each check opens a setting by its
 * label, types into the dialog's text field and confirms. It then reads the stored preference, the
 * saved bridges or the latest toast. Invalid input leaves the stored value as it was and shows a
 * toast. The last test turns on forced Tor with TorTestSupport and own bridges and follows the
 * progress text until launch; tearDown stops the app's Tor manager after every test.
 */
package net.solmenix.library.ui.activity.content.settings

import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.connection.TorTestSupport
import net.solmenix.library.model.navigation.rememberNavigationState
import net.solmenix.library.model.preferences.Preference
import net.solmenix.tor.model.managers.BridgesManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsConnectionScreenTest {
    /** the test host activity (ui-test-manifest's entry; the build merges no library manifests) */
    @get:Rule(order = 0)
    val hostActivity = object : ExternalResource() {
        override fun before() {
            val context = ApplicationProvider.getApplicationContext<App>()
            shadowOf(context.packageManager).addActivityIfNotPresent(ComponentName(context, ComponentActivity::class.java))
        }
    }

    @get:Rule(order = 1)
    val rule = createComposeRule()
    private val app: App get() = ApplicationProvider.getApplicationContext()

    private fun text(id: Int) = app.getString(id)
    /**
     * Takes the first node with the label, scrolls to it and clicks it.
     */
    private fun open(id: Int) = rule.onAllNodesWithText(text(id)).onFirst().performScrollTo().performClick()
    /**
     * onNode fails unless exactly one node accepts text, so the dialog's field must be the only
     * one on screen.
     */
    private fun type(value: String) {
        rule.onNode(hasSetTextAction()).performTextReplacement(value)
        rule.onNodeWithText(text(R.string.title_confirm)).performClick()
        rule.waitForIdle()
    }

    private fun setScreen() = rule.setContent { SettingsConnectionScreen(navigationState = rememberNavigationState()) }

    @After
    fun tearDown() {
        // Runs after every test, so a Tor start from the forced-Tor test does not carry over.
        App.appInstance.torManager.stop()
    }

    @Test
    fun timeoutAndMirrorAreSavedOnlyWhenValid() {
        setScreen()
        open(R.string.title_tor_timeouts)
        type("0")
        // 0 is rejected: the timeout stays at 60 and the invalid-timeout toast shows.
        assertEquals(60, Preference.TorTimeouts.get())
        assertEquals(text(R.string.message_invalid_timeout), ShadowToast.getTextOfLatestToast())
        open(R.string.title_tor_timeouts)
        type("30")
        assertEquals(30, Preference.TorTimeouts.get())

        open(R.string.title_own_library_mirror)
        // Rejected. The field is still there, so the valid URL is typed next without opening the
        // setting again.
        type("mirror")
        assertEquals(text(R.string.message_invalid_url), ShadowToast.getTextOfLatestToast())
        // The stored form drops the scheme and ends in a slash, as the format in the next comment
        // needs.
        type("https://127.0.0.1:8080")
        // CheckInternetConnection builds "http://${OwnLibraryMirror}opds"
        assertEquals("127.0.0.1:8080/", Preference.OwnLibraryMirror.get())
    }

    @Test
    fun ownBridgesAreShownAndCleared() {
        val bridge = "obfs4 192.0.2.1:443 AAAA cert=x iat-mode=0"
        setScreen()
        open(R.string.title_load_own_bridges)
        type(bridge)
        // Polled, because the saved list is read through a fresh BridgesManager until it holds
        // just this line.
        rule.waitUntil(5000) { BridgesManager(app).getSavedBridges() == listOf(bridge) }
        open(R.string.title_show_bridges)
        rule.onNodeWithText(bridge).assertExists()
        // Confirm closes the shown list of bridges.
        rule.onNodeWithText(text(R.string.title_confirm)).performClick()

        // Clearing takes no input. The poll waits until no bridges are saved before the toast is
        // read.
        open(R.string.title_clear_bridges)
        rule.waitUntil(5000) { BridgesManager(app).getSavedBridges().isEmpty() }
        assertEquals(text(R.string.message_bridges_cleared), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun forceTorSwitchStartsTorAndShowsItsProgress() {
        // Set before the screen is composed.
        TorTestSupport.useTorStandIn()
        Preference.UseOwnBridges.set(true)
        setScreen()
        open(R.string.title_force_use_tor)
        // "try 1, " is part of the progress text shown while Tor starts. The longer wait for
        // "Launched" follows.
        rule.waitUntil(20000) { rule.onAllNodes(hasText("try 1, ", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        rule.waitUntil(30000) { rule.onAllNodesWithText("Launched").fetchSemanticsNodes().isNotEmpty() }
        // useTor on the app instance is true once the switch has taken effect.
        assertTrue(App.appInstance.useTor)
    }
}
