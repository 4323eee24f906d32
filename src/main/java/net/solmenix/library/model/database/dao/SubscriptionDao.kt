/*
 * Room access to subscription items, each a value paired with a type, read all at once, by type,
 * or by a value-and-type pair.
 */
package net.solmenix.library.model.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import net.solmenix.library.model.database.entity.SubscriptionItem

@Dao
interface SubscriptionDao {
    @Query("SELECT * FROM SubscriptionItem")
    fun getAllSuggestions(): List<SubscriptionItem>

    @Insert
    fun insert(suggestion: SubscriptionItem)

    @Delete
    fun delete(suggestion: SubscriptionItem)

    @Update
    fun update(suggestion: SubscriptionItem)

    /**
     * Deletes every subscription item in one statement.
     */
    @Query("DELETE FROM SubscriptionItem")
    fun dropSuggestions()

    /**
     * LIKE makes both matches ignore ASCII case and treat % or _ as wildcards; LIMIT 1 returns a
     * single row if several qualify.
     */
    @Query("SELECT * FROM SubscriptionItem WHERE value LIKE :value AND type LIKE :type LIMIT 1")
    fun getSuggestionByValue(value: String, type: String): SubscriptionItem?

    @Query("SELECT * FROM SubscriptionItem WHERE type LIKE :type")
    fun getAllSuggestionsByType(type: String): List<SubscriptionItem>
}
