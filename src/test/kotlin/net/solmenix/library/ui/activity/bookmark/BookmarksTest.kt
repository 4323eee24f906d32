/*
 * Drives bookmark creation and the bookmark list through the UI and checks the results in the real
 * Room DAO. clear() empties bookmarks and categories first, so lookups by name and link see only
 * this test's rows. addBookmark launches AddBookmarkActivity with link and title extras, then
 * picks an existing category or creates one. It saves and waits until the DAO holds the link. The
 * main test then uses BookmarksListActivity to mark a favourite, pick a bookmark as a result and
 * delete the whole category.
 */
package net.solmenix.library.ui.activity.bookmark

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.database.AppDatabase
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BookmarksTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val context = App.appInstance
    private val dao = AppDatabase.database.bookmarkDao()

    @Before
    fun clear() {
        dao.dropBookmarks()
        dao.dropCategories()
    }

    /**
     * When newCategory is set, the new category's name goes into the text field that is still
     * empty, matched by hasText("").
     */
    private fun addBookmark(link: String, title: String, category: String, newCategory: Boolean) {
        val intent = Intent(context, AddBookmarkActivity::class.java)
            .putExtra("bookmark_link", link).putExtra("bookmark_title", title)
        ActivityScenario.launch<AddBookmarkActivity>(intent).use {
            compose.onNodeWithText(context.getString(R.string.title_select_category)).performClick()
            if (newCategory) {
                compose.onNodeWithText(context.getString(R.string.title_add_new_category)).performClick()
                compose.onNode(hasSetTextAction() and hasText("")).performTextInput(category)
                compose.onNodeWithText(context.getString(R.string.title_add_bookmark_category)).performClick()
            } else {
                compose.onNodeWithText(category).performClick()
            }
            // Both text and click action are required, so that only a clickable node with the save
            // title is taken.
            compose.onNode(hasText(context.getString(R.string.title_add_bookmark)) and hasClickAction()).performClick()
            // The save happens off the test thread; waiting for the row keeps use{} from closing
            // the scenario before it is written.
            compose.waitUntil(5_000) { dao.getBookmarkByLink(link) != null }
        }
    }

    @Test
    fun addUnderNewCategoryListPickFavouriteAndDeleteCategory() {
        addBookmark("/opds/author/12/time", "Белов Борис", "Читать", newCategory = true)
        // Reuses the category created by the first call, so both bookmarks end up under one
        // category.
        addBookmark("/opds/genre/201", "Фэнтези", "Читать", newCategory = false)
        val category = dao.getBookmarkCategoryByName("Читать")!!
        assertEquals(setOf("Белов Борис", "Фэнтези"), dao.getBookmarksByCategory(category.id).map { it.name }.toSet())

        val scenario = ActivityScenario.launchActivityForResult(BookmarksListActivity::class.java)
        compose.onNodeWithText("Читать").performClick()
        compose.onNodeWithText("Белов Борис").assertExists()
        // the star of the author bookmark makes it a favourite (quick link on the catalog home)
        compose.onAllNodesWithContentDescription(context.getString(R.string.title_add_to_favorites))[0].performClick()
        compose.waitUntil(5_000) { dao.getBookmarkByLink("/opds/author/12/time")!!.favorite }
        var favourites: List<String>? = null
        // getFavorites is LiveData. The loop idles the main looper for up to 5 s until the
        // observer has had its first value, since the value is delivered only on that looper.
        dao.getFavorites().observeForever { favourites = it?.map { b -> b.name } }
        val end = System.currentTimeMillis() + 5_000
        while (favourites == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(listOf("Белов Борис"), favourites)
        // picking the genre returns its link to the catalog
        compose.onNodeWithText("Фэнтези").performClick()
        val result = scenario.result
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals("/opds/genre/201", result.resultData.getStringExtra("bookmark_link"))
        assertEquals("Фэнтези", result.resultData.getStringExtra("bookmark_title"))

        // deleting the category removes both bookmarks
        ActivityScenario.launch(BookmarksListActivity::class.java).use {
            // The delete button is found by its content description, the title_delete_category
            // format filled with the category name.
            compose.onNodeWithContentDescription(String.format(context.getString(R.string.title_delete_category), "Читать")).performClick()
            // the category row goes right after its bookmarks, on the model's IO thread
            compose.waitUntil(5_000) { dao.getBookmarks().isEmpty() && dao.getBookmarkCategories().isEmpty() }
        }
    }
}
