/*
 * Draws a book's title as a bold, centred heading of at most two ellipsized lines. What a tap does
 * depends on the isDownloadMode flag from the caller: it either toggles the book's download
 * selection or runs the normal title action. Both actions are callbacks and the row keeps no
 * state, so the caller must recompose it with a new flag for the tap behaviour to change.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.ui.theme.LocalCustomColorsPalette
import java.util.Locale

@Composable
internal fun BookTitleRow(
    isDownloadMode: Boolean,
    switchSelectForDownload: () -> Unit,
    bookNameClicked: () -> Unit,
    book: CatalogItem.Book
) {
    Row(
        modifier = Modifier.padding(10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // A null title is shown as the literal text "no title".
        Text(
            text = book.title ?: "no title",
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp)
                .semantics {
                    // The spoken description fills the pattern string with book.title itself, not
                    // the "no title" text shown on screen. It reads the pattern through the
                    // application context from App.appInstance, not the composition's context.
                    contentDescription = String.format(
                        Locale.getDefault(),
                        App.appInstance.applicationContext.getString(R.string.pattern_book_title_talkback),
                        book.title
                    )

                    // Marking the text as a heading lets screen-reader users jump between book
                    // titles with heading navigation.
                    heading()
                }
                .clickable {
                    // The lambda uses the isDownloadMode value from the composition that built it,
                    // so a tap follows the mode that was current at the last recomposition.
                    if (isDownloadMode) {
                        switchSelectForDownload()
                    } else {
                        bookNameClicked()
                    }
                },
            color = LocalCustomColorsPalette.current.bookColor,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
        )
    }
}
