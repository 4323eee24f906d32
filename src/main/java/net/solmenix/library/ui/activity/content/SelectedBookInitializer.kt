/*
 * Makes the selected-book state, which starts as null, so no book is selected until
 * SelectBookAction sets one.
 */
package net.solmenix.library.ui.activity.content

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import net.solmenix.library.model.database.entity.BookDownloaded

object SelectedBookInitializer : () -> MutableState<BookDownloaded?> {
    override fun invoke(): MutableState<BookDownloaded?> {
        return mutableStateOf(null)
    }
}
