/*
 * Renders one filtered catalog entry as a Material 3 list item. The headline shows the title
 * chosen by the entry's catalog subtype, with a fallback label for each type when the title is
 * null. The overline describes the filter rule that was applied, and the supporting text shows the
 * reason string.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.model.selection.FilteredCatalogItem

@Composable
fun FilteredCatalogItemView(
    item: FilteredCatalogItem,
    onItemClicked: (item: Any) -> Unit
) {
    ListItem(
        headlineContent = {
            when (val catalogItem = item.catalogItem) {
                is CatalogItem.Book -> {
                    Text(catalogItem.title ?: "No title")
                }
                is CatalogItem.Author -> {
                    Text(catalogItem.title ?: "No name")
                }
                is CatalogItem.RootGenre -> {
                    Text(catalogItem.title ?: "No genre")
                }
                is CatalogItem.Sequence -> {
                    Text(catalogItem.title ?: "No sequence")
                }
                is CatalogItem.NewsAuthor -> {
                    Text(catalogItem.title ?: "No author")
                }
                is CatalogItem.NewsGenre -> {
                    Text(catalogItem.title ?: "No news")
                }
                is CatalogItem.NewsSequence -> {
                    Text(catalogItem.title ?: "No sequence")
                }
                else -> {
                    Text("Unknown item")
                }
            }
        },
        overlineContent = {
            item.appliedFilterRule?.let {
                Text(it.generateDescription())
            }
        },
        supportingContent = {
            Text(item.reason)
        },
    )

}
