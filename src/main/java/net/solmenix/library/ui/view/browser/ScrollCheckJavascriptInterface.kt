/*
 * A single JavaScript bridge that passes the scroll direction string from page script to the
 * current listener.
 */
package net.solmenix.library.ui.view.browser

import android.webkit.JavascriptInterface
import net.solmenix.library.model.listener.WebViewProgressListener

object ScrollCheckJavascriptInterface {
    var listener: WebViewProgressListener? = null

    @JavascriptInterface
    fun scrollDetect(direction: String) {
        listener?.onScrollChanged(direction)
    }
}
