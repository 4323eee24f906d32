/*
 * Captures an author and a callback so a plain click can report which author was tapped.
 */
package net.solmenix.library.ui.view.catalog

import net.solmenix.library.model.catalog_page.BookAttributes

/**
 * Click action for a single author item
 */
internal class AuthorItemClickAction(
    private val authorClicked: (BookAttributes.Author) -> Unit,
    private val author: BookAttributes.Author
) : () -> Unit {
    /**
     * Passes the same stored author on every call.
     */
    override fun invoke() {
        authorClicked(author)
    }
}
