/*
 * Sets a semantics node's content description from a localized pattern filled with the book's
 * title, then marks that node as a heading.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import java.util.Locale
import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.catalog_page.CatalogItem

private class BookTitleHeadingSemantics(
    private val book: CatalogItem.Book
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        // The pattern is read through App.appInstance's application context on every invoke, not
        // cached, and formatted with the default locale.
        semantics.contentDescription = java.lang.String.format(
            Locale.getDefault(),
            App.appInstance.applicationContext.getString(R.string.pattern_book_title_talkback),
            book.title
        )
        // Marking the node as a heading lets screen readers jump between headings.
        semantics.heading()
    }
}
