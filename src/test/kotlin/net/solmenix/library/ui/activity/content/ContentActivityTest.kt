/*
 * Launches ContentActivity through ActivityScenario, either plainly or with EXTRA_OPEN_BOOKS_LIST
 * set, as the downloaded-book notification does. It checks which bottom-bar tab is selected and
 * that a theme change recolours the screen. Tabs are matched by text together with Role.Tab, so a
 * screen title with the same text is never taken for a tab. NATIVE graphics mode lets
 * captureToImage return real pixels, which pickTheme samples. tearDown closes the scenario and
 * resets the theme to System, so later tests start from the default.
 */
package net.solmenix.library.ui.activity.content

import android.content.Intent
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.preferences.Preference
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** ContentActivity as the downloaded-book notification opens it (extra "open downloads queue"). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ContentActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val app: App get() = ApplicationProvider.getApplicationContext()
    /**
     * Every test must call launch, or tearDown fails on the uninitialised scenario.
     */
    private lateinit var scenario: ActivityScenario<ContentActivity>

    private fun launch(intent: Intent) {
        scenario = ActivityScenario.launch(intent)
    }

    private fun launchFromNotification() =
        launch(Intent(app, ContentActivity::class.java).putExtra(ContentActivity.EXTRA_OPEN_BOOKS_LIST, true))

    @After
    fun tearDown() {
        scenario.close()
        Preference.AppTheme.set(Preference.AppTheme.Theme.System.value)
    }

    private fun tab(id: Int) = rule.onNode(hasText(app.getString(id)) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab))

    private fun pickTheme(id: Int): Float {
        rule.onNodeWithText(app.getString(R.string.title_app_theme)).performClick()
        // The last node with that text is taken, since the theme name can appear more than once on
        // screen.
        rule.onAllNodesWithText(app.getString(id)).onLast().performClick()
        rule.waitForIdle()
        val pixels = rule.onRoot().captureToImage().toPixelMap()
        // Samples one pixel at half the width and three fifths of the height, e.g. (540, 1152) on
        // a 1080 × 1920 capture; luminance runs from 0 (black) to 1 (white).
        return pixels[pixels.width / 2, pixels.height * 3 / 5].luminance()
    }

    @Test
    fun startsOnCatalogWithBottomBarAndEachTabOpensItsScreen() {
        launch(Intent(app, ContentActivity::class.java))
        tab(R.string.navigation_menu_catalog).assertIsSelected()
        // Ends on the catalog tab, so the round trip also checks a return to the starting screen.
        for (id in listOf(R.string.navigation_menu_browser, R.string.navigation_menu_books, R.string.navigation_menu_settings, R.string.navigation_menu_catalog)) {
            tab(id).performClick()
            // each screen draws the bar itself, with its own tab selected
            tab(id).assertIsSelected()
        }
    }

    @Test
    fun openDownloadsQueueExtraShowsBooks() {
        launchFromNotification()
        tab(R.string.navigation_menu_books).assertIsSelected()
    }

    @Test
    fun themePickedInViewSettingsRecoloursAtOnce() {
        launchFromNotification()
        tab(R.string.navigation_menu_settings).performClick()
        rule.onNodeWithText(app.getString(R.string.title_view_settings)).performScrollTo().performClick()
        val light = pickTheme(R.string.title_light_theme)
        val dark = pickTheme(R.string.title_dark_theme)
        // Light must sample above 0.5 and dark below 0.2; the message shows both values when the
        // check fails.
        assertTrue("light $light, dark $dark", light > 0.5f && dark < 0.2f)
    }
}
