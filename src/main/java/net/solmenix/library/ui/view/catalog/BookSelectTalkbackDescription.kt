/*
 * Sets a screen reader description for selecting a book, built from a localized string pattern and
 * the book's title.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.catalog_page.CatalogItem
import java.util.Locale

/**
 * Talkback description for book selection action
 */
internal class BookSelectTalkbackDescription(
    private val book: CatalogItem.Book
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        // The pattern is read through the app-wide context on each call and formatted with the
        // device default locale, with the title filling the pattern's argument.
        semantics.contentDescription = String.format(
            Locale.getDefault(),
            App.appInstance.applicationContext.getString(R.string.pattern_select_book_talkback),
            book.title
        )
    }
}
