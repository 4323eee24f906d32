/*
 * A WebView subclass that needs setup called before its first load. setup stores the progress
 * listener and enables JavaScript, file access and pinch zoom without on-screen zoom buttons. It
 * also registers the shared ScrollCheckJavascriptInterface object for page scripts under the name
 * "Android". loadUrl appends the library name through LibraryUrlHelper to every URL except
 * javascript: ones. The first loadUrl call also installs a chrome client that passes page load
 * progress to the listener.
 */
package net.solmenix.library.ui.view.browser

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import net.solmenix.library.model.connection.LibraryUrlHelper
import net.solmenix.library.model.listener.WebViewProgressListener
import net.solmenix.library.model.preferences.Preference

class MyWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {
    private var progressListener: WebViewProgressListener? = null
    /**
     * Set once the chrome client is installed, so later loadUrl calls keep the first one.
     */
    private var init = false

    fun setup(listener: WebViewProgressListener) {
        Log.d("web_view_request", "setup 28: setup webview")
        progressListener = listener
        val mywebSettings = settings
        // включу JavaScript
        mywebSettings.javaScriptEnabled = true
        mywebSettings.allowFileAccess = true
        mywebSettings.builtInZoomControls = true
        mywebSettings.displayZoomControls = false
        // проверю, в каком режиме открывать страничку
        if (Preference.BrowserViewMode.get() == Preference.BrowserViewMode.Mode.Normal.value) {
            mywebSettings.useWideViewPort = false
            mywebSettings.loadWithOverviewMode = true
            setInitialScale(150)
        }
        addJavascriptInterface(ScrollCheckJavascriptInterface, "Android")
        // The bridge is a single object, so the listener from the latest setup call, on any
        // instance, receives every scroll report.
        ScrollCheckJavascriptInterface.listener = listener
    }

    override fun loadUrl(url: String) {
        Log.d(
            "web_view_request",
            "loadUrl 51: webView loading url $url"
        )
        // javascript: URLs run script in the current page, so they pass through without the
        // library name.
        if (url.startsWith("javascript:")) {
            super.loadUrl(url)
        } else {
            super.loadUrl(LibraryUrlHelper.appendLibraryName(url))
        }
        // The listener held at this first load is the one that gets progress, so setup must come
        // first.
        initProgressBar(progressListener)
    }

    @JavascriptInterface
    fun scrollDetect(direction: String) {
        Log.d("web_view_request", "scrollDetect 62: scroll detected $direction")
    }

    private fun initProgressBar(progressListener: WebViewProgressListener?) { // если клиент прогресса уже назначен, возвращаюсь
        if (init) {
            return
        }
        init = true
        // The client keeps the listener passed in, not the field, so a later setup does not change
        // where progress goes.
        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                progressListener?.onProgressChanged(newProgress)
            }
        }
    }

}
