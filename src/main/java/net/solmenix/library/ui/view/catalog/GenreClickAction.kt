package net.solmenix.library.ui.view.catalog

import net.solmenix.library.model.catalog_page.BookAttributes

/**
 * Click action for a single genre item
 */
internal class GenreClickAction(
    private val genreClicked: (BookAttributes.Genre) -> Unit,
    private val genre: BookAttributes.Genre
) : () -> Unit {
    /**
     * Forwards the genre captured at construction, not one chosen later.
     */
    override fun invoke() {
        genreClicked(genre)
    }
}
