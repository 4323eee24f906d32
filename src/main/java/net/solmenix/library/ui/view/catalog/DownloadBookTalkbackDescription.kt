/*
 * Sets a screen reader description for downloading a book by filling a localized string pattern
 * with the book's title.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.catalog_page.CatalogItem
import java.util.Locale

/**
 * Talkback description for book download action
 */
internal class DownloadBookTalkbackDescription(
    private val book: CatalogItem.Book,
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        // The pattern is fetched through the app-wide context on every call and formatted with the
        // device default locale.
        semantics.contentDescription = String.format(
            Locale.getDefault(), App.appInstance.applicationContext.getString(R.string.pattern_download_book_talkback), book.title
        )
    }
}
