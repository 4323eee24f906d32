/*
 * Sets the node's content description to a localized pattern filled with the book's title; unlike
 * the heading variants, it adds no heading flag.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import java.util.Locale
import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.catalog_page.CatalogItem

private class BookTitleSemanticsAlt(
    private val book: CatalogItem.Book
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        // The resource is looked up on each invoke, not at construction, and formatted with the
        // default locale.
        semantics.contentDescription = java.lang.String.format(
            Locale.getDefault(),
            App.appInstance.applicationContext.getString(R.string.pattern_book_title_talkback),
            book.title
        )
    }
}
