/*
 * Binds one author to a click callback, so a no-argument click handler reports that author when
 * invoked.
 */
package net.solmenix.library.ui.view.catalog

import net.solmenix.library.model.catalog_page.BookAttributes

internal class AuthorClickAction(
    private val authorClicked: (BookAttributes.Author) -> Unit,
    private val author: BookAttributes.Author
) : () -> Unit {
    override fun invoke() {
        authorClicked(author)
    }
}
