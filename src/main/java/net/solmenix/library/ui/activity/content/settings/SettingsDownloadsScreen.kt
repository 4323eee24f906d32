/*
 * Builds the downloads settings screen: a scrolling list of preference rows inside a scaffold that
 * has a back arrow and the main navigation bar, with three edit dialogs drawn over it. Switch rows
 * read and write Preference entries directly, while the FTP, WebDAV, catalog and e-mail values are
 * observed as LiveData so their subtitles redraw whenever a new value is stored. Saveable flags
 * decide which dialog is open, and the FTP and WebDAV detail rows exist only while their send
 * switch observes true. A targetProperty passed in opens the matching dialog or folder activity,
 * and the test-connection rows hand the view model a callback that writes its result into a saved
 * subtitle.
 */
package net.solmenix.library.ui.activity.content.settings

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.BackHandler
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.viewmodel.compose.viewModel
import net.solmenix.library.R
import net.solmenix.library.model.navigation.NavigationState
import net.solmenix.library.model.overrided.OpenDocumentTreePersistent
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.view_model.SettingDownloadsViewModel
import net.solmenix.library.ui.activity.SetFtpDirActivity
import net.solmenix.library.ui.activity.SetWebDavDirActivity
import net.solmenix.library.ui.activity.content.MainNavigationBar
import net.solmenix.library.ui.view.ActivatedPreference
import net.solmenix.library.ui.view.SelectDirPreference
import net.solmenix.library.ui.view.SwitchPreference

/**
 * navigationState drives the back arrow, the system back gesture and the bottom bar; a null
 * targetProperty opens nothing on entry, and visualClick is only written to the log here.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsDownloadsScreen(
    modifier: Modifier = Modifier,
    navigationState: NavigationState,
    targetProperty: Preference? = null,
    visualClick: Boolean = false,
) {
    // This call sits directly in the composable body, so it logs both arguments on every
    // recomposition, not just once per visit.
    Log.d(
        "surprise",
        "SettingsDownloadsScreen 62: targetProperty is $targetProperty and visualClick is $visualClick"
    )
    val context = LocalContext.current
    // viewModel() returns the instance scoped to the current ViewModelStoreOwner, so the same
    // model and any work it started outlive recomposition and configuration changes.
    val model: SettingDownloadsViewModel = viewModel()
    // Both subtitles start as null, so the test rows show no subtitle until a check reports back;
    // rememberSaveable keeps the last result across rotation.
    var checkFtpServerSubtitle: String? by rememberSaveable { mutableStateOf(null) }
    var checkWebDavServerSubtitle: String? by rememberSaveable { mutableStateOf(null) }
    // observeAsState starts from the LiveData's current value and may be null; every text row
    // below falls back to title_not_set in that case.
    val ftpAddress by Preference.FTPAddress.liveValue.observeAsState()
    val ftpLogin by Preference.FtpLogin.liveValue.observeAsState()
    val webDavLogin by Preference.WebDavLogin.liveValue.observeAsState()
    val ftpPassword by Preference.FtpPassword.liveValue.observeAsState()
    val webDavPassword by Preference.WebDavPassword.liveValue.observeAsState()
    // ftpState and webDavState are Boolean?, and they are compared with == true further down, so a
    // null value counts as off and hides the detail rows.
    val ftpState by Preference.SendViaFTP.liveValue.observeAsState()
    val ftpCath by Preference.FtpCatalog.liveValue.observeAsState()
    val webDavCath by Preference.WebDavCatalog.liveValue.observeAsState()
    val email by Preference.EmailAddress.liveValue.observeAsState()
    val webDavState by Preference.SendViaWebDav.liveValue.observeAsState()
    val webDavAddress by Preference.WebDavAddress.liveValue.observeAsState()

    // The chosen folder is stored in FtpCatalog; the catalog row shows the observed value.
    val setFtpDirLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult(), FtpCatalogResultHandler
    )

    // The chosen folder is stored in WebDavCatalog; the catalog row shows the observed value.
    val setWebDavDirLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult(), WebDavCatalogResultHandler
    )
    // Each flag opens one dialog at the end of this function; being saveable, an open dialog
    // reappears after a configuration change.
    var setupFtp by rememberSaveable { mutableStateOf(false) }
    var setupWebDav by rememberSaveable { mutableStateOf(false) }
    var enterEmail by rememberSaveable { mutableStateOf(false) }

    // If the picker is cancelled, uri is null and the custom-directory switch is turned back off,
    // so it never stays on without a chosen folder.
    val selectDirLauncher = rememberLauncherForActivityResult(
        OpenDocumentTreePersistent()
    ) { uri: Uri? ->
        if (uri != null) {
            // получу постоянный доступ в хранилищу
            context.contentResolver.takePersistableUriPermission(
                uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            )
            // fromTreeUri can return null; in that case nothing is stored and UseCustomDownloadDir
            // keeps whatever value it had.
            val file = DocumentFile.fromTreeUri(context, uri)
            if (file != null) {
                if (file.canWrite()) {
                    // Only a writable folder is saved as CustomDownloadDir; the log tag and text
                    // are fixed strings kept as they stand.
                    Log.d("surprise", "BookDownloadSetupActivityView 102: can write to ${file.name}")
                    // отмечу, что выбрал папку
                    Preference.CustomDownloadDir.set(file)
                } else {
                    // сообщу, что нельзя писать в указанную папку
                    Toast.makeText(
                        context,
                        context.getString(R.string.title_cant_write_dir),
                        Toast.LENGTH_SHORT
                    ).show()
                    // A read-only folder is rejected in the same way as a cancelled pick: the
                    // toast explains it and the switch is turned off.
                    Preference.UseCustomDownloadDir.set(false)
                }
            }
        } else {
            Preference.UseCustomDownloadDir.set(false)
        }
    }

    // если передан путейдительный объект - открыть настройки его заполнения
    LaunchedEffect(targetProperty) {
        // The effect is keyed on targetProperty, so it runs on first composition and again only
        // when a different value arrives; null or any other preference matches no branch. The
        // catalog branches launch their activity even when the matching send switch is off.
        if (targetProperty == Preference.FtpCatalog) {
            setFtpDirLauncher.launch(Intent(context, SetFtpDirActivity::class.java))
        } else if (targetProperty == Preference.FTPAddress) {
            // The address targets open the combined dialog rather than a single field, since one
            // dialog edits address, login and password together.
            setupFtp = true
        } else if (targetProperty == Preference.WebDavAddress) {
            setupWebDav = true
        } else if (targetProperty == Preference.WebDavCatalog) {
            setWebDavDirLauncher.launch(Intent(context, SetWebDavDirActivity::class.java))
        }
    }

    // The scaffold supplies paddingValues for the top and bottom bars; the column applies them
    // first so no row is hidden beneath either bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                },
                navigationIcon = {
                    IconButton(onClick = { navigationState.goBack() }) {
                        // No content description is set, so screen readers announce this button
                        // without a label.
                        Icon(Icons.Filled.ArrowBack, contentDescription = null)
                    }
                }
            )
        },
        bottomBar = { MainNavigationBar(navigationState) },
    ) { paddingValues ->
        BackHandler {
            // BackHandler is active while this content is composed and routes the system back
            // gesture through navigationState, the same way as the arrow.
            navigationState.goBack()
        }
        // The caller's modifier is extended here, after the scaffold padding, and verticalScroll
        // lets the long list scroll past the screen height.
        Column(
            modifier = modifier
                .padding(paddingValues)
                .padding(8.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            SelectDirPreference {
                // The picker result is handled by selectDirLauncher above, which either stores the
                // folder or turns the custom-directory switch off.
                selectDirLauncher.launch(null)
            }
            // Each SwitchPreference is bound to one Preference entry; the row is given no other
            // state from this screen.
            SwitchPreference(
                preference = Preference.CreateDifferentDirs
            )
            SwitchPreference(
                preference = Preference.SequencesInAuthorDirs
            )
            SwitchPreference(
                preference = Preference.CreateAuthorDirs
            )
            SwitchPreference(
                preference = Preference.CreateSeriesDirs
            )
            SwitchPreference(
                preference = Preference.NotifyDownloadedBook
            )
            SwitchPreference(
                preference = Preference.AuthorInBookName
            )
            SwitchPreference(
                preference = Preference.SeriesInBookName
            )
            SwitchPreference(
                preference = Preference.BookIdInBookName
            )
            SwitchPreference(
                preference = Preference.StartDownloadOnAdd
            )
            SwitchPreference(
                preference = Preference.NotifyBookDownloadProgress
            )
            // A plain heading that groups the switches below it, which act after a book has
            // downloaded.
            Text(stringResource(R.string.title_after_load_actions))
            SwitchPreference(
                preference = Preference.UnzipDownloadedBooks
            )
            SwitchPreference(
                preference = Preference.SendToKindle
            )
            SwitchPreference(
                preference = Preference.SendViaFTP
            )
            // The FTP rows are composed only while SendViaFTP observes true; turning it off
            // removes them, but checkFtpServerSubtitle stays saved and shows again when it is
            // turned back on.
            if (ftpState == true) {
                ActivatedPreference(
                    R.string.title_setup_ftp_address,
                    subtitle = ftpAddress ?: stringResource(R.string.title_not_set),
                ) {
                    // Address, login and password rows all set the same flag, so tapping any of
                    // them opens the one dialog holding all three fields.
                    setupFtp = true
                }
                ActivatedPreference(
                    R.string.title_setup_ftp_login,
                    subtitle = ftpLogin ?: stringResource(R.string.title_not_set),
                ) {
                    setupFtp = true
                }
                ActivatedPreference(
                    R.string.title_setup_ftp_password,
                    subtitle = ftpPassword ?: stringResource(R.string.title_not_set),
                ) {
                    setupFtp = true
                }
                ActivatedPreference(
                    R.string.title_ftp_catalog,
                    subtitle = ftpCath ?: stringResource(R.string.title_not_set),
                ) {
                    // The catalog is chosen in a separate activity rather than a dialog; its
                    // result is stored by FtpCatalogResultHandler.
                    setFtpDirLauncher.launch(Intent(context, SetFtpDirActivity::class.java))
                }
                ActivatedPreference(
                    R.string.title_test_connection,
                    subtitle = checkFtpServerSubtitle,
                ) {
                    // The callback writes the model's result into the saved subtitle, and that
                    // state write recomposes this row with the new text.
                    model.checkFtpServer { checkFtpServerSubtitle = it }
                }
            }
            SwitchPreference(
                preference = Preference.SendViaEmail
            )
            // The e-mail address row is shown whether or not SendViaEmail is on, unlike the FTP
            // and WebDAV detail rows.
            ActivatedPreference(
                R.string.title_email_address,
                subtitle = email ?: stringResource(R.string.title_not_set),
            ) {
                enterEmail = true
            }
            SwitchPreference(
                preference = Preference.SendViaWebDav
            )
            // The WebDAV rows mirror the FTP block: they are shown only while SendViaWebDav
            // observes true, and they share one dialog and a saved test subtitle.
            if(webDavState == true){
                ActivatedPreference(
                    R.string.title_setup_webdav_address,
                    subtitle = webDavAddress ?: stringResource(R.string.title_not_set),
                ) {
                    // As with FTP, address, login and password rows all open the single WebDAV
                    // dialog.
                    setupWebDav = true
                }
                ActivatedPreference(
                    R.string.title_setup_web_dav_login,
                    subtitle = webDavLogin ?: stringResource(R.string.title_not_set),
                ) {
                    setupWebDav = true
                }
                ActivatedPreference(
                    R.string.title_setup_web_dav_password,
                    subtitle = webDavPassword ?: stringResource(R.string.title_not_set),
                ) {
                    setupWebDav = true
                }
                ActivatedPreference(
                    R.string.title_web_dav_catalog,
                    subtitle = webDavCath ?: stringResource(R.string.title_not_set),
                ) {
                    // The folder returned by SetWebDavDirActivity is stored by
                    // WebDavCatalogResultHandler.
                    setWebDavDirLauncher.launch(Intent(context, SetWebDavDirActivity::class.java))
                }
                ActivatedPreference(
                    R.string.title_test_connection,
                    subtitle = checkWebDavServerSubtitle,
                ) {
                    // The result arrives through the callback and replaces
                    // checkWebDavServerSubtitle, so a second check overwrites the first.
                    model.checkWebDavServer { checkWebDavServerSubtitle = it }
                }
            }
        }
    }

    // The dialogs are drawn after the Scaffold, so they sit above the settings list. Their text
    // fields are remembered inside the if block. Closing a dialog drops what was typed, and
    // reopening it starts from the stored values.
    if (enterEmail) {
        // The field's first value comes from EmailAddressState(); the typed text reaches the
        // preference only when OK is pressed, and dismissing leaves the preference unchanged.
        var address by rememberSaveable { EmailAddressState() }
        // The dialog has only a confirm button, so tapping outside or pressing back is the only
        // way to cancel.
        AlertDialog(
            onDismissRequest = { enterEmail = false },
            confirmButton = {
                TextButton(onClick = {
                    Preference.EmailAddress.set(address)
                    enterEmail = false
                }) { Text(stringResource(android.R.string.ok)) }
            },
            text = {
                Column(modifier = Modifier.fillMaxWidth()) {
                    OutlinedTextField(
                        value = address,
                        onValueChange = { address = it },
                        label = { Text(stringResource(R.string.title_email_address)) }
                    )
                }
            }
        )
    }

    // Three saveable field states are remembered inside this block, so they are created fresh each
    // time the dialog opens.
    if (setupFtp) {
        var address by rememberSaveable { FtpAddressState() }
        var login by rememberSaveable { FtpLoginState() }
        var password by rememberSaveable { FtpPasswordState() }
        // OK writes all three FTP preferences, including fields that were left untouched, and only
        // then clears the flag.
        AlertDialog(
            onDismissRequest = { setupFtp = false },
            confirmButton = {
                TextButton(onClick = {
                    Preference.FTPAddress.set(address)
                    Preference.FtpLogin.set(login)
                    Preference.FtpPassword.set(password)
                    setupFtp = false
                }) { Text(stringResource(android.R.string.ok)) }
            },
            text = {
                Column(modifier = Modifier.fillMaxWidth()) {
                    // Each field writes only its local state on every keystroke; nothing reaches
                    // the stored preferences until the confirm button is pressed.
                    OutlinedTextField(
                        value = address,
                        onValueChange = { address = it },
                        label = { Text(stringResource(R.string.title_setup_ftp_address)) }
                    )
                    OutlinedTextField(
                        value = login,
                        onValueChange = { login = it },
                        label = { Text(stringResource(R.string.title_setup_ftp_login)) }
                    )
                    // The password is edited as plain text; this field is given no visual
                    // transformation.
                    OutlinedTextField(
                        value = password,
                        onValueChange = { password = it },
                        label = { Text(stringResource(R.string.title_setup_ftp_password)) }
                    )
                }
            }
        )
    }

    // The WebDAV dialog follows the FTP dialog step by step, using its own three initial-state
    // calls and preferences.
    if (setupWebDav) {
        var address by rememberSaveable { WebDavAddressState() }
        var login by rememberSaveable { WebDavLoginState() }
        var password by rememberSaveable { WebDavPasswordState() }
        // Confirming stores address, login and password together and closes the dialog; dismissing
        // discards all three edits.
        AlertDialog(
            onDismissRequest = { setupWebDav = false },
            confirmButton = {
                TextButton(onClick = {
                    Preference.WebDavAddress.set(address)
                    Preference.WebDavLogin.set(login)
                    Preference.WebDavPassword.set(password)
                    setupWebDav = false
                }) { Text(stringResource(android.R.string.ok)) }
            },
            text = {
                Column(modifier = Modifier.fillMaxWidth()) {
                    // These fields edit only local state, so the WebDAV rows behind the dialog
                    // keep their stored values until OK is pressed.
                    OutlinedTextField(
                        value = address,
                        onValueChange = { address = it },
                        label = { Text(stringResource(R.string.title_setup_webdav_address)) }
                    )
                    OutlinedTextField(
                        value = login,
                        onValueChange = { login = it },
                        label = { Text(stringResource(R.string.title_setup_web_dav_login)) }
                    )
                    // As in the FTP dialog, the password is typed in plain text, and it is saved
                    // only on confirm.
                    OutlinedTextField(
                        value = password,
                        onValueChange = { password = it },
                        label = { Text(stringResource(R.string.title_setup_web_dav_password)) }
                    )
                }
            }
        )
    }
}

// the back arrow of the top bar's navigation icon (NavigationIconButtonContent)
val backArrowIcon: @Composable () -> Unit = { Icon(Icons.Filled.ArrowBack, contentDescription = null) }
