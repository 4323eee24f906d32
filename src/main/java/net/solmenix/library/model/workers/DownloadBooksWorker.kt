/*
 * Runs the download queue as a foreground WorkManager job. It takes queued entries from the
 * database one at a time, until none is left or the work is cancelled, and downloads each through
 * DownloadHandler. On success it moves the entry to the downloaded table, marks the book's state
 * as downloaded, and can pass the file on to Kindle, FTP, e-mail or WebDAV. Before each download,
 * updateForegroundInfo rebuilds the foreground notification with the queue size, the finished
 * count and the error count. A failure leaves the entry in the queue with its failed flag set.
 */
package net.solmenix.library.model.workers

import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
import android.net.Uri
import android.os.Build
import android.util.Log

import androidx.work.ForegroundInfo
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.database.AppDatabase
import net.solmenix.library.model.database.entity.BookDownloaded
import net.solmenix.library.model.database.entity.BookState
import net.solmenix.library.model.handler.DownloadHandler
import net.solmenix.library.model.handler.SendToKindleHandler
import net.solmenix.library.model.notification.NotificationCenter
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.utils.FtpUploader
import net.solmenix.library.model.utils.WebDavUploader

class DownloadBooksWorker(context: Context, param: WorkerParameters) : Worker(context, param) {

    override fun doWork(): Result {
        // подготовлю данные для отображения в foreground notification
        val mainContent = applicationContext.getString(R.string.foreground_title_download_books)
        val stopText = applicationContext.getString(R.string.title_cancel_download)
        // The cancel intent asks WorkManager to cancel this worker by id. That sets isStopped,
        // which the queue loop checks before each entry, so a download already running is not cut
        // short.
        val stopAction = WorkManager.getInstance(applicationContext).createCancelPendingIntent(id)
        // создам уведомление
        val foregroundNotification = NotificationCenter.createDownloadBooksForegroundNotification(
            mainContent,
            stopText,
            stopAction,
            0,
            0,
            0
        )
        // отображу уведомление

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Going foreground before any download lets the job run as a foreground service. From
            // Android 14 (UPSIDE_DOWN_CAKE) a service type must be given, and data sync is used
            // here.
            setForegroundAsync(
                ForegroundInfo(
                    SERVICE_ID,
                    foregroundNotification
                )
            )
        } else {
            setForegroundAsync(
                ForegroundInfo(
                    SERVICE_ID,
                    foregroundNotification,
                    FOREGROUND_SERVICE_TYPE_DATA_SYNC
                )
            )
        }
        Log.d("surprise", "doWork 26: can write")
        // получу количество доступных для загрузки файлов
        val bookDownloadDao = AppDatabase.getDatabase().bookDownloadDao()
        // This snapshot serves only the first progress update and the flag reset. Later updates
        // re-read the queue size, because entries are deleted as they finish.
        val queue = bookDownloadDao.getAll()
        val booksCount = queue.size
        var loadedBooksCount = 0
        var errorsCount = 0
        // обновлю информацию о загрузке
        updateForegroundInfo(booksCount, 0, 0)
        // обновлю статусы книг (убираю ошибки)
        for (book in queue) {
            // Entries that failed in an earlier run are unflagged and saved, so this run treats
            // them like fresh entries.
            if (book.failed) {
                book.failed = false
                AppDatabase.getDatabase().bookDownloadDao().update(book)
            }
        }
        while (!isStopped) {
            // The count is raised before the entry is fetched, so it holds the number of the entry
            // about to run. updateForegroundInfo subtracts 1 to show finished ones, so the third
            // pass shows 2.
            loadedBooksCount++
            val downInfo = AppDatabase.getDatabase().bookDownloadDao().getFirstQueued() ?: break
            updateForegroundInfo(
                AppDatabase.getDatabase().bookDownloadDao().size(),
                loadedBooksCount,
                errorsCount
            )
            // Any Throwable from the download or from the steps after it lands in the catch below.
            // That catch marks the entry failed, counts an error and shows an error notification.
            try {
                val downloadHandler = DownloadHandler()
                val doNotify = Preference.NotifyBookDownloadProgress.get()
                val resultBook =
                    downloadHandler.downloadBook(downInfo, doNotify, applicationContext)
                if (resultBook != null) {
                    if (resultBook.exists() && (resultBook.length() > 0)) {
                        // Only an existing, non-empty file removes the entry from the queue and
                        // records it as downloaded. The record uses the file's URI as its path and
                        // an empty name when the file has none.
                        AppDatabase.getDatabase().bookDownloadDao().delete(downInfo)
                        AppDatabase.getDatabase().bookDownloadedDao().insert(
                            BookDownloaded(
                                bookId = downInfo.bookId,
                                link = downInfo.link,
                                name = resultBook.name ?: "",
                                path = resultBook.uri.toString(),
                                dirStructure = resultBook.toReadablePath(),
                                downloadTime = System.currentTimeMillis()
                            )
                        )
                        // отображу наличие загруженного файла для книги
                        var bookState =
                            AppDatabase.getDatabase().bookStateDao().getBookState(downInfo.bookId)
                        // A book without a state row gets one with downloaded set and read false.
                        // An existing row keeps its read flag and only gains downloaded.
                        if (bookState == null) {
                            AppDatabase.getDatabase().bookStateDao().insert(
                                BookState(bookId = downInfo.bookId, downloaded = true, read = false)
                            )
                        } else {
                            bookState.downloaded = true
                            AppDatabase.getDatabase().bookStateDao().update(bookState)
                        }
                        // покажу уведомление об успешной загрузке
                        if (Preference.NotifyDownloadedBook.get()) {
                            NotificationCenter.showDownloadedBookNotification(downInfo, resultBook)
                        }
                        // отправлю книгу в kindle, если установлен признак
                        if (downInfo.sendKindle) {
                            // The file is sent to Kindle only if the handler accepts it; other
                            // files are skipped without an error.
                            if (SendToKindleHandler().isFileAcceptable(resultBook)) {
                                SendToKindleHandler().send(resultBook)
                            }
                        }
                        // отправлю книгу в ftp, если установлен признак
                        if (downInfo.sendFtp) {
                            // Upload errors are logged and swallowed, so a failed upload never
                            // marks the book failed. A missing address, login or password is
                            // passed as an empty string.
                            try {
                                val ftpUploader = FtpUploader(applicationContext)
                                ftpUploader.uploadFile(
                                    resultBook,
                                    Preference.FTPAddress.get() ?: "",
                                    Preference.FtpLogin.get() ?: "",
                                    Preference.FtpPassword.get() ?: "",
                                    downInfo.getRelativePath()
                                )
                            } catch (e: Throwable) {
                                Log.d("ftp_send", "doWork 143: error send ftp ${e.message}")
                            }
                        }
                        // отправлю книгу по почте
                        if (downInfo.sendEmail) {
                            // определю получателя
                            val selector = Intent(Intent.ACTION_SENDTO)
                                .setData(Uri.parse("mailto:${Preference.EmailAddress.get()}"))
                            // ACTION_SEND carries the attachment. The ACTION_SENDTO mailto
                            // selector limits the choice to mail apps, addressed to the saved
                            // address.
                            val email = Intent(Intent.ACTION_SEND)
                            email.putExtra(
                                Intent.EXTRA_EMAIL,
                                arrayOf(Preference.EmailAddress.get())
                            )
                            email.putExtra(Intent.EXTRA_SUBJECT, "Скачанная книга")
                            email.putExtra(Intent.EXTRA_TEXT, resultBook.name)
                            email.selector = selector
                            // The new-task flag is needed because the activity is started from the
                            // application, not from an activity. The grant flag lets the mail app
                            // read the file's URI.
                            email.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            email.putExtra(Intent.EXTRA_STREAM, resultBook.uri)
                            email.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            App.appInstance.startActivity(email)
                        }
                        // Same handling as the FTP upload.
                        if (downInfo.sendWebDav) {
                            try {
                                val webDavUploader = WebDavUploader(applicationContext)
                                webDavUploader.uploadFile(
                                    resultBook,
                                    Preference.WebDavAddress.get() ?: "",
                                    Preference.WebDavLogin.get() ?: "",
                                    Preference.WebDavPassword.get() ?: "",
                                    downInfo.getRelativePath()
                                )
                            } catch (e: Throwable) {
                                Log.d(
                                    "surprise",
                                    "doWork 176: error when send WebDav ${e.message}"
                                )
                            }
                        }
                    } else {
                        // файл не был скачан
                        downInfo.failed = true
                        // Marking the entry failed here leaves errorsCount unchanged, so this case
                        // does not appear in the notification's error count.
                        AppDatabase.getDatabase().bookDownloadDao().update(downInfo)
                    }
                } else {
                    // файл не был скачан
                    downInfo.failed = true
                    AppDatabase.getDatabase().bookDownloadDao().update(downInfo)
                    errorsCount++
                }
            } catch (e: Throwable) {
                Log.d("surprise", "doWork 77: error ${e.message}")
                downInfo.failed = true
                errorsCount++
                AppDatabase.getDatabase().bookDownloadDao().update(downInfo)
                // отображу уведомление об ошибке загрузки
                NotificationCenter.showDownloadErrorNotification(downInfo, e)
            }
        }
        // The worker reports success even when entries failed or the run was stopped. Failures are
        // kept only in the queue table.
        return Result.success()
    }

    /**
     * Rebuilds the foreground notification with the new counts and reapplies it under the same
     * SERVICE_ID, so it replaces the current notification instead of adding another.
     */
    private fun updateForegroundInfo(
        filesCount: Int,
        loadedCurrent: Int,
        errors: Int
    ) {
        val mainContent = applicationContext.getString(R.string.foreground_title_download_books)
        val stopText = applicationContext.getString(R.string.title_cancel_download)
        val stopAction = WorkManager.getInstance(applicationContext).createCancelPendingIntent(id)
        // создам уведомление
        val foregroundNotification = NotificationCenter.createDownloadBooksForegroundNotification(
            mainContent,
            stopText,
            stopAction,
            filesCount,
            loadedCurrent - 1,
            errors
        )
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            setForegroundAsync(
                ForegroundInfo(
                    SERVICE_ID,
                    foregroundNotification
                )
            )
        } else {
            setForegroundAsync(
                ForegroundInfo(
                    SERVICE_ID,
                    foregroundNotification,
                    FOREGROUND_SERVICE_TYPE_DATA_SYNC
                )
            )
        }
    }

    companion object {
        const val DOWNLOAD_BOOKS_TAG = "download books"
        /**
         * This is the notification id of the foreground service. CheckSubscriptionsWorker uses 2,
         * so the two foreground notifications do not replace each other.
         */
        const val SERVICE_ID = 1
    }
}
