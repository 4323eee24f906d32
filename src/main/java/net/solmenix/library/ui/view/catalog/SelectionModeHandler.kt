/*
 * Handles bulk selection for download: invoke takes a mode name and rewrites each book's
 * selectedForDownload flag and chosen format in the current catalog. The shared counter is zeroed
 * first and then incremented once for each book the mode leaves selected, so after the call it
 * holds exactly that count. Every call ends by writing a random string to catalogListStateChanged
 * so the list recomposes. An unknown mode changes nothing except zeroing the counter.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import kotlin.random.Random

import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.model.catalog_page.CurrentCatalogState
import net.solmenix.library.model.catalog_page.Links
import net.solmenix.library.model.selection.BookFormat

class SelectionModeHandler(
    private val catalogState: CurrentCatalogState,
    private val selectedForDownload: MutableIntState,
    private val catalogListStateChanged: MutableState<String>
) : (String) -> Unit {
    override fun invoke(mode: String) {
        selectedForDownload.intValue = 0
        val items = catalogState.items
        // The all, not_downloaded and invert modes only touch books with at least one download
        // link; books without links keep their flags and are not counted. The none mode clears
        // every book.
        when (mode) {
            "all" -> {
                items.forEach {
                    if (it is CatalogItem.Book && it.downloadLinks.isNotEmpty()) {
                        it.selectedForDownload = true
                        // A book that already has a format keeps it; only an Initial one takes the
                        // format of its first download link.
                        if (it.selectedForDownloadFormat == BookFormat.Initial) {
                            it.selectedForDownloadFormat =
                                BookFormat.fromType((it.downloadLinks[0] as Links.DownloadBookLink).formatType)
                        }
                        selectedForDownload.intValue = selectedForDownload.intValue + 1
                    }
                }
            }

            "none" -> {
                items.forEach {
                    if (it is CatalogItem.Book) {
                        it.selectedForDownload = false
                        it.selectedForDownloadFormat = BookFormat.Initial
                    }
                }
            }

            "not_downloaded" -> {
                items.forEach {
                    if (it is CatalogItem.Book && it.downloadLinks.isNotEmpty()) {
                        // Already downloaded books are deselected and their format cleared, so
                        // with four linked books of which one is downloaded the counter ends at 3.
                        it.selectedForDownload = !it.bookState.downloaded
                        if (it.selectedForDownload) {
                            if (it.selectedForDownloadFormat == BookFormat.Initial) {
                                it.selectedForDownloadFormat =
                                    BookFormat.fromType((it.downloadLinks[0] as Links.DownloadBookLink).formatType)
                            }
                            selectedForDownload.intValue = selectedForDownload.intValue + 1
                        } else {
                            it.selectedForDownloadFormat = BookFormat.Initial
                        }
                    }
                }
            }

            "invert" -> {
                items.forEach {
                    if (it is CatalogItem.Book && it.downloadLinks.isNotEmpty()) {
                        // Example: five linked books with two selected become three selected, and
                        // the counter ends at 3; books that become deselected go back to the
                        // Initial format.
                        it.selectedForDownload = !it.selectedForDownload
                        if (it.selectedForDownload) {
                            selectedForDownload.intValue = selectedForDownload.intValue + 1
                            if (it.selectedForDownloadFormat == BookFormat.Initial) {
                                it.selectedForDownloadFormat =
                                    BookFormat.fromType((it.downloadLinks[0] as Links.DownloadBookLink).formatType)
                            }
                        } else {
                            it.selectedForDownloadFormat = BookFormat.Initial
                        }
                    }
                }
            }
        }
        // force catalog update
        catalogListStateChanged.value = Random.nextInt().toString()
    }
}
