/*
 * Builds the accessibility content description for a book card. It fills the talkback string
 * pattern with the title and the book's HTML content turned into plain text.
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

internal class CatalogBookTalkback(private val book: CatalogItem.Book) :
	(SemanticsPropertyReceiver) -> Unit {
	override fun invoke(semantics: SemanticsPropertyReceiver) {
		// From API 24 Html.fromHtml takes a mode flag, and older releases only have the
		// one-argument form, so the same string is built on both branches.
		val description = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			String.format(
				Locale.getDefault(),
				App.appInstance.applicationContext.getString(R.string.pattern_book_card_talkback),
				book.title,
				Html.fromHtml(book.content, Html.FROM_HTML_MODE_COMPACT).toString()
			)
		} else {
			String.format(
				Locale.getDefault(),
				App.appInstance.applicationContext.getString(R.string.pattern_book_card_talkback),
				book.title,
				Html.fromHtml(book.content).toString()
			)
		}
		semantics.contentDescription = description
	}

}
