/*
 * Builds the action icons for the catalog's large top app bar and picks which set to show from how
 * far the bar is collapsed and from the catalog's load state. The class holds callbacks and
 * caller-owned state, and its invoke is called as a composable from the bar's actions row. The
 * buttons never change catalog data here: each one either sets a shared MutableState flag, such as
 * the history or filter sheet flag, to true or calls a callback the caller passed in. The expanded
 * bar shows the full set. The collapsed bar shows only a cancel button during additional loading,
 * and otherwise download and search.
 */
package net.solmenix.library.ui.view.catalog

import android.util.Log

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Sort
import androidx.compose.material.icons.automirrored.outlined.MenuBook
import androidx.compose.material.icons.filled.ArrowBackIosNew
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.FilterAlt
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.outlined.Download
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import java.util.Queue

import net.solmenix.library.model.catalog_page.CurrentCatalogState
import net.solmenix.library.model.selection.BookmarkAvailable
import net.solmenix.library.model.state.CatalogLoadState

/**
 * Every field is fixed at construction and read each time invoke composes; the history and filter
 * flags are only ever set to true here and never reset.
 */
class CatalogTopBarActions(
    private val scrollBehavior: TopAppBarScrollBehavior,
    private val history: Queue<CurrentCatalogState>,
    private val showHistoryBottomSheet: MutableState<Boolean>,
    private val catalogState: CurrentCatalogState,
    private val openFilterBottomSheet: MutableState<Boolean>,
    private val onRequestSortResults: () -> Unit,
    private val onSelectBookmarkRequest: () -> Unit,
    private val requestChangeDownloadMode: (Boolean) -> Unit,
    private val requestSearch: () -> Unit,
    private val availableBookmark: BookmarkAvailable?,
    private val onCancelRequest: () -> Unit,
) {
    // actions content of the large top app bar
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // heightOffset is 0 only while the bar is fully expanded; once scrolling collapses it the
        // offset goes negative and one of the reduced branches below is used.
        if (scrollBehavior.state.heightOffset == 0f) {
            // if history have items - show back button
            if (history.isNotEmpty() && history.size > 1) {
                BadgedBox(
                    modifier = Modifier
                        .clickable(
                            onClick = { showHistoryBottomSheet.value = true }
                        )
                        .padding(12.dp),
                    badge = {
                        Badge {
                            Text(history.size.toString())
                        }
                    }) {
                    Icon(
                        Icons.Default.ArrowBackIosNew,
                        "go back"
                    )
                }
            }
            // if catalog loaded and have filtering - show filter button
            if (catalogState.filteredItems.isNotEmpty()) {
                BadgedBox(
                    modifier = Modifier
                        .clickable(
                            onClick = { openFilterBottomSheet.value = true }
                        )
                        .padding(12.dp),
                    badge = { FilteredBadge(catalogState) }) {
                    Icon(
                        Icons.Default.FilterAlt,
                        "open filters"
                    )
                }
            }
            // Sorting is offered only once the catalog has items, and the sort itself is left to
            // onRequestSortResults.
            if (catalogState.items.isNotEmpty()) {
                IconButton(onClick = {
                    onRequestSortResults()
                }) {
                    // icon for sort
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.Sort,
                        contentDescription = "sort catalog"
                    )
                }
            }
            // clickable icon for catalog list
            IconButton(onClick = {
                // request catalog list
                onSelectBookmarkRequest()
            }) {
                Icon(
                    Icons.AutoMirrored.Outlined.MenuBook,
                    "open catalogs"
                )
            }
            // The download button depends only on hasBooks, not on items or load state; these log
            // lines just record which branch ran, under the download_state and download_button
            // tags.
            Log.d("download_state", "CatalogListWrapper 296: have books ${catalogState.hasBooks}")
            if (catalogState.hasBooks) {
                Log.d("download_button", "CatalogListWrapper 301: have books ${catalogState.hasBooks}")
                // Passing true asks the caller to enter download mode; the matching false is sent
                // by RequestDownloadModeOff and SelectDownloadDirHandler.
                IconButton(onClick = {
                    requestChangeDownloadMode(true)
                }) {
                    Icon(
                        imageVector = Icons.Outlined.Download,
                        contentDescription = "download",
                    )
                }
            } else {
                Log.d("download_button", "CatalogListWrapper 430: surprise! no books!")
            }
            // Search is a transparent Button tinted with the theme's primary color, and it appears
            // in both the expanded layout and the plain collapsed one.
            Button(
                onClick = {
                    requestSearch()
                },
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Transparent,
                    contentColor = MaterialTheme.colorScheme.primary
                )
            ) { Icon(Icons.Default.Search, "open search in catalog") }
            // Shown only when a BookmarkAvailable value was passed in, and that same value is
            // handed to bookmarkClick.
            if (availableBookmark != null) {
                IconButton(
                    onClick = { bookmarkClick(availableBookmark) }
                ) {
                    Icon(
                        Icons.Default.Bookmark,
                        "create bookmark"
                    )
                }
            }
        } else if(catalogState.loadState is CatalogLoadState.AdditionalLoading){
            Log.d("download_state", "CatalogListWrapper 351: additional loading")
            IconButton(
                onClick = {
                    onCancelRequest()
                }
            ) {
                Icon(
                    imageVector = Icons.Filled.Cancel,
                    contentDescription = "cancel loading",
                )
            }
        }
        else {
            // Collapsed in any other load state: download, when hasBooks is true, and search
            // remain, and the history, filter, sort, catalog list and bookmark buttons are
            // dropped.
            Log.d(
                "download_state",
                "CatalogListWrapper 360: state is ${catalogState.loadState} have books ${catalogState.hasBooks}"
            )
            if (catalogState.hasBooks) {
                IconButton(onClick = {
                    requestChangeDownloadMode(true)
                }) {
                    Icon(
                        imageVector = Icons.Outlined.Download,
                        contentDescription = "download",
                    )
                }
            }
            Button(
                onClick = {
                    requestSearch()
                },
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Transparent,
                    contentColor = MaterialTheme.colorScheme.primary
                )
            ) { Icon(Icons.Default.Search, "open search in catalog") }
        }
    }
}
