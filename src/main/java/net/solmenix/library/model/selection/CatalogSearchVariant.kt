/*
 * Models the four search variants a user can pick, each with a string key and a title resource.
 * Saver lets a MutableState holding a variant survive Compose state saving: it stores only the key
 * and rebuilds the state from values() on restore. toSearchType maps a variant back to its plain
 * search type.
 */
package net.solmenix.library.model.selection

import androidx.annotation.StringRes
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.SaverScope

import net.solmenix.library.R

sealed class CatalogSearchVariant(val type: String, @param:StringRes val titleResId: Int) {
    class Saver : androidx.compose.runtime.saveable.Saver<MutableState<CatalogSearchVariant>, Any> {
        override fun SaverScope.save(value: MutableState<CatalogSearchVariant>): Any {
            return value.value.type
        }

        /**
         * A String is looked up by type among values(). Here first throws NoSuchElementException
         * if no variant has that key, so the keys must not change between saving and restoring.
         * Any value that is not a String restores to null.
         */
        override fun restore(value: Any): MutableState<CatalogSearchVariant>? {
            return if (value is String) {
                mutableStateOf(
                    CatalogSearchVariant.values().first { it.type == value }
                )
            } else {
                null
            }
        }
    }

    /**
     * Returns only the plain entries, so a round trip loses the news or list detail:
     * SEARCH_AUTHOR_NEW becomes SearchAuthors, which maps back to SEARCH_AUTHORS.
     */
    fun toSearchType(): CatalogSearchType {
        return when (this) {
            SearchBooks -> CatalogSearchType.SEARCH_BOOKS
            SearchAuthors -> CatalogSearchType.SEARCH_AUTHORS
            SearchGenres -> CatalogSearchType.SEARCH_GENRES
            SearchSequences -> CatalogSearchType.SEARCH_SEQUENCES
        }
    }


    companion object {
        const val SEARCH_BOOKS = "search_books"
        const val SEARCH_AUTHORS = "search_authors"
        const val SEARCH_GENRES = "search_genres"
        const val SEARCH_SEQUENCES = "search_sequences"

        /**
         * This list is written by hand, and a variant left out of it cannot be restored by Saver.
         */
        fun values(): List<CatalogSearchVariant> {
            return listOf(SearchBooks, SearchAuthors, SearchGenres, SearchSequences)
        }

    }
    data object SearchBooks : CatalogSearchVariant(SEARCH_BOOKS, R.string.title_books)
    data object SearchAuthors : CatalogSearchVariant(SEARCH_AUTHORS, R.string.title_authors)
    data object SearchGenres : CatalogSearchVariant(SEARCH_GENRES, R.string.title_genres)
    data object SearchSequences : CatalogSearchVariant(SEARCH_SEQUENCES, R.string.title_sequences)
}
