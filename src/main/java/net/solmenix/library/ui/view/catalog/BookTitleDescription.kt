/*
 * A semantics block for a book's title element. It fills a localized pattern with the book title,
 * using the default locale and the string resources read through the App instance context. It then
 * sets that text as the element's accessibility description and marks the element as a heading.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import java.util.Locale
import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.catalog_page.CatalogItem

internal class BookTitleDescription(
    private val book: CatalogItem.Book
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semanticsPropertyReceiver: SemanticsPropertyReceiver) {
        semanticsPropertyReceiver.contentDescription =
            String.format(
                Locale.getDefault(),
                App.appInstance.applicationContext.getString(R.string.pattern_book_title_talkback),
                book.title
            )
        semanticsPropertyReceiver.heading()
    }
}
