/*
 * Applies a chosen book format to every book currently selected for download. It then writes a new
 * random string into catalogListStateChanged so that observers of that state recompose. The
 * resetIfNotExists flag decides what happens to selected books that have no link in the requested
 * format.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.runtime.MutableState

import kotlin.random.Random

import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.model.catalog_page.CurrentCatalogState
import net.solmenix.library.model.catalog_page.Links
import net.solmenix.library.model.selection.BookFormat

class FormatSelectedHandler(
    private val catalogState: CurrentCatalogState,
    private val catalogListStateChanged: MutableState<String>
) : (BookFormat, Boolean) -> Unit {
    override fun invoke(format: BookFormat, resetIfNotExists: Boolean) {
        catalogState.items.forEach {
            // Example: a selected book with links in formats A and B is asked for C. With an
            // Initial format and reset false it gets A, its first link. With reset true it is
            // deselected. With an earlier format and reset false it keeps that format.
            if (it is CatalogItem.Book && it.selectedForDownload) {
                // set book format if exists
                if (it.downloadLinks.firstOrNull { item ->
                        (item as Links.DownloadBookLink).formatType == format.format
                    } != null) {
                    it.selectedForDownloadFormat = format
                }
                else if (it.selectedForDownloadFormat == BookFormat.Initial && !resetIfNotExists) {
                    // if book format not selected and resetIfNotExists is false = select first available format
                    it.selectedForDownloadFormat = BookFormat.fromType(
                        (it.downloadLinks[0] as Links.DownloadBookLink).formatType
                    )
                } else if (resetIfNotExists) {
                    it.selectedForDownloadFormat = BookFormat.Initial
                    it.selectedForDownload = false
                }
            }
        }
        // force catalog update
        catalogListStateChanged.value = Random.nextInt().toString()
    }
}
