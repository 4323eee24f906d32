/*
 * Draws the launcher screen: a connection check, an optional quote with a button to search for its
 * book, and the Tor bootstrap status with dialogs for each kind of failure. LauncherScreen watches
 * two streams: the Tor launch state from the app's tor manager and the view model's connection
 * state. It reacts to each new Tor state in a LaunchedEffect, then draws the matching status row
 * and dialog for both. Three saveable flags control the official-bridges dialog, the own-bridges
 * dialog and the captcha error, and the callbacks handed to those dialogs change them. The other
 * composables are stateless pieces that LauncherScreen feeds with data and callbacks.
 */
package net.solmenix.library.ui.activity.launcher

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.connection.LauncherState
import net.solmenix.library.model.handler.SharedPreferencesHandler
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.selection.Cite
import net.solmenix.library.model.view_model.LauncherViewModel
import net.solmenix.library.ui.view.ButtonLongWeightedSubtitled
import net.solmenix.library.ui.view.RollingImage
import net.solmenix.library.ui.view.dialog.InternetUnavailableDialog
import net.solmenix.library.ui.view.dialog.OfficialBridgesDialog
import net.solmenix.library.ui.view.dialog.OwnBridgesDialog
import net.solmenix.library.ui.view.dialog.TorLauchErrorDialog
import net.solmenix.tor.model.launch_control.TorLaunchState

@Composable
fun LauncherScreen(
    viewModel: LauncherViewModel,
    selectedNameOfBook: (String?) -> Unit,
) {
    val TAG = "surprise"
    Log.d(TAG, "LauncherScreen 54: redraw launcher")
    // These holders survive configuration changes. The first two get their starting holder from
    // the named init functions, while the official-bridges flag starts as false.
    val ownBridgesDialogShow = rememberSaveable(init = LoadOwnBridgesState)
    val haveCaptchaError = rememberSaveable(init = HaveCaptchaErrorState)
    val officialBridgesDialogShow = rememberSaveable { mutableStateOf(false) }

    // The Initial default gives the first composition a value before the LiveData has emitted.
    val torLaunchState = App.appInstance.torManager.torLaunchState.observeAsState(TorLaunchState.Initial)

    // The key is the state value, so the block runs once for each new value rather than on every
    // recomposition. A new value that equals the previous one does not run it again.
    LaunchedEffect(torLaunchState.value) {
        torLaunchState.value.let {
            when (it) {
                is TorLaunchState.Launched -> {
                    // проверим, был ли установлен статус отсутствующего подключения.
                    // если так - уберём
                    if (viewModel.connection_state.value == LauncherState.InternetUnavailable) {
                        viewModel.connection_state.value = LauncherState.Initial
                    }
                    // Once Tor is up, the bridges dialog opened by an earlier failure is closed,
                    // and only then is a new quote requested.
                    officialBridgesDialogShow.value = false
                    viewModel.reloadCite()
                }

                is TorLaunchState.Failed -> {
                    // The launch-options dialog is requested on every failure until the "launch
                    // error explained" preference reads true.
                    if (!SharedPreferencesHandler.getBoolean("launch error explained")) {
                        viewModel.showTorLaunchOptionsNeededDialog.value = true
                    }
                }

                is TorLaunchState.LaunchRoundFailed -> {
                    // A failed round hands the live launch state and the dialog flag to the check
                    // object and runs it right away. The status section below also opens the
                    // bridges dialog for this same state.
                    LauncherScreenLaunchCheck(viewModel, torLaunchState, officialBridgesDialogShow).run()
                }

                else -> {

                }
            }
        }
    }
    val connectionState = viewModel.connection_state.observeAsState(LauncherState.Initial)
    Scaffold(
        floatingActionButton = {
            ExtendedFloatingActionButton(
                onClick = {
                    selectedNameOfBook(null)
                },
                icon = { Icon(Icons.Filled.Add, "Отказаться от поиска") },
                text = { Text(text = "Отмена поиска") },
                modifier = Modifier.padding(8.dp)
            )
        }
    ) { innerPadding ->
        if (Preference.ShowCite.get()) {
            val cite = viewModel.cite.observeAsState()
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center
            ) {
                // A null cite means no quote has arrived yet, so a spinner is shown in its place.
                if (cite.value == null) {
                    CiteIsLoading()
                } else {
                    val citeValue = cite.value
                    Spacer(Modifier.height(150.dp))
                    Column(modifier = Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.Center) {
                        CiteIsReady(
                            citeValue,
                            requestedNextCite = ReloadCiteAction(viewModel),
                            setBookScheduledForSearch = BookSearchAction(selectedNameOfBook)
                        )
                        // The bottom spacer gives the scroll room to lift the search button above
                        // the floating cancel button.
                        Spacer(Modifier.height(300.dp))
                    }

                }
            }
        }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
            verticalArrangement = Arrangement.Top
        ) {
            Column(modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp), verticalArrangement = Arrangement.Top) {
                Text(text = stringResource(R.string.title_checking_connection))
                // Each LauncherState carries its own string resource for this line, so no mapping
                // is needed here.
                Text(text = stringResource(connectionState.value.stateTitleResourceId))

                when (torLaunchState.value) {
                    is TorLaunchState.Launching -> {
                        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                            RollingImage(Modifier, R.drawable.animated_tor_icon)
                            Spacer(Modifier.width(8.dp))
                            // The cast is safe because this branch runs only for Launching. The
                            // progress text can be null before the first bootstrap report, and
                            // then "0%" is shown.
                            val progress =
                                (torLaunchState.value as TorLaunchState.Launching).progress.currentBootstrapProgress
                            Text(progress ?: "0%")
                        }
                        // Lets the user open the bridges dialog by hand while the bootstrap is
                        // still running.
                        TextButton(onClick = {
                            officialBridgesDialogShow.value = true
                        }) {
                            Text("Обработка долгая? Возможно, вам нужен ключ медиа")
                        }
                    }

                    is TorLaunchState.Failed -> {
                        // The error dialog with retry and skip appears only after the official
                        // bridges have been loaded. Until then a failure opens the bridges dialog
                        // instead.
                        if (SharedPreferencesHandler.getBoolean("official tor bridges loaded")) {
                            TorLauchErrorDialog(
                                onRetryClicked = LaunchConnectionAction(viewModel),
                                onSkipClicked = SkipCheckAction(viewModel),
                            )
                        } else {
                            // The flag is set from an effect rather than during composition.
                            // Keying it on the state means it fires once for each failure value.
                            LaunchedEffect(torLaunchState.value) {
                                officialBridgesDialogShow.value = true
                            }
                        }
                    }

                    is TorLaunchState.LaunchRoundFailed -> {
                        Log.d("tor_launch_log", "LauncherScreen 152: tor launch round failed")
                        LaunchedEffect(torLaunchState.value) {
                            officialBridgesDialogShow.value = true
                        }
                    }

                    is TorLaunchState.Launched -> {
                        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                            Image(
                                painterResource(R.drawable.animated_tor_icon),
                                "tor icon",
                                modifier = Modifier
                                    .width(24.dp)
                                    .heightIn(max = 24.dp)
                            )
                            Spacer(Modifier.width(8.dp))
                            Text(text = stringResource(R.string.title_launcher_tor_launched))
                        }
                    }

                    else -> {

                    }
                }


            }
        }

        // This is a second source of dialogs, driven by the view model's connection state rather
        // than the Tor state. It is evaluated on each recomposition.
        when (connectionState.value) {
            LauncherState.InternetUnavailable -> {
                Log.d(TAG, "LauncherScreen 142: i am here")
                // The second callback skips the check and also clears the chosen book, just as the
                // floating cancel button does.
                InternetUnavailableDialog(
                    SkipCheckAction(viewModel),
                    {
                        viewModel.skipCheck()
                    selectedNameOfBook(null)}
                )
            }

            LauncherState.TorLaunchFailed -> {
                // This follows the same rule as the Tor Failed branch: offer retry only if the
                // official bridges are loaded, and otherwise ask for bridges first.
                if (SharedPreferencesHandler.getBoolean("official tor bridges loaded")) {
                    TorLauchErrorDialog(onRetryClicked = LaunchConnectionAction(viewModel),
                        onSkipClicked = SkipCheckAction(viewModel))
                } else {
                    LaunchedEffect(connectionState.value) {
                        officialBridgesDialogShow.value = true
                    }
                }
            }
            is LauncherState.ConnectionError -> {
                // The cast is safe because of the is-check. The throwable's message is what the
                // dialog shows.
                ConnectionErrorDialog((connectionState.value as LauncherState.ConnectionError).error,
                    LaunchConnectionAction(viewModel), SkipCheckAction(viewModel))
            }

            else -> {

            }
        }


        if (officialBridgesDialogShow.value) {
            // The captcha error flag is read here, so setting it through CaptchaSubmitAction
            // recomposes the dialog with the new value.
            val haveCaptchaErrorValue = haveCaptchaError.value
            OfficialBridgesDialog(haveCaptchaErrorValue,
                OfficialBridgesDismissAction(officialBridgesDialogShow, ownBridgesDialogShow),
                SkipCheckAction(viewModel),
                CaptchaSubmitAction(viewModel, officialBridgesDialogShow, haveCaptchaError))
        }
        // Closed by its dismiss callback, or when the entered bridges are sent.
        if (ownBridgesDialogShow.value) {
            OwnBridgesDialog(
                Modifier,
                OwnBridgesCancelAction(ownBridgesDialogShow),
                { content -> content?.let(OwnBridgesLoadAction(viewModel, ownBridgesDialogShow)) },
            )
        }
    }
}

/**
 * Lays out the quote text, with author and book side by side under it and a next-quote button on
 * the right, and below them a button that hands the book title out for searching. When cite is
 * null nothing is drawn.
 */
@Composable
fun CiteIsReady(
    cite: Cite?,
    requestedNextCite: () -> Unit,
    setBookScheduledForSearch: (String) -> Unit,
) {
    if (cite == null) return
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The weight gives the text column whatever width the button column does not take.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
            SelectionContainer {
                Text(
                    text = cite.text,
                    modifier = Modifier.padding(16.dp),
                    fontStyle = FontStyle.Italic,
                )
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // Author and book share the row in equal halves, because each has weight 1.
                SelectionContainer(modifier = Modifier.weight(1f)) {
                    Text(
                        text = cite.author,
                        modifier = Modifier
                            .padding(8.dp)
                            .weight(1f),
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily.SansSerif,
                        textDecoration = TextDecoration.Underline,
                        textAlign = TextAlign.Center
                    )
                }
                SelectionContainer(modifier = Modifier.weight(1f)) {
                    Text(
                        text = cite.book,
                        modifier = Modifier
                            .padding(8.dp)
                            .weight(1f),
                        fontStyle = FontStyle.Italic,
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            LoadNextCiteButton(itemClicked = { requestedNextCite() })
        }
    }
    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        // The search uses the book title of the cite captured in this composition, not the author.
        ButtonLongWeightedSubtitled(
            title = stringResource(R.string.title_search_book),
            subtitle = stringResource(R.string.subtitle_search_book),
            onClick = {
                Log.d("promise_book", "CiteIsReady: promise requested for ${cite.book}")
                setBookScheduledForSearch(cite.book)
            },
        )
    }
}

@Composable
fun LoadNextCiteButton(
    modifier: Modifier = Modifier,
    itemClicked: () -> Unit,
) {
    // fillMaxHeight stretches the button to the row height, and heightIn caps that height at
    // 100dp.
    IconButton(
        onClick = { itemClicked() },
        modifier = modifier
            .heightIn(max = 100.dp)
            .fillMaxHeight(),
    ) {
        Icon(
            painter = painterResource(id = R.drawable.ic_cube_search_outline),
            contentDescription = "load next cite",
            modifier = Modifier.fillMaxHeight()
        )
    }
}

/**
 * Shown in place of CiteIsReady while the view model's cite is still null: a spinner with a
 * loading caption.
 */
@Composable
fun CiteIsLoading() {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        CircularProgressIndicator()
        Text(
            text = stringResource(R.string.title_cite_is_loading),
            modifier = Modifier.padding(16.dp)
        )
    }
}

/**
 * Shows a connection failure with retry and skip. Both callbacks are wrapped in action objects
 * before they reach the buttons, and dismiss requests go to a separate action rather than to
 * either callback.
 */
@Composable
fun ConnectionErrorDialog(
    error: Throwable,
    onRetryClicked: () -> Unit,
    onSkipClicked: () -> Unit,
) {
    // Both buttons sit in the confirmButton slot, so they are laid out together and no
    // dismissButton slot is used.
    AlertDialog(
        onDismissRequest = ConnectionErrorDialogEmptyAction,
        confirmButton = {
            TextButton(onClick = ConnectionErrorRetryAction(onRetryClicked)) {
                Text("Повторить")
            }
            TextButton(onClick = ConnectionErrorSkipAction(onSkipClicked)) {
                Text("Пропустить")
            }

        },
        title = { Text("Ошибка подключения") },
        text = {
            Column(
                Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Some throwables carry no message, so a fixed text stands in to keep the dialog
                // from showing an empty body.
                Text(error.message ?: "Unknown error")
            }
        }
    )
}
