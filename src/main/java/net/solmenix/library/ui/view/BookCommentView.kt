/*
 * Shows one book comment as an elevated Material 3 list row. The author sits above, the comment
 * text is the headline, and the date is below it. Only text, author and date are read from
 * BookComment.
 */
package net.solmenix.library.ui.view

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import net.solmenix.library.model.selection.BookComment
import net.solmenix.library.ui.theme.LibraryTheme

@Composable
fun BookCommentView(comment: BookComment) {
    ListItem(
        headlineContent = { Text(comment.text) },
        Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
        overlineContent = { Text(comment.author) }, supportingContent = {
            Text(
                comment.date,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp),

                textAlign = TextAlign.End
            )
        },
        tonalElevation = 1.dp,
        shadowElevation = 2.dp
    )
}

@Preview
@Composable
fun BookCommentViewPreview() {
    LibraryTheme {
        BookCommentView(comment = BookComment(text = "asdfghjkl", author = "Автор", authorLink = "", date = "10.10.24"))
    }
}
