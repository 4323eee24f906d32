/*
 * Checks SettingsFilterScreen in two ways. Each of its six filter switches must write true to its
 * Preference, and its two rows must start AddFilterActivity and FilterListActivity.
 * FiltersActivity is launched only as a host whose content is replaced with the settings screen.
 * The started intents are read back from that activity's shadow.
 */
package net.solmenix.library.ui.activity.content.settings

import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.navigation.rememberNavigationState
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.ui.activity.filters.AddFilterActivity
import net.solmenix.library.ui.activity.filters.FilterListActivity
import net.solmenix.library.ui.activity.filters.FiltersActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsFilterScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val context = App.appInstance

    @Test
    fun switchesSetTheFilterPreferencesAndRowsOpenTheRuleScreens() {
        val switches = listOf(Preference.UseFilters, Preference.FilterRead, Preference.FilterDownloaded,
            Preference.FilterDownloadQueue, Preference.FilterByLanguage, Preference.FilterAnthology)
        // All switches start false, so one click on each must turn every one of them true.
        switches.forEach { it.set(false) }
        ActivityScenario.launch(FiltersActivity::class.java).use { scenario ->
            scenario.onActivity { it.setContent { SettingsFilterScreen(navigationState = rememberNavigationState()) } }
            // Each switch row is found by its Preference's titleResId, so the same list drives
            // both the clicks and the check below.
            switches.forEach { compose.onNodeWithText(context.getString(it.titleResId)).performScrollTo().performClick() }
            // Writes may land after the clicks, so the test polls for up to 5 s until all six read
            // true.
            compose.waitUntil(5_000) { switches.all { it.get() } }
            compose.onNodeWithText(context.getString(R.string.title_show_add_fitler)).performScrollTo().performClick()
            compose.onNodeWithText(context.getString(R.string.title_show_show_filters)).performScrollTo().performClick()
            scenario.onActivity {
                // Two started intents are popped and compared as a set, so the order in which the
                // two rows started their activities does not matter. If fewer than two were
                // started, the !! fails the test.
                assertEquals(setOf(AddFilterActivity::class.java.name, FilterListActivity::class.java.name),
                    List(2) { _ -> shadowOf(it).nextStartedActivity.component!!.className }.toSet())
            }
        }
    }
}
