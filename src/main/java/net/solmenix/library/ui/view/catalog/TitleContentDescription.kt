/*
 * Sets accessibility semantics for a book title: a spoken description built from a string-resource
 * pattern and the title, plus a heading mark.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import java.util.Locale
import net.solmenix.library.App
import net.solmenix.library.model.catalog_page.CatalogItem

internal class TitleContentDescription(
    private val book: CatalogItem.Book
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        // The resource string serves as a format pattern with the title as its only argument,
        // formatted in the device's default locale.
        semantics.contentDescription = String.format(
            Locale.getDefault(),
            App.appInstance.applicationContext.getString(net.solmenix.library.R.string.pattern_book_title_talkback),
            book.title
        )
        // Marking the node as a heading lets screen readers reach it through heading navigation.
        semantics.heading()
    }
}
