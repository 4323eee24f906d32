/*
 * Room access to a table that records read books by numeric bookId or text tagBookId. Duplicate
 * matches resolve to the lowest id, and a null tagId finds no row.
 */
package net.solmenix.library.model.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import net.solmenix.library.model.database.entity.CompatReadBooks

@Dao
interface CompatReadBooksDao {

    @Insert
    fun insert(book: CompatReadBooks)

    @Delete
    fun delete(book: CompatReadBooks)

    /**
     * ORDER BY id with LIMIT 1 returns the first row inserted for this bookId.
     */
    @Query("SELECT * FROM CompatReadBooks WHERE bookId = :id ORDER BY id LIMIT 1")
    fun getBookByBookId(id: Int): CompatReadBooks?

    @Query("SELECT * FROM CompatReadBooks WHERE tagBookId = :tagId ORDER BY id LIMIT 1")
    fun getBookByTagBookId(tagId: String?): CompatReadBooks?

    @Query("DELETE FROM CompatReadBooks")
    fun truncate()
}
