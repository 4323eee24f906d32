/*
 * Room access to the downloaded-books table. Its lists are read with the highest id first, and one
 * live query follows the row with the latest downloadTime.
 */
package net.solmenix.library.model.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import net.solmenix.library.model.database.entity.BookDownloaded

@Dao
interface BookDownloadedDao {
    /**
     * Sorting by id descending puts the most recently inserted row first; with no rows, Room
     * returns an empty list.
     */
    @Query("SELECT * FROM BookDownloaded ORDER BY id DESC")
    fun getAll(): List<BookDownloaded>?

    @Query("SELECT * FROM BookDownloaded ORDER BY id DESC")
    fun getAllLive(): LiveData<List<BookDownloaded>?>?

    @Query("SELECT * FROM BookDownloaded WHERE id = :id ORDER BY id DESC LIMIT 1")
    fun getBookById(id: Int): BookDownloaded?

    @Query("SELECT * FROM BookDownloaded ORDER BY downloadTime DESC LIMIT 1")
    fun getLastDownloaded(): LiveData<BookDownloaded?>?

    @Insert
    fun insert(bookDownload: BookDownloaded)

    @Delete
    fun delete(bookDownload: BookDownloaded?)

    /**
     * Removes every downloaded-book row in one statement.
     */
    @Query("DELETE FROM BookDownloaded")
    fun dropBooks()
}
