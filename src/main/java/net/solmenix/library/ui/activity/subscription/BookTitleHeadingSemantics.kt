/*
 * Builds screen-reader semantics for a book title when Compose invokes it: the title is filled
 * into a localized pattern as the content description, and the node is marked as a heading.
 */
package net.solmenix.library.ui.activity.subscription

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.selection.SubscriptionResultBook
import java.util.Locale

private class BookTitleHeadingSemantics(
    private val book: SubscriptionResultBook,
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        // The string comes from the application-wide App instance instead of a composable context,
        // and is formatted with the default locale.
        receiver.contentDescription =
            String.format(
                Locale.getDefault(),
                App.appInstance.applicationContext.getString(R.string.pattern_book_title_talkback),
                book.title,
            )
        // Marking the node as a heading lets accessibility services jump to it by heading.
        receiver.heading()
    }
}
