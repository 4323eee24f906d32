/*
 * Room access to saved filter items, each a value paired with a type, looked up all at once, by
 * type, or by a value-and-type pair.
 */
package net.solmenix.library.model.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import net.solmenix.library.model.database.entity.FilterItem

@Dao
interface FilterDao {
    @Query("SELECT * FROM FilterItem")
    fun getAll(): List<FilterItem>

    @Insert
    fun insert(suggestion: FilterItem)

    @Delete
    fun delete(suggestion: FilterItem)

    @Update
    fun update(suggestion: FilterItem)

    @Query("DELETE FROM FilterItem")
    fun dropFilters()

    /**
     * Both comparisons use LIKE, so case is ignored for ASCII and % or _ in the arguments act as
     * wildcards. For example, value 'abc_' matches a stored 'ABCD'.
     */
    @Query("SELECT * FROM FilterItem WHERE value LIKE :value AND type LIKE :type LIMIT 1")
    fun getSuggestionByValue(value: String, type: String): FilterItem?

    @Query("SELECT * FROM FilterItem WHERE type LIKE :type")
    fun getAllSuggestionsByType(type: String): List<FilterItem>
}
