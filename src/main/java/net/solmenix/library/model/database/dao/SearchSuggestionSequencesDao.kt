/*
 * Room access to sequence suggestions, each a value with a countOfUse tally. In getSuggestion,
 * rows with equal countOfUse are ordered by the higher id, so of two rows used 3 times the newer
 * one comes first. An empty string matches every row, LIKE ignores ASCII case, and % or _ act as
 * wildcards.
 */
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
     * Substring match; at most five rows, most used first.
     */
    @Query("SELECT * FROM SearchSuggestionSequences WHERE value LIKE '%' || :contains || '%' ORDER BY countOfUse DESC, id DESC LIMIT 5")
    fun getSuggestion(contains: String): List<SearchSuggestionSequences>

    @Insert
    fun insert(suggestion: SearchSuggestionSequences)

    @Delete
    fun delete(suggestion: SearchSuggestionSequences)

    @Update
    fun update(suggestion: SearchSuggestionSequences)

    /**
     * Exact, case-sensitive equality, unlike the LIKE in getSuggestion. If several rows share the
     * value, Room returns the first one it reads.
     */
    @Query("SELECT * FROM SearchSuggestionSequences WHERE value = :value")
    fun getSuggestionByValue(value: String): SearchSuggestionSequences?

    @Query("SELECT * FROM SearchSuggestionSequences")
    fun getAll(): List<SearchSuggestionSequences>

    /**
     * Removes every sequence suggestion, after which getSuggestion returns an empty list.
     */
    @Query("DELETE FROM SearchSuggestionSequences")
    fun truncate()
}
