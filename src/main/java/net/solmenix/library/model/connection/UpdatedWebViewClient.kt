/*
 * Hooks into page loading of the WebView: shouldOverrideUrlLoading tests each navigation with
 * isDownloadLink and passes matches to the delegate, and onPageStarted sets viewport and scale
 * from the view-mode preference before each page. isDownloadLink is a pure string test, usable
 * without a client.
 */
package net.solmenix.library.model.connection

import android.content.Context
import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.kevinnzou.web.AccompanistWebViewClient
import net.solmenix.library.model.delegate.DownloadLinksDelegate
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.selection.BookFormat

/**
 * Клиент браузера: ссылки на скачивание книг ("/b/<id>/<format>") уходят в delegate вместо загрузки
 * страницы; вид страницы следует Preference.BrowserViewMode.
 */
class UpdatedWebViewClient(
    private val context: Context,
    private val delegate: DownloadLinksDelegate
) : AccompanistWebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // No request or URL means the WebView loads as usual.
        val url = request?.url?.toString() ?: return false
        if (isDownloadLink(url)) {
            delegate.showDownloadDialogue(url)
            // true keeps the WebView from loading the file itself.
            return true
        }
        return false
    }

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        // same settings as MyWebView for the normal mode: the page fits the screen width at 150 %
        if (Preference.BrowserViewMode.get() == Preference.BrowserViewMode.Mode.Normal.value) {
            view.settings.useWideViewPort = false
            view.settings.loadWithOverviewMode = true
            view.setInitialScale(150)
        } else {
            // Any other mode uses the wide viewport and initial scale 0, which leaves the zoom to
            // the WebView's default.
            view.settings.useWideViewPort = true
            view.settings.loadWithOverviewMode = true
            view.setInitialScale(0)
        }
        super.onPageStarted(view, url, favicon)
    }

    companion object {
        /** a book file link of the library: ".../b/<id>/<format>" with a format BookFormat knows */
        fun isDownloadLink(url: String): Boolean {
            // ".../b/123/fb2?x=1" loses the query and splits to [..., "b", "123", "fb2"], and
            // passes if a FormatType is named FB2; "/b/123" fails, since parts[0] is empty, not
            // "b".
            val parts = url.substringBefore("?").trimEnd('/').split("/")
            if (parts.size < 3 || parts[parts.size - 3] != "b" || parts[parts.size - 2].toIntOrNull() == null) {
                return false
            }
            val format = parts.last().lowercase()
            return BookFormat.Companion.FormatType.entries.any { it.name.lowercase() == format }
        }
    }
}
