/*
 * Runs the app's navigation graph inside ContentActivity, with every screen outside settings
 * rendered as a text of its name or arguments above the real navigation bar. setGraph composes the
 * graph and captures the NavigationState it remembers, so it must run before any tab click or
 * navigation call. The tests then click tabs, press back or call the state's navigate methods, and
 * check which text or settings title is on screen. The badge test doesn't compose anything: it
 * observes the navigation bar view model's queue LiveData and pumps the main looper until a
 * database insert reaches it.
 */
package net.solmenix.library.model.navigation

import android.os.Looper
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.model.catalog_page.Links
import net.solmenix.library.model.catalog_page.ParsedBookStatistics
import net.solmenix.library.model.database.AppDatabase
import net.solmenix.library.model.database.entity.BookState
import net.solmenix.library.model.database.entity.BookDownload
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.view_model.NavigatonBarViewModel
import net.solmenix.library.ui.activity.content.ContentActivity
import net.solmenix.library.ui.activity.content.MainNavigationBar
import net.solmenix.library.ui.activity.content.settings.SettingsRootScreen
import net.solmenix.library.ui.activity.content.settings.SettingsViewScreen
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * AppNavGraph + MainNavigationBar + NavigationState + the settings root as ContentActivityView joins them (in ContentActivity,
 * its content replaced); the screens of other areas are replaced by a text naming the route and the arguments it got.
 */
@RunWith(RobolectricTestRunner::class)
class ShellNavigationTest {
    /**
     * Launches ContentActivity for each test; setGraph later swaps its composed content for the
     * graph below.
     */
    @get:Rule
    val rule = createAndroidComposeRule<ContentActivity>()
    /**
     * Labels are looked up through the application's resources, so the matchers use the same
     * strings the screens show in the current locale.
     */
    private val app: App get() = ApplicationProvider.getApplicationContext()
    /**
     * Assigned only inside the composition set up by setGraph; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var state: NavigationState

    /**
     * Keeps the navigation bar under every replaced screen, so tabs stay clickable whichever route
     * is showing.
     */
    @Composable
    private fun Marked(name: String) = Column { Text(name); MainNavigationBar(state) }

    /**
     * setContent has to run on the main thread, and it replaces whatever ContentActivity composed
     * itself.
     */
    private fun setGraph() = rule.runOnUiThread { rule.activity.setContent {
        // Remembered in the composition, so the same state survives recompositions and the test
        // drives the same controller the graph uses.
        state = rememberNavigationState()
        // The book details lambda joins id, name and info with "|", and the connection and
        // download lambdas print the preference's name and the flag, e.g. no preference and false
        // give "connection null false".
        AppNavGraph(
            state.navHostController, state,
            catalogScreenContent = { Marked("catalog") },
            bookInfoScreenContent = { id, name, info -> Marked("$id|$name|$info") },
            browserScreenContent = { Marked("browser") },
            queueScreenContent = { Marked("queue") },
            booksScreenContent = { Marked("books") },
            settingsRootScreenContent = { SettingsRootScreen(navigationState = state) },
            settingsViewScreenContent = { p, v -> SettingsViewScreen(navigationState = state, targetProperty = p, visualClick = v) },
            settingsConnectionScreenContent = { p, v -> Marked("connection ${p?.name} $v") },
            settingsDownloadScreenContent = { p, v -> Marked("download ${p?.name} $v") },
        )
    } }

    /**
     * Requiring Role.Tab as well as the label keeps a heading or list entry with the same text
     * from being clicked instead of the bar item.
     */
    private fun tab(id: Int) = rule.onNode(hasText(app.getString(id)) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()

    @Test
    fun booksBadgeFollowsTheDownloadQueue() {
        // the badge itself has no semantics (NavigationBarItem clears its icon's), so its source is checked
        val queue = NavigatonBarViewModel().downloadQueueSize
        // Without an active observer the LiveData wouldn't compute its value; the empty observer
        // only keeps it active for the whole test.
        queue.observeForever {}
        AppDatabase.database.bookDownloadDao().insert(BookDownload(bookId = 1, link = "/b/1/fb2", name = "a.fb2", dirStructure = "", notify = false))
        val end = System.currentTimeMillis() + 5000
        // Each round idles the main looper so posted values get delivered, then sleeps 10 ms while
        // the database work runs; the loop stops at one item or at the 5-second deadline.
        while (queue.value?.size != 1 && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertEquals(1, queue.value?.size)
        // Empties the queue this test filled.
        AppDatabase.database.bookDownloadDao().dropQueue()
    }

    @Test
    fun settingsRootListsSectionsAndOpensOne() {
        setGraph()
        tab(R.string.navigation_menu_settings)
        // onFirst lets a section title shown more than once still pass; the check only needs each
        // one to exist.
        SettingsScreen.values().forEach { rule.onAllNodesWithText(app.getString(it.screen.titleResId)).onFirst().assertExists() }
        // The entry may lie below the visible part of the list, so it is scrolled into view before
        // the click.
        rule.onNodeWithText(app.getString(R.string.title_view_settings)).performScrollTo().performClick()
        // The theme setting's title shows that the view settings section, not just the list, is on
        // screen.
        rule.onNodeWithText(app.getString(R.string.title_app_theme)).assertExists()
        // back from a section returns to the section list (also from one with a closed dropdown)
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        // This is only reachable if the back press returned to the section list.
        rule.onNodeWithText(app.getString(R.string.title_subscribe_settings)).performScrollTo().performClick()
        rule.onNodeWithText(app.getString(R.string.title_subscription_download_format)).assertExists()
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.onNodeWithText(app.getString(R.string.title_connection_settings)).performClick()
        // The connection section was opened from the list with no target preference and a false
        // flag.
        rule.onNodeWithText("connection null false").assertExists()
    }

    @Test
    fun navigateToPreferencesOpensTheSectionWithThePreference() {
        setGraph()
        // Asks for the download section with a target preference and the flag true; the replaced
        // screen prints both, which proves they came through the route.
        rule.runOnIdle { state.navigateToPreferences(Screen.SettingsDownload, Preference.WebDavAddress, true) }
        rule.onNodeWithText("download web dav address true").assertExists()
    }

    @Test
    fun bookDetailsGetTitleAndDescriptionAsWritten() {
        setGraph()
        // Only needed to build the book; none of its values reach the checked text.
        val stats = ParsedBookStatistics(null, "fb2", "ru", "1Mb", 0, "", 0, mutableListOf(), mutableListOf())
        // The title and content carry ':', '+', '%' and '/', characters that route strings treat
        // specially, so the check shows they reach the screen exactly as written.
        val book = CatalogItem.Book(7, "War and Peace: 1+1", null, listOf(), listOf(), listOf(), listOf(),
            bookLink = Links.BookLink("/b/7"), content = "100% a/b", parsedContent = stats, bookState = BookState(bookId = 7, downloaded = false, read = false))
        rule.runOnIdle { state.navigateToBookDetails(book) }
        rule.onNodeWithText("7|War and Peace: 1+1|100% a/b").assertExists()
    }
}
