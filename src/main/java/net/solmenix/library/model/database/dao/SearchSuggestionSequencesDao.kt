package net.solmenix.library.model.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import net.solmenix.library.model.database.entity.SearchSuggestionSequences

@Dao
interface SearchSuggestionSequencesDao {
    /**
     * Callers must add % themselves for a substring match. Without them this is case-insensitive
     * equality.
     */
    @Query("SELECT * FROM SearchSuggestionSequences WHERE value LIKE :contains")
    fun getSuggestion(contains: String): List<SearchSuggestionSequences>

    @Insert
    fun insert(suggestion: SearchSuggestionSequences)

    @Delete
    fun delete(suggestion: SearchSuggestionSequences)

    @Update
    fun update(suggestion: SearchSuggestionSequences)

    /**
     * LIKE ignores ASCII case, so "abc" finds a stored "ABC". Only the first match is returned.
     */
    @Query("SELECT * FROM SearchSuggestionSequences WHERE value LIKE :value LIMIT 1")
    fun getSuggestionByValue(value: String): SearchSuggestionSequences

    @Query("SELECT * FROM SearchSuggestionSequences")
    fun getAll(): List<SearchSuggestionSequences>

    @Query("DELETE FROM SearchSuggestionSequences")
    fun truncate()
}
