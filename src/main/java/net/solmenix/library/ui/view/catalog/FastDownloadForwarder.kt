/*
 * Passes a selected book format straight to the fast download request callback.
 */
package net.solmenix.library.ui.view.catalog

import net.solmenix.library.model.selection.BookFormat

internal class FastDownloadForwarder(
    private val requestFastDownload: (BookFormat) -> Unit
) : (BookFormat) -> Unit {
    override fun invoke(selectedFormat: BookFormat) {
        requestFastDownload(selectedFormat)
    }
}
