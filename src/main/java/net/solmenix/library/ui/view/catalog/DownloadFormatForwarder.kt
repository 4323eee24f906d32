/*
 * Relays the chosen book format, unchanged, to the download selection callback.
 */
package net.solmenix.library.ui.view.catalog

import net.solmenix.library.model.selection.BookFormat

internal class DownloadFormatForwarder(
    private val downloadFormatSelected: (BookFormat) -> Unit
) : (BookFormat) -> Unit {
    override fun invoke(selectedFormat: BookFormat) {
        downloadFormatSelected(selectedFormat)
    }
}
