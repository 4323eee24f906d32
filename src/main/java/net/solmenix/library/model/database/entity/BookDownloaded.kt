/*
 * Room entity for a finished download, with its file path, directory structure and time. It also
 * holds an in-memory selection flag and a Compose Saver. The Saver keeps only the row id and
 * reloads the row from the database on restore.
 */
package net.solmenix.library.model.database.entity

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.SaverScope
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import net.solmenix.library.model.database.AppDatabase

@Entity
data class BookDownloaded(
    @PrimaryKey(autoGenerate = true)
    val id: Int? = null,
    val bookId: Int,
    val link: String,
    val name: String,
    val path: String,
    val dirStructure: String,
    val downloadTime: Long
) {
    @Ignore
    var isBookSelected: Boolean = false
    /**
     * Walks dirStructure segments from the end and prepends each with a slash. It stops at the
     * first segment starting with "primary:" or equal to "external_files", so
     * "x/external_files/Books/Sci" gives "/Books/Sci". With no marker the whole path comes back
     * with a leading slash.
     */
    fun getRelativePath(): String {
        val split = dirStructure.split("/")
        var iterator = split.size
        val result = StringBuilder()
        var part: String
        while (iterator > 0) {
            part = split[iterator - 1]
            Log.d("web_dav", "getRelativePath 38: part is $part")
            if (part.startsWith("primary:") || part == "external_files") {
                break
            }
            result.insert(0, "/$part")
            iterator--
        }
        return result.toString()
    }

    companion object {

        /**
         * Helper class for saving the book as its Int id into the savedInstanceState
         */
        class Saver : androidx.compose.runtime.saveable.Saver<MutableState<BookDownloaded?>, Any> {
            /**
             * Saves 0 when the state holds no book or the book has no id yet.
             */
            override fun SaverScope.save(value: MutableState<BookDownloaded?>): Any {
                return value.value?.id ?: 0
            }

            /**
             * The database lookup runs on the calling thread; a non-Int saved value yields null.
             */
            override fun restore(value: Any): MutableState<BookDownloaded?>? {
                return if (value is Int) {
                    mutableStateOf(AppDatabase.getDatabase().bookDownloadedDao().getBookById(value))
                } else null
            }
        }
    }
}
