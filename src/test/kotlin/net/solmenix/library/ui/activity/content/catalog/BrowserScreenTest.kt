package net.solmenix.library.ui.activity.content.catalog

import android.content.Intent
import android.net.Uri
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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Browser tab: the stored page is loaded, a book file link goes to the download dialogue, view mode sets the preference. */
@RunWith(RobolectricTestRunner::class)
class BrowserScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<ContentActivity>()

    private fun webView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { webView(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun storedPageDownloadLinkAndViewMode() {
        Preference.UseOwnLibraryMirror.set(true)
        Preference.OwnLibraryMirror.set("127.0.0.1:18080/")
        Preference.StoredWebViewLink.set("/b/5")
        Preference.BrowserViewMode.set(Preference.BrowserViewMode.Mode.Normal.value)
        rule.runOnUiThread { rule.activity.setContent { BrowserScreen(navigationState = rememberNavigationState()) } }
        rule.waitForIdle()
        val web = webView(rule.activity.window.decorView)!!
        assertEquals("http://127.0.0.1:18080/b/5", shadowOf(web).lastLoadedUrl)

        // a book file link in the page opens the download dialogue (an ACTION_VIEW of the link)
        val link = "http://127.0.0.1:18080/b/5/fb2"
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(link)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        rule.runOnUiThread { assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, request)) }
        val started = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(link, started.dataString)

        rule.onNodeWithContentDescription(rule.activity.getString(R.string.title_browser)).performClick()
        rule.onNodeWithText("Browser view mode").performClick()
        rule.onNodeWithText("Fat").performClick()
        assertEquals(Preference.BrowserViewMode.Mode.Fat.value, Preference.BrowserViewMode.get())
    }
}
