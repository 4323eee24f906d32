/*
 * Builds the connection settings screen: Tor start/stop and timeouts, forced Tor use, bridge
 * loading and inspection, and the web and library mirror options. Flags held with rememberSaveable
 * decide which dialog is shown, and each dialog clears its own flag when it closes. The view
 * model's bridge load state is observed and turned into toasts and a snackbar. Turning on
 * ForceUseTor starts Tor through the same view model. The mirror and timeout dialogs keep their
 * text state only while they are open.
 */
package net.solmenix.library.ui.activity.content.settings

import android.util.Log
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.connection.BridgesLoadState
import net.solmenix.library.model.navigation.NavigationState
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.view_model.SettingsConnectionViewModel
import net.solmenix.library.ui.activity.content.MainNavigationBar
import net.solmenix.library.ui.view.ActivatedPreference
import net.solmenix.library.ui.view.SwitchPreference
import net.solmenix.library.ui.view.TorStatePreference
import net.solmenix.library.ui.view.TransparentButton
import net.solmenix.library.ui.view.dialog.OfficialBridgesDialog
import net.solmenix.library.ui.view.dialog.OwnBridgesDialog

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsConnectionScreen(
    modifier: Modifier = Modifier,
    navigationState: NavigationState, targetProperty : Preference? = null, visualClick: Boolean = false
) {
    // The state object is kept as well as the delegated flag, because SaveTorTimeoutAction is
    // given the object itself rather than a plain Boolean.
    val showTorTimeoutsDialogState = rememberSaveable { ShowTorTimeoutsDialogInit() }
    var showTorTimeoutsDialog by showTorTimeoutsDialogState
    val scrollState = rememberScrollState()
    Log.d("surprise", "SettingsConnectionScreen 60: targetProperty is $targetProperty, visualClick is $visualClick")
    // Comes from the app-wide Tor manager, so every screen sees the same launch state; it is null
    // until the LiveData emits.
    val torLoadState by App.appInstance.torManager.torLaunchState.observeAsState()
    var officialBridgesDialogShow by rememberSaveable { mutableStateOf(false) }
    var loadOwnBridgesState by rememberSaveable { mutableStateOf(false) }
    val setOwnLibraryMirrorState = rememberSaveable { SetOwnLibraryMirrorInit() }
    var setOwnLibraryMirror by setOwnLibraryMirrorState
    var showBridgesState by rememberSaveable { mutableStateOf(false) }
    // Seeded from the stored preference, so the Boolean check below works on the first composition
    // before the LiveData emits.
    val torForceState by Preference.ForceUseTor.liveValue.observeAsState(Preference.ForceUseTor.get())
    val model: SettingsConnectionViewModel = viewModel()
    // No initial value is given, so this starts as null; null falls into the dismiss branch of the
    // effect below.
    val bridgesLoadState by model.bridgesLoadState.observeAsState()
    val context = LocalContext.current
    val snackbarState = remember { SnackbarHostState() }
    // The effect restarts on each new load state. Leaving Loading cancels the suspended
    // showSnackbar call, and the else branch then dismisses the snackbar that is still on screen.
    LaunchedEffect(bridgesLoadState) {
        if (bridgesLoadState is BridgesLoadState.Success) {
            Toast.makeText(context, R.string.message_bridges_loaded, Toast.LENGTH_SHORT).show()
        }
        if (bridgesLoadState is BridgesLoadState.Error) {
            Toast.makeText(
                context,
                (bridgesLoadState as BridgesLoadState.Error).message,
                Toast.LENGTH_SHORT
            ).show()
        }
        if (bridgesLoadState is BridgesLoadState.Loading) {
            // showSnackbar suspends until the snackbar is dismissed, so this coroutine stays
            // parked while loading goes on.
            snackbarState.showSnackbar(context.getString(R.string.message_loading_bridges))
        } else {
            snackbarState.currentSnackbarData?.dismiss()
        }
    }
    // Runs on the first composition and on every change, but only a true value acts: switching
    // ForceUseTor off leaves a running Tor alone.
    LaunchedEffect(torForceState) {
        if (torForceState) {
            model.startTor()
        }
    }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.title_connection_settings)) },
                navigationIcon = {
                    IconButton(onClick = { navigationState.goBack() }) {
                        Icon(Icons.Filled.ArrowBack, contentDescription = null)
                    }
                })
        },
        bottomBar = {
            MainNavigationBar(navigationState)
        },
        snackbarHost = {
            SnackbarHost(snackbarState)
        }) { paddingValues ->
        BackHandler(false) {
            navigationState.goBack()
        }
        Column(
            modifier = modifier
                .padding(paddingValues)
                .padding(8.dp)
                .verticalScroll(scrollState), verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The start and stop callbacks go straight to the view model, and the shown state
            // comes from torLaunchState above.
            TorStatePreference(torLoadState, { model.startTor() }, { model.stopTor() })
            // The subtitle is read with get() and not observed, so a saved timeout shows up only
            // when the screen recomposes.
            ActivatedPreference(
                R.string.title_tor_timeouts,
                subtitle = Preference.TorTimeouts.get().toString()
            ) {
                showTorTimeoutsDialog = true
            }
            SwitchPreference(
                modifier = Modifier.onGloballyPositioned { },
                preference = Preference.ForceUseTor
            )
            Text(stringResource(R.string.title_bridges))
            ActivatedPreference(R.string.title_load_tg_bridges) {
                // The result is reported only through bridgesLoadState, which drives the toast and
                // snackbar effect above.
                model.loadTgBridges()
            }
            ActivatedPreference(R.string.title_load_official_bridges) {
                officialBridgesDialogShow = true
            }
            SwitchPreference(preference = Preference.UseOwnBridges)
            ActivatedPreference(R.string.title_load_own_bridges) {
                loadOwnBridgesState = true
            }
            ActivatedPreference(R.string.title_show_bridges) {
                showBridgesState = true
            }
            ActivatedPreference(R.string.title_clear_bridges, onClick = ClearBridgesAction(model, context))
            Text(stringResource(R.string.title_web_settings))
            SwitchPreference(preference = Preference.UseSecureConnection)
            SwitchPreference(preference = Preference.UseOwnLibraryMirror)
            // Like the timeout subtitle, this value is read once per composition and is not
            // observed.
            ActivatedPreference(
                R.string.title_own_library_mirror,
                subtitle = Preference.OwnLibraryMirror.get()
            ) {
                setOwnLibraryMirror = true
            }
        }
    }
    if (officialBridgesDialogShow) {
        // By position, the second callback closes this dialog and opens the own-bridges dialog,
        // and the third only closes it.
        OfficialBridgesDialog(false, {
            officialBridgesDialogShow = false
            loadOwnBridgesState = true
        }, {
            officialBridgesDialogShow = false
        }, { text, tokens ->
            officialBridgesDialogShow = false
            model.checkCaptcha(text, tokens) {
                officialBridgesDialogShow = false
            }
        })
    }
    if (loadOwnBridgesState) {
        // Both callbacks close the dialog. On confirm a null entry becomes an empty string before
        // it reaches the view model.
        OwnBridgesDialog(onDismiss = {
            loadOwnBridgesState = false
        }, onConfirm = {
            loadOwnBridgesState = false
            model.loadOwnBridges(it.orEmpty())
        })
    }
    if (setOwnLibraryMirror) {
        // This is remembered inside the if block, so the typed text is dropped when the dialog
        // closes, and MirrorStateInit runs again on the next opening.
        val mirror = rememberSaveable { MirrorStateInit() }
        AlertDialog(onDismissRequest = {
            setOwnLibraryMirror = false
        }, confirmButton = {
            TransparentButton(
                onClick = SaveMirrorAction(context, mirror, setOwnLibraryMirrorState), text = stringResource(R.string.title_confirm)
            )
        },
            title = {
                Text(stringResource(R.string.title_own_library_mirror))
            },
            text = {
                OutlinedTextField(
                    value = mirror.value,
                    onValueChange = MirrorTextChangeHandler(mirror),
                    label = { Text(stringResource(R.string.title_own_library_mirror)) }
                )
            })
    }
    if (showBridgesState) {
        // Called again on every recomposition while the dialog is open, so the text follows the
        // view model's current bridges.
        val bridges = model.getBridges()
        AlertDialog(onDismissRequest = {
            showBridgesState = false
        }, confirmButton = {
            TransparentButton(
                onClick = {
                    showBridgesState = false
                }, text = stringResource(R.string.title_confirm)
            )
        },
            title = {
                Text(stringResource(R.string.title_show_bridges))
            },
            text = {
                Text(bridges, modifier = Modifier.verticalScroll(rememberScrollState()))
            })
    }
    if(showTorTimeoutsDialog){
        // This is scoped to the open dialog like the mirror text: closing it discards the edit,
        // and reopening starts again from TimeoutInit.
        val timeoutState = rememberSaveable { TimeoutInit() }
        var timeout by timeoutState
        AlertDialog(
            onDismissRequest = {
               showTorTimeoutsDialog = false
            },
            confirmButton = {
                TransparentButton(
                    onClick = SaveTorTimeoutAction(context, showTorTimeoutsDialogState, timeoutState),
                    text = stringResource(R.string.title_confirm)
                )
            },
            title = {
                Text(stringResource(R.string.title_tor_timeouts))
            },
            text = {
                OutlinedTextField(
                    value = timeout,
                    onValueChange = { timeout = it },
                    label = { Text(stringResource(R.string.title_tor_timeouts)) },
                    keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Number)
                )
            }
        )
    }
}
