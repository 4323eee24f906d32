/*
 * Shares the WebView's last loaded URL as plain text through the system chooser, whose title comes
 * from a string resource, then closes the browser menu.
 */
package net.solmenix.library.ui.activity.content.catalog

import android.content.Context
import android.content.Intent

import androidx.compose.runtime.MutableState

import com.kevinnzou.web.WebViewState

import net.solmenix.library.R

internal class ShareLastUrlAction(
    private val state: WebViewState,
    private val context: Context,
    private val showBrowserMenu: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        state.lastLoadedUrl?.let {
            val sendIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, it)
                type = "text/plain"
            }
            val shareIntent =
                Intent.createChooser(sendIntent, context.getString(R.string.title_share_link))
            context.startActivity(shareIntent)
        }
        // Runs even when no URL has loaded yet and nothing was shared, so the menu always closes.
        showBrowserMenu.value = false
    }
}
