/*
 * Renders one bookmark as a Material 3 list row: its name as headline, its URL beneath, a bookmark
 * icon at the start, and delete and favorite buttons at the end. It keeps no state of its own.
 * Each click is passed to the caller's lambdas, and the star icon follows the bookmarkFavorite
 * flag, so it changes only when the caller recomposes with a new value.
 */
package net.solmenix.library.ui.view

import android.util.Log
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import net.solmenix.library.R
import net.solmenix.library.model.database.entity.Bookmark
import java.util.Locale

@Composable
fun BookmarkView(
    bookmark: Bookmark,
    bookmarkFavorite: Boolean,
    requestDeleteBookmark: () -> Unit,
    bookmarkClicked: () -> Unit,
    favoriteClicked: () -> Unit,
) {
    // Logs at debug level on every recomposition of this row, under the tag "surprise".
    Log.d("surprise", "BookmarkView 26: redraw")
    ListItem(headlineContent = {
        Text(bookmark.name)
    }, modifier = Modifier.clickable {
        bookmarkClicked()
    }, supportingContent = {
        Text(bookmark.url)
    }, leadingContent = {
        Icon(painterResource(R.drawable.baseline_bookmark_24), stringResource(R.string.title_bookmark_category_icon))
    }, trailingContent = {
        Row(
            modifier = Modifier, horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            IconButton(onClick = {
                requestDeleteBookmark()
            }) {
                // The accessibility label fills the pattern_delete_bookmark string with the
                // bookmark name, so that pattern needs one placeholder for it.
                Icon(
                    Icons.Default.Delete, String.format(
                        Locale.getDefault(),
                        stringResource(R.string.pattern_delete_bookmark),
                        bookmark.name
                    )
                )
            }
            IconButton(onClick = {
                favoriteClicked()
            }) {
                // Shows a filled star when the bookmark is a favorite and an outlined star
                // otherwise; the label names the action a tap will take.
                Icon(
                    painterResource(
                        if (bookmarkFavorite) R.drawable.baseline_star_24
                        else R.drawable.baseline_star_border_24
                    ),
                    stringResource(
                        if (bookmarkFavorite) R.string.title_remove_from_favorites
                        else R.string.title_add_to_favorites
                    )
                )
            }
        }
    })
}
