package net.solmenix.library.model.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import net.solmenix.library.model.database.entity.SearchSuggestionAuthors

@Dao
interface SearchSuggestionAuthorsDao {
    /**
     * Callers must add % themselves for a substring match. Without them this is case-insensitive
     * equality.
     */
    @Query("SELECT * FROM SearchSuggestionAuthors WHERE value LIKE :contains")
    fun getSuggestion(contains: String): List<SearchSuggestionAuthors>

    @Insert
    fun insert(suggestion: SearchSuggestionAuthors)

    @Delete
    fun delete(suggestion: SearchSuggestionAuthors)

    @Update
    fun update(suggestion: SearchSuggestionAuthors)

    @Query("SELECT * FROM SearchSuggestionAuthors WHERE value LIKE :value LIMIT 1")
    fun getSuggestionByValue(value: String): SearchSuggestionAuthors

    /**
     * Despite its name, this returns at most 6 rows in random order on every call.
     */
    @Query("SELECT * FROM SearchSuggestionAuthors ORDER BY RANDOM() LIMIT 6")
    fun getAll(): List<SearchSuggestionAuthors>

    @Query("DELETE FROM SearchSuggestionAuthors")
    fun truncate()
}
