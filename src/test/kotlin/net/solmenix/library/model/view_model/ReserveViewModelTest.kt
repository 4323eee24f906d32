/*
 * Backs up bookmarks, categories, filters, subscriptions, book states, a preference and saved
 * bridges through ReserveViewModel, then restores either everything or only the bookmarks and
 * checks each store afterwards. The model reports its results through callbacks, which await turns
 * into return values by idling the main looper until the callback runs. checkRestoreFile is called
 * before each restoreData because it reads the chosen file and sets backupOptions, which a test
 * may narrow before restoring. A second test restores a zip with one unreadable entry and checks
 * that the restore fails and the earlier data stays as it was.
 */
package net.solmenix.library.model.view_model

import android.os.Looper
import androidx.documentfile.provider.DocumentFile
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import net.solmenix.library.App
import net.solmenix.library.model.database.AppDatabase
import net.solmenix.library.model.database.entity.BookState
import net.solmenix.library.model.database.entity.Bookmark
import net.solmenix.library.model.database.entity.BookmarkCategory
import net.solmenix.library.model.database.entity.FilterItem
import net.solmenix.library.model.database.entity.SubscriptionItem
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.selection.BackupOptions
import net.solmenix.tor.model.managers.BridgesManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReserveViewModelTest {
    private val context = App.appInstance
    private val db = AppDatabase.database

    /**
     * NONE marks that the callback has not fired yet, so a callback result of false still ends the
     * wait. After 10 seconds the loop stops and whatever is in result is returned, NONE included.
     */
    private fun <T> await(block: ((T) -> Unit) -> Unit): T {
        var result: Any? = NONE
        block { result = it }
        val end = System.currentTimeMillis() + 10_000
        while (result === NONE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    /**
     * The backup is taken to be the first backup_*.zip in the external files folder, or in the
     * internal files folder when getExternalFilesDir returns null.
     */
    private fun backupFile(): File? = (context.getExternalFilesDir(null) ?: context.filesDir)
        .listFiles { f -> f.name.startsWith("backup_") && f.name.endsWith(".zip") }?.firstOrNull()

    /**
     * Empties every store the backup covers, so after a restore each store holds only what was
     * restored.
     */
    private fun clearData() {
        db.bookmarkDao().dropBookmarks()
        db.bookmarkDao().dropCategories()
        db.filterDao().dropFilters()
        db.subscriptionDao().dropSuggestions()
        db.bookStateDao().dropStates()
        Preference.FilterRead.set(false)
        BridgesManager(context).clearBridges(context)
    }

    @Test
    fun backupThenRestoreAllOrOnlyBookmarks() {
        clearData()
        // Any earlier backup file is removed, so the wait below sees only the new one.
        backupFile()?.delete()
        db.bookmarkDao().insertBookmarkCategory(BookmarkCategory(name = "Любимое"))
        val categoryId = db.bookmarkDao().getBookmarkCategoryByName("Любимое")!!.id
        db.bookmarkDao().insertBookmark(Bookmark(name = "Автор", url = "/opds/author/12/time", categoryId = categoryId))
        db.bookmarkDao().insertBookmark(Bookmark(name = "Жанр", url = "/opds/genre/201", favorite = true))
        db.filterDao().insert(FilterItem(value = "*тень", type = "bookName"))
        db.subscriptionDao().insert(SubscriptionItem(value = "Белов Борис", type = "author"))
        db.bookStateDao().insert(BookState(bookId = 7, downloaded = false, read = true))
        Preference.FilterRead.set(true)
        BridgesManager(context).saveCustomBridges(context, "obfs4 192.0.2.1:443 FINGERPRINT cert=x iat-mode=0")

        val model = ReserveViewModel()
        model.backupData(context, BackupOptions())
        val end = System.currentTimeMillis() + 10_000
        // nine groups: 13 entries (bookmarks 2, search autofill 4)
        while (backupFile()?.let { f -> runCatching { ZipFile(f).use { it.size() } }.getOrNull() } != 13 && System.currentTimeMillis() < end) Thread.sleep(20)
        val file = backupFile()!!

        clearData()
        assertTrue(await { model.checkRestoreFile(context, DocumentFile.fromFile(file), it) })
        // checkRestoreFile sets backupOptions from the file; for this full backup they equal the
        // defaults.
        assertEquals(BackupOptions(), model.backupOptions)
        assertTrue(await { model.restoreData(context, it) })
        assertEquals(setOf("Автор", "Жанр"), db.bookmarkDao().getBookmarks().map { it.name }.toSet())
        // The restored bookmark is found under the category id read before clearing, so restoring
        // keeps that id.
        assertEquals(listOf("Автор"), db.bookmarkDao().getBookmarksByCategory(categoryId).map { it.name })
        assertEquals(listOf("*тень"), db.filterDao().getAll().map { it.value })
        assertEquals(listOf("Белов Борис"), db.subscriptionDao().getAllSuggestions().map { it.value })
        assertTrue(db.bookStateDao().getBookState(7)!!.read)
        assertTrue(Preference.FilterRead.get())
        assertEquals(1, BridgesManager(context).getSavedBridges().size)

        // only the bookmarks group
        clearData()
        assertTrue(await { model.checkRestoreFile(context, DocumentFile.fromFile(file), it) })
        // Only the sixth flag is on. After this restore the bookmarks are back, while filters,
        // subscriptions and FilterRead stay cleared.
        model.backupOptions = BackupOptions(false, false, false, false, false, true, false, false, false)
        assertTrue(await { model.restoreData(context, it) })
        assertEquals(2, db.bookmarkDao().getBookmarks().size)
        assertTrue(db.filterDao().getAll().isEmpty())
        assertTrue(db.subscriptionDao().getAllSuggestions().isEmpty())
        assertFalse(Preference.FilterRead.get())

    }

    @Test
    fun entryThatCantBeReadLeavesTheDataAsItWas() {
        clearData()
        db.bookStateDao().insert(BookState(bookId = 7, downloaded = false, read = true))
        db.filterDao().insert(FilterItem(value = "*тень", type = "bookName"))
        // The zip holds a readable empty book_states.json, followed by a filters.json that is cut
        // short and cannot be parsed.
        val file = File(context.filesDir, "broken.zip")
        ZipOutputStream(file.outputStream()).use { zip ->
            zip.putNextEntry(ZipEntry("book_states.json"))
            zip.write("[]".toByteArray())
            zip.putNextEntry(ZipEntry("filters.json"))
            zip.write("[{".toByteArray())
        }
        val model = ReserveViewModel()
        assertTrue(await { model.checkRestoreFile(context, DocumentFile.fromFile(file), it) })
        // restoreData reports false, and the book state and filter inserted above are both still
        // there. Not even the empty book_states entry replaced anything.
        assertFalse(await { model.restoreData(context, it) })
        assertTrue(db.bookStateDao().getBookState(7)!!.read)
        assertEquals(listOf("*тень"), db.filterDao().getAll().map { it.value })
    }

    private companion object {
        /**
         * A private sentinel that no callback can pass; await compares it by identity.
         */
        val NONE = Any()
    }
}
