package net.solmenix.library.model.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import net.solmenix.library.model.database.entity.SearchSuggestionBooks

@Dao
interface SearchSuggestionBooksDao {
    /**
     * Callers must add % themselves for a substring match. Without them this is case-insensitive
     * equality.
     */
    @Query("SELECT * FROM SearchSuggestionBooks WHERE value LIKE :contains")
    fun getSuggestion(contains: String): List<SearchSuggestionBooks>

    @Insert
    fun insert(suggestion: SearchSuggestionBooks)

    @Delete
    fun delete(suggestion: SearchSuggestionBooks)

    @Update
    fun update(suggestion: SearchSuggestionBooks)

    /**
     * LIKE ignores ASCII case, so "abc" finds a stored "ABC". Only the first match is returned.
     */
    @Query("SELECT * FROM SearchSuggestionBooks WHERE value LIKE :value LIMIT 1")
    fun getSuggestionByValue(value: String): SearchSuggestionBooks

    @Query("SELECT * FROM SearchSuggestionBooks")
    fun getAll(): List<SearchSuggestionBooks>

    @Query("DELETE FROM SearchSuggestionBooks")
    fun dropBooksAutofill()
}
