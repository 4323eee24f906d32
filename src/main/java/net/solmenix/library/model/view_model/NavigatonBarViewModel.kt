/*
 * Exposes every queued BookDownload row as LiveData; the !! throws at construction if the DAO
 * returns null.
 */
package net.solmenix.library.model.view_model

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import net.solmenix.library.model.database.AppDatabase
import net.solmenix.library.model.database.entity.BookDownload

class NavigatonBarViewModel : ViewModel() {
    val downloadQueueSize: LiveData<List<BookDownload>?> = AppDatabase.database.bookDownloadDao().getAllLive()!!
}
