/*
 * Shows an alert dialog titled with the author's name, with one tappable row per entry of
 * AuthorShowOptions.showValues(), each with a title and a description. The dialog neither closes
 * itself nor acts on a choice: a tap goes to onOption and an outside dismiss to onDismiss, so the
 * caller must hide it in both cases.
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
import net.solmenix.library.model.catalog_page.AuthorShowOptions
import net.solmenix.library.model.catalog_page.CatalogItem

/**
 * Закладка на автора: один пункт на вид списка его книг (AuthorShowOptions.showValues()).
 */
@Composable
fun AuthorBookmarkDialog(
    author: CatalogItem.Author,
    onDismiss: () -> Unit,
    onOption: (AuthorShowOptions) -> Unit
) {
    // confirmButton is empty, so the only exits are tapping a row or dismissing.
    AlertDialog(
        onDismissRequest = { onDismiss() },
        confirmButton = { },
        title = {
            Text(text = author.title)
        },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The list comes from showValues(), not values(shortList), so it does not depend
                // on a short-list flag.
                for (option in AuthorShowOptions.showValues()) {
                    // Each row captures its own loop value, so a tap reports exactly the option
                    // shown on that row.
                    ListItem(
                        modifier = Modifier.clickable { onOption(option) },
                        headlineContent = { Text(text = stringResource(option.titleResId)) },
                        supportingContent = { Text(text = stringResource(option.descriptionResId)) }
                    )
                }
            }
        }
    )
}
