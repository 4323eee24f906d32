/*
 * Backs up and restores the app's data as a zip archive. backupData asks readGroups for one JSON
 * text per chosen group and writes each text as an entry named after its group. checkRestoreFile
 * reads an archive, turns the entry names it finds into backupOptions and remembers the file.
 * restoreData then reads the same file again and has restoreGroups replace each checked group, so
 * checkRestoreFile must run first, and edits to backupOptions decide what is restored. Preferences
 * are matched by each preference object's name, database groups by Gson's mapping of the entity
 * classes, and Tor bridges go through BridgesManager.
 */
package net.solmenix.library.model.view_model

import android.content.Context
import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.solmenix.library.R
import net.solmenix.library.model.database.AppDatabase
import net.solmenix.library.model.database.entity.BookDownload
import net.solmenix.library.model.database.entity.BookDownloaded
import net.solmenix.library.model.database.entity.BookState
import net.solmenix.library.model.database.entity.Bookmark
import net.solmenix.library.model.database.entity.BookmarkCategory
import net.solmenix.library.model.database.entity.FilterItem
import net.solmenix.library.model.database.entity.SearchSuggestionAuthors
import net.solmenix.library.model.database.entity.SearchSuggestionBooks
import net.solmenix.library.model.database.entity.SearchSuggestionGenres
import net.solmenix.library.model.database.entity.SearchSuggestionSequences
import net.solmenix.library.model.database.entity.SubscriptionItem
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.selection.BackupOptions
import net.solmenix.tor.model.managers.BridgesManager

/**
 * Backup and restore of the app's data: a zip archive with one JSON entry per data group.
 */
class ReserveViewModel : ViewModel() {
    /**
     * What the checked restore file holds; the restore dialog edits it before restoreData.
     */
    var backupOptions: BackupOptions? = null
    /**
     * Set together with backupOptions by checkRestoreFile, and null after a file that fails the
     * check.
     */
    private var restoreFile: Uri? = null
    /**
     * One Gson instance both writes and reads, so each group is read back with the same field
     * mapping it was written with.
     */
    private val gson = Gson()

    /**
     * Writes the chosen groups to backup_<date>.zip in the download folder.
     */
    fun backupData(context: Context, options: BackupOptions) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Locale.ROOT keeps the digits and separators in the name the same whatever the
                // device language is.
                val name = "backup_" + SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.ROOT).format(Date()) + ".zip"
                // Closing the ZipOutputStream writes the archive's central directory, and the
                // outer use then closes the underlying stream as well.
                createBackupStream(context, name).use { out ->
                    ZipOutputStream(out).use { zip ->
                        readGroups(context, options).forEach { (entry, json) ->
                            zip.putNextEntry(ZipEntry(entry))
                            // toByteArray encodes as UTF-8, which matches the decoding in
                            // readArchive.
                            zip.write(json.toByteArray())
                            zip.closeEntry()
                        }
                    }
                }
                Log.d("reserve", "backupData: saved $name")
            } catch (e: Exception) {
                // The caller gets no result either way; both success and failure only reach the
                // log.
                Log.d("reserve", "backupData: failed", e)
            }
        }
    }

    /**
     * A file is valid when it is a zip holding at least one backup entry; backupOptions then marks
     * the groups it holds.
     */
    fun checkRestoreFile(context: Context, file: DocumentFile, onChecked: (Boolean) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            // A file that is not a zip, or that cannot be opened, counts as having no entries,
            // which makes it invalid.
            val entries = try {
                readArchive(context, file.uri).keys
            } catch (e: Exception) {
                emptySet()
            }
            // One known entry name is enough. Example: an archive holding only
            // bookmark_categories.json is valid, yet every flag is false, because that name
            // matters only together with bookmarks.json.
            val options = if (entries.any { it in ENTRIES }) {
                // search_books.json alone marks the whole search autofill group, and
                // bookmarks.json alone marks the bookmarks group.
                BackupOptions(
                    doBasePreferencesBackup = PREFERENCES in entries,
                    doBackupBookStatesInfo = BOOK_STATES in entries,
                    doBackupSearchAutofillInfo = SEARCH_BOOKS in entries,
                    doBackupDownloadedBooksInfo = DOWNLOADED_BOOKS in entries,
                    doBackupDownloadsQueue = DOWNLOAD_QUEUE in entries,
                    doBackupBookmarks = BOOKMARKS in entries,
                    doBackupFilters = FILTERS in entries,
                    doBackupSubscriptions = SUBSCRIPTIONS in entries,
                    doBackupTorBridges = TOR_BRIDGES in entries,
                )
            } else null
            backupOptions = options
            // The uri is kept only for a valid file, so restoreData fails rather than restoring
            // from a file the check rejected.
            restoreFile = if (options != null) file.uri else null
            // The callback runs on the main thread, so it may touch the UI.
            withContext(Dispatchers.Main) {
                onChecked(options != null)
            }
        }
    }

    /**
     * Replaces each group checked in backupOptions with the file's copy. The database's groups are
     * replaced in one transaction, so an entry that can't be read leaves them all as they were.
     */
    fun restoreData(context: Context, onDone: (Boolean) -> Unit) {
        // Both values are read before the coroutine starts, so edits made after this call don't
        // change this restore.
        val options = backupOptions
        val uri = restoreFile
        viewModelScope.launch(Dispatchers.IO) {
            val success = try {
                // Without an earlier successful check, uri or options is null and the !! throws,
                // which the catch turns into a false result.
                val archive = readArchive(context, uri!!)
                // Any exception from restoreGroups propagates out of runInTransaction to the catch
                // below.
                AppDatabase.database.runInTransaction { restoreGroups(context, archive, options!!) }
                true
            } catch (e: Exception) {
                Log.d("reserve", "restoreData: failed", e)
                false
            }
            withContext(Dispatchers.Main) {
                if (success) {
                    // Only success is shown with a toast; a failure is reported only through
                    // onDone.
                    Toast.makeText(context, context.getString(R.string.text_restore_preferences_success), Toast.LENGTH_SHORT).show()
                }
                onDone(success)
            }
        }
    }

    private fun createBackupStream(context: Context, name: String): OutputStream {
        // The custom folder is used only when it is enabled, writable and able to create the file.
        // Otherwise the backup goes to the app's external files folder, or to its internal files
        // folder when external storage is unavailable.
        if (Preference.UseCustomDownloadDir.get()) {
            val dir = Preference.CustomDownloadDir.get()
            if (dir != null && dir.canWrite()) {
                val file = dir.createFile("application/zip", name)
                if (file != null) {
                    return context.contentResolver.openOutputStream(file.uri)!!
                }
            }
        }
        val dir = context.getExternalFilesDir(null) ?: context.filesDir
        return File(dir, name).outputStream()
    }

    private fun readArchive(context: Context, uri: Uri): Map<String, String> {
        // Each entry name maps to its whole decoded text; if a name repeats, the later entry wins.
        val result = HashMap<String, String>()
        context.contentResolver.openInputStream(uri)!!.use { input ->
            ZipInputStream(input).use { zip ->
                var entry = zip.nextEntry
                while (entry != null) {
                    // readBytes stops at the end of the current entry, because ZipInputStream
                    // reports end of stream at each entry boundary.
                    result[entry.name] = zip.readBytes().toString(Charsets.UTF_8)
                    entry = zip.nextEntry
                }
            }
        }
        return result
    }

    private fun readGroups(context: Context, options: BackupOptions): Map<String, String> {
        val db = AppDatabase.database
        // LinkedHashMap keeps insertion order, so entries are written in the order of the checks
        // below.
        val groups = LinkedHashMap<String, String>()
        if (options.doBasePreferencesBackup) {
            // Each kind of preference is saved as a map from name to value. mapNotNull keeps only
            // object subclasses, since objectInstance is null for the others.
            groups[PREFERENCES] = gson.toJson(PreferencesBackup(
                Preference.BoolPreference::class.sealedSubclasses.mapNotNull { it.objectInstance }.associate { it.name to it.get() },
                Preference.IntPreference::class.sealedSubclasses.mapNotNull { it.objectInstance }.associate { it.name to it.get() },
                Preference.StringPreference::class.sealedSubclasses.mapNotNull { it.objectInstance }.associate { it.name to it.get() },
            ))
        }
        if (options.doBackupBookStatesInfo) groups[BOOK_STATES] = gson.toJson(db.bookStateDao().getAllBookStates().filterNotNull())
        if (options.doBackupSearchAutofillInfo) {
            groups[SEARCH_BOOKS] = gson.toJson(db.searchSuggestionBookDao().getAll())
            groups[SEARCH_AUTHORS] = gson.toJson(db.searchSuggestionAuthorDao().getAll())
            groups[SEARCH_GENRES] = gson.toJson(db.searchSuggestionGenreDao().getAll())
            groups[SEARCH_SEQUENCES] = gson.toJson(db.searchSuggestionSequenceDao().getAll())
        }
        // orEmpty writes an empty list where the DAO returns null.
        if (options.doBackupDownloadedBooksInfo) groups[DOWNLOADED_BOOKS] = gson.toJson(db.bookDownloadedDao().getAll().orEmpty())
        if (options.doBackupDownloadsQueue) groups[DOWNLOAD_QUEUE] = gson.toJson(db.bookDownloadDao().getAll())
        if (options.doBackupBookmarks) {
            groups[BOOKMARK_CATEGORIES] = gson.toJson(db.bookmarkDao().getBookmarkCategories())
            groups[BOOKMARKS] = gson.toJson(db.bookmarkDao().getBookmarks())
        }
        if (options.doBackupFilters) groups[FILTERS] = gson.toJson(db.filterDao().getAll())
        if (options.doBackupSubscriptions) groups[SUBSCRIPTIONS] = gson.toJson(db.subscriptionDao().getAllSuggestions())
        // Tor bridges come from BridgesManager, not from AppDatabase.
        if (options.doBackupTorBridges) groups[TOR_BRIDGES] = gson.toJson(BridgesManager(context).getSavedBridges())
        return groups
    }

    /**
     * A group is touched only when its flag is on and its entry exists, so a missing entry leaves
     * that group's current data unchanged. An entry that is present clears the old rows before the
     * saved ones are inserted.
     */
    private fun restoreGroups(context: Context, archive: Map<String, String>, options: BackupOptions) {
        val db = AppDatabase.database
        if (options.doBasePreferencesBackup) archive[PREFERENCES]?.let { json ->
            val saved = gson.fromJson(json, PreferencesBackup::class.java)
            // A preference absent from the backup keeps its current value; each saved one is set
            // on its own.
            Preference.BoolPreference::class.sealedSubclasses.mapNotNull { it.objectInstance }.forEach { p -> saved.bool[p.name]?.let { p.set(it) } }
            Preference.IntPreference::class.sealedSubclasses.mapNotNull { it.objectInstance }.forEach { p -> saved.int[p.name]?.let { p.set(it) } }
            // containsKey lets a saved null be restored as null, while a missing key leaves the
            // value as it is.
            Preference.StringPreference::class.sealedSubclasses.mapNotNull { it.objectInstance }.forEach { p -> if (saved.string.containsKey(p.name)) p.set(saved.string[p.name]) }
        }
        if (options.doBackupBookStatesInfo) archive[BOOK_STATES]?.let { json ->
            db.bookStateDao().dropStates()
            listOf<BookState>(json).forEach { db.bookStateDao().insert(it) }
        }
        if (options.doBackupSearchAutofillInfo) {
            archive[SEARCH_BOOKS]?.let { json ->
                db.searchSuggestionBookDao().dropBooksAutofill()
                listOf<SearchSuggestionBooks>(json).forEach { db.searchSuggestionBookDao().insert(it) }
            }
            archive[SEARCH_AUTHORS]?.let { json ->
                db.searchSuggestionAuthorDao().truncate()
                listOf<SearchSuggestionAuthors>(json).forEach { db.searchSuggestionAuthorDao().insert(it) }
            }
            archive[SEARCH_GENRES]?.let { json ->
                db.searchSuggestionGenreDao().truncate()
                listOf<SearchSuggestionGenres>(json).forEach { db.searchSuggestionGenreDao().insert(it) }
            }
            archive[SEARCH_SEQUENCES]?.let { json ->
                db.searchSuggestionSequenceDao().truncate()
                listOf<SearchSuggestionSequences>(json).forEach { db.searchSuggestionSequenceDao().insert(it) }
            }
        }
        if (options.doBackupDownloadedBooksInfo) archive[DOWNLOADED_BOOKS]?.let { json ->
            db.bookDownloadedDao().dropBooks()
            listOf<BookDownloaded>(json).forEach { db.bookDownloadedDao().insert(it) }
        }
        if (options.doBackupDownloadsQueue) archive[DOWNLOAD_QUEUE]?.let { json ->
            db.bookDownloadDao().dropQueue()
            listOf<BookDownload>(json).forEach { db.bookDownloadDao().insert(it) }
        }
        // The whole bookmarks group depends on bookmarks.json: without it, categories are not
        // restored either.
        if (options.doBackupBookmarks) archive[BOOKMARKS]?.let { json ->
            db.bookmarkDao().dropBookmarks()
            db.bookmarkDao().dropCategories()
            // Both tables are emptied, bookmarks first. Categories are then inserted before the
            // bookmarks whose categoryId refers to them.
            archive[BOOKMARK_CATEGORIES]?.let { categories ->
                listOf<BookmarkCategory>(categories).forEach { db.bookmarkDao().insertBookmarkCategory(it) }
            }
            listOf<Bookmark>(json).forEach { db.bookmarkDao().insertBookmark(it) }
        }
        if (options.doBackupFilters) archive[FILTERS]?.let { json ->
            db.filterDao().dropFilters()
            listOf<FilterItem>(json).forEach { db.filterDao().insert(it) }
        }
        if (options.doBackupSubscriptions) archive[SUBSCRIPTIONS]?.let { json ->
            db.subscriptionDao().dropSuggestions()
            listOf<SubscriptionItem>(json).forEach { db.subscriptionDao().insert(it) }
        }
        if (options.doBackupTorBridges) archive[TOR_BRIDGES]?.let { json ->
            val manager = BridgesManager(context)
            // Old bridges are cleared even when the saved list is empty, so restoring an empty
            // list leaves no bridges.
            manager.clearBridges(context)
            val bridges = listOf<String>(json)
            // The saved list is stored back as one newline-joined text.
            if (bridges.isNotEmpty()) manager.saveCustomBridges(context, bridges.joinToString("\n"))
        }
    }

    /**
     * Inside this class, this member takes precedence over the standard listOf, so listOf<T>(json)
     * parses JSON instead of wrapping the string. The type token builds List<T> at runtime from
     * the reified T, which Gson needs to create elements of T rather than generic maps.
     */
    private inline fun <reified T> listOf(json: String): List<T> =
        gson.fromJson(json, TypeToken.getParameterized(List::class.java, T::class.java).type)

    /**
     * The shape Gson uses for preferences.json: one name-to-value map per kind of preference.
     */
    private class PreferencesBackup(
        val bool: Map<String, Boolean>,
        val int: Map<String, Int>,
        val string: Map<String, String?>
    )

    companion object {
        // These are the entry names inside the zip; changing one stops existing archives from
        // restoring that group.
        private const val PREFERENCES = "preferences.json"
        private const val BOOK_STATES = "book_states.json"
        private const val SEARCH_BOOKS = "search_books.json"
        private const val SEARCH_AUTHORS = "search_authors.json"
        private const val SEARCH_GENRES = "search_genres.json"
        private const val SEARCH_SEQUENCES = "search_sequences.json"
        private const val DOWNLOADED_BOOKS = "downloaded_books.json"
        private const val DOWNLOAD_QUEUE = "download_queue.json"
        private const val BOOKMARK_CATEGORIES = "bookmark_categories.json"
        private const val BOOKMARKS = "bookmarks.json"
        private const val FILTERS = "filters.json"
        private const val SUBSCRIPTIONS = "subscriptions.json"
        private const val TOR_BRIDGES = "tor_bridges.json"
        // checkRestoreFile accepts an archive only if it holds one of these names; entries with
        // other names are read but ignored.
        private val ENTRIES = setOf(
            PREFERENCES, BOOK_STATES, SEARCH_BOOKS, SEARCH_AUTHORS, SEARCH_GENRES, SEARCH_SEQUENCES,
            DOWNLOADED_BOOKS, DOWNLOAD_QUEUE, BOOKMARK_CATEGORIES, BOOKMARKS, FILTERS, SUBSCRIPTIONS, TOR_BRIDGES
        )
    }
}
