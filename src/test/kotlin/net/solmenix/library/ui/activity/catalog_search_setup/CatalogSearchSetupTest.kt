/*
 * Opens CatalogSearchSetupActivity through catalogSearchSetupContract, as its caller does.
 * contract.createIntent builds the launch intent from a starting SearchRequest.
 * contract.parseResult turns the activity result back into one. search() types text, optionally
 * picks a search variant by its string id, and then submits by the FAB or by the keyboard's IME
 * action. The test runs two searches, then checks that the first one is offered as an author
 * suggestion and that its delete button removes it from both the screen and the DAO.
 */
package net.solmenix.library.ui.activity.catalog_search_setup

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.database.AppDatabase
import net.solmenix.library.model.selection.CatalogSearchType
import net.solmenix.library.model.selection.SearchRequest
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The search setup screen as CatalogScreen opens it through its contract. */
@RunWith(RobolectricTestRunner::class)
class CatalogSearchSetupTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val app: App get() = ApplicationProvider.getApplicationContext()
    private val contract = CatalogSearchSetupActivity.catalogSearchSetupContract

    /** opens the screen with [start], types [text], picks [variant] if given, searches by keyboard or FAB */
    private fun search(start: SearchRequest, text: String, variant: Int? = null, byFab: Boolean = false): SearchRequest? =
        ActivityScenario.launchActivityForResult<CatalogSearchSetupActivity>(contract.createIntent(app, start)).use { scenario ->
            rule.onNode(hasSetTextAction()).performTextInput(text)
            variant?.let { rule.onNodeWithText(app.getString(it)).performClick() }
            // The FAB's label is looked up in the unmerged tree, as the button merges its
            // children's text into itself.
            if (byFab) rule.onNodeWithText(app.getString(R.string.title_search), useUnmergedTree = true).performClick()
            else rule.onNode(hasSetTextAction()).performImeAction()
            // Maps the result code and data back to a SearchRequest, or null if the result carries
            // none.
            contract.parseResult(scenario.result.resultCode, scenario.result.resultData)
        }

    @Test
    fun variantAndTextComeBackAsTheRequestAndAreOfferedNextTime() {
        val dao = AppDatabase.database.searchSuggestionAuthorDao()
        // Removes every stored author suggestion, so "бел" from the first search is the only one
        // later on.
        dao.getAll().forEach { dao.delete(it) }
        // Picking the authors variant turns the default request into SEARCH_AUTHORS with the typed
        // text.
        assertEquals(SearchRequest(CatalogSearchType.SEARCH_AUTHORS, "бел"),
            search(SearchRequest(), "бел", R.string.title_authors, byFab = true))
        // after the "new books" button the keyboard search still searches the typed text
        assertEquals(SearchRequest(CatalogSearchType.SEARCH_BOOKS, "тайна"),
            search(SearchRequest(CatalogSearchType.SEARCH_BOOK_NEW), "тайна"))
        // the author search is offered while typing under "authors", and deleting it removes it
        ActivityScenario.launch<CatalogSearchSetupActivity>(contract.createIntent(app, SearchRequest(CatalogSearchType.SEARCH_AUTHORS))).use {
            rule.onNode(hasSetTextAction()).performTextInput("бе")
            // Suggestions for the prefix "бе" are loaded asynchronously, so the test waits for
            // "бел" to appear.
            rule.waitUntil(10_000) { rule.onAllNodesWithText("бел").fetchSemanticsNodes().isNotEmpty() }
            // the suggestion's trailing button
            rule.onNode(hasClickAction() and hasAnyAncestor(hasText("бел") and hasClickAction())).performClick()
            // Waits until both the stored suggestion and its row on screen are gone.
            rule.waitUntil(10_000) { dao.getAll().isEmpty() && rule.onAllNodesWithText("бел").fetchSemanticsNodes().isEmpty() }
        }
    }
}
