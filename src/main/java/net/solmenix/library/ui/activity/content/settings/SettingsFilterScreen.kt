/*
 * Builds the filter settings screen: a scaffold with a top bar, the shared bottom navigation bar
 * and a scrolling column of preference rows. Toggle rows each receive one Preference entry. Two
 * tappable rows start separate activities, one for adding a filter and one for listing filters.
 * Both the toolbar arrow and the system back gesture pop the NavHost back stack held in
 * navigationState, so they leave the screen the same way.
 */
package net.solmenix.library.ui.activity.content.settings

import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import net.solmenix.library.R
import net.solmenix.library.model.navigation.NavigationState
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.ui.activity.content.MainNavigationBar
import net.solmenix.library.ui.activity.filters.AddFilterActivity
import net.solmenix.library.ui.activity.filters.FilterListActivity
import net.solmenix.library.ui.view.ActivatedPreference
import net.solmenix.library.ui.view.SwitchPreference

/**
 * The opt-in is required because TopAppBar is marked experimental in Material 3.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsFilterScreen(
    modifier: Modifier = Modifier,
    navigationState: NavigationState
) {
    // The caller's modifier goes on the inner column, not the Scaffold. Scaffold padding is
    // applied first so rows clear both bars, then 8 dp, and the scroll comes last so the padding
    // stays fixed outside the scrolling area.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text("Настройки фильтров")
                },
                navigationIcon = {
                    IconButton(
                        onClick = {
                            navigationState.navHostController.popBackStack()
                        }
                    ) {
                        // The content description is a fixed English label for accessibility
                        // services, not a string resource.
                        Icon(
                            Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "Back",
                        )
                    }
                }

            )
        },
        bottomBar = { MainNavigationBar(navigationState = navigationState) },
        content = { paddingValues ->

            val context = LocalContext.current

            BackHandler {
                // This is registered only while the scaffold content is composed, so system back
                // pops the same back stack as the toolbar arrow.
                navigationState.navHostController.popBackStack()
            }

            Column(
                modifier = modifier
                    .padding(paddingValues)
                    .padding(8.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            )
            {
                SwitchPreference(
                    preference = Preference.UseFilters
                )
                // The context is read from LocalContext during composition and captured by this
                // lambda. The intent carries no extras or flags, so AddFilterActivity starts with
                // no data from this screen.
                ActivatedPreference(
                    titleResId = R.string.title_show_add_fitler,
                    iconResId = R.drawable.baseline_add_24,
                    onClick = {
                        val intent = Intent(
                            context,
                            AddFilterActivity::class.java
                        )
                        context.startActivity(intent)
                    }
                )
                // This row follows the same pattern, starting FilterListActivity as its own
                // activity rather than a navigation destination, so navigationState is not
                // involved.
                ActivatedPreference(
                    titleResId = R.string.title_show_show_filters,
                    iconResId = R.drawable.baseline_view_list_24,
                    onClick = {
                        val intent = Intent(
                            context,
                            FilterListActivity::class.java
                        )
                        context.startActivity(intent)
                    }
                )
                // show read option
                SwitchPreference(
                    preference = Preference.FilterRead
                )

                // Each remaining row passes one filter-related Preference entry, so a new filter
                // toggle needs only one more SwitchPreference here.
                SwitchPreference(
                    preference = Preference.FilterDownloaded
                )

                SwitchPreference(
                    preference = Preference.FilterDownloadQueue
                )

                SwitchPreference(
                    preference = Preference.FilterByLanguage
                )
                SwitchPreference(
                    preference = Preference.FilterAnthology
                )
            }
        }
    )
}
