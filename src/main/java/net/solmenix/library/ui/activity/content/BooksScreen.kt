/*
 * Shows the list of downloaded and queued books, with download controls under it and a per-book
 * actions dialog. Two view models supply the book list, the queue and the WorkManager states, and
 * an app-wide LiveData supplies the book currently downloading. Holders for multi-select mode, the
 * selection count and the chosen book are passed down to helper composables so that they can
 * change them. The book dialog and the directory dialog show only when their state holder is set.
 * The directory picker launcher writes a chosen writable folder to preferences before restarting
 * the download.
 */
package net.solmenix.library.ui.activity.content

import android.content.Intent
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.net.toUri
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.work.WorkInfo
import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.database.entity.BookDownloaded
import net.solmenix.library.model.navigation.NavigationState
import net.solmenix.library.model.navigation.Screen
import net.solmenix.library.model.overrided.OpenDocumentTreePersistent
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.view_model.BooksListViewModel
import net.solmenix.library.model.view_model.QueueViewModel
import net.solmenix.library.ui.activity.BookActionsActivity
import net.solmenix.library.ui.theme.LocalCustomColorsPalette
import net.solmenix.library.ui.view.dialog.DownloadDirNotAvailableDialog
import net.solmenix.library.ui.view.dialog.DownloadedBookOptionsDialog

/**
 * The opt-in is needed because TopAppBar in Material3 is marked experimental.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BooksScreen(
    modifier: Modifier = Modifier,
    navigationState: NavigationState,
) {
    // Used for the content resolver, toasts and string lookups. Book intents use the application
    // context instead, together with FLAG_ACTIVITY_NEW_TASK.
    val context = LocalContext.current

    // viewModel() returns the instance scoped to the nearest ViewModelStoreOwner, so both view
    // models outlive recomposition.
    val booksViewModel: BooksListViewModel = viewModel()
    val queueViewModel: QueueViewModel = viewModel()

    // There is no initial value, so this stays null until WorkManager first emits. That is why the
    // check below uses a safe call compared with true.
    val booksLoadingState = queueViewModel.liveBooksLoadingState.observeAsState()
    // App-wide LiveData for the book being downloaded. It is passed to the list items so they can
    // mark that book.
    val nowLoadingState = App.appInstance.currentlyDownloadingBook.observeAsState()

    // Saveable, so selection mode survives configuration changes. The holder itself is handed to
    // the top bar and the list, which flip it.
    var multiSelectMode = rememberSaveable {
        mutableStateOf(value = false)
    }

    // Shared between the list items, which update it, and the selection title, which shows it.
    val selectedBooksCount = rememberSaveable { mutableIntStateOf(0) }

    // The empty-list initial value keeps value non-null, so isNotEmpty below needs no null check.
    val queueState = queueViewModel.liveQueue.observeAsState(emptyList())
    val booksState = booksViewModel.getLiveList().observeAsState(emptyList())

    // BookDownloaded needs the custom Saver to be kept across configuration changes. A non-null
    // value opens the options dialog further down.
    val selectedBook = rememberSaveable(saver = BookDownloaded.Companion.Saver()) {
        mutableStateOf<BookDownloaded?>(null)
    }

    // Plain remember, not saveable, so a pending directory dialog is dropped on configuration
    // change.
    val dirUnavailable = remember { mutableStateOf(false) }

    // The callback receives the picked tree URI, or null if none was returned. Either failure path
    // raises the directory dialog again.
    val launcher = rememberLauncherForActivityResult(
        OpenDocumentTreePersistent()
    ) { uri ->
        // Use the returned uri. 
        if (uri != null) {
            // Persisting read and write grants keeps access to the folder after the process
            // restarts. Stored tree URIs would be unusable without it.
            context.contentResolver.takePersistableUriPermission(
                uri,
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
            // Wraps the tree so write access can be checked before anything is saved.
            val file = DocumentFile.fromTreeUri(context, uri)
            // A folder the app cannot write to is treated the same as no selection.
            if(file != null && file.canWrite()) {
                // Both preferences are stored before initDownload is called, so the restarted
                // download runs after the new folder is saved.
                Preference.UseCustomDownloadDir.set(true)
                Preference.CustomDownloadDir.set(file)
                queueViewModel.initDownload()
            } else {
                // The URI could not be wrapped or the folder is read-only, so the user is asked
                // again.
                dirUnavailable.value = true
            }
        } else {
            // A null result also reopens the dialog, so the download is not left without a
            // directory silently.
            dirUnavailable.value = true
        }
    }

    // The top bar appears only in multi-select mode. Otherwise topBar is empty and the list starts
    // at the top.
    Scaffold(
        topBar = {

            if (multiSelectMode.value) {
                // The selection helpers get the state holders themselves, not their values, so
                // their actions can leave selection mode or act on the book list.
                TopAppBar(
                    title = {
                        selectionTitle(selectedBooksCount)
                    },
                    navigationIcon = {
                        selectionNavigationIcon(multiSelectMode, booksState)
                    },
                    actions = {
                        selectionActions(
                            multiSelectMode,
                            booksState,
                            context,
                            navigationState,
                            booksViewModel
                        )
                    },
                )
            }

        },
        bottomBar = {
            MainNavigationBar(navigationState)
        },
    ) { paddingValues ->
        Column(
            modifier.padding(paddingValues),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Weight 1 lets the list fill the remaining height, which keeps the download buttons
            // pinned at the bottom of the column.
            LazyColumn(
                modifier = Modifier.weight(weight = 1f),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The list helper gets the queue and book lists as values but selection and dialog
                // state as holders. Tapping an item can therefore set selectedBook and open the
                // options dialog.
                booksListItems(
                    queueState.value,
                    nowLoadingState.value,
                    queueViewModel,
                    booksState.value,
                    multiSelectMode,
                    selectedBooksCount,
                    booksViewModel,
                    selectedBook
                )
            }

            // The download controls appear only while the queue has entries.
            if (queueState.value.isNotEmpty()) {
                // Any RUNNING work shows the stop button. For example, states ENQUEUED and RUNNING
                // give Stop, while SUCCEEDED alone, or a null state before the first emission,
                // gives Retry and Start.
                if (booksLoadingState.value?.any { it.state == WorkInfo.State.RUNNING } == true)
                    // Stop button, tinted with the palette's book colour like the Start button.
                    Button(
                        onClick = {
                            onStopDownloadClick(queueViewModel)
                        },
                        modifier = Modifier
                            .padding(8.dp)
                            .fillMaxWidth(),
                        shape = RoundedCornerShape(5.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = LocalCustomColorsPalette.current.bookColor
                        ),
                    ) {
                        // The icon has no content description because the text beside it labels
                        // the button.
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Icon(
                                imageVector = Icons.Default.Stop,
                                contentDescription = null,
                                modifier = Modifier
                                    .padding(end = 8.dp)
                            )
                            Text(
                                stringResource(R.string.title_stop_download),
                                textAlign = TextAlign.Center,
                            )
                        }
                    }
                else {
                    // Retry gets the dirUnavailable holder so the handler can raise the directory
                    // dialog.
                    Button(
                        onClick = {
                            onRetryDownloadClick(queueViewModel, dirUnavailable)
                        },
                        modifier = Modifier
                            .padding(8.dp)
                            .fillMaxWidth(),
                        shape = RoundedCornerShape(5.dp),
                    ) {
                        // Same icon-and-label layout as the Stop button.
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Icon(
                                imageVector = Icons.Default.Refresh,
                                contentDescription = null,
                                modifier = Modifier
                                    .padding(end = 8.dp)
                            )
                            Text(
                                stringResource(R.string.title_retry),
                                textAlign = TextAlign.Center,
                            )
                        }
                    }

                    // Start download. It is shown together with Retry whenever no work is running.
                    Button(
                        onClick = {
                            onDownloadClick(queueViewModel)
                        },
                        modifier = Modifier
                            .padding(8.dp)
                            .fillMaxWidth(),
                        shape = RoundedCornerShape(5.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = LocalCustomColorsPalette.current.bookColor
                        ),
                    ) {
                        // Same icon-and-label layout as the other buttons.
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Icon(
                                imageVector = Icons.Default.Download,
                                contentDescription = null,
                                modifier = Modifier
                                    .padding(end = 8.dp)
                            )
                            Text(
                                stringResource(R.string.title_start_download),
                                textAlign = TextAlign.Center,
                            )
                        }
                    }
                }
            }
        }
    }

    // Every dialog action clears selectedBook after it runs, which removes the dialog on the next
    // recomposition.
    if (selectedBook.value != null) {
        // let binds a non-null book, so every callback below acts on the book that was selected
        // when the dialog was built.
        selectedBook.value?.let { book ->
            DownloadedBookOptionsDialog(book,
                onDismiss = { selectedBook.value = null },
                requestOpenBook = {
                    // открываю книгу
                    val intent = Intent(
                        App.appInstance.applicationContext,
                        BookActionsActivity::class.java,
                    )
                    intent.putExtra(
                        "type", "open"
                    )
                    intent.setData(book.path.toUri())
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    App.appInstance.applicationContext.startActivity(intent)
                    selectedBook.value = null
                },
                requestShareBook = {
                    // делюсь книгой
                    val intent = Intent(
                        App.appInstance.applicationContext,
                        BookActionsActivity::class.java
                    )
                    intent.putExtra(
                        "type",
                        "share"
                    )
                    intent.setData(book.path.toUri())
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    App.appInstance.applicationContext.startActivity(intent)
                    selectedBook.value = null
                },
                requestReDownloadBook = {
                    booksViewModel.reDownloadBook(book)
                    // перехожу на очередь
                    navigationState.navigateTo("queue")
                    selectedBook.value = null
                },
                requestSendToKindle = {
                    booksViewModel.sendToKindle(book)
                    selectedBook.value = null
                },
                requestSendViaFtp = {
                    // проверяю настройки отправки фтп
                    val ftpAddress = Preference.FTPAddress
                        .get()
                    if (ftpAddress.isNullOrBlank() || Preference.FtpCatalog
                            .get()
                            .isNullOrBlank()
                    ) {
                        // выдаю сообщение о невозможности отправки
                        Toast.makeText(
                            context,
                            context.getString(R.string.error_ftp_not_configured),
                            Toast.LENGTH_LONG
                        )
                            .show()
                        // If the catalog is set, the missing value must be the FTP address, so
                        // settings open at the address. Otherwise they open at the catalog. For
                        // example, a blank address with catalog "books" opens the address, and
                        // both blank opens the catalog.
                        if (!Preference.FtpCatalog.get().isNullOrEmpty()) {
                            navigationState.navigateToPreferences(
                                Screen.SettingsDownload,
                                Preference.FTPAddress,
                                true
                            )
                        } else {
                            // Catalog is null or empty, so settings open on the FTP catalog entry.
                            navigationState.navigateToPreferences(
                                Screen.SettingsDownload,
                                Preference.FtpCatalog,
                                true
                            )
                        }
                    } else {
                        // отправляю книгу через FTP
                        booksViewModel.sendViaFtp(book)
                    }
                    selectedBook.value = null
                },
                requestSendViaMail = { // отправляю книгу по почте
                    booksViewModel.sendViaEmail(book, context)
                    selectedBook.value = null
                },
                requestSendViaWebDav = {
                    val webDavAddress = Preference.WebDavAddress
                        .get()
                    if (webDavAddress.isNullOrBlank()) {
                        // WebDAV is checked in two steps, address first and then catalog, so each
                        // toast names exactly one missing setting.
                        Toast.makeText(
                            context,
                            context.getString(R.string.error_web_dav_not_configured),
                            Toast.LENGTH_LONG
                        )
                            .show()
                        // The settings screen opens at the address entry.
                        navigationState.navigateToPreferences(
                            Screen.SettingsDownload,
                            Preference.WebDavAddress,
                            true
                        )
                    } else {
                        // Only reached when an address exists. The catalog is checked next.
                        if (Preference.WebDavCatalog
                                .get()
                                .isNullOrBlank()
                        ) {
                            // Toast for a missing WebDAV catalog.
                            Toast.makeText(
                                context,
                                context.getString(R.string.error_web_dav_catalog_not_configured),
                                Toast.LENGTH_LONG
                            )
                                .show()
                            // The settings screen opens at the catalog entry.
                            navigationState.navigateToPreferences(
                                Screen.SettingsDownload,
                                Preference.WebDavCatalog,
                                true
                            )
                        } else {
                            // Both WebDAV settings are present, so the book is sent.
                            booksViewModel.sendViaWebDav(context, book)
                        }
                    }
                    selectedBook.value = null
                },
                requestSelectMultiple = {
                    multiSelectMode.value = true
                    selectedBook.value = null
                }
            )
        }
    }

    // Raised by the folder picker callback or by the Retry handler.
    if (dirUnavailable.value) {
        // Choosing a folder clears the flag first and then opens the tree picker with no starting
        // location. Its result comes back through the launcher callback above.
        DownloadDirNotAvailableDialog(onSelectDirClicked = {
            dirUnavailable.value = false
            launcher.launch(null)
        }) {
            // The other action clears the flag so the dialog closes before the download restarts.
            dirUnavailable.value = false
            // dropDownloadsDir runs before initDownload, so the restart happens after the stored
            // directory has been dropped.
            queueViewModel.dropDownloadsDir()
            // Restarts the download after the directory has been dropped.
            queueViewModel.initDownload()
        }
    }
}
