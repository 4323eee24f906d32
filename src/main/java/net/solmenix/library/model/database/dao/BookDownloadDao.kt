/*
 * Room queries for the download queue table. Callers insert rows, take the oldest row not marked
 * failed through getFirstQueued, then update or delete it, and can observe the whole table through
 * getAllLive.
 */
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
     * Room turns the count into a Boolean: true when at least one row has this bookId, false at
     * zero.
     */
    @Query("SELECT COUNT(*) FROM BookDownload WHERE bookId = :id")
    fun containsWithId(id: Int): Boolean

    /**
     * The oldest row not failed. Returns null when no such row is queued.
     */
    @Query("SELECT * FROM BookDownload WHERE failed = 0 ORDER BY id ASC LIMIT 1")
    fun getFirstQueued(): BookDownload?

    @Query("SELECT * FROM BookDownload")
    fun getAllLive(): LiveData<List<BookDownload>?>?

    @Insert
    fun insert(bookDownload: BookDownload)

    /**
     * Room finds the row to remove by its primary key.
     */
    @Delete
    fun delete(bookDownload: BookDownload?)

    @Update
    fun update(bookDownload: BookDownload)

    /**
     * Clears every queued row, failed ones included; size() then returns 0.
     */
    @Query("DELETE FROM BookDownload")
    fun dropQueue()

    @Query("SELECT COUNT(*) FROM BookDownload")
    fun size(): Int
}
