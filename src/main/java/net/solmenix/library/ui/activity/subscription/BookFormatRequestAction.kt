/*
 * Wraps a format-taking callback as a function object: each invocation passes the chosen
 * BookFormat unchanged to requestFastDownload.
 */
package net.solmenix.library.ui.activity.subscription

import net.solmenix.library.model.selection.BookFormat

private class BookFormatRequestAction(
    private val requestFastDownload: (BookFormat) -> Unit,
) : (BookFormat) -> Unit {
    override fun invoke(format: BookFormat) {
        requestFastDownload(format)
    }
}
