/*
 * Hands the UI the favourite bookmarks as LiveData, straight from the bookmark DAO on each call.
 */
package net.solmenix.library.model.view_model

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import net.solmenix.library.model.database.AppDatabase
import net.solmenix.library.model.database.entity.Bookmark

class QuickCatalogLinksViewModel : ViewModel() {
    fun loadFavorites(): LiveData<List<Bookmark>?> {
        return AppDatabase.database.bookmarkDao().getFavorites()
    }
}
