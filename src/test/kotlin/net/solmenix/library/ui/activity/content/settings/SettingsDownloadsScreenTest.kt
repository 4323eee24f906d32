/*
 * Drives SettingsDownloadsScreen under Robolectric and checks what each interaction writes to
 * Preference. Each test first seeds the preferences it reads and then composes the screen into a
 * ComponentActivity. It acts on nodes found by resource strings or semantics, then asserts on
 * Preference values, on the intent the screen started for a result, or on the latest toast.
 * Results of started activities are fed back through the activity shadow. waitForIdle or waitUntil
 * lets the screen finish its update before the assertions run.
 */
package net.solmenix.library.ui.activity.content.settings

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.navigation.rememberNavigationState
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.ui.activity.SetFtpDirActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsDownloadsScreenTest {
    /** the test host activity (ui-test-manifest's entry; the build merges no library manifests) */
    @get:Rule(order = 0)
    val hostActivity = object : ExternalResource() {
        override fun before() {
            val context = ApplicationProvider.getApplicationContext<App>()
            shadowOf(context.packageManager).addActivityIfNotPresent(ComponentName(context, ComponentActivity::class.java))
        }
    }

    /**
     * Order 1 runs inside the order 0 rule, so the host activity is already registered with the
     * shadow package manager when this rule launches it. With a lower or equal order, the launch
     * could come before the registration.
     */
    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<ComponentActivity>()
    /**
     * Read from ApplicationProvider on each access; here it only supplies strings for getString.
     */
    private val app: App get() = ApplicationProvider.getApplicationContext()

    /**
     * Composes the screen with a fresh navigation state. Every test calls it after seeding
     * preferences, so the screen reads the seeded values.
     */
    private fun setScreen() = rule.setContent { SettingsDownloadsScreen(navigationState = rememberNavigationState()) }

    @Test
    fun ftpDialogOpensWithTheStoredValuesAndKeepsThem() {
        Preference.SendViaFTP.set(true)
        Preference.FTPAddress.set("127.0.0.1:2121")
        Preference.FtpLogin.set("reader")
        Preference.FtpPassword.set("secret")
        setScreen()
        // onAllNodesWithText with onFirst tolerates the title text appearing on more than one
        // node. performScrollTo brings the row into view before the click.
        rule.onAllNodesWithText(app.getString(R.string.title_setup_ftp_password)).onFirst().performScrollTo().performClick()
        // only the password is changed
        rule.onNode(hasSetTextAction() and hasText("secret")).performTextReplacement("changed")
        // After the dialog is confirmed, the untouched address and login must still equal their
        // seeded values, and only the password holds the new text.
        rule.onNodeWithText(app.getString(android.R.string.ok)).performClick()
        // Lets any write triggered by the OK click settle before the preferences are read.
        rule.waitForIdle()
        assertEquals("127.0.0.1:2121", Preference.FTPAddress.get())
        assertEquals("reader", Preference.FtpLogin.get())
        assertEquals("changed", Preference.FtpPassword.get())
    }

    @Test
    fun theFolderChosenInTheFtpBrowserIsStored() {
        Preference.SendViaFTP.set(true)
        // Null clears any folder left by an earlier test, so the value read after the result can
        // only come from the browser's reply.
        Preference.FtpCatalog.set(null)
        setScreen()
        rule.onAllNodesWithText(app.getString(R.string.title_ftp_catalog)).onFirst().performScrollTo().performClick()
        rule.waitForIdle()
        val activity = shadowOf(rule.activity)
        // Pops the intent that the catalog row started for a result. receiveResult below is given
        // this same intent so the result is routed back to the screen.
        val started = activity.nextStartedActivityForResult
        assertEquals(SetFtpDirActivity::class.java.name, started.intent.component?.className)
        // Answers RESULT_OK with the chosen path under SetFtpDirActivity.EXTRA_SELECTED_DIR; the
        // screen is expected to store it into FtpCatalog.
        activity.receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra(SetFtpDirActivity.EXTRA_SELECTED_DIR, "/books/chosen"))
        rule.waitForIdle()
        assertEquals("/books/chosen", Preference.FtpCatalog.get())
        // The row's text may change after the preference is written, so the displayed path is
        // polled for up to 5 s rather than asserted at once.
        rule.waitUntil(5000) { rule.onAllNodesWithText("/books/chosen").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun aTreeThatCantBeWrittenIsRefused() {
        // Starts with the custom folder off, so clicking the switch asks for a folder instead of
        // turning the option off.
        Preference.UseCustomDownloadDir.set(false)
        setScreen()
        // the switch of the folder row (the first of the screen) asks for a folder
        rule.onAllNodes(isToggleable()).onFirst().performClick()
        rule.waitForIdle()
        val activity = shadowOf(rule.activity)
        val picker = activity.nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.action)
        // Masking with the flag checks only that bit, so other flags set on the intent do not
        // affect the assertion.
        assertEquals(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION, picker.intent.flags and Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
        val tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ABooks")
        activity.receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(tree))
        rule.waitForIdle()
        // The returned tree is refused: the screen shows the cant-write toast and leaves
        // UseCustomDownloadDir false rather than switching it on.
        assertEquals(app.getString(R.string.title_cant_write_dir), ShadowToast.getTextOfLatestToast())
        assertEquals(false, Preference.UseCustomDownloadDir.get())
    }
}
