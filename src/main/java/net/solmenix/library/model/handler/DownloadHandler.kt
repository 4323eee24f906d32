/*
 * Streams one book from the library connection into a file under the download folder, optionally
 * unpacking a zip-wrapped book, and publishes progress. The BookDownload overload does the
 * transfer: it marks the book as current on App, requests the link, sniffs the first four bytes to
 * decide how to handle a zip, gets a target file and stream from createTargetFile, and copies in 8
 * KB chunks while reportProgress posts to the shared currentDownloadingBook LiveData and the
 * notification. Its finally block clears both of those. The CatalogItem.Book overload picks a
 * link, builds a BookDownload from preferences, runs that transfer without a progress
 * notification, then records the file and the downloaded flag in the database.
 */
package net.solmenix.library.model.handler

import android.content.Context
import androidx.core.content.FileProvider
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import net.solmenix.library.App
import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.model.connection.LibraryConnector
import net.solmenix.library.model.database.AppDatabase
import net.solmenix.library.model.database.entity.BookDownload
import net.solmenix.library.model.database.entity.BookDownloaded
import net.solmenix.library.model.database.entity.BookState
import net.solmenix.library.model.notification.NotificationCenter
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.selection.BookFormat
import net.solmenix.library.model.selection.CurrentlyDownloadedBook
import net.solmenix.library.model.view_model.dirStructureFor
import net.solmenix.library.model.workers.toReadablePath
import net.solmenix.library.ui.activity.book_download_setup.generateBookName
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.zip.ZipInputStream

/**
 * Fetches one book file from the library and saves it in the download folder: the chosen SAF tree
 * (Preference.CustomDownloadDir) or, by default, the app's external files folder shared through
 * the FileProvider.
 */
class DownloadHandler {

    /**
     * Saves the book under its dirStructure and name; null when the chosen folder is unavailable.
     * HTTP errors are thrown.
     */
    fun downloadBook(book: BookDownload, notify: Boolean, context: Context): DocumentFile? {
        // The book is marked as current before the request, so the app reports it for the whole
        // transfer. The finally block resets it to null on every exit, including thrown errors and
        // the null return.
        App.appInstance.setDownloadingBook(book)
        try {
            val response = LibraryConnector().request(book.link)
            // Any status but 200, or a missing body, is an error: the body stream is closed first,
            // then the IOException reaches the caller after finally has run.
            if (response.statusCode != 200 || response.inputStream == null) {
                response.inputStream?.close()
                throw IOException("HTTP ${response.statusCode}: ${book.link}")
            }
            // The header name is matched case-insensitively, so "content-length: 2048" gives 2048.
            // A missing or non-numeric value gives -1, which suppresses the notification bar but
            // not the LiveData reports.
            book.contentLength = response.headers.entries
                .firstOrNull { it.key.equals("Content-Length", true) }?.value?.toLongOrNull() ?: -1
            book.bytesDownloaded = 0
            BufferedInputStream(response.inputStream).use { input ->
                input.mark(4)
                val signature = ByteArray(4)
                val read = input.read(signature)
                input.reset()
                // the library packs some formats into a zip (application/fb2+zip ...); epub, docx
                // and zip books are zips by themselves
                val zipped = read == 4 && signature[0] == 'P'.code.toByte() && signature[1] == 'K'.code.toByte() &&
                        BookFormat.fromFileName(book.name) !in listOf(BookFormat.EPUB, BookFormat.DOCX, BookFormat.ZIP)
                // The zip check needs all four bytes read and a "PK" start, so a body shorter than
                // 4 bytes is never treated as zipped. A zip-wrapped book kept packed gets ".zip"
                // appended, e.g. "book.fb2" becomes "book.fb2.zip". With UnzipDownloadedBooks on,
                // the name stays as it is.
                val name = if (zipped && !Preference.UnzipDownloadedBooks.get()) book.name + ".zip" else book.name
                // A null from createTargetFile (custom folder missing or not writable, or no
                // DocumentFile for the uri) ends the download with null; finally still runs.
                val (target, targetStream) = createTargetFile(context, book.dirStructure, name) ?: return null
                targetStream.use { output ->
                    val source: InputStream = if (zipped && Preference.UnzipDownloadedBooks.get()) {
                        // This positions the stream on the first archive entry. Only that entry's
                        // bytes are copied, and an archive with no entries fails with IOException.
                        ZipInputStream(input).also { it.nextEntry ?: throw IOException("empty archive") }
                    } else input
                    val buffer = ByteArray(8 * 1024)
                    var bytesRead: Int
                    var lastReport = 0L
                    while (source.read(buffer).also { bytesRead = it } != -1) {
                        output.write(buffer, 0, bytesRead)
                        book.bytesDownloaded += bytesRead
                        // Progress goes out at most once per 64 KB of growth. With full 8 KB
                        // reads, 65536 is not yet greater than 64 KB, so the first report comes at
                        // 73728 bytes (72 KB) and the next at 147456.
                        if (book.bytesDownloaded - lastReport > 64 * 1024) {
                            lastReport = book.bytesDownloaded
                            reportProgress(book, notify, 1)
                        }
                    }
                }
                // State 2 follows the closing of the output stream by use, so observers get the
                // final byte count after the file is complete; state 1 marks the reports made
                // during the copy.
                reportProgress(book, notify, 2)
                return target
            }
        } finally {
            // The progress notification is removed on success and failure alike; only a call with
            // notify=true shows it.
            if (notify) {
                NotificationCenter.removeBookDownloadProgress()
            }
            App.appInstance.setDownloadingBook(null)
        }
    }

    /**
     * Downloads a book found by a subscription in the preferred format (any format unless only the
     * selected one is wanted) and records it as downloaded.
     */
    fun downloadBook(book: CatalogItem.Book, preferredFormat: String?, onlySelectedFormat: Boolean) {
        // Link choice: the link whose format type name equals preferredFormat. Failing that, the
        // method returns when onlySelectedFormat is set, otherwise it takes the first link. A book
        // without links always returns here.
        val link = book.downloadLinks.firstOrNull { it.formatType.name == preferredFormat }
            ?: if (onlySelectedFormat) return else book.downloadLinks.firstOrNull() ?: return
        val format = BookFormat.fromType(link.formatType)
        val download = BookDownload(
            bookId = book.id,
            link = link.href,
            name = generateBookName(book, format),
            dirStructure = dirStructureFor(
                book,
                Preference.SequencesInAuthorDirs.get(),
                Preference.CreateDifferentDirs.get(),
                Preference.CreateAuthorDirs.get(),
                Preference.CreateSeriesDirs.get()
            ),
            notify = Preference.NotifyDownloadedBook.get()
        )
        // notify=false keeps the progress notification hidden. A null result (folder unavailable)
        // skips the database writes, while HTTP and IO errors propagate to the caller.
        val file = downloadBook(download, false, App.appInstance.applicationContext) ?: return
        // The name, uri and readable path come from the created file rather than from the
        // BookDownload, so a ".zip" suffix added during the transfer is what gets recorded.
        AppDatabase.database.bookDownloadedDao().insert(
            BookDownloaded(
                bookId = download.bookId,
                link = download.link,
                name = file.name ?: "",
                path = file.uri.toString(),
                dirStructure = file.toReadablePath(),
                downloadTime = System.currentTimeMillis()
            )
        )
        // Upsert of the state: a new row gets downloaded=true and read=false, while an existing
        // row gets only downloaded set and keeps its read flag.
        val bookState = AppDatabase.database.bookStateDao().getBookState(download.bookId)
        if (bookState == null) {
            AppDatabase.database.bookStateDao().insert(BookState(bookId = download.bookId, downloaded = true, read = false))
        } else {
            bookState.downloaded = true
            AppDatabase.database.bookStateDao().update(bookState)
        }
    }

    private fun reportProgress(book: BookDownload, notify: Boolean, state: Int) {
        // postValue may be called from the thread doing the copy. LiveData may merge posts that
        // arrive close together, so observers can see only the latest one.
        _currentDownloadingBook.postValue(
            CurrentlyDownloadedBook(book.bookId, book.contentLength, book.bytesDownloaded, state)
        )
        // The same book object is registered on App again after bytesDownloaded has grown.
        App.appInstance.setDownloadingBook(book)
        // The notification bar needs a known size, so with contentLength -1 only the LiveData is
        // updated. Example: 150000 of 300000 bytes shows "146 / 292 Kb" because of integer
        // division.
        if (notify && book.contentLength > 0) {
            NotificationCenter.updateBookDownloadProgress(
                book.name, "${book.bytesDownloaded / 1024} / ${book.contentLength / 1024} Kb",
                book.bytesDownloaded, book.contentLength
            )
        }
    }

    /**
     * The file (replacing one of the same name) under the download folder + dirStructure, and a
     * stream to write it.
     */
    private fun createTargetFile(context: Context, dirStructure: String, name: String): Pair<DocumentFile, OutputStream>? {
        // Empty segments are dropped, so "/A//B/" yields [A, B], and "" puts the file directly in
        // the download folder.
        val dirs = dirStructure.split("/").filter { it.isNotEmpty() }
        if (Preference.UseCustomDownloadDir.get()) {
            var dir = Preference.CustomDownloadDir.get()
            // A custom folder that is missing or no longer writable shows the folder error
            // notification and returns null; the default folder is not used instead.
            if (dir == null || !dir.canWrite()) {
                NotificationCenter.showDownloadDirErrorNotification()
                return null
            }
            for (part in dirs) {
                // An existing directory of that name is reused. If the name is absent or belongs
                // to a plain file, createDirectory is tried, and a null result throws.
                val existing = dir!!.findFile(part)
                dir = if (existing != null && existing.isDirectory) existing else dir.createDirectory(part)
                    ?: throw IOException("can't create dir $part")
            }
            // Any entry with the same name is deleted first so the new file takes its place; mode
            // "wt" opens it for writing with truncation.
            dir!!.findFile(name)?.delete()
            val file = dir.createFile("application/octet-stream", name) ?: throw IOException("can't create $name")
            return Pair(file, context.contentResolver.openOutputStream(file.uri, "wt") ?: throw IOException("can't write $name"))
        }
        // The default folder is the app's external files dir, or the internal filesDir when
        // getExternalFilesDir returns null.
        var dir = context.getExternalFilesDir(null) ?: context.filesDir
        for (part in dirs) {
            dir = File(dir, part)
        }
        if (!dir.isDirectory && !dir.mkdirs()) throw IOException("can't create dir $dir")
        val file = File(dir, name)
        // The plain file is wrapped as a DocumentFile over its FileProvider content uri, so both
        // branches return the same type with a uri other apps can be granted. FileOutputStream
        // truncates an existing file of that name.
        val documentFile = DocumentFile.fromSingleUri(
            context,
            FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file)
        ) ?: return null
        return Pair(documentFile, FileOutputStream(file))
    }

    companion object {
        const val FILE_PROVIDER_AUTHORITY = "net.solmenix.library.fileprovider"
        /**
         * Held in the companion, so every DownloadHandler instance posts to this one stream, which
         * starts at null; observers read it through currentDownloadingBook.
         */
        private val _currentDownloadingBook = MutableLiveData<CurrentlyDownloadedBook?>(null)
        val currentDownloadingBook: LiveData<CurrentlyDownloadedBook?> = _currentDownloadingBook
    }
}
