/*
 * Turns a chosen book and format into a row of the download queue. createDownloadBookRequest picks
 * the format's link and builds the target folder, either from the given dir or from the settings
 * through dirStructureFor. It then inserts the row with the notify and send settings as they are
 * at that moment. dirAvailable checks whether the folder the settings point at can be written, and
 * dropDownloadsDir switches back to the default folder.
 */
package net.solmenix.library.model.view_model

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.model.database.AppDatabase
import net.solmenix.library.model.database.entity.BookDownload
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.selection.BookFormat
import net.solmenix.library.model.utils.Grammar

class BookDownloadSetupViewModel : ViewModel() {

    /**
     * Queues the book in the format (its link) under the name; the folder is dir or the one the
     * settings make. The activity finishes at once, so the insert doesn't run in viewModelScope.
     */
    fun createDownloadBookRequest(book: CatalogItem.Book, format: BookFormat, name: String, dir: String? = null) {
        // When no link matches the requested format, no row is queued and the caller gets no
        // signal.
        val link = book.downloadLinks.firstOrNull { it.formatType == format.format } ?: return
        // a folder path ends with "/", as the queue row's dirStructure + name needs
        val dirStructure = dir?.let { if (it.endsWith("/")) it else "$it/" } ?: generateDirStructure(
            book,
            Preference.SequencesInAuthorDirs.get(),
            Preference.CreateDifferentDirs.get(),
            Preference.CreateAuthorDirs.get(),
            Preference.CreateSeriesDirs.get()
        )
        CoroutineScope(Dispatchers.IO).launch {
            AppDatabase.database.bookDownloadDao().insert(
                BookDownload(
                    bookId = book.id,
                    link = link.href,
                    name = name,
                    dirStructure = dirStructure,
                    notify = Preference.NotifyDownloadedBook.get(),
                    sendWebDav = Preference.SendViaWebDav.get(),
                    sendFtp = Preference.SendViaFTP.get(),
                    sendKindle = Preference.SendToKindle.get(),
                    sendEmail = Preference.SendViaEmail.get()
                )
            )
            // Checked after the insert, so startDownload runs with the new row already in the
            // queue.
            if (Preference.StartDownloadOnAdd.get()) {
                startDownload()
            }
        }
    }

    fun dropDownloadsDir() {
        // Once this is off, dirAvailable returns true whatever custom folder is stored.
        Preference.UseCustomDownloadDir.set(false)
    }

    fun dirAvailable(): Boolean {
        // The default folder is always there; a chosen one must exist and be writable.
        if (Preference.UseCustomDownloadDir.get()) {
            val documentFile = Preference.CustomDownloadDir.get()
            if (documentFile == null || !documentFile.canWrite()) {
                return false
            }
        }
        return true
    }

    fun checkDownloadDirAvailable(): Boolean = dirAvailable()
}

/**
 * The receiver is not used; this delegates to dirStructureFor with the preference values the
 * caller passes.
 */
fun BookDownloadSetupViewModel.generateDirStructure(
    book: CatalogItem.Book,
    sequencesInAuthorDirs: Boolean,
    createDifferentDirs: Boolean,
    createAuthorDir: Boolean,
    createSequenceDir: Boolean
): String = dirStructureFor(book, sequencesInAuthorDirs, createDifferentDirs, createAuthorDir, createSequenceDir)

/**
 * The folder of a book under the download folder, ending with "/" ("" = the download folder
 * itself). Sub-folders are made only when createDifferentDirs is on: the author's folder, the
 * sequence's folder; a sequence folder goes inside the author's one when sequencesInAuthorDirs.
 */
fun dirStructureFor(
    book: CatalogItem.Book,
    sequencesInAuthorDirs: Boolean,
    createDifferentDirs: Boolean,
    createAuthorDir: Boolean,
    createSequenceDir: Boolean
): String {
    if (!createDifferentDirs) {
        return ""
    }
    val authorDir = if (createAuthorDir) Grammar.clear(book.createAuthorsDirName()) else null
    // createSequenceDirName may return null, and then no sequence folder is added even when
    // createSequenceDir is on.
    val sequenceDir = if (createSequenceDir) book.createSequenceDirName()?.let { Grammar.clear(it) } else null
    val builder = StringBuilder()
    // The author folder is left out when a sequence folder exists but sequencesInAuthorDirs is
    // off. Example: author A with sequence S gives "S/" with the flag off and "A/S/" with it on.
    // Author A with no sequence gives "A/".
    if (authorDir != null && (sequenceDir == null || sequencesInAuthorDirs)) {
        builder.append(authorDir).append("/")
    }
    if (sequenceDir != null) {
        builder.append(sequenceDir).append("/")
    }
    return builder.toString()
}
