/*
 * Lists every BookOptions value as a tappable row in an alert dialog titled with the book's title.
 * A tap only reports the option through onOption, and an outside dismiss goes to onDismiss.
 * Closing the dialog and running the action stay with the caller, since there is no confirm
 * button.
 */
package net.solmenix.library.ui.view.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import net.solmenix.library.model.catalog_page.BookOptions
import net.solmenix.library.model.catalog_page.CatalogItem

/**
 * Действия с элементом каталога: один пункт на вариант из BookOptions.
 */
@Composable
fun BookOptionsDialog(
    book: CatalogItem.Book,
    onDismiss: () -> Unit,
    onOption: (BookOptions) -> Unit
) {
    // A null book title becomes an empty title, so the dialog still opens for an untitled book.
    AlertDialog(
        onDismissRequest = { onDismiss() },
        confirmButton = { },
        title = {
            Text(text = book.title ?: "")
        },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // All values appear in BookOptions' declaration order, with nothing filtered by
                // the book.
                for (option in BookOptions.values()) {
                    // supportingContent is null, so these rows show a headline only and no
                    // description line.
                    ListItem(
                        modifier = Modifier.clickable { onOption(option) },
                        headlineContent = { Text(text = stringResource(option.titleResId)) },
                        supportingContent = null
                    )
                }
            }
        }
    )
}
