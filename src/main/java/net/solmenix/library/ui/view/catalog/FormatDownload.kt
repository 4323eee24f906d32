/*
 * Passes the chosen format straight to the download callback; the parameter type does not allow a
 * null format.
 */
package net.solmenix.library.ui.view.catalog

import net.solmenix.library.model.selection.BookFormat

internal class FormatDownload(
    private val onRequestDownload: (BookFormat) -> Unit
) : (BookFormat) -> Unit {
    override fun invoke(format: BookFormat) {
        onRequestDownload(format)
    }
}
