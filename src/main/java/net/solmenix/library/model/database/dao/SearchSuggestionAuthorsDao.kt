/*
 * Room access to author suggestions, each a value with a countOfUse tally. In getSuggestion, rows
 * with equal countOfUse are ordered by the higher id, an empty string matches every row, LIKE
 * ignores ASCII case, and % or _ in the input act as wildcards. getSuggestionByValue finds an
 * existing row by its exact text.
 */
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
     * Substring match; at most five rows, most used first.
     */
    @Query("SELECT * FROM SearchSuggestionAuthors WHERE value LIKE '%' || :contains || '%' ORDER BY countOfUse DESC, id DESC LIMIT 5")
    fun getSuggestion(contains: String): List<SearchSuggestionAuthors>

    @Insert
    fun insert(suggestion: SearchSuggestionAuthors)

    @Delete
    fun delete(suggestion: SearchSuggestionAuthors)

    @Update
    fun update(suggestion: SearchSuggestionAuthors)

    /**
     * Exact, case-sensitive equality, unlike the LIKE in getSuggestion. If several rows share the
     * value, Room returns the first one it reads.
     */
    @Query("SELECT * FROM SearchSuggestionAuthors WHERE value = :value")
    fun getSuggestionByValue(value: String): SearchSuggestionAuthors?

    @Query("SELECT * FROM SearchSuggestionAuthors")
    fun getAll(): List<SearchSuggestionAuthors>

    /**
     * Removes every author suggestion, after which getSuggestion returns an empty list.
     */
    @Query("DELETE FROM SearchSuggestionAuthors")
    fun truncate()
}
