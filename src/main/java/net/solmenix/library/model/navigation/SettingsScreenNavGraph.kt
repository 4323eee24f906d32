/*
 * Builds a nested settings navigation graph whose start destination is the settings root route.
 * The root destination reads the string arguments "screen", "preference" and "visualClick". If
 * "screen" names the view, connection or download route, it shows that caller-supplied content;
 * otherwise it shows the root content. Those three routes also have their own destinations, which
 * pass the same preference and flag directly. The catalog, filter, subscribe and reserve routes
 * show fixed screens that receive navigationState.
 */
package net.solmenix.library.model.navigation

import android.util.Log
import androidx.compose.runtime.Composable
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.ui.activity.content.settings.SettingsCatalogScreen
import net.solmenix.library.ui.activity.content.settings.SettingsFilterScreen
import net.solmenix.library.ui.activity.content.settings.SettingsReserveScreen
import net.solmenix.library.ui.activity.content.settings.SettingsSubscriptionsScreen

/**
 * The three preference-taking lambdas get the Preference found by Preference.findByName, which may
 * be null, and a flag parsed from the route arguments.
 */
fun NavGraphBuilder.settingsScreenNavGraph(
    navigationState: NavigationState,
    settingsRootScreenContent: @Composable () -> Unit,
    settingsViewScreenContent: @Composable (preference: Preference?, visualClick: Boolean) -> Unit,
    settingsConnectionScreenContent: @Composable (preference: Preference?, visualClick: Boolean) -> Unit,
    settingsDownloadScreenContent: @Composable (preference: Preference?, visualClick: Boolean) -> Unit,
){
    navigation(
        startDestination = Screen.SettingsRoot.route,
        route = Screen.Settings.route
    ){
        composable(Screen.SettingsRoot.route) {
            // When the argument bundle is missing, all three values are null, so control falls
            // through to the root content.
            val targetScreen = it.arguments?.getString("screen")
            val targetProperty = it.arguments?.getString("preference")
            val visualClick = it.arguments?.getString("visualClick")
            // Example: with screen equal to Screen.SettingsConnection.route and visualClick
            // "true", the connection content is shown with the flag true. Any other screen value,
            // including null, shows the root content.
            if(targetScreen == Screen.SettingsView.route) {
                settingsViewScreenContent(Preference.findByName(targetProperty), visualClick == "true")
            }
            else if(targetScreen == Screen.SettingsConnection.route) {
                settingsConnectionScreenContent(Preference.findByName(targetProperty), visualClick == "true")
            }
            else if(targetScreen == Screen.SettingsDownload.route) {
                settingsDownloadScreenContent(Preference.findByName(targetProperty), visualClick == "true")
            }
            else{
                settingsRootScreenContent()
            }
            // Runs on each composition of this destination, after whichever content was chosen.
            Log.d("surprise", "settingsScreenNavGraph 27: targetScreen is $targetScreen, targetProperty is $targetProperty, visualClick is $visualClick")
        }
        composable(Screen.SettingsDownload.route){
            // Only the exact string "true" gives true; "True" or a missing argument gives false.
            settingsDownloadScreenContent(Preference.findByName(it.arguments?.getString("preference")), it.arguments?.getString("visualClick") == "true")
        }
        composable(Screen.SettingsCatalog.route){
            // These destinations take navigationState directly instead of caller-supplied content.
            SettingsCatalogScreen(navigationState = navigationState)
        }
        composable(Screen.SettingsConnection.route){
            settingsConnectionScreenContent(Preference.findByName(it.arguments?.getString("preference")), it.arguments?.getString("visualClick") == "true")
        }
        composable(Screen.SettingsFilter.route){
            SettingsFilterScreen(navigationState = navigationState)
        }
        composable(Screen.SettingsView.route){
            settingsViewScreenContent(Preference.findByName(it.arguments?.getString("preference")), it.arguments?.getString("visualClick") == "true")
        }
        composable(Screen.SettingsSubscribe.route){
            SettingsSubscriptionsScreen(navigationState = navigationState)
        }
        composable(Screen.SettingsReserve.route) {
            SettingsReserveScreen(navigationState = navigationState)
        }
    }
}
