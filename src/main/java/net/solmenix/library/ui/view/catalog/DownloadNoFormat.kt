/*
 * Turns a no-argument click into a download request whose format argument is null.
 */
package net.solmenix.library.ui.view.catalog

import net.solmenix.library.model.selection.BookFormat

internal class DownloadNoFormat(
    private val onRequestDownload: (BookFormat?) -> Unit
) : () -> Unit {
    override fun invoke() {
        onRequestDownload(null)
    }
}
