/*
 * Decides what a cover tap does: it goes to the click handler unless covers load on request and
 * the image has not loaded yet.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.runtime.MutableState
import net.solmenix.library.model.selection.BookViewPreferences

internal class CoverClick(
    private val viewPreferences: BookViewPreferences,
    private val onCoverClickHandle: () -> Unit,
    private val imageLoaded: MutableState<Boolean>,
    private val requestImageLoad: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        val isImageLoadOnRequest = viewPreferences.showCoverByRequest
        if (!isImageLoadOnRequest) {
            onCoverClickHandle()
        } else {
            val imageAlreadyLoaded = imageLoaded.value
            if (imageAlreadyLoaded) {
                onCoverClickHandle()
            } else {
                // In that case the tap only raises the load request, so the first tap fetches the
                // cover and a later tap, once imageLoaded is true, reaches the handler.
                requestImageLoad.value = true
            }
        }
    }
}
