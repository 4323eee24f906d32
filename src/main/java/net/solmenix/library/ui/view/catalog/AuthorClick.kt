/*
 * Adapts an author callback into a no-argument function that always passes the author captured at
 * construction.
 */
package net.solmenix.library.ui.view.catalog

import net.solmenix.library.model.catalog_page.BookAttributes

private class AuthorClick(
    private val authorClicked: (BookAttributes.Author) -> Unit,
    private val author: BookAttributes.Author
) : () -> Unit {
    override fun invoke() {
        authorClicked(author)
    }
}
