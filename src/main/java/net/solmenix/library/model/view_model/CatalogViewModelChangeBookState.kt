/*
 * Sets a book's read or downloaded flag and saves the book's state row. It then has the view model
 * reapply its filters, so the list shows the new state.
 */
package net.solmenix.library.model.view_model

import android.util.Log

import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.model.database.AppDatabase
import net.solmenix.library.model.database.entity.BookState

internal fun changeBookState(
    type: Int,
    book: CatalogItem.Book,
    state: Boolean,
    model: CatalogViewModel
) {
    when (type) {
        BookState.STATE_READ -> {
            book.bookState.read = state
            // A null id means the row has never been saved: insert it, then read it back by bookId
            // to learn its id, so later calls take the update branch.
            if (book.bookState.id == null) {
                AppDatabase.database.bookStateDao().insert(book.bookState)
                book.bookState.id = AppDatabase.database.bookStateDao().getBookState(book.bookState.bookId)?.id
            }
            else {
                AppDatabase.database.bookStateDao().update(book.bookState)
            }
        }
        BookState.STATE_DOWNLOADED -> {
            book.bookState.downloaded = state
            if (book.bookState.id == null) {
                AppDatabase.database.bookStateDao().insert(book.bookState)
                book.bookState.id = AppDatabase.database.bookStateDao().getBookState(book.bookState.bookId)?.id
            }
            else {
                AppDatabase.database.bookStateDao().update(book.bookState)
            }
        }
    }
    // Filters are reapplied for every type value, including values that match neither constant and
    // change nothing.
    Log.d("filter_apply", "changeBookState 1420: call apply filters...")
    // перезагружу фильтры
    model.applyFilters()
}
