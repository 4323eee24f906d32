/*
 * Sets only a content description for a book title, taken from the same localized pattern as the
 * heading variant, without marking the node as a heading.
 */
package net.solmenix.library.ui.activity.subscription

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.selection.SubscriptionResultBook
import java.util.Locale

private class BookTitleSemantics(
    private val book: SubscriptionResultBook,
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        // Replaces any earlier description on the node, so the formatted title is what
        // accessibility services announce.
        receiver.contentDescription =
            String.format(
                Locale.getDefault(),
                App.appInstance.applicationContext.getString(R.string.pattern_book_title_talkback),
                book.title,
            )
    }
}
