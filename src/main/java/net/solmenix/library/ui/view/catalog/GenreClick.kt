/*
 * Adapts a genre callback into a no-argument function that always passes the genre captured at
 * construction.
 */
package net.solmenix.library.ui.view.catalog

import net.solmenix.library.model.catalog_page.BookAttributes

private class GenreClick(
    private val genreClicked: (BookAttributes.Genre) -> Unit,
    private val genre: BookAttributes.Genre
) : () -> Unit {
    override fun invoke() {
        genreClicked(genre)
    }
}
