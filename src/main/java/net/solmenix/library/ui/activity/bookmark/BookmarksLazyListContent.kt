/*
 * Builds the rows of a lazy list: one row per bookmark category, then one per bookmark, then the
 * empty-content item when there are no bookmarks. An instance is passed wherever a LazyListScope
 * block is expected. It reads the state values when it runs, so each rebuild shows the current
 * lists. Tapping a category asks the view model to load that category's bookmarks and stores its
 * name in categoryName.
 */
package net.solmenix.library.ui.activity.bookmark

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import net.solmenix.library.model.database.entity.Bookmark
import net.solmenix.library.model.database.entity.BookmarkCategory
import net.solmenix.library.model.view_model.BookmarksListViewModel
import net.solmenix.library.ui.view.BookmarkCatalogView
import net.solmenix.library.ui.view.BookmarkView

internal class BookmarksLazyListContent(
    private val categories: State<List<BookmarkCategory>>,
    private val viewModel: BookmarksListViewModel,
    private val categoryName: MutableState<String?>,
    private val bookmarks: State<List<Bookmark>>,
    private val bookmarkSelected: (Bookmark) -> Unit,
    private val emptyContent: @Composable LazyItemScope.() -> Unit
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {

        lazyColumn.items(
            count = categories.value.size,
            key = {
                if (categories.value.isEmpty()) {
                    ""
                } else {
                    // The category name is the row key, so two categories with the same name would
                    // give duplicate keys, which lazy lists do not allow.
                    categories.value[it].name
                }
            }
        ) {
            BookmarkCatalogView(categories.value[it], {
                viewModel.deleteCategory(categories.value[it])
            }, {
                viewModel.loadBookmarks(categories.value[it].id)
                categoryName.value = categories.value[it].name
            })
        }
        lazyColumn.items(
            count = bookmarks.value.size,
            key = { "bookmark_" + bookmarks.value[it].id }
        ) {
            // The flag is mutated in place, so the list state object does not change; this
            // row-local state is what makes the row redraw after a toggle.
            val bookmarkFavorite = remember {
                mutableStateOf(bookmarks.value[it].favorite)
            }
            BookmarkView(bookmarks.value[it], bookmarkFavorite.value, {
                viewModel.deleteBookmark(bookmarks.value[it])
            }, {
                bookmarkSelected.invoke(bookmarks.value[it])
            }, {
                // Flips the entity's flag and persists it, then mirrors the flip locally; for
                // example, false becomes true both in storage and on screen.
                bookmarks.value[it].favorite = !bookmarks.value[it].favorite
                viewModel.updateBookmark(bookmarks.value[it])
                bookmarkFavorite.value = !bookmarkFavorite.value
            })
        }
        // Appended after the category rows, so categories still show above the empty placeholder.
        if (bookmarks.value.isEmpty()) {
            lazyColumn.item(content = emptyContent)
        }
    }
}
