/*
 * Shows the download queue held by QueueViewModel and lets the user start, stop or clear it. Each
 * queued item is compared by id with App.appInstance.currentlyDownloadingBook, and the matching
 * row swaps its link and path for progress indicators. Whether any observed work entry is RUNNING
 * decides between a Stop button and the Start/Drop pair. A remembered dirUnavailable flag links
 * the Start button, the directory picker's result and DownloadDirNotAvailableDialog, so a missing
 * or unwritable directory always ends in the dialog.
 */
package net.solmenix.library.ui.activity.content

import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.work.WorkInfo
import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.navigation.NavigationState
import net.solmenix.library.model.overrided.OpenDocumentTreePersistent
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.selection.BookFormat
import net.solmenix.library.model.view_model.QueueViewModel
import net.solmenix.library.ui.theme.LocalCustomColorsPalette
import net.solmenix.library.ui.view.BookFormatView
import net.solmenix.library.ui.view.dialog.DownloadDirNotAvailableDialog
import java.util.Locale

@Composable
fun QueueScreen(
    modifier: Modifier = Modifier,
    navigationState: NavigationState,
) {
    // Set true by the Start button, an empty picker result or an unwritable tree, and cleared by
    // both dialog callbacks; remember keeps it across recompositions but not across configuration
    // changes.
    val dirUnavailable = remember { mutableStateOf(false) }
    val context = LocalContext.current
    val model = viewModel<QueueViewModel>()
    // Observed without an initial value, so it is null until the LiveData first emits, and the
    // running check below treats that as not running.
    val booksLoadingState = model.liveBooksLoadingState.observeAsState()
    val app = App.appInstance
    val nowLoadingState = app.currentlyDownloadingBook.observeAsState()

    // The persistable read/write grant is taken before the writability check, so even a directory
    // later rejected as unwritable keeps its grant.
    val selectDirLauncher =
        rememberLauncherForActivityResult(contract = OpenDocumentTreePersistent()) { selectedDir ->
            if (selectedDir != null) {
                // save this place as download directory
                context.contentResolver.takePersistableUriPermission(
                    selectedDir,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                )
                // A null DocumentFile is handled like an unwritable one and reopens the dialog
                // instead of saving the directory.
                val df = DocumentFile.fromTreeUri(context, selectedDir)
                if (df != null && df.canWrite()) {
                    // Both preferences are written before initDownload so the download that starts
                    // next can read the newly chosen directory.
                    Preference.UseCustomDownloadDir.set(true)
                    Preference.CustomDownloadDir.set(df)
                    // try to start download
                    model.initDownload()
                } else {
                    dirUnavailable.value = true
                }
            } else {
                // A cancelled picker returns null, which brings the dialog back rather than
                // silently leaving no directory.
                dirUnavailable.value = true
            }
        }
    // The empty-list initial value means the empty-queue message is shown until the first emission
    // arrives.
    val queueState = model.liveQueue.observeAsState(listOf())
    Scaffold(
        bottomBar = {
            MainNavigationBar(
                navigationState
            )
        }
    ) {
        Column(
            modifier = modifier
                .padding(it)
                .fillMaxWidth()
        ) {
            // All action buttons live inside this branch, so none of them, including Stop, is
            // shown while the queue is empty.
            if (queueState.value.isNotEmpty()) {
                LazyColumn(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Keys come from each item's id, so every queued item must have a non-null id
                    // or composition throws; stable keys let rows keep their state when items are
                    // removed.
                    items(
                        count = queueState.value.size,
                        key = { newItemIndex -> queueState.value[newItemIndex].id!! }) { i ->
                        val download = queueState.value[i]
                        ListItem(
                            headlineContent = {
                                Text(
                                    text = download.name.substringBeforeLast("."),
                                    fontSize = 14.sp,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 2
                                )
                            },
                            overlineContent = {
                                if (nowLoadingState.value?.id == download.id) {
                                    // Progress is bytesDownloaded divided by contentLength, e.g.
                                    // 512000 of 1024000 gives 0.5; a null contentLength divides by
                                    // 1, and a null download state yields 0. The lambda form reads
                                    // the state each time progress is drawn.
                                    LinearProgressIndicator(
                                        progress = { nowLoadingState.value?.bytesDownloaded?.toFloat()?.div(
                                            nowLoadingState.value?.contentLength ?: 1L
                                        ) ?: 0f }
                                    )
                                } else {
                                    Text(text = download.link, fontSize = 12.sp)
                                }
                            },
                            supportingContent = {
                                if (nowLoadingState.value?.id == download.id) {
                                    Text(text = stringResource(id = R.string.title_loading_now))
                                } else {
                                    // The directory path and file name are joined with no
                                    // separator added, so any separator has to already end
                                    // dirStructure.
                                    Text(
                                        text = download.dirStructure + download.name,
                                        fontSize = 12.sp,
                                        overflow = TextOverflow.Ellipsis,
                                        maxLines = 2
                                    )
                                }
                            },
                            leadingContent = {
                                if (nowLoadingState.value?.id == download.id) {
                                    // An indeterminate spinner replaces the format badge only on
                                    // the row whose id matches the current download.
                                    CircularProgressIndicator(
                                        modifier = Modifier
                                            .padding(8.dp)
                                            .width(24.dp)
                                    )
                                } else {
                                    Column(
                                        modifier = Modifier.fillMaxHeight(),
                                        verticalArrangement = Arrangement.Center,
                                        horizontalAlignment = Alignment.CenterHorizontally
                                    ) {
                                        // The badge is chosen from the file name through
                                        // BookFormat.fromFileName; its click handler does nothing.
                                        BookFormatView(
                                            bookFormat = BookFormat.fromFileName(download.name)
                                        ) { }
                                    }

                                }

                            },
                            trailingContent = {
                                IconButton(onClick = {
                                    model.deleteElement(download)
                                }) {
                                    // The localized description is a format template that receives
                                    // the file name, so screen readers announce which item will be
                                    // removed.
                                    Icon(
                                        Icons.Default.Delete, contentDescription = String.format(
                                            Locale.getDefault(),
                                            stringResource(id = R.string.talkback_remove_from_queue),
                                            download.name
                                        )
                                    )
                                }

                            },
                            tonalElevation = 3.dp,
                            shadowElevation = 3.dp
                        )
                    }

                }
                val downloadState = booksLoadingState.value
                // Only a RUNNING entry counts; ENQUEUED or finished work still shows Start, and a
                // null list gives false through the == true comparison.
                val isLoaded = downloadState?.any { loading -> loading.state == WorkInfo.State.RUNNING } == true
                if (isLoaded) {
                    // Stop replaces both other buttons, so the queue cannot be dropped from here
                    // while work is running.
                    Button(
                        modifier = Modifier
                            .padding(8.dp)
                            .fillMaxWidth(), onClick = {
                            model.stopDownload()
                        }, shape = RoundedCornerShape(5.dp), colors = ButtonDefaults.buttonColors(
                            containerColor = LocalCustomColorsPalette.current.bookColor
                        )
                    ) {
                        Text(text = stringResource(id = R.string.title_stop_download))
                    }
                } else {
                    Button(
                        modifier = Modifier
                            .padding(8.dp)
                            .fillMaxWidth(),
                        onClick = {
                            if (model.dirAvailable()) {
                                // Starting is allowed only when the view model reports the
                                // directory as available; otherwise the dialog asks for one.
                                model.initDownload()
                            } else {
                                dirUnavailable.value = true
                            }
                        }, shape = RoundedCornerShape(5.dp)
                    ) {
                        Text(text = stringResource(id = R.string.title_start_download))
                    }
                    // Drop Queue is offered only while nothing is running, next to Start.
                    Button(
                        modifier = Modifier
                            .padding(8.dp)
                            .fillMaxWidth(),
                        onClick = {
                            model.dropDownloadsQueue()
                        }, shape = RoundedCornerShape(5.dp), colors = ButtonDefaults.buttonColors(
                            containerColor = LocalCustomColorsPalette.current.bookColor
                        )
                    ) {
                        Text(text = stringResource(id = R.string.title_drop_queue))
                    }
                }
            } else {
                // Fills the whole remaining area so the message sits in the screen's centre.
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(text = stringResource(id = R.string.title_queue_is_empty))
                }
            }
        }

        if (dirUnavailable.value) {
            // Choosing a directory clears the flag before launching the picker with no starting
            // location. Dismissing drops the stored directory before initDownload, so the download
            // does not start with the directory that was reported unavailable.
            DownloadDirNotAvailableDialog(onSelectDirClicked = {
                dirUnavailable.value = false
                selectDirLauncher.launch(null)
            }, onDismiss = {
                dirUnavailable.value = false
                model.dropDownloadsDir()
                model.initDownload()
            })
        }
    }
}
