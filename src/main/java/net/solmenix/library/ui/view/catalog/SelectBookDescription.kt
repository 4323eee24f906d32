/*
 * A semantics block for a book's selection control. It sets the accessibility description to a
 * localized pattern filled with the book title and the default locale, read through the App
 * instance context. Unlike the title block, it does not mark the element as a heading.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import java.util.Locale
import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.catalog_page.CatalogItem

internal class SelectBookDescription(
    private val book: CatalogItem.Book
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semanticsPropertyReceiver: SemanticsPropertyReceiver) {
        semanticsPropertyReceiver.contentDescription =
            String.format(
                Locale.getDefault(),
                App.appInstance.applicationContext.getString(R.string.pattern_select_book_talkback),
                book.title
            )
    }
}
