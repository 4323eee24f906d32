/*
 * Room access to a table that records books by numeric bookId or text tagBookId. Each lookup
 * returns the lowest-id row when several match, and a null tagId matches nothing, because = NULL
 * is never true.
 */
package net.solmenix.library.model.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import net.solmenix.library.model.database.entity.CompatDownloadedBooks

@Dao
interface CompatDownloadedBooksDao {

    @Insert
    fun insert(book: CompatDownloadedBooks)

    @Delete
    fun delete(book: CompatDownloadedBooks)

    /**
     * Rows whose bookId is NULL never match here; ORDER BY id picks the earliest row inserted.
     */
    @Query("SELECT * FROM CompatDownloadedBooks WHERE bookId = :id ORDER BY id LIMIT 1")
    fun getBookByBookId(id: Int): CompatDownloadedBooks?

    @Query("SELECT * FROM CompatDownloadedBooks WHERE tagBookId = :tagId ORDER BY id LIMIT 1")
    fun getBookByTagBookId(tagId: String?): CompatDownloadedBooks?

    @Query("DELETE FROM CompatDownloadedBooks")
    fun truncate()
}
