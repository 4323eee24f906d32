package net.solmenix.library.model.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import net.solmenix.library.model.database.entity.SearchSuggestionGenres

@Dao
interface SearchSuggestionGenresDao {
    /**
     * Callers must add % themselves for a substring match. Without them this is case-insensitive
     * equality.
     */
    @Query("SELECT * FROM SearchSuggestionGenres WHERE value LIKE :contains")
    fun getSuggestion(contains: String): List<SearchSuggestionGenres>

    @Insert
    fun insert(suggestion: SearchSuggestionGenres)

    @Delete
    fun delete(suggestion: SearchSuggestionGenres)

    @Update
    fun update(suggestion: SearchSuggestionGenres)

    /**
     * LIKE ignores ASCII case, so "abc" finds a stored "ABC". Only the first match is returned.
     */
    @Query("SELECT * FROM SearchSuggestionGenres WHERE value LIKE :value LIMIT 1")
    fun getSuggestionByValue(value: String): SearchSuggestionGenres

    @Query("SELECT * FROM SearchSuggestionGenres")
    fun getAll(): List<SearchSuggestionGenres>

    @Query("DELETE FROM SearchSuggestionGenres")
    fun truncate()
}
