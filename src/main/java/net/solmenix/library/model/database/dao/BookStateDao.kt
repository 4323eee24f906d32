/*
 * Room access to per-book state rows keyed by bookId, plus a live view of the row with the highest
 * id.
 */
package net.solmenix.library.model.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import net.solmenix.library.model.database.entity.BookState

@Dao
interface BookStateDao {
    @Query("SELECT * FROM BookState")
    fun getAllBookStates(): List<BookState?>

    /**
     * LIKE compares the integer as text with no wildcards, so bookId 12 matches only 12 and not
     * 123. If several rows share the bookId, LIMIT 1 keeps one of them.
     */
    @Query("SELECT * FROM BookState WHERE bookId LIKE :bookId LIMIT 1")
    fun getBookState(bookId: Int): BookState?

    @Query("SELECT * FROM BookState ORDER BY id DESC LIMIT 1")
    fun getLiveBookState(): LiveData<BookState?>

    @Insert
    fun insert(bookState: BookState)

    @Delete
    fun delete(bookState: BookState)

    @Update
    fun update(bookState: BookState)

    /**
     * Deletes every state row at once.
     */
    @Query("DELETE FROM BookState")
    fun dropStates()
}
