/*
 * Room access to book-title suggestions, each a value with a countOfUse tally. In getSuggestion,
 * rows with equal countOfUse are ordered by the higher id, an empty string matches every row, LIKE
 * ignores ASCII case, and % or _ in the input act as wildcards. getSuggestionByValue finds a row
 * by its exact text.
 */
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
     * Substring match; at most five rows, most used first.
     */
    @Query("SELECT * FROM SearchSuggestionBooks WHERE value LIKE '%' || :contains || '%' ORDER BY countOfUse DESC, id DESC LIMIT 5")
    fun getSuggestion(contains: String): List<SearchSuggestionBooks>

    @Insert
    fun insert(suggestion: SearchSuggestionBooks)

    @Delete
    fun delete(suggestion: SearchSuggestionBooks)

    @Update
    fun update(suggestion: SearchSuggestionBooks)

    /**
     * Exact, case-sensitive equality, unlike the LIKE in getSuggestion. If several rows share the
     * value, Room returns the first one it reads.
     */
    @Query("SELECT * FROM SearchSuggestionBooks WHERE value = :value")
    fun getSuggestionByValue(value: String): SearchSuggestionBooks?

    @Query("SELECT * FROM SearchSuggestionBooks")
    fun getAll(): List<SearchSuggestionBooks>

    /**
     * Removes every book suggestion, after which getSuggestion returns an empty list.
     */
    @Query("DELETE FROM SearchSuggestionBooks")
    fun dropBooksAutofill()
}
