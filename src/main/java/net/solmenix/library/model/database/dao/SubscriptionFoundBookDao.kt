/*
 * Room access to found books stored in a JSON text column. They are read with the highest id
 * first, either once or as LiveData that Room refreshes whenever the table changes.
 */
package net.solmenix.library.model.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import net.solmenix.library.model.database.entity.SubscriptionFoundBook

@Dao
interface SubscriptionFoundBookDao {
    /**
     * All found books, newest first. It is empty when the table is empty.
     */
    @Query("SELECT * FROM SubscriptionFoundBook ORDER BY id DESC")
    fun getLiveState(): LiveData<List<SubscriptionFoundBook>>

    /**
     * Same order as getLiveState, but a single read; on an empty table it returns an empty list.
     */
    @Query("SELECT * FROM SubscriptionFoundBook ORDER BY id DESC")
    fun getAll(): List<SubscriptionFoundBook?>

    @Insert
    fun insert(bookState: SubscriptionFoundBook)

    /**
     * Room finds the row to delete by its primary key.
     */
    @Delete
    fun delete(bookState: SubscriptionFoundBook?)

    /**
     * Empties the table, and any observer of getLiveState then receives an empty list.
     */
    @Query("DELETE FROM SubscriptionFoundBook")
    fun truncate()
}
