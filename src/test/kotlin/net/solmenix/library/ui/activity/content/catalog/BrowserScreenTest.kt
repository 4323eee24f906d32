/*
 * Hosts BrowserScreen directly in ContentActivity, with the mirror port, stored page and view mode
 * set beforehand. It then checks, in order: the URL loaded first, how the screen's WebViewClient
 * sorts links, the view mode menu, the open-in-browser action, and full screen by double tap.
 * Links go straight into shouldOverrideUrlLoading and onPageStarted on the UI thread, and touches
 * are dispatched to the WebView itself. Each started activity is taken from the activity's
 * Robolectric shadow, one per check.
 */
package net.solmenix.library.ui.activity.content.catalog

import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import net.solmenix.library.R
import net.solmenix.library.model.navigation.rememberNavigationState
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.ui.activity.content.ContentActivity
import net.solmenix.library.useLibraryMirror
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Browser tab: the stored page is loaded, a book file link goes to the download dialogue, view mode sets the preference,
 * "open in browser" and double tap full screen. */
@RunWith(RobolectricTestRunner::class)
class BrowserScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<ContentActivity>()

    /**
     * Returns the first WebView in a depth-first walk of the view tree, or null.
     */
    private fun webView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { webView(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun storedPageDownloadLinkAndViewMode() {
        useLibraryMirror(18080)
        // The stored path is what the screen loads first, joined to the mirror set just above.
        Preference.StoredWebViewLink.set("/b/5")
        // Starting from Normal makes the later switch to Fat a change that the preference must
        // record.
        Preference.BrowserViewMode.set(Preference.BrowserViewMode.Mode.Normal.value)
        // Stays null until the screen calls onFullScreen, so the later asserts can tell a call
        // with true or false from no call at all.
        var fullScreen: Boolean? = null
        rule.runOnUiThread { rule.activity.setContent { BrowserScreen(navigationState = rememberNavigationState(), onFullScreen = { fullScreen = it }) } }
        rule.waitForIdle()
        val web = webView(rule.activity.window.decorView)!!
        assertEquals("http://127.0.0.1:18080/b/5", shadowOf(web).lastLoadedUrl)

        // a book file link in the page opens the download dialogue (an ACTION_VIEW of the link); a book page link loads as usual
        val link = "http://127.0.0.1:18080/b/5/fb2"
        // A minimal main-frame GET request with a gesture. Only its URL differs between the calls.
        fun request(url: String) = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        rule.runOnUiThread {
            // false means a book page is left for the WebView to load. true means the file link is
            // taken over by the screen, which starts the ACTION_VIEW checked below.
            assertFalse(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, request("http://127.0.0.1:18080/b/6")))
            assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, request(link)))
        }
        val started = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(link, started.dataString)

        rule.onNodeWithContentDescription(rule.activity.getString(R.string.change_browser_mode)).performClick()
        // The options in the mode menu are found by their English labels.
        rule.onNodeWithText("Browser view mode").performClick()
        rule.onNodeWithText("Fat").performClick()
        assertEquals(Preference.BrowserViewMode.Mode.Fat.value, Preference.BrowserViewMode.get())

        // "open in browser" hands the page last loaded to another app
        rule.runOnUiThread { shadowOf(web).webViewClient.onPageStarted(web, "http://127.0.0.1:18080/b/5", null) }
        // The URL reported through onPageStarted just before is the one this action sends out. It
        // is read back from the data of the started intent.
        rule.onNodeWithContentDescription(rule.activity.getString(R.string.change_browser_mode)).performClick()
        rule.onNodeWithText("Open in browser").performClick()
        assertEquals("http://127.0.0.1:18080/b/5", shadowOf(rule.activity).nextStartedActivity.dataString)

        // a double tap on the page turns full screen on, back turns it off
        rule.runOnUiThread {
            // Two ACTION_DOWN events stamped with the current uptime, sent one right after the
            // other on the UI thread.
            repeat(2) { val t = SystemClock.uptimeMillis(); web.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0)) }
        }
        assertEquals(true, fullScreen)
        // The back press reaches the screen through the activity's dispatcher, and the callback
        // then reports false.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        assertEquals(false, fullScreen)
    }
}
