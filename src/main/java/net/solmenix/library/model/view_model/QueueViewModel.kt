/*
 * Backs the download-queue screen: it watches the queued BookDownload rows and the WorkManager
 * state of the download work, and it edits the queue on the IO dispatcher. startDownload enqueues
 * a unique DownloadBooksWorker to run the queue. Reordering works by giving a row an id below the
 * current smallest one. Deleting rows only changes the table, while stopDownload cancels the
 * unique work named "download books".
 */
package net.solmenix.library.model.view_model

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.solmenix.library.App
import net.solmenix.library.model.database.AppDatabase
import net.solmenix.library.model.database.entity.BookDownload
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.workers.DownloadBooksWorker

class QueueViewModel : ViewModel() {
    /**
     * Each read builds a new LiveData from WorkManager, so two reads give two separate sources.
     */
    val liveBooksLoadingState: LiveData<List<WorkInfo>>
        get() {
            val workManager = WorkManager.getInstance(App.appInstance.applicationContext)
            return workManager.getWorkInfosForUniqueWorkLiveData("download books")
        }
    /**
     * A null list from the DAO is mapped to an empty one, so observers never receive null.
     */
    val liveQueue: LiveData<List<BookDownload>> =
        AppDatabase.database.bookDownloadDao().getAllLive()!!.map { it.orEmpty() }

    fun initDownload() {
        viewModelScope.launch(Dispatchers.IO) {
            startDownload()
        }
    }

    fun dropDownloadsDir() {
        Preference.UseCustomDownloadDir.set(false)
    }

    /**
     * Returns true when the default directory is in use; with a custom directory, it returns false
     * if that directory is unset or not writable.
     */
    fun dirAvailable(): Boolean {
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
        workManager.cancelUniqueWork("download books")
    }

    fun dropDownloadsQueue() {
        viewModelScope.launch(Dispatchers.IO) {
            // Deletes row by row from a snapshot, so rows inserted after getAll stay queued;
            // running work is not stopped.
            val downloads = AppDatabase.database.bookDownloadDao().getAll()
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

    fun deleteFromQueue(item: BookDownload) {
        deleteElement(item)
    }

    /**
     * Moves the row to the head of the queue (the worker takes rows by id).
     */
    fun acceleration(item: BookDownload) {
        viewModelScope.launch(Dispatchers.IO) {
            moveToHead(item)
        }
    }

    fun startDownloadItem(item: BookDownload) {
        initDownload()
    }

    fun forceDownloadItem(item: BookDownload) {
        // Both steps share one coroutine, so the row is already at the head before the worker is
        // enqueued.
        viewModelScope.launch(Dispatchers.IO) {
            moveToHead(item)
            startDownload()
        }
    }

    private fun moveToHead(item: BookDownload) {
        val dao = AppDatabase.database.bookDownloadDao()
        // When there are no rows, or no row has an id, nothing changes. Example: with ids 5, 7 and
        // 9, item 9 is reinserted as id 4, and item 5 is left alone.
        val headId = dao.getAll().mapNotNull { it.id }.minOrNull() ?: return
        if (item.id != headId) {
            // The row is deleted and reinserted rather than updated, because its id itself
            // changes.
            dao.delete(item)
            dao.insert(item.copy(id = headId - 1))
        }
    }
}

/**
 * Runs the queue in the background: one DownloadBooksWorker under the unique name "download
 * books"; a worker already running keeps going and takes the new rows too.
 */
fun startDownload() {
    val work = OneTimeWorkRequest.Builder(DownloadBooksWorker::class.java).build()
    WorkManager.getInstance(App.appInstance.applicationContext)
        .enqueueUniqueWork(DownloadBooksWorker.DOWNLOAD_BOOKS_TAG, ExistingWorkPolicy.KEEP, work)
}
