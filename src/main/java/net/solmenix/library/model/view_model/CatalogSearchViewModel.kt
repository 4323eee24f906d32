/*
 * Serves search suggestions for a catalog search screen and records how often each value is used,
 * keeping them in four tables of the app database, one per kind of search. getSuggestions queries
 * the table for the chosen variant on the IO dispatcher and publishes the rows through
 * suggestions, cancelling any earlier lookup still running. updateSuggestion raises the use count
 * of a saved value or creates its row. deleteSuggestion removes a row chosen by its runtime class,
 * then calls back. All three run as coroutines in viewModelScope, and only updateSuggestion is
 * made non-cancellable.
 */
package net.solmenix.library.model.view_model

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import net.solmenix.library.model.database.AppDatabase
import net.solmenix.library.model.database.entity.SearchSuggestionAuthors
import net.solmenix.library.model.database.entity.SearchSuggestionBooks
import net.solmenix.library.model.database.entity.SearchSuggestionGenres
import net.solmenix.library.model.database.entity.SearchSuggestionSequences
import net.solmenix.library.model.database.entity.Suggestion
import net.solmenix.library.model.selection.CatalogSearchType
import net.solmenix.library.model.selection.CatalogSearchVariant

class CatalogSearchViewModel: ViewModel() {
    /**
     * Holds the most recent lookup started by getSuggestions, so the next call can cancel it if it
     * is still running.
     */
    private var job: Job? = null
    /**
     * Starts as an empty list, so observers receive an empty list before any search has run.
     */
    private val _suggestions = MutableLiveData<List<Suggestion>>(listOf())
    val suggestions: LiveData<List<Suggestion>> = _suggestions
    fun getSuggestions(contains: String, type: CatalogSearchVariant) {
        Log.d("surprise", "getSuggestions: search suggestions for $contains")
        // Typing "ab" and then "abc" in quick succession cancels the "ab" lookup, so only the
        // "abc" result should reach the screen.
        if(job?.isActive == true) {
            job?.cancel()
        }
        job = viewModelScope.launch(Dispatchers.IO) {
            // This when is used as a value and has no else branch, so it compiles only while it
            // covers every CatalogSearchVariant.
            val suggestion = when (type) {
                is CatalogSearchVariant.SearchBooks -> {
                    AppDatabase.getDatabase().searchSuggestionBookDao().getSuggestion(contains)
                }
                CatalogSearchVariant.SearchAuthors -> {
                    AppDatabase.getDatabase().searchSuggestionAuthorDao().getSuggestion(contains)
                }
                CatalogSearchVariant.SearchGenres -> {
                    AppDatabase.getDatabase().searchSuggestionGenreDao().getSuggestion(contains)
                }
                CatalogSearchVariant.SearchSequences -> {
                    AppDatabase.getDatabase().searchSuggestionSequenceDao().getSuggestion(contains)
                }
            }
            Log.d("surprise", "getSuggestions: found ${suggestion.size} suggestions")
            // Cancellation is cooperative, so a cancelled job can still get here once its query
            // returns. Checking isActive keeps an older result from overwriting a newer one.
            // postValue is used because this code runs on an IO thread and hands the list to the
            // main thread.
            if(isActive){
                _suggestions.postValue(suggestion)
            }
        }
    }

    fun updateSuggestion(value: String, type: CatalogSearchType) {
        Log.d("suggestion_update", "updateSuggestion: update suggestion $value of type $type")
        // the screen closes right after this call: the save must not die with viewModelScope
        viewModelScope.launch(Dispatchers.IO + NonCancellable) {
            // CatalogSearchType values not listed here fall into the empty else branch, so nothing
            // is saved for them.
            when (type) {
                CatalogSearchType.SEARCH_BOOKS -> {
                    updateBookSuggestion(value)
                }
                CatalogSearchType.SEARCH_AUTHORS -> {
                    updateAuthorSuggestion(value)
                }
                CatalogSearchType.SEARCH_GENRES -> {
                    updateGenreSuggestion(value)
                }
                CatalogSearchType.SEARCH_SEQUENCES -> {
                    updateSequenceSuggestion(value)
                }
                else -> {}
            }
        }
    }

    /**
     * Looks up the row whose value matches exactly. If one is found, its count is raised by one;
     * otherwise a new row is inserted with a count of 1. Saving the same value three times gives
     * 1, then 2, then 3. This blocking call is made only from the IO coroutine in
     * updateSuggestion.
     */
    private fun updateSequenceSuggestion(value: String) {
        Log.d("suggestion_update", "updateSequenceSuggestion 86: update suggestion $value")
        val suggestion =
            AppDatabase.getDatabase().searchSuggestionSequenceDao().getSuggestionByValue(value)
        if (suggestion != null) {
            Log.d("suggestion_update", "updateSequenceSuggestion 90: suggestion found")
            // запись нойдена, увеличу счётчик и сохраню
            suggestion.countOfUse++
            AppDatabase.getDatabase().searchSuggestionSequenceDao().update(suggestion)
            Log.d("suggestion", "updateSequenceSuggestion 91: update suggestion $value")
        } else {
            val suggestionSequence = SearchSuggestionSequences()
            suggestionSequence.value = value
            suggestionSequence.countOfUse = 1
            AppDatabase.getDatabase().searchSuggestionSequenceDao().insert(suggestionSequence)
            Log.d("suggestion", "updateSequenceSuggestion 98: insert suggestion $value")
        }
    }

    /**
     * Does the same find-and-increment-or-insert as the sequence version, against the genre table.
     */
    private fun updateGenreSuggestion(value: String) {
        val suggestion =
            AppDatabase.getDatabase().searchSuggestionGenreDao().getSuggestionByValue(value)
        if (suggestion != null) {
            // запись нойдена, увеличу счётчик и сохраню
            suggestion.countOfUse++
            AppDatabase.getDatabase().searchSuggestionGenreDao().update(suggestion)

        } else {
            val suggestionGenre = SearchSuggestionGenres()
            suggestionGenre.value = value
            suggestionGenre.countOfUse = 1
            AppDatabase.getDatabase().searchSuggestionGenreDao().insert(suggestionGenre)
        }
    }

    /**
     * Does the same find-and-increment-or-insert against the author table, and logs the count as
     * it was before the increment.
     */
    private fun updateAuthorSuggestion(value: String) {
        val suggestion =
            AppDatabase.getDatabase().searchSuggestionAuthorDao().getSuggestionByValue(value)
        if (suggestion != null) {
            Log.d(
                "suggestion_update",
                "updateAuthorSuggestion 121: update author suggestion $value with count ${suggestion.countOfUse}"
            )
            // запись нойдена, увеличу счётчик и сохраню
            suggestion.countOfUse++
            AppDatabase.getDatabase().searchSuggestionAuthorDao().update(suggestion)

        } else {
            val suggestionAuthor = SearchSuggestionAuthors()
            suggestionAuthor.value = value
            suggestionAuthor.countOfUse = 1
            AppDatabase.getDatabase().searchSuggestionAuthorDao().insert(suggestionAuthor)
        }
    }

    /**
     * Does the same find-and-increment-or-insert against the book table.
     */
    private fun updateBookSuggestion(value: String) {
        val suggestion =
            AppDatabase.getDatabase().searchSuggestionBookDao().getSuggestionByValue(value)
        if (suggestion != null) {
            // запись нойдена, увеличу счётчик и сохраню
            suggestion.countOfUse++
            AppDatabase.getDatabase().searchSuggestionBookDao().update(suggestion)
        } else { // запись не нойдена, создам новую
            val suggestionBook = SearchSuggestionBooks()
            suggestionBook.value = value
            suggestionBook.countOfUse = 1
            AppDatabase.getDatabase().searchSuggestionBookDao().insert(suggestionBook)
        }
    }

    /**
     * Chooses the table from the suggestion's runtime class. A Suggestion of any other class
     * deletes nothing, but callback still runs. callback is invoked on the IO dispatcher thread,
     * so any UI work it does must move to the main thread itself. Unlike updateSuggestion, this
     * coroutine can be cancelled when viewModelScope is cleared.
     */
    fun deleteSuggestion(suggestion: Suggestion, callback: () -> Unit) {
        viewModelScope.launch (Dispatchers.IO){
            // удалю предложение
            if(suggestion is SearchSuggestionBooks) {
                AppDatabase.getDatabase().searchSuggestionBookDao().delete(suggestion)
            } else if(suggestion is SearchSuggestionAuthors) {
                AppDatabase.getDatabase().searchSuggestionAuthorDao().delete(suggestion)
            } else if(suggestion is SearchSuggestionGenres) {
                AppDatabase.getDatabase().searchSuggestionGenreDao().delete(suggestion)
            } else if(suggestion is SearchSuggestionSequences) {
                AppDatabase.getDatabase().searchSuggestionSequenceDao().delete(suggestion)
            }
            callback()
        }
    }
}
