/*
 * Renders one entry of a download queue as a Material 3 list item. Three slots compare the entry's
 * id with nowLoadingState, so the entry being downloaded shows a progress bar, a loading caption
 * and a spinner. Every other entry shows a waiting caption, its stored path, and a format badge
 * above a clock icon. The delete button passes the queued entry to onDeleteElement, and the caller
 * does the removal.
 */
package net.solmenix.library.ui.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.solmenix.library.R
import net.solmenix.library.model.database.entity.BookDownload
import net.solmenix.library.model.selection.BookFormat
import java.util.Locale

/**
 * When nowLoadingState is null, nothing matches the id check, so every entry renders in its
 * waiting form.
 */
@Composable
fun QueuedBook(
    queuedBook: BookDownload,
    nowLoadingState: BookDownload?,
    onDeleteElement: (queuedBook: BookDownload) -> Unit
) {
    // The headline removes only the last extension, so "tale.part1.epub" shows as "tale.part1",
    // and a name without a dot stays unchanged.
    ListItem(
        headlineContent = {
            Text(
                text = queuedBook.name.substringBeforeLast("."),
                fontSize = 14.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
        },
        overlineContent = {
            if (nowLoadingState?.id == queuedBook.id) {
                // Only the entry being downloaded reaches this bar, so its fraction always comes
                // from the live download state and not from queuedBook.
                LinearProgressIndicator(
                    progress = { if (nowLoadingState != null) {
                        // Converting the numerator to Float makes the division floating-point, so
                        // 512 bytes of 2048 gives 0.25 rather than an integer 0.
                        nowLoadingState.bytesDownloaded.toFloat() / nowLoadingState.contentLength
                    } else 0f }
                )
            } else {
                Text(
                    text = stringResource(R.string.title_waiting_for_download),
                    fontSize = 12.sp
                )
            }
        },
        supportingContent = {
            if (nowLoadingState?.id == queuedBook.id) {
                Text(text = stringResource(R.string.title_loading_now))
            } else {
                // No separator is inserted here, so the path reads correctly only if dirStructure
                // already ends with one.
                Text(
                    text = queuedBook.dirStructure + queuedBook.name,
                    fontSize = 12.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
            }
        },
        leadingContent = {
            if (nowLoadingState?.id == queuedBook.id) {
                CircularProgressIndicator(
                    modifier = Modifier
                        .padding(8.dp)
                        .width(24.dp)
                )
            } else {
                // fillMaxHeight with centered arrangement keeps the badge and clock vertically
                // centered in the leading slot.
                Column(
                    modifier = Modifier.fillMaxHeight(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The format is derived from the file name, and the empty click handler makes
                    // the badge inert in this list.
                    BookFormatView(
                        Modifier,
                        BookFormat.fromFileName(queuedBook.name),
                        false,
                        bookFormatClicked = {}
                    )
                    Icon(
                        painter = painterResource(R.drawable.baseline_schedule_24),
                        contentDescription = null
                    )
                }
            }
        },
        trailingContent = {
            IconButton(onClick = {onDeleteElement(queuedBook)}) {
                // The screen-reader label fills the entry's file name into a localized template
                // using the device's default locale.
                Icon(
                    imageVector = Icons.Default.Delete,
                    contentDescription = String.format(Locale.getDefault(), stringResource(R.string.talkback_remove_from_queue), queuedBook.name)
                )
            }
        },
        tonalElevation = 3.dp,
        shadowElevation = 3.dp
    )
}
