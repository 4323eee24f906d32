/*
 * Keeps two LiveData lists for a bookmarks screen with two levels. At the top level it shows
 * categories plus the bookmarks without a category. Inside a category it shows only that
 * category's bookmarks, with an empty category list. loadBookmarks chooses the level by whether a
 * category id is given. The delete methods run the DAO call on the IO dispatcher and then reload
 * the level the deleted item belonged to, while updateBookmark patches the current list instead of
 * reloading it.
 */
package net.solmenix.library.model.view_model

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.solmenix.library.model.database.AppDatabase
import net.solmenix.library.model.database.entity.Bookmark
import net.solmenix.library.model.database.entity.BookmarkCategory

class BookmarksListViewModel : ViewModel() {
    private val _categories = MutableLiveData<List<BookmarkCategory>>()
    val categories: LiveData<List<BookmarkCategory>> = _categories
    private val _bookmarks = MutableLiveData<List<Bookmark>>()
    val bookmarks: LiveData<List<Bookmark>> = _bookmarks

    /**
     * Starts at the top level, the same state that loadBookmarks(null) produces.
     */
    init {
        _categories.postValue(AppDatabase.getDatabase().bookmarkDao().getBookmarkCategories())
        _bookmarks.postValue(AppDatabase.getDatabase().bookmarkDao().getBookmarksWithoutCategory())
    }

    /**
     * A null id means the top level. A non-null id opens that category and posts an empty category
     * list, so no category rows appear inside it.
     */
    fun loadBookmarks(id: Int?) {
        if(id != null){
            _bookmarks.postValue(AppDatabase.getDatabase().bookmarkDao().getBookmarksByCategory(id))
            _categories.postValue(ArrayList())
            Log.d("surprise", "loadBookmarks 21: list refreshed")
        }
        else{
            _categories.postValue(AppDatabase.getDatabase().bookmarkDao().getBookmarkCategories())
            _bookmarks.postValue(AppDatabase.getDatabase().bookmarkDao().getBookmarksWithoutCategory())
        }
    }

    fun deleteBookmark(bookmark: Bookmark) {
        viewModelScope.launch(Dispatchers.IO){
            AppDatabase.getDatabase().bookmarkDao().deleteBookmark(bookmark)
            // Reloads the level the bookmark was shown in: its category, or the top level when
            // categoryId is null.
            loadBookmarks(bookmark.categoryId)
        }
    }

    fun deleteCategory(bookmarkCategory: BookmarkCategory) {
        viewModelScope.launch(Dispatchers.IO){
            AppDatabase.getDatabase().bookmarkDao().deleteCategory(bookmarkCategory)
            // Categories appear only at the top level, so that level is reloaded.
            loadBookmarks(null)
        }
    }

    fun updateBookmark(bookmark: Bookmark) {
        viewModelScope.launch(Dispatchers.IO){
            Log.d("surprise", "updateBookmark 52: set bookmark favorite to "+bookmark.favorite)
            // After the database write, only the favorite flag of the entry with the same id is
            // copied into the current list; other fields of the passed bookmark are not applied.
            // If the list has no value yet, null is posted.
            AppDatabase.getDatabase().bookmarkDao().updateBookmark(bookmark)
            // если в списке обновлено значение закладки- обновлю в списке
            _bookmarks.postValue(
                _bookmarks.value?.map { v ->
                        if (v.id == bookmark.id) {
                            Log.d("surprise", "updateBookmark 58: update bookmark ${v.name} favorite to ${bookmark.favorite}")
                            v.copy(favorite = bookmark.favorite)
                        } else v
                }?.toMutableList()
            )
        }
    }
}
