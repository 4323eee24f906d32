/*
 * Queues a book from the catalog list's multi-select in the format picked for it.
 */
package net.solmenix.library.model.view_model

import androidx.lifecycle.ViewModel
import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.ui.activity.book_download_setup.generateBookName

/**
 * Скачивание выбранных в списке каталога книг: каждая встаёт в очередь в выбранном для неё формате.
 */
class RawCatalogListViewModel : ViewModel() {
    /** dir: the folder the multi-select bar names ("" or null = the one the settings make) */
    fun appendBookDownloadRequest(book: CatalogItem.Book, dir: String?) {
        val format = book.selectedForDownloadFormat
        // A directly built BookDownloadSetupViewModel works here because createDownloadBookRequest
        // runs its insert in its own CoroutineScope, not in viewModelScope.
        BookDownloadSetupViewModel().createDownloadBookRequest(book, format, generateBookName(book, format), dir?.takeIf { it.isNotEmpty() })
    }
}
