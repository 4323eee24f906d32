package net.solmenix.library.model.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import net.solmenix.library.model.database.entity.BookDownload

@Dao
interface BookDownloadDao {
    @Query("SELECT * FROM BookDownload")
    fun getAll(): List<BookDownload>

    /**
     * LIKE with no wildcard compares text forms, so id 12 matches realId 12 but not 120.
     */
    @Query("SELECT id from BookDownload WHERE realId LIKE :id")
    fun containsWithId(id: Int): Boolean

    /**
     * There is no ORDER BY, so SQLite picks which row comes back. Returns null when the queue is
     * empty.
     */
    @Query("SELECT * FROM bookdownload LIMIT 1")
    fun getFirstQueued(): BookDownload?

    @Query("SELECT * FROM BookDownload")
    fun getAllLive(): LiveData<List<BookDownload>?>?

    @Insert
    fun insert(bookDownload: BookDownload)

    @Delete
    fun delete(bookDownload: BookDownload?)

    @Update
    fun update(bookDownload: BookDownload)

    @Query("DELETE FROM BookDownload")
    fun dropQueue()

    /**
     * COUNT(id) skips rows whose id is null.
     */
    @Query("SELECT COUNT(id) FROM BookDownload")
    fun size(): Int
}
