/*
 * Menu action that closes the menu and collects the books whose isBookSelected flag is set. It
 * hands them to the view model's email send, together with a ResetSelectionAfterEmail callback
 * built from the same states, so the selection can be cleared afterwards.
 */
package net.solmenix.library.ui.activity.content

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import net.solmenix.library.model.database.entity.BookDownloaded
import net.solmenix.library.model.view_model.BooksListViewModel

class SendSelectedViaEmail(
    private val viewModel: BooksListViewModel,
    private val context: Context,
    private val expanded: MutableState<Boolean>,
    private val booksState: State<List<BookDownloaded>>,
    private val multiSelectMode: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        expanded.value = false
        val selectedBooks = booksState.value.filter { it.isBookSelected }
        viewModel.sendSelectedViaEmail(context, selectedBooks, ResetSelectionAfterEmail(multiSelectMode, booksState))
    }
}
