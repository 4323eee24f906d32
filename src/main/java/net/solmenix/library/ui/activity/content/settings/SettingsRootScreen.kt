/*
 * Draws the settings root: a Scaffold with a top bar, the main navigation bar and a scrolling
 * column of section rows. A tap on a row sends its section's route to NavigationState.
 */
package net.solmenix.library.ui.activity.content.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import net.solmenix.library.model.navigation.NavigationState
import net.solmenix.library.model.navigation.Screen
import net.solmenix.library.model.navigation.SettingsScreen
import net.solmenix.library.ui.activity.content.MainNavigationBar
import net.solmenix.library.ui.view.ActivatedPreference

/**
 * Settings root: one row per settings section, each opening the section's route above this list.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsRootScreen(
    modifier: Modifier = Modifier,
    navigationState: NavigationState
) {
    // Scaffold's paddingValues keep the column clear of the top bar and the bottom navigation bar,
    // and the extra 8.dp is applied inside that padding. rememberScrollState keeps the scroll
    // position across recompositions.
    Scaffold(
        topBar = {
            TopAppBar(title = { Text(stringResource(Screen.SettingsRoot.titleResId)) })
        },
        bottomBar = { MainNavigationBar(navigationState = navigationState) },
        content = { paddingValues ->
            Column(
                modifier = modifier
                    .padding(paddingValues)
                    .padding(8.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Rows follow the declaration order of SettingsScreen, and each row's title comes
                // from its screen's titleResId.
                SettingsScreen.values().forEach { section ->
                    ActivatedPreference(titleResId = section.screen.titleResId) {
                        navigationState.navigateTo(section.screen.route, singleTop = false)
                    }
                }
            }
        }
    )
}
