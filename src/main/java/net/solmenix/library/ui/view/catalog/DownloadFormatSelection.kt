/*
 * Forwards each BookFormat it receives, unchanged, to the callback supplied at construction.
 */
package net.solmenix.library.ui.view.catalog

import net.solmenix.library.model.selection.BookFormat

private class DownloadFormatSelection(
    private val downloadFormatSelected: (BookFormat) -> Unit
) : (BookFormat) -> Unit {
    override fun invoke(it: BookFormat) {
        downloadFormatSelected(it)
    }
}
