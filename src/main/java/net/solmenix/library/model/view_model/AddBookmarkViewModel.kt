/*
 * Feeds the add-bookmark screen. loadCategories reads the categories into LiveData that the screen
 * observes. addCategory inserts one and reloads. addBookmark looks up a category by name and then
 * inserts the bookmark on the IO dispatcher.
 */
package net.solmenix.library.model.view_model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.solmenix.library.model.database.AppDatabase
import net.solmenix.library.model.database.entity.Bookmark
import net.solmenix.library.model.database.entity.BookmarkCategory

class AddBookmarkViewModel : ViewModel() {
    /**
     * Written only through postValue, so loadCategories can run off the main thread, and observers
     * still get the list on the main thread.
     */
    private val _bookmarkCategories = MutableLiveData<List<BookmarkCategory>>()
    val bookmarkCategories: LiveData<List<BookmarkCategory>> = _bookmarkCategories

    /**
     * The screen calls this on every composition, so an unchanged list is not posted again.
     */
    fun loadCategories() {
        val categories = AppDatabase.database.bookmarkDao().getBookmarkCategories()
        if (categories != _bookmarkCategories.value) {
            _bookmarkCategories.postValue(categories)
        }
    }

    fun addCategory(name: String) {
        AppDatabase.database.bookmarkDao().addCategory(BookmarkCategory(name = name))
        // Reloading after the insert makes the new category appear in bookmarkCategories.
        loadCategories()
    }

    /**
     * A null or unknown category name saves the bookmark without a category.
     */
    fun addBookmark(link: String, title: String, categoryName: String?) {
        // viewModelScope cancels this work if the ViewModel is cleared before it runs.
        viewModelScope.launch(Dispatchers.IO) {
            val dao = AppDatabase.database.bookmarkDao()
            val category: BookmarkCategory? = categoryName?.let { dao.getBookmarkCategoryByName(it) }
            dao.insertBookmark(Bookmark(name = title, url = link, categoryId = category?.id))
        }
    }
}
