/*
 * Opens AddBookmarkActivity in a new task with a BookmarkAvailable's link and title as extras;
 * bookmarkClick builds one action and runs it immediately.
 */
package net.solmenix.library.ui.view.catalog

import android.content.Intent
import net.solmenix.library.App
import net.solmenix.library.model.selection.BookmarkAvailable
import net.solmenix.library.ui.activity.bookmark.AddBookmarkActivity

internal class AddBookmarkAction(private val availableBookmark: BookmarkAvailable) : () -> Unit {
    override fun invoke() {
        val intent = Intent(App.appInstance.applicationContext, AddBookmarkActivity::class.java)
        intent.putExtra("bookmark_link", availableBookmark.link)
        intent.putExtra("bookmark_title", availableBookmark.title)
        // Needed because the activity is started from the application rather than from an Activity
        // context, which Android refuses without a new task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        App.appInstance.startActivity(intent)
    }
}

/** the top bar's bookmark icon: offers the available bookmark to AddBookmarkActivity */
internal fun bookmarkClick(availableBookmark: BookmarkAvailable) = AddBookmarkAction(availableBookmark).invoke()
