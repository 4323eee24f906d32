/*
 * Draws a bottom bar for downloading several selected books at once and gathers the options for
 * that download. Three saveable values at the top hold the format-only flag, the dialog flag and
 * the chosen directory. The callbacks read these values when the user acts. The select and format
 * menus send their choices straight out through setSelect and setFormat. The directory is typed
 * into an AlertDialog that opens when the directory checkbox is checked, and it reaches
 * requestDownload when the download button is pressed.
 */
package net.solmenix.library.ui.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.BottomAppBar
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.PopupProperties
import net.solmenix.library.R
import net.solmenix.library.model.selection.BookFormat

/**
 * Keeps no book selection itself: selectedForDownload only feeds the button label, and every
 * change leaves through the callbacks. requestDownload gets the confirmed directory name, or an
 * empty string when none was confirmed or the checkbox was cleared. For example, checking the box,
 * typing a name, pressing OK and then Download passes that name.
 */
@Composable
fun DownloadMultipleBottomAppBar(
    selectedForDownload: Int,
    requestDownload: (dir: String) -> Unit,
    onDismiss: () -> Unit,
    setSelect: (select: String) -> Unit,
    setFormat: (format: BookFormat, onlySelected: Boolean) -> Unit
) {
    // Kept with rememberSaveable, so it survives configuration changes. It is set only by the
    // second checkbox and read only when a format item is clicked.
    var onlySelectedFormat by rememberSaveable {
        mutableStateOf(false)
    }
    // Also controls the dialog's visibility: true shows the AlertDialog below, and OK, Done,
    // dismissal and the download button each set it back to false.
    var isOwnDirForDownload by rememberSaveable { mutableStateOf(false) }
    // An empty value means no custom directory. It is filled only from the dialog's text, and it
    // is emptied when the dialog is dismissed or the directory checkbox is cleared.
    var ownDirForDownload by rememberSaveable { mutableStateOf("") }
    // The fixed height holds both rows of the column below: the checkbox row and the control row.
    BottomAppBar(modifier = Modifier.height(170.dp)) {
        // The state object is kept as a value so that this same instance can be handed to
        // SelectMenuContent. dirMenuExpanded delegates to it, so both names refer to one flag, and
        // writes through either open or close the select menu.
        val selectMenuExpanded = remember { mutableStateOf(false) }
        var dirMenuExpanded by selectMenuExpanded
        // Uses plain remember, so whether the menu is open is lost on a configuration change,
        // unlike the saveable options above.
        var formatMenuExpanded by remember { mutableStateOf(false) }
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                Column(
                    modifier = Modifier
                        .padding(8.dp)
                        .weight(1f),
                ) {
                    // Clearing the box also drops any directory already confirmed, so the next
                    // download gets an empty name.
                    ConfirmCheckbox(
                        title = stringResource(id = R.string.title_different_dir),
                        onCheckedChange = {
                            isOwnDirForDownload = it
                            if (!it) ownDirForDownload = ""
                        },
                    )
                    // Shows the confirmed directory name. It stays blank until the dialog's OK
                    // button or the keyboard's Done action copies the typed text.
                    Text(modifier = Modifier.padding(8.dp), text = ownDirForDownload, textAlign = TextAlign.Center)
                }
                // Only records the flag; nothing is sent out until a format is picked from the
                // format menu.
                ConfirmCheckbox(
                    title = stringResource(id = R.string.title_only_selected_format),
                    modifier = Modifier
                        .padding(8.dp)
                        .weight(1f),
                    onCheckedChange = { onlySelectedFormat = it }
                )
            }
            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                // Leaves multiple download mode through onDismiss; none of the options set here
                // are sent first.
                IconButton(
                    onClick = { onDismiss() },
                ) {
                    Icon(
                        Icons.Filled.Close,
                        contentDescription = stringResource(id = R.string.talkback_close_multiple_download_mode),
                    )
                }
                // The whole box, label and arrow included, is the touch target that opens the
                // select menu, and the DropdownMenu inside anchors to it.
                Box(
                    modifier = Modifier.clickable(onClick = { dirMenuExpanded = true }),
                ) {
                    DropdownMenu(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp),
                        expanded = dirMenuExpanded,
                        onDismissRequest = { dirMenuExpanded = false }
                    ) {
                        // SelectMenuContent gets setSelect and the shared expanded state, and the
                        // content it returns is run here in the menu's own column scope.
                        SelectMenuContent(setSelect, selectMenuExpanded).invoke(this, currentComposer, 0)
                    }

                    Column(
                        modifier = Modifier
                            .padding(16.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(text = stringResource(id = R.string.title_select))
                        Icon(
                            imageVector = Icons.Default.KeyboardArrowUp,
                            contentDescription = stringResource(id = R.string.talkback_expand_select_books_for_download),
                        )
                    }
                }
                // Follows the same pattern as the select box, but its open state is local, so only
                // its own items and onDismissRequest close it.
                Box(
                    modifier = Modifier.clickable(onClick = { formatMenuExpanded = true }),
                ) {
                    // The menu is shifted 20 dp right and 10 dp down from its anchor. Being
                    // focusable, it closes on back press or an outside tap through
                    // onDismissRequest.
                    DropdownMenu(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp),
                        expanded = formatMenuExpanded,
                        onDismissRequest = { formatMenuExpanded = false },
                        offset = DpOffset(x = 20.dp, y = (10).dp),
                        properties = PopupProperties(
                            focusable = true,
                            dismissOnBackPress = true,
                            dismissOnClickOutside = true,
                            clippingEnabled = true
                        )
                    ) {
                        // This item is always present and sends BookFormat.Initial together with the
                        // current checkbox state.
                        DropdownMenuItem(
                            text = { Text(text = stringResource(id = R.string.download_no_matter)) },
                            onClick = {
                                setFormat(BookFormat.Initial, onlySelectedFormat)
                                formatMenuExpanded = false
                            }
                        )
                        // The specific formats are always listed: with "only selected format" off a
                        // pick is preferred, with it on the books without it are dropped. The flag
                        // is read at click time, so setFormat always gets the checkbox state
                        // current when the item was picked.
                        BookFormat.values().forEach { format ->
                            DropdownMenuItem(
                                text = { Text(text = format.format.name) },
                                onClick = {
                                    setFormat(format, onlySelectedFormat)
                                    formatMenuExpanded = false
                                }
                            )
                        }
                    }

                    Column(
                        modifier = Modifier
                            .padding(16.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(text = stringResource(id = R.string.title_format))
                        Icon(
                            imageVector = Icons.Default.KeyboardArrowUp,
                            contentDescription = stringResource(id = R.string.talkback_expand_select_books_for_download),
                        )
                    }
                }
                // The label fills the count into a string pattern, so 3 selected books shows 3. On
                // click the current directory, possibly empty, goes to requestDownload, and the
                // dialog flag is cleared.
                Button(
                    content = {
                        Text(text = stringResource(id = R.string.pattern_download_multiple_with_count, selectedForDownload))
                    },
                    onClick = {
                        requestDownload(ownDirForDownload)
                        isOwnDirForDownload = false
                    },
                )
            }
        }
    }

    // The dialog is composed outside the BottomAppBar but inside the same composable, so it shares
    // the state values declared at the top.
    if (isOwnDirForDownload) {
        // The FocusRequester and the LaunchedEffect keyed on Unit exist only while this branch is
        // composed. Each time the dialog opens, focus is therefore requested once for the text
        // field.
        val focusRequester = remember { FocusRequester() }
        LaunchedEffect(Unit) {
            focusRequester.requestFocus()
        }
        // Because it sits inside the if block, this value is forgotten when the dialog closes, so
        // each opening starts blank. While the dialog stays open, it survives configuration
        // changes.
        var folderName by rememberSaveable { mutableStateOf("") }
        // Dismissing the dialog by back press or an outside tap hides it and clears any earlier
        // directory. OK and the keyboard's Done action both keep the typed text as the directory.
        AlertDialog(
            onDismissRequest = {
                isOwnDirForDownload = false
                ownDirForDownload = ""
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        ownDirForDownload = folderName
                        isOwnDirForDownload = false
                    }
                ) {
                    // Uses the platform's built-in OK string rather than an app resource.
                    Text(text = stringResource(id = android.R.string.ok))
                }
            },
            title = {
                Text(text = "Введите имя каталога")
            },
            text = {
                OutlinedTextField(
                    value = folderName,
                    onValueChange = { folderName = it },
                    modifier = Modifier
                        .focusRequester(focusRequester),
                    label = { Text(text = "Имя каталога") },
                    placeholder = { Text(text = "по умолчанию - это - Автор - Жанр - Год") },
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(
                        onDone = {
                            ownDirForDownload = folderName
                            isOwnDirForDownload = false
                        },
                    ),
                    maxLines = 1
                )
            }
        )
    }
}

// labels of the select menu's items (SelectMenuContent)
val selectAllLabel: @Composable () -> Unit = { Text(text = stringResource(id = R.string.select_all)) }
/**
 * Each label looks up its string resource when composed, so these lambdas must run inside a
 * composable slot, such as a menu item's text.
 */
val selectNoneLabel: @Composable () -> Unit = { Text(text = stringResource(id = R.string.select_none)) }
val selectNotDownloadedLabel: @Composable () -> Unit = { Text(text = stringResource(id = R.string.select_not_downloaded)) }
val selectInvertLabel: @Composable () -> Unit = { Text(text = stringResource(id = R.string.select_invert)) }
