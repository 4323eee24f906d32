/*
 * Renders one saved catalog state as a list row that passes any tap on the whole row to
 * onHistoryItemSelected.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.foundation.clickable
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import net.solmenix.library.model.catalog_page.CurrentCatalogState

/**
 * Строка истории каталога: заголовок сохранённой выдачи и число элементов в ней.
 */
@Composable
fun HistoryItemView(
    catalogState: CurrentCatalogState,
    onHistoryItemSelected: () -> Unit
) {
    // The headline prefers rawPromise, then promise, then an empty string. The supporting line
    // adds the two lists together, so 12 items and 3 filtered items show 15.
    ListItem(
        modifier = Modifier.clickable { onHistoryItemSelected() },
        headlineContent = { Text(catalogState.rawPromise ?: catalogState.promise ?: "") },
        supportingContent = { Text((catalogState.items.size + catalogState.filteredItems.size).toString()) }
    )
}
