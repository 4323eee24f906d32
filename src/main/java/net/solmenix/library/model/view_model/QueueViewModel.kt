package net.solmenix.library.model.view_model

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.WorkInfo
import androidx.work.WorkManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.solmenix.library.App
import net.solmenix.library.model.database.AppDatabase
import net.solmenix.library.model.database.entity.BookDownload
import net.solmenix.library.model.preferences.Preference

class QueueViewModel : ViewModel() {
    val liveBooksLoadingState: LiveData<MutableList<WorkInfo>?>
        get() {
            // Each access returns a new LiveData for the work named "download books".
            val workManager = WorkManager.getInstance(App.appInstance.applicationContext)
            return workManager.getWorkInfosForUniqueWorkLiveData("download books")
        }
    val liveQueue = AppDatabase.database.bookDownloadDao().allLive

    fun initDownload() {
        viewModelScope.launch(Dispatchers.IO) {
            startDownload()
        }
    }

    fun dropDownloadsDir() {
        Preference.UseCustomDownloadDir.set(false)
    }

    fun dirAvailable(): Boolean {
        // The default directory always counts as available; a custom one must exist and be
        // writable.
        if (Preference.UseCustomDownloadDir.get()) {
            val documentFile = Preference.CustomDownloadDir.get()
            if (documentFile == null || !documentFile.canWrite()) {
                return false
            }
        }
        return true
    }

    fun stopDownload() {
        val workManager = WorkManager.getInstance(App.appInstance.applicationContext)
        // Cancels only work enqueued under this unique name.
        workManager.cancelUniqueWork("download books")
    }

    fun dropDownloadsQueue() {
        viewModelScope.launch(Dispatchers.IO) {
            // Rows are removed one by one, off the main thread.
            val downloads = AppDatabase.database.bookDownloadDao().all
            for (download in downloads) {
                AppDatabase.database.bookDownloadDao().delete(download)
            }
        }
    }

    fun deleteElement(item: BookDownload) {
        viewModelScope.launch(Dispatchers.IO) {
            AppDatabase.database.bookDownloadDao().delete(item)
        }
    }
}
