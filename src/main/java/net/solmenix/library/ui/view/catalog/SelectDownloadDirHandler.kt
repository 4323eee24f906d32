/*
 * Starts downloads for the current selection once a directory is chosen. Every book flagged
 * selectedForDownload is queued through the view model with that path, and then download mode is
 * switched off and the shared selection count is set to zero.
 */
package net.solmenix.library.ui.view.catalog

import android.util.Log

import androidx.compose.runtime.MutableIntState

import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.model.catalog_page.CurrentCatalogState
import net.solmenix.library.model.view_model.RawCatalogListViewModel

class SelectDownloadDirHandler(
    private val catalogState: CurrentCatalogState,
    private val requestChangeDownloadMode: (Boolean) -> Unit,
    private val viewModel: RawCatalogListViewModel,
    private val selectedForDownload: MutableIntState
) : (String?) -> Unit {
    override fun invoke(downloadDirPath: String?) {
        Log.d(
            "selected_dir",
            "CatalogListWrapper 413: request download to dir $downloadDirPath"
        )
        catalogState.items.forEach {
            if (it is CatalogItem.Book) {
                if (it.selectedForDownload) {
                    // The path may be null and is passed to the view model unchanged.
                    viewModel.appendBookDownloadRequest(it, downloadDirPath)
                }
            }
        }
        requestChangeDownloadMode(false)
        // Only the counter is reset; each book's selectedForDownload flag and chosen format stay
        // as they were.
        selectedForDownload.intValue = 0
    }
}
