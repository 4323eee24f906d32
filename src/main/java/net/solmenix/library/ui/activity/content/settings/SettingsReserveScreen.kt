/*
 * Draws the backup and restore settings screen and drives both flows through a set of remembered
 * flags, each of which shows one dialog or the snackbar. For a backup, the user picks categories
 * in BackupDialog, and the resulting BackupOptions goes to model.backupData. For a restore, the
 * system document picker returns a URI, which is wrapped in a DocumentFile and passed to
 * model.checkRestoreFile. Its callback opens either the wrong-file alert or the restore dialog.
 * The restore dialog edits the options read from model.backupOptions, then calls model.restoreData
 * while an indefinite snackbar stays up until restoreData's callback clears the flag.
 */
package net.solmenix.library.ui.activity.content.settings

import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.viewmodel.compose.viewModel
import net.solmenix.library.R
import net.solmenix.library.model.navigation.NavigationState
import net.solmenix.library.model.selection.BackupOptions
import net.solmenix.library.model.view_model.ReserveViewModel
import net.solmenix.library.ui.activity.content.MainNavigationBar
import net.solmenix.library.ui.view.ActivatedPreference
import net.solmenix.library.ui.view.ConfirmCheckbox

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsReserveScreen(
    modifier: Modifier = Modifier,
    navigationState: NavigationState
){
    // The view model comes from the current ViewModelStoreOwner, so the backupOptions it holds
    // persist across recompositions of this screen between the file check and the restore dialog.
    val model = viewModel<ReserveViewModel>()
    val context = LocalContext.current

    // This flag is the only switch for the restore-progress snackbar: true shows it, and false
    // removes it.
    val showRestorePreferencesSnackbar = remember {
        mutableStateOf(false)
    }
    val snackbarState = remember { SnackbarHostState() }
    // The effect is keyed on the flag, so each change cancels the previous run and starts a new
    // one. With SnackbarDuration.Indefinite, showSnackbar suspends until the snackbar is
    // dismissed, so the true branch stays suspended while the restore runs.
    LaunchedEffect(showRestorePreferencesSnackbar.value) {
        if(showRestorePreferencesSnackbar.value){
            snackbarState.showSnackbar(
                message = context.getString(R.string.text_restore_preferences_in_progress),
                duration = SnackbarDuration.Indefinite
            )
        }
        else{
            // When the flag goes back to false, the snackbar still on screen is dismissed
            // explicitly. A null currentSnackbarData means nothing is shown, and the call is then
            // skipped.
            snackbarState.currentSnackbarData?.dismiss()
        }
    }

    // While true, this drives the non-dismissable "wait" dialog further down. The picker result
    // resets it to false whether or not a file was chosen.
    val showWaiter = remember {
        mutableStateOf(false)
    }
    val showWrongRestoreFileError = remember {
        mutableStateOf(false)
    }
    val showBackupDialog = remember {
        mutableStateOf(false)
    }
    val showRestoreDialog = remember {
        mutableStateOf(false)
    }

    // OpenDocument returns null when the user backs out of the picker; in that case nothing beyond
    // hiding the waiter happens.
    val requestFileLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenDocument(),
        onResult = { uri ->
            showWaiter.value = false
            if(uri != null){
                // A null DocumentFile is ignored silently, so the user gets neither an error nor a
                // dialog in that case.
                val file = DocumentFile.fromSingleUri(context, uri)
                if (file != null) {
                    Log.d("reserve_settings", "SettingsReserveScreen 58: file is ${file.name}")
                    // The validity check runs in the model and answers through a callback. A valid
                    // file opens the restore dialog; an invalid one shows the wrong-file alert,
                    // and the two are never set together here.
                    model.checkRestoreFile(context, file) { isValid ->
                        if (isValid) {
                            showRestoreDialog.value = true
                        } else {
                            showWrongRestoreFileError.value = true
                        }
                    }
                }
            }
        }
    )

    Scaffold(topBar = {
        TopAppBar(title = {
            Text(text = stringResource(R.string.title_reserve_settings))
        }, navigationIcon = {
            IconButton(onClick = { navigationState.goBack() }) {
                Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
            }
        })
    }, bottomBar = {
        MainNavigationBar(navigationState)
    }, snackbarHost = {
        SnackbarHost(hostState = snackbarState)
    }, content = { innerPadding ->
        BackHandler {
            // System back behaves exactly like the toolbar arrow, leaving through navigationState
            // rather than the default activity back handling.
            navigationState.goBack()
        }
        Column(
            modifier = modifier
                .padding(innerPadding)
                .padding(8.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            //БЕКАП
            ActivatedPreference(titleResId = R.string.title_backup,
                iconResId = R.drawable.baseline_backup_24,
                onClick = { showBackupDialog.value = true })
            // ВОСТАНОВЛЕНИЕ
            ActivatedPreference(titleResId = R.string.title_restore,
                iconResId = R.drawable.baseline_restore_24,
                onClick = { requestFileLauncher.launch(arrayOf("*/*")) })
        }
    })

    // The dialog flag is cleared before backupData is called, so the dialog closes even if the
    // backup takes time. Dismissing without confirming never reaches the model.
    if (showBackupDialog.value) {
        BackupDialog(onDismiss = { showBackupDialog.value =  false}) { options ->
            showBackupDialog.value = false
            model.backupData(context, options)
        }
    }
    // Both the outside-tap dismissal and the Close button reset the same flag, so the alert can be
    // shown again for a later bad file.
    if(showWrongRestoreFileError.value){
        AlertDialog(onDismissRequest = {
            showWrongRestoreFileError.value = false
        }, confirmButton = {
            TextButton(onClick = { showWrongRestoreFileError.value = false }) {
                Text(text = stringResource(R.string.title_close))
            }
        }, title = {
            Text(text = stringResource(R.string.title_wrong_restore_file))
        }, text = {
            Text(text = stringResource(R.string.text_wrong_restore_file))
        })
    }
    // The empty onDismissRequest and empty confirmButton mean the user cannot close this dialog;
    // only code setting showWaiter to false removes it.
    if(showWaiter.value){
        AlertDialog(onDismissRequest = {}, confirmButton = {}, title = {
            Text(text = stringResource(R.string.title_wait))
        }, text = {
            CircularProgressIndicator()
        })
    }
    // Everything inside this block is remembered only while the dialog is open. Closing it drops
    // the checkbox states, so reopening reads fresh values from model.backupOptions.
    if (showRestoreDialog.value) {
        val restoreOptions = model.backupOptions
        // Without options there is nothing to edit. The flag is cleared, which triggers a
        // recomposition without the dialog, and the return ends this composition pass early.
        // Nothing follows this block, so no other UI is skipped.
        if(restoreOptions == null){
            showRestoreDialog.value = false
            return
        }
        // Each checkbox starts from the option as stored. For example, if the checked file has
        // doBackupBookmarks false, the bookmarks box opens unchecked.
        val basePreferencesRestoreState = remember { mutableStateOf(restoreOptions.doBasePreferencesBackup) }
        val bookStatesInfoRestoreState = remember { mutableStateOf(restoreOptions.doBackupBookStatesInfo) }
        val searchAutofillInfoRestoreState = remember { mutableStateOf(restoreOptions.doBackupSearchAutofillInfo) }
        val downloadedBooksInfoRestoreState = remember { mutableStateOf(restoreOptions.doBackupDownloadedBooksInfo) }
        val downloadsQueueRestoreState = remember { mutableStateOf(restoreOptions.doBackupDownloadsQueue) }
        val bookmarksRestoreState = remember { mutableStateOf(restoreOptions.doBackupBookmarks) }
        val filtersRestoreState = remember { mutableStateOf(restoreOptions.doBackupFilters) }
        val subscriptionsRestoreState = remember { mutableStateOf(restoreOptions.doBackupSubscriptions) }
        val torBridgesRestoreState = remember { mutableStateOf(restoreOptions.doBackupTorBridges) }

        // On confirm, the order matters: the dialog closes first, then the snackbar flag is
        // raised, and the flag is lowered only from restoreData's completion callback. A restore
        // that never calls back would leave the snackbar up indefinitely.
        AlertDialog(
            onDismissRequest = { showRestoreDialog.value = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        showRestoreDialog.value = false
                        showRestorePreferencesSnackbar.value = true
                        model.restoreData(context) {
                            showRestorePreferencesSnackbar.value = false
                        }
                    }
                ) {
                    Text(text = stringResource(R.string.title_restore))
                }
            },
            title = {
                Text(text = stringResource(R.string.title_restore))
            },
            text = {
                Column(
                    modifier = Modifier.padding(8.dp).verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top
                ) {
                    // Every checkbox writes the same value to two places. The field on
                    // restoreOptions is the object read from the model, and the local state is
                    // what isChecked reads to redraw the box.
                    ConfirmCheckbox(title = stringResource(R.string.title_base_preferences), isChecked = basePreferencesRestoreState.value, onCheckedChange = {
                        restoreOptions.doBasePreferencesBackup = it
                        basePreferencesRestoreState.value = it
                    })
                    ConfirmCheckbox(title = stringResource(R.string.title_book_states_info), isChecked = bookStatesInfoRestoreState.value, onCheckedChange = {
                        restoreOptions.doBackupBookStatesInfo = it
                        bookStatesInfoRestoreState.value = it
                    })
                    ConfirmCheckbox(title = stringResource(R.string.title_search_autofill_info), isChecked = searchAutofillInfoRestoreState.value, onCheckedChange = {
                        restoreOptions.doBackupSearchAutofillInfo = it
                        searchAutofillInfoRestoreState.value = it
                    })
                    ConfirmCheckbox(title = stringResource(R.string.title_downloaded_books_info), isChecked = downloadedBooksInfoRestoreState.value, onCheckedChange = {
                        restoreOptions.doBackupDownloadedBooksInfo = it
                        downloadedBooksInfoRestoreState.value = it
                    })
                    ConfirmCheckbox(title = stringResource(R.string.title_downloads_queue), isChecked = downloadsQueueRestoreState.value, onCheckedChange = {
                        restoreOptions.doBackupDownloadsQueue = it
                        downloadsQueueRestoreState.value = it
                    })
                    ConfirmCheckbox(title = stringResource(R.string.title_bookmarks), isChecked = bookmarksRestoreState.value, onCheckedChange = {
                        restoreOptions.doBackupBookmarks = it
                        bookmarksRestoreState.value = it
                    })
                    ConfirmCheckbox(title = stringResource(R.string.title_filters), isChecked = filtersRestoreState.value, onCheckedChange = {
                        restoreOptions.doBackupFilters = it
                        filtersRestoreState.value = it
                    })
                    ConfirmCheckbox(title = stringResource(R.string.title_subscriptions), isChecked = subscriptionsRestoreState.value, onCheckedChange = {
                        restoreOptions.doBackupSubscriptions = it
                        subscriptionsRestoreState.value = it
                    })
                    ConfirmCheckbox(title = stringResource(R.string.title_tor_bridges), isChecked = torBridgesRestoreState.value, onCheckedChange = {
                        restoreOptions.doBackupTorBridges = it
                        torBridgesRestoreState.value = it
                    })
                }
            }
        )
    }
}

/**
 * Shows a dialog of nine backup categories, all checked at first, and hands a BackupOptions built
 * from the current checkbox values to onConfirm. It never closes itself: dismissal and hiding
 * after confirm are left to the caller, which here clears showBackupDialog in both cases.
 */
@Composable
fun BackupDialog(
    onDismiss: () -> Unit,
    onConfirm: (BackupOptions) -> Unit
) {
    // Состояния для каждого чекбокса
    val doBasePreferencesBackup = remember { mutableStateOf(true) }
    // Every category defaults to true, so confirming without touching anything requests a backup
    // of all nine. The states are remembered only while the dialog is in composition, so each
    // opening starts from all checked.
    val doBackupBookStatesInfo = remember { mutableStateOf(true) }
    val doBackupSearchAutofillInfo = remember { mutableStateOf(true) }
    val doBackupDownloadedBooksInfo = remember { mutableStateOf(true) }
    val doBackupDownloadsQueue = remember { mutableStateOf(true) }
    val doBackupBookmarks = remember { mutableStateOf(true) }
    val doBackupFilters = remember { mutableStateOf(true) }
    val doBackupSubscriptions = remember { mutableStateOf(true) }
    val doBackupTorBridges = remember { mutableStateOf(true) }

    // The BackupOptions is created at click time from the .value of each state, so it holds a
    // snapshot. Checkbox changes after the click do not reach an options object already passed on.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            // Кнопка подтверждения, которая замыкает на себя все текущие значения чекбоксов
            TextButton(
                onClick = {
                    onConfirm(
                        BackupOptions(
                            doBasePreferencesBackup = doBasePreferencesBackup.value,
                            doBackupBookStatesInfo = doBackupBookStatesInfo.value,
                            doBackupSearchAutofillInfo = doBackupSearchAutofillInfo.value,
                            doBackupDownloadedBooksInfo = doBackupDownloadedBooksInfo.value,
                            doBackupDownloadsQueue = doBackupDownloadsQueue.value,
                            doBackupBookmarks = doBackupBookmarks.value,
                            doBackupFilters = doBackupFilters.value,
                            doBackupSubscriptions = doBackupSubscriptions.value,
                            doBackupTorBridges = doBackupTorBridges.value
                        )
                    )
                }
            ) {
                Text(text = stringResource(R.string.title_backup))
            }
        },
        title = {
            Text(text = stringResource(R.string.title_backup))
        },
        text = {
            // Колонка с чекбоксами
            Column(
                modifier = Modifier.padding(8.dp).verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top
            ) {
                // Unlike the restore dialog, each checkbox here updates only local state; nothing
                // is written outside this composable until confirm builds the BackupOptions.
                ConfirmCheckbox(title = stringResource(R.string.title_base_preferences), isChecked = doBasePreferencesBackup.value, onCheckedChange = {
                    doBasePreferencesBackup.value = it
                })
                ConfirmCheckbox(title = stringResource(R.string.title_book_states_info), isChecked = doBackupBookStatesInfo.value, onCheckedChange = {
                    doBackupBookStatesInfo.value = it
                })
                ConfirmCheckbox(title = stringResource(R.string.title_search_autofill_info), isChecked = doBackupSearchAutofillInfo.value, onCheckedChange = {
                    doBackupSearchAutofillInfo.value = it
                })
                ConfirmCheckbox(title = stringResource(R.string.title_downloaded_books_info), isChecked = doBackupDownloadedBooksInfo.value, onCheckedChange = {
                    doBackupDownloadedBooksInfo.value = it
                })
                ConfirmCheckbox(title = stringResource(R.string.title_downloads_queue), isChecked = doBackupDownloadsQueue.value, onCheckedChange = {
                    doBackupDownloadsQueue.value = it
                })
                ConfirmCheckbox(title = stringResource(R.string.title_bookmarks), isChecked = doBackupBookmarks.value, onCheckedChange = {
                    doBackupBookmarks.value = it
                })
                ConfirmCheckbox(title = stringResource(R.string.title_filters), isChecked = doBackupFilters.value, onCheckedChange = {
                    doBackupFilters.value = it
                })
                ConfirmCheckbox(title = stringResource(R.string.title_subscriptions), isChecked = doBackupSubscriptions.value, onCheckedChange = {
                    doBackupSubscriptions.value = it
                })
                // The order of the checkboxes matches both the restore dialog and the
                // BackupOptions constructor arguments, so a category added to one list needs the
                // same entry in the others.
                ConfirmCheckbox(title = stringResource(R.string.title_tor_bridges), isChecked = doBackupTorBridges.value, onCheckedChange = {
                    doBackupTorBridges.value = it
                })
            }
        }
    )
}
