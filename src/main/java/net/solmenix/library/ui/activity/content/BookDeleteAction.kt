/*
 * Packs one downloaded book and its view model into a no-argument callback that asks the view
 * model to delete that book.
 */
package net.solmenix.library.ui.activity.content

import net.solmenix.library.model.database.entity.BookDownloaded
import net.solmenix.library.model.view_model.BooksListViewModel

private class BookDeleteAction(
    private val viewModel: BooksListViewModel,
    private val item: BookDownloaded
) :
    () -> Unit {
    override fun invoke() {
        viewModel.deleteBook(item)
    }

}
