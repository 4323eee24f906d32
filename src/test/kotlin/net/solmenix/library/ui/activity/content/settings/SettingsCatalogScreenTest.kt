/*
 * Checks the sample book card on the settings catalog screen as the show-cover switch flips. An
 * ExternalResource ordered first adds ComponentActivity to the package manager, so the compose
 * rule can launch it. The test sets the preference, composes the screen, counts cards by content
 * description, toggles the switch and counts again.
 */
package net.solmenix.library.ui.activity.content.settings

import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.navigation.rememberNavigationState
import net.solmenix.library.model.preferences.Preference
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsCatalogScreenTest {
    /**
     * Order 0, so it runs before the compose rule starts its host activity.
     */
    @get:Rule(order = 0)
    val hostActivity = object : ExternalResource() {
        override fun before() {
            val context = ApplicationProvider.getApplicationContext<App>()
            shadowOf(context.packageManager).addActivityIfNotPresent(ComponentName(context, ComponentActivity::class.java))
        }
    }

    @get:Rule(order = 1)
    val rule = createComposeRule()

    @Test
    fun showCoverSwitchChangesSampleCard() {
        val app = ApplicationProvider.getApplicationContext<App>()
        // BookView (drawn without a cover) describes its card by this pattern
        val bookViewCard = app.getString(R.string.pattern_book_card_talkback, app.getString(R.string.title_book_title), "Book content")
        Preference.BookViewShowCover.set(true)
        rule.setContent { SettingsCatalogScreen(navigationState = rememberNavigationState()) }
        // with a cover: CatalogBookView, whose card is described by the book itself
        rule.onAllNodesWithContentDescription("Book(id=4", substring = true).assertCountEquals(1)
        rule.onAllNodesWithContentDescription(bookViewCard)
            .assertCountEquals(0)

        // The switch is found by its label and scrolled into view before the click.
        rule.onNodeWithText(app.getString(R.string.title_show_cover)).performScrollTo().performClick()
        rule.waitForIdle()

        // The preference is read after the idle wait above, and so are the cards that follow.
        assertFalse(Preference.BookViewShowCover.get())
        rule.onAllNodesWithContentDescription("Book(id=4", substring = true).assertCountEquals(0)
        rule.onAllNodesWithContentDescription(bookViewCard)
            .onFirst().assertExists()
    }
}
