/*
 * Turns an author callback into a no-argument function that hands over the same captured author on
 * every call.
 */
package net.solmenix.library.ui.view.catalog

import net.solmenix.library.model.catalog_page.BookAttributes

private class AuthorClickAlt(
    private val authorClicked: (BookAttributes.Author) -> Unit,
    private val author: BookAttributes.Author
) : () -> Unit {
    override fun invoke() {
        authorClicked(author)
    }
}
