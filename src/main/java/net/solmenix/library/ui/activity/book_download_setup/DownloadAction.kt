/*
 * A callable that starts a download using the current format and name states when
 * viewModel.dirAvailable() is true. Otherwise it raises a flag state so the UI can ask for a
 * directory.
 */
package net.solmenix.library.ui.activity.book_download_setup

import androidx.compose.runtime.MutableState
import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.model.selection.BookFormat
import net.solmenix.library.model.view_model.BookDownloadSetupViewModel

class DownloadAction(
    private val viewModel: BookDownloadSetupViewModel,
    private val createDownloadBookRequest: (CatalogItem.Book, BookFormat, String) -> Unit,
    private val book: CatalogItem.Book,
    private val selectedFormatState: MutableState<BookFormat>,
    private val selectedBookNameState: MutableState<String>,
    private val dirUnavailableState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // проверю, настроена ли выбранная папка
        // если да - поехали, если нет - спрошу
        if (viewModel.dirAvailable()) {
            createDownloadBookRequest.invoke(
                book,
                selectedFormatState.value,
                selectedBookNameState.value
            )
        } else {
            // This action only ever sets the flag to true and never clears it.
            dirUnavailableState.value = true
        }
    }
}
