/*
 * Holds app-wide state for the process: a static reference to itself, a Tor flag, the book
 * currently being downloaded as LiveData, and a lazily built onion proxy manager. onCreate must
 * run first, since it sets appInstance and installs a crash handler that saves logcat, posts an
 * error notification and ends the process.
 */
package net.solmenix.library

import android.app.Application
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.work.Configuration

import net.solmenix.library.model.database.entity.BookDownload
import net.solmenix.library.model.logger.MyLogcatLogger
import net.solmenix.library.model.notification.NotificationCenter
import net.solmenix.tor.model.control.AndroidOnionProxyManager

import kotlin.system.exitProcess

open class App : Application(), Configuration.Provider {
    // WorkManager starts on demand with this configuration (no library manifest is merged here)
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    var useTor = false
    /**
     * Starts as null; posting null later clears the current book again.
     */
    private val _currentlyDownloadingBook = MutableLiveData<BookDownload?>(null)
    val currentlyDownloadingBook: LiveData<BookDownload?> = _currentlyDownloadingBook

    /**
     * Built once, on first access, and after onCreate, because it receives this Application.
     */
    val torManager: AndroidOnionProxyManager by lazy {
        AndroidOnionProxyManager(this)
    }

    override fun onCreate() {
        super.onCreate()
        // appInstance is lateinit, so reading it before this line throws
        // UninitializedPropertyAccessException.
        appInstance = this

        // обработчик исключений, пытается сохранить данные из логкота
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            Log.d("error_catched", "onCreate 38: ${e.message}")
            e.printStackTrace()
            // The logcat save comes before the notification and the exit. The previous default
            // handler is replaced and never called.
            MyLogcatLogger().saveLogcatToFile()
            NotificationCenter.sendError(e)
            exitProcess(0)
        }
    }

    fun setDownloadingBook(book: BookDownload?) {
        // postValue can be called from any thread. If several values arrive before the main thread
        // dispatches them, observers see only the last one.
        _currentlyDownloadingBook.postValue(book)
    }


    fun getStringFromResources(id: Int): String = getString(id)

    fun finish() {
        // Ends the whole process, not only the current screen.
        exitProcess(0)
    }

    companion object {
        lateinit var appInstance: App
    }
}
