/*
 * Shows one downloaded book as a Material list row with its title, download time, folder path or a
 * missing-file notice, a format badge and a delete button. Selection lives in two places, the
 * saveable local checked flag and item.isBookSelected, and every handler that changes one also
 * writes the other before reporting through onSelected. Leaving multiple-selection mode clears
 * both. A background check on item.path switches the row to the missing-file text when the
 * document cannot be found or is empty.
 */
package net.solmenix.library.ui.view

import android.net.Uri
import android.util.Log

import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import androidx.documentfile.provider.DocumentFile

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.database.entity.BookDownloaded
import net.solmenix.library.model.selection.BookFormat
import net.solmenix.library.model.utils.Grammar
import net.solmenix.library.ui.theme.LocalCustomColorsPalette

@Composable
fun DownloadedBookItem(item: BookDownloaded, isMultipleSelection: Boolean, requestDeleteBook: () -> Unit, requestBookOption: () -> Unit, onLongClickRequested: () -> Unit, onSelected: (Boolean) -> Unit) {
    // Seeded from the item's flag and kept across configuration changes, so a restored value can
    // differ from the item.
    var checked by rememberSaveable {mutableStateOf(item.isBookSelected)}
    // Runs once when the row enters composition and copies the item's flag over a restored value
    // that no longer matches it.
    LaunchedEffect(Unit) {
        if(item.isBookSelected != checked){
            checked = item.isBookSelected
        }
    }
    // Runs on first composition and on every mode change; switching the mode off unselects this
    // row in both the local state and the item.
    LaunchedEffect(isMultipleSelection) {
        if(!isMultipleSelection){
            checked = false
            item.isBookSelected = false
        }
    }
    // Starts as true so the folder path shows until the check proves otherwise; the check sets it
    // only to false, and another path starts it as true again.
    var fileExists by remember(item.path) {mutableStateOf(true)}
    // Dispatcher for the file check, so the document query stays off the main thread.
    val scope = CoroutineScope(Dispatchers.IO)
    LaunchedEffect(item.path) {
        scope.launch {
            val bookFile = DocumentFile.fromSingleUri(App.appInstance.applicationContext, Uri.parse(item.path))
            // A null DocumentFile, a file that does not exist and a zero-length file all count as
            // missing.
            val result = bookFile != null && bookFile.exists() && bookFile.length() > 0
            Log.d("surprise", "DownloadedBookItem 52: file exists $result for ${item.path}")
            if(!result){
                // The Compose state is written back on the main thread.
                withContext(Dispatchers.Main){
                    fileExists = false
                }
            }
        }
    }

    // The title drops only the last extension, so "book.fb2.zip" shows as "book.fb2", and a name
    // with no dot shows unchanged.
    ListItem(
        headlineContent = {
            Text(
                text = item.name.substringBeforeLast("."),
                fontSize = 14.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
        }, modifier = Modifier.combinedClickable(
            onLongClick = {
                item.isBookSelected = true
                checked = true
                onLongClickRequested()
                onSelected(checked)
            },
            onClick = {
                if (isMultipleSelection) {
                    // In selection mode a tap toggles the row, so an unchecked row becomes
                    // checked, the item flag becomes true and onSelected(true) is called.
                    checked = !checked
                    item.isBookSelected = checked
                    onSelected(checked)
                } else {
                    // Outside selection mode a tap asks the caller for the book's options instead
                    // of selecting.
                    requestBookOption()
                }
            }),
        overlineContent = {
            Text(
                text = Grammar.timestampToHuman(item.downloadTime),
                fontSize = 12.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        },
        supportingContent = {
            if(fileExists){
                Text(
                    text = item.dirStructure,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
            }
            else {
                // Replaces the folder path once the background check has set fileExists to false.
                Text(text = App.appInstance.getString(R.string.title_missing_file), color = LocalCustomColorsPalette.current.bookColor)
            }
        }, leadingContent = {
            Column(verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally)
            {
                // The checkbox appears only in selection mode and keeps the item flag and the
                // caller in step, like the tap handler.
                if (isMultipleSelection) {
                    Checkbox(checked = checked, onCheckedChange = {
                        checked = it
                        item.isBookSelected = it
                        onSelected(it)
                    })
                }
                // The format badge is chosen from the file name's extension and ignores clicks.
                BookFormatView(
                    bookFormat = BookFormat.fromFileName(item.name)
                ) {}
                Icon(painter = painterResource(id = R.drawable.baseline_file_download_done_24), contentDescription = null)
            }
        },
        trailingContent = {
            IconButton(
                onClick = {
                    requestDeleteBook()
                }
            ) {
                // The button only calls requestDeleteBook; the caller does the deleting.
                Icon(painter = painterResource(id = R.drawable.ic_close), contentDescription = null)
            }
        },
        tonalElevation = 3.dp,
        shadowElevation = 3.dp,
    )
}
