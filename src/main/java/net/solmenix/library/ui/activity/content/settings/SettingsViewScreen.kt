/*
 * Builds the view-settings screen in Jetpack Compose: a Scaffold whose top bar and system back
 * both navigate to the settings root route, with the main navigation bar at the bottom and a
 * scrolling column of preference rows. The theme row shows the current theme and opens a chooser
 * dialog, and a switch row is bound to the ShowCite preference. One remembered flag connects the
 * theme row to the dialog: the row sets it, and every way of closing the dialog clears it. Picking
 * a theme in the dialog writes it to the AppTheme preference before the dialog closes.
 */
package net.solmenix.library.ui.activity.content.settings

import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import net.solmenix.library.R
import net.solmenix.library.model.navigation.NavigationState
import net.solmenix.library.model.navigation.Screen
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.preferences.Preference.AppTheme.Theme
import net.solmenix.library.ui.activity.content.MainNavigationBar
import net.solmenix.library.ui.view.ActivatedPreference
import net.solmenix.library.ui.view.SwitchPreference

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsViewScreen(
    modifier: Modifier = Modifier,
    navigationState: NavigationState,
    targetProperty: Preference? = null,
    visualClick: Boolean = false
) {
    val requester = remember { FocusRequester() }
    // Remembered so that whether the chooser is open survives recomposition; it is the only state
    // that controls the dialog below.
    var showThemeChooseDialog by remember {
        mutableStateOf(false)
    }
    Scaffold(topBar = {
        TopAppBar(title = {
            Text(
                text = stringResource(R.string.title_view_settings),
            )
        }, navigationIcon = {
            IconButton(onClick = {
                navigationState.navigateTo(Screen.SettingsRoot.route)
            }, content = {
                Icon(
                    painter = painterResource(R.drawable.baseline_arrow_back_24),
                    contentDescription = ""
                )
            })
        })
    }, bottomBar = {
        MainNavigationBar(navigationState)
    }, content = { paddingValues ->
        val scrollState = rememberScrollState()
        val context = LocalContext.current
        if (targetProperty != null) {
            Log.d("surprise", "SettingsViewScreen 77: scroll to targetProperty")
        }
        BackHandler {
            // Catches the system back gesture while this screen is composed and sends it to the
            // same route as the top-bar arrow, so both exits behave the same way.
            navigationState.navigateTo(Screen.SettingsRoot.route)
        }
        Column(
            modifier = modifier
                .padding(paddingValues)
                .padding(8.dp)
                .verticalScroll(scrollState),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Read during composition to pick the summary text. Only the exact Light or Dark
            // values get their own label; any other stored value, including System, falls to the
            // system-theme string.
            val theme = Preference.AppTheme.get()
            ActivatedPreference(
                titleResId = R.string.title_app_theme,
                summaryResId = when (theme) {
                    Theme.Light.value -> R.string.title_light_theme
                    Theme.Dark.value -> R.string.title_dark_theme
                    else -> R.string.title_system_theme
                },
                iconResId = R.drawable.baseline_brightness_6_24,
                onClick = {
                    showThemeChooseDialog = true
                }
            )
            // Gets the whole preference object, so reading and storing the switch state is left to
            // SwitchPreference.
            SwitchPreference(
                preference = Preference.ShowCite
            )
        }
    })
    // Declared after the Scaffold rather than inside its content, so the dialog is composed over
    // the whole screen whenever the flag is true.
    if (showThemeChooseDialog) {
        // A tap outside or back press only clears the flag and leaves the stored theme as it was;
        // the Close button below does the same.
        AlertDialog(onDismissRequest = {
            showThemeChooseDialog = false
        }, confirmButton = {
            Button(onClick = {
                showThemeChooseDialog = false
            }) {
                Text(text = stringResource(R.string.title_close))
            }
        }, text = {
            Column(verticalArrangement = Arrangement.Top) {
                // The second positional argument of ListItem is its modifier, which makes the
                // whole row clickable. The click stores the theme first and then closes the
                // dialog.
                ListItem(
                    headlineContent = { Text(text = stringResource(R.string.title_system_theme)) },
                    Modifier.clickable(onClick = {
                        Preference.AppTheme.set(Theme.System.value)
                        showThemeChooseDialog = false
                    }),
                    leadingContent = {
                        Icon(
                            painter = painterResource(R.drawable.baseline_brightness_6_24),
                            contentDescription = ""
                        )
                    })
                // Same pattern as the system row, storing Theme.Light's value. Its key matches the
                // Light branch of the summary mapping above.
                ListItem(
                    headlineContent = { Text(text = stringResource(R.string.title_light_theme)) },
                    Modifier.clickable(onClick = {
                        Preference.AppTheme.set(Theme.Light.value)
                        showThemeChooseDialog = false
                    }),
                    leadingContent = {
                        Icon(
                            painter = painterResource(R.drawable.baseline_brightness_low_24),
                            contentDescription = ""
                        )
                    })
                // Stores Theme.Dark's value, which the summary mapping shows as the dark-theme
                // label.
                ListItem(
                    headlineContent = { Text(text = stringResource(R.string.title_dark_theme)) },
                    Modifier.clickable(onClick = {
                        Preference.AppTheme.set(Theme.Dark.value)
                        showThemeChooseDialog = false
                    }),
                    leadingContent = {
                        Icon(
                            painter = painterResource(R.drawable.baseline_brightness_3_24),
                            contentDescription = ""
                        )
                    })
            }
        })
    }
}
