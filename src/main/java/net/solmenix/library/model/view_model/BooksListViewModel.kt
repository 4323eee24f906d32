/*
 * Backs the list of downloaded books: it exposes the live list from the database and runs per-book
 * actions on it, namely delete, re-download, and sending to Kindle, FTP, WebDAV or email. Deletion
 * and re-download only touch the database on the IO dispatcher; a re-download is queued by
 * inserting a BookDownload row built from the book and the current send preferences. The FTP and
 * WebDAV senders show a progress notification, add an error notification on failure and cancel the
 * progress one in finally. The methods for selected books either fan out to the single-book
 * versions or build one intent with several attachments, and they call the callback so the screen
 * can leave selection.
 */
package net.solmenix.library.model.view_model

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.solmenix.library.App
import net.solmenix.library.model.database.AppDatabase
import net.solmenix.library.model.database.entity.BookDownload
import net.solmenix.library.model.database.entity.BookDownloaded
import net.solmenix.library.model.handler.SendToKindleHandler
import net.solmenix.library.model.notification.NotificationCenter
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.utils.FtpUploader
import net.solmenix.library.model.utils.WebDavUploader
import net.solmenix.library.ui.activity.BookActionsActivity
import net.solmenix.library.ui.activity.content.startBookAction

class BooksListViewModel : ViewModel() {
    /**
     * Built once per ViewModel. A null list from the DAO becomes an empty list, so observers never
     * receive null.
     */
    private val liveList: LiveData<List<BookDownloaded>> =
        AppDatabase.database.bookDownloadedDao().getAllLive()!!.map { it.orEmpty() }
    /**
     * Each deleteBook launches its own coroutine, so callback runs once all the deletes have been
     * launched, not once they have finished.
     */
    fun deleteSelected(items: List<BookDownloaded>, callback: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            items.forEach {
                deleteBook(it)
            }
            callback()
        }
    }

    fun deleteBook(item: BookDownloaded) {
        viewModelScope.launch(Dispatchers.IO) {
            AppDatabase.database.bookDownloadedDao().delete(item)
        }
    }

    fun getLiveList(): LiveData<List<BookDownloaded>> {
        return liveList
    }

    fun reDownloadBook(selectedBook: BookDownloaded) {
        viewModelScope.launch(Dispatchers.IO) {
            // Example: with a relative path of "Authors/Name/book.fb2" and the name "book.fb2",
            // removeSuffix gives "Authors/Name/" and trimStart leaves it unchanged. Only a leading
            // slash would be removed. The send flags are taken from the preferences at the time of
            // the call, not from the original download.
            val task = BookDownload(
                bookId = selectedBook.bookId,
                link = selectedBook.link,
                name = selectedBook.name,
                // the folder of the saved file under the download folder
                dirStructure = selectedBook.getRelativePath().removeSuffix(selectedBook.name).trimStart('/'),
                notify = Preference.NotifyDownloadedBook.get(),
                sendWebDav = Preference.SendViaWebDav.get(),
                sendFtp = Preference.SendViaFTP.get(),
                sendKindle = Preference.SendToKindle.get(),
                sendEmail = Preference.SendViaEmail.get()
            )
            // Nothing is downloaded here; the method ends once the row is inserted.
            AppDatabase.database.bookDownloadDao().insert(task)
        }
    }

    /**
     * Runs on the caller's thread. Nothing happens if the URI does not resolve to an existing file
     * or if the handler rejects the file.
     */
    fun sendToKindle(selectedBook: BookDownloaded) {
        val file = DocumentFile.fromSingleUri(App.appInstance.applicationContext, Uri.parse(selectedBook.path))
        if (file != null && file.exists() && SendToKindleHandler().isFileAcceptable(file)) {
            Log.d("kindle_event", "sendToKindle 44: send file with size ${file.length()} to kindle")
            SendToKindleHandler().send(file)
        }
    }

    /**
     * The existence check runs on the caller's thread and the upload runs on IO. Missing FTP
     * preferences are passed as empty strings, and the remote path is the book's relative path.
     */
    fun sendViaFtp(selectedBook: BookDownloaded) {
        val file = DocumentFile.fromSingleUri(App.appInstance.applicationContext, Uri.parse(selectedBook.path))
        if (file != null && file.exists()) {
            viewModelScope.launch(Dispatchers.IO) {
                val notification = NotificationCenter.createFtpNotification(App.appInstance.applicationContext, selectedBook.name)
                try {
                    // отправлю
                    FtpUploader(App.appInstance.applicationContext).uploadFile(file, Preference.FTPAddress.get() ?: "", Preference.FtpLogin.get() ?: "", Preference.FtpPassword.get() ?: "", selectedBook.getRelativePath())
                } catch (e: Throwable) {
                    NotificationCenter.createFtpErrorNotification(App.appInstance.applicationContext, selectedBook.name, e)
                } finally {
                    // Runs after both success and failure, so the progress notification is removed
                    // after every attempt. Only that notification is cancelled here.
                    NotificationCenter.cancelNotification(notification)
                }
            }
        }
    }

    /**
     * The mailto selector limits the handlers to email apps for the stored address. The real
     * intent is ACTION_SEND, carrying the book name and, when the URI resolves, the file with read
     * permission granted.
     */
    fun sendViaEmail(selectedBook: BookDownloaded, context: Context) {
        val selectorIntent = Intent(Intent.ACTION_SENDTO)
            .setData(Uri.parse("mailto:${Preference.EmailAddress.get()}"))

        val intent = Intent(Intent.ACTION_SEND)
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(Preference.EmailAddress.get()))
        intent.putExtra(Intent.EXTRA_SUBJECT, "Скачанная книга")
        intent.putExtra(Intent.EXTRA_TEXT, selectedBook.name)
        intent.selector = selectorIntent
        // Required because the passed context need not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // добавлю документ для прикрепления
        val file = DocumentFile.fromSingleUri(App.appInstance.applicationContext, Uri.parse(selectedBook.path))
        if (file != null) {
            intent.putExtra(Intent.EXTRA_STREAM, file.uri)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(intent)
    }

    /**
     * Unlike sendViaFtp, the existence check also runs on IO, and the notifications use the passed
     * context.
     */
    fun sendViaWebDav(context: Context, selectedBook: BookDownloaded) {
        viewModelScope.launch(Dispatchers.IO) {
            val file = DocumentFile.fromSingleUri(App.appInstance.applicationContext, Uri.parse(selectedBook.path))
            if (file != null && file.exists()) {
                val notification = NotificationCenter.createWebDavNotification(context, selectedBook.name)
                try {
                    // отправлю
                    WebDavUploader(context).uploadFile(file, Preference.WebDavAddress.get() ?: "", Preference.WebDavLogin.get() ?: "", Preference.WebDavPassword.get() ?: "", selectedBook.getRelativePath())
                } catch (e: Throwable) {
                    NotificationCenter.createWebDavErrorNotification(context, selectedBook.name, e)
                } finally {
                    NotificationCenter.cancelNotification(notification)
                }
            }
        }
    }

    /**
     * One book action is started per listed book, and callback runs right after all of them have
     * been started.
     */
    fun openSelectedBook(list: List<BookDownloaded>, context: Context, callback: () -> Unit) {
        list.forEach { startBookAction(it, BookActionsActivity.TYPE_OPEN) }
        callback()
    }

    fun shareSelectedBook(list: List<BookDownloaded>, context: Context, callback: () -> Unit) {
        list.forEach { startBookAction(it, BookActionsActivity.TYPE_SHARE) }
        callback()
    }

    /**
     * Turns multi-select on (callback(true)) when it is off and there are books to select.
     */
    fun escape(list: List<BookDownloaded>, context: Context, isMultiSelect: Boolean, callback: (Boolean) -> Unit) {
        // Example: with isMultiSelect false and three books the result is callback(true); with
        // isMultiSelect true it is callback(false), whatever the list holds.
        callback(!isMultiSelect && list.isNotEmpty())
    }

    /**
     * The list is copied before callback runs, so the screen can clear its selection without
     * changing which books are sent. Each sendViaFtp then checks its file and launches its own
     * upload.
     */
    fun sendSelectedViaFtp(list: List<BookDownloaded>, callback: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val items = list.toMutableList()
            callback()
            items.forEach {
                sendViaFtp(it)
            }
        }
    }

    /**
     * Uses the same copy-then-callback order as sendSelectedViaFtp, with each book uploaded
     * through sendViaWebDav.
     */
    fun sendSelectedViaWebDav(
        context: Context,
        list: List<BookDownloaded>, callback: () -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val items = list.toMutableList()
            callback()
            items.forEach {
                sendViaWebDav(context, it)
            }
        }
    }

    fun sendSelectedViaEmail(
        context: Context,
        list: List<BookDownloaded>, callback: () -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // Builds one ACTION_SEND_MULTIPLE intent carrying every book whose URI resolves and
            // opens a chooser from the IO coroutine. Books that do not resolve are silently left
            // out, and callback runs after startActivity returns.
            val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(Preference.EmailAddress.get()))
            intent.putExtra(Intent.EXTRA_SUBJECT, "Скачанные книги")
            intent.putExtra(Intent.EXTRA_TEXT, "Скачаныне книги")
            intent.type = "plain/text"
            val uris = ArrayList<Uri>()
            // добавлю документы для прикрепления
            list.forEach {
                val file = DocumentFile.fromSingleUri(App.appInstance.applicationContext, Uri.parse(it.path))
                if (file != null) {
                    uris.add(file.uri)
                }
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
            context.startActivity(Intent.createChooser(intent, "Отправить книги"))
            callback()
        }
    }
}

/**
 * Returns only the file's name, so the result has no folder part. A null name yields the text
 * "null".
 */
private fun DocumentFile.getRelativePath(): String {
    var path = ""
    path += this.name
    Log.d("ftp_action", "getRelativePath 82: path is $path")
    return path
}
