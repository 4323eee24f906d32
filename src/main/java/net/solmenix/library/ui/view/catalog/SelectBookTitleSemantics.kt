/*
 * Sets a node's content description to a localized pattern filled with the book's title, using the
 * pattern_select_book_talkback resource instead of the title pattern.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import java.util.Locale
import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.catalog_page.CatalogItem

private class SelectBookTitleSemantics(
    private val book: CatalogItem.Book
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        // The pattern is fetched through App.appInstance on every invoke and formatted with the
        // default locale.
        semantics.contentDescription = java.lang.String.format(
            Locale.getDefault(),
            App.appInstance.applicationContext.getString(R.string.pattern_select_book_talkback),
            book.title
        )
    }
}
