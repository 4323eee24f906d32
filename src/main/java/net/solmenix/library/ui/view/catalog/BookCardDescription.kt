/*
 * Builds the accessibility description for a book card. invoke fills the
 * pattern_book_card_talkback string with the book's title and its HTML content converted to plain
 * text, then assigns the result as contentDescription.
 */
package net.solmenix.library.ui.view.catalog

import android.os.Build
import android.text.Html

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

import java.util.Locale

import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.catalog_page.CatalogItem

/**
 * Implements Function1 over SemanticsPropertyReceiver, so an instance can be passed directly as
 * the properties block of Modifier.semantics.
 */
internal class BookCardDescription(private val book: CatalogItem.Book) :
    Function1<SemanticsPropertyReceiver, Unit> {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        // From Android N on, fromHtml takes a mode flag and FROM_HTML_MODE_COMPACT is used. Older
        // versions fall back to the deprecated one-argument form, and both branches otherwise
        // build the same string.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            semantics.contentDescription =
                String.format(
                    Locale.getDefault(),
                    App.appInstance.applicationContext.getString(R.string.pattern_book_card_talkback),
                    book.title,
                    Html.fromHtml(
                        book.content,
                        Html.FROM_HTML_MODE_COMPACT
                    ).toString()
                )
        }
        else{
            @Suppress("DEPRECATION")
            semantics.contentDescription =
                String.format(
                    Locale.getDefault(),
                    App.appInstance.applicationContext.getString(R.string.pattern_book_card_talkback),
                    book.title,
                    Html.fromHtml(
                        book.content
                    ).toString()
                )
        }
    }
}
