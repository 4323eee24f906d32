/*
 * Sets the shared download-state request flag to true on each call; nothing here resets it to
 * false.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.runtime.MutableState

internal class MarkDownloadStateRequested(
    private val requestDownloadStateChange: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        requestDownloadStateChange.value = true
    }
}
