/*
 * Shows filtered catalog entries as a lazily composed column of book views, each carrying its
 * filter rule and reason. The view preferences are read from stored Preference values once per
 * content build and shared by every row.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.selection.BookFormat
import net.solmenix.library.model.selection.BookViewPreferences
import net.solmenix.library.model.selection.FilteredCatalogItem
import java.util.ArrayList

@Composable
fun FilteredItemsList(
    items: ArrayList<FilteredCatalogItem>,
    onRequestDownload: (book: CatalogItem.Book, format: BookFormat) -> Unit,
) {
    LazyColumn {
        // Built inside the content lambda, so the preferences are read when the list content is
        // built, not once for each row.
        val bookViewPreferences = BookViewPreferences(
            showCover = Preference.BookViewShowCover.get(),
            showAuthors = Preference.BookViewShowAuthors.get(),
            showTranslators = Preference.BookViewShowTranslators.get(),
            showGenres =  Preference.BookViewShowGenres.get(),
            showSequences =  Preference.BookViewShowSequences.get(),
            showInformationBlock =  Preference.BookViewShowInformationBlock.get(),
            showSideButtons = Preference.BookViewShowSideButtons.get(),
        )
        // Rows are keyed by itemId so they keep their identity as the list changes, and Compose
        // rejects duplicate keys, so each itemId must be unique.
        items(
            items.size,
            key = {
                items[it].catalogItem.itemId
            },
        ) {
            BookViewFiltered(
                book = items[it].catalogItem as CatalogItem.Book,
                filterRule = items[it].appliedFilterRule,
                filterReason = items[it].reason,
                viewPreferences = bookViewPreferences,
            ) {
            }

        }
    }
}
