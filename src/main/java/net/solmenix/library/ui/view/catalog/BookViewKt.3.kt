package net.solmenix.library.ui.view.catalog

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import java.util.Locale
import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.model.selection.BookViewPreferences
import net.solmenix.library.ui.theme.LocalCustomColorsPalette
import net.solmenix.library.ui.view.SideButton

/**
 * Row of book buttons: an optional "read" side button, the download button
 * and an optional "downloaded" side button.
 */
@Composable
fun ButtonsBlock(
    book: CatalogItem.Book,
    viewPreferences: BookViewPreferences,
    isRead: Boolean,
    isDownloaded: Boolean,
    onRequestDownload: () -> Unit = {},
    onReadButtonClick: () -> Unit,
    onDownloadButtonClick: () -> Unit,
) {
    Row(
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // если нужно — показать кнопку чтения книги слева
        if (viewPreferences.showSideButtons) {
            SideButton(
                text = stringResource(R.string.title_button_book_read),
                state = isRead,
                listenClick = { onReadButtonClick() }
            )
        }
        // weight(1f) gives this button all the row width left after the side buttons, so it
        // stretches whether or not they are shown.
        Button(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(8.dp)
                .semantics {
                    // TalkBack reads the book title through a pattern string, formatted with the
                    // default locale.
                    this.contentDescription =
                        String.format(
                            Locale.getDefault(),
                            App.appInstance.applicationContext.getString(R.string.pattern_download_book_talkback),
                            book.title
                        )
                }, onClick = {
                if (book.downloadLinks.isNotEmpty()) {
                    // Download is requested only when the book has at least one link; an empty
                    // list shows a short toast instead. With the default empty onRequestDownload,
                    // a click with links does nothing.
                    onRequestDownload()
                } else {
                    Toast.makeText(
                        App.appInstance.applicationContext,
                        App.appInstance.applicationContext.getString(R.string.title_no_links),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }, shape = RoundedCornerShape(5.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = LocalCustomColorsPalette.current.bookColor,
                contentColor = LocalCustomColorsPalette.current.cardBackgroundColor
            )
        ) {
            Text(stringResource(R.string.title_download))
        }
        // The same flag as the read button, so both side buttons appear or hide together.
        if (viewPreferences.showSideButtons) {
            // This button is marked by onDownloadButtonClick, not the main download button; the
            // main one calls onRequestDownload.
            SideButton(
                text = stringResource(R.string.title_button_book_is_downloaded),
                state = isDownloaded,
                listenClick = { onDownloadButtonClick() }
            )
        }
    }
}
