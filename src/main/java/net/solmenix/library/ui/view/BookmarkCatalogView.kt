/*
 * Shows one bookmark category as a list row with an icon and the category name. Tapping the row
 * asks the caller to open the category, and the trailing delete icon asks to delete it. The view
 * holds no state; both actions are plain callbacks, so the caller decides what open and delete
 * mean.
 */
package net.solmenix.library.ui.view

import androidx.compose.foundation.clickable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CollectionsBookmark
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import java.util.Locale
import net.solmenix.library.R
import net.solmenix.library.model.database.entity.BookmarkCategory

@Composable
fun BookmarkCatalogView(
    category: BookmarkCategory,
    requestDeleteCategory: () -> Unit,
    requestOpenCategory: () -> Unit
) {
    ListItem(
        headlineContent = {
            Text(category.name)
        },
        modifier = Modifier.clickable {
            // The row and the trailing IconButton are separate click targets, so tapping the
            // delete icon fires only the delete callback.
            requestOpenCategory()
        },
        leadingContent = {
            Icon(
                Icons.Default.CollectionsBookmark,
                contentDescription = null
            )
        },
        trailingContent = {
            IconButton({ requestDeleteCategory() }) {
                // The description fills the localized delete pattern with the category name, so a
                // screen reader says which category would be removed.
                Icon(
                    Icons.Default.Delete,
                    contentDescription = String.format(
                        Locale.getDefault(),
                        stringResource(R.string.title_delete_category),
                        category.name
                    )
                )
            }
        },
    )
}
