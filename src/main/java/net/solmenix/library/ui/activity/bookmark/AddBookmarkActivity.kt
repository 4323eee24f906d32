/*
 * Shows the add-bookmark screen prefilled with a link and a title read from the launching intent's
 * extras, and closes the activity when the screen asks to go back.
 */
package net.solmenix.library.ui.activity.bookmark

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class AddBookmarkActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra becomes an empty string, so the screen always receives non-null text.
        val bookmarkLink = intent.getStringExtra(BOOKMARK_LINK) ?: ""
        val bookmarkName = intent.getStringExtra(BOOKMARK_TITLE) ?: ""


        setContent {
            AddBookmarkScreen(
                link = bookmarkLink,
                title = bookmarkName,
                handleGoBack = { finish() },
            )
        }
    }

    companion object {
        const val BOOKMARK_LINK = "bookmark_link"
        const val BOOKMARK_TITLE = "bookmark_title"
    }
}
