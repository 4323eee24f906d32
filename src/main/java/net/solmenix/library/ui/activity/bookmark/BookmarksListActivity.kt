/*
 * Lists bookmarks and returns the picked one's link and name to the caller as an OK result. Going
 * back just finishes, which leaves the caller with a cancelled result.
 */
package net.solmenix.library.ui.activity.bookmark

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import net.solmenix.library.ui.theme.LibraryTheme

class BookmarksListActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            LibraryTheme {
                // On a pick, the URL is stored with every space removed. Both extras are written
                // into this activity's own launching intent, which is then sent back as the
                // result.
                BookmarksListScreen(
                    onBack = { finish() },
                    onEntry = { bookmark ->
                        intent.putExtra(BOOKMARK_LINK, bookmark.url.replace(" ", ""))
                        // бросаю сформированный intent
                        setResult(RESULT_OK, intent.putExtra(BOOKMARK_TITLE, bookmark.name))
                        finish()
                    },
                )
            }
        }
    }

    /**
     * These key strings equal those in AddBookmarkActivity, so extras written here can be read
     * with either set of constants.
     */
    companion object {
        const val BOOKMARK_LINK = "bookmark_link"
        const val BOOKMARK_TITLE = "bookmark_title"
    }
}
