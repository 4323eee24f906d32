/*
 * Room access to genre suggestions, each a value with a countOfUse tally. In getSuggestion, rows
 * with equal countOfUse are ordered by the higher id, an empty string matches every row, LIKE
 * ignores ASCII case, and % or _ in the input act as wildcards. getSuggestionByValue finds a row
 * by its exact text.
 */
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
     * Substring match; at most five rows, most used first.
     */
    @Query("SELECT * FROM SearchSuggestionGenres WHERE value LIKE '%' || :contains || '%' ORDER BY countOfUse DESC, id DESC LIMIT 5")
    fun getSuggestion(contains: String): List<SearchSuggestionGenres>

    @Insert
    fun insert(suggestion: SearchSuggestionGenres)

    @Delete
    fun delete(suggestion: SearchSuggestionGenres)

    @Update
    fun update(suggestion: SearchSuggestionGenres)

    /**
     * Exact, case-sensitive equality, unlike the LIKE in getSuggestion. If several rows share the
     * value, Room returns the first one it reads.
     */
    @Query("SELECT * FROM SearchSuggestionGenres WHERE value = :value")
    fun getSuggestionByValue(value: String): SearchSuggestionGenres?

    @Query("SELECT * FROM SearchSuggestionGenres")
    fun getAll(): List<SearchSuggestionGenres>

    /**
     * Removes every genre suggestion, after which getSuggestion returns an empty list.
     */
    @Query("DELETE FROM SearchSuggestionGenres")
    fun truncate()
}
