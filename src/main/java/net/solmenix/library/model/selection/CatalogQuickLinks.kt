/*
 * Defines a fixed set of catalog shortcuts. Each one pairs a CatalogSearchType with a catalog path
 * and two string resource ids, one for its title and one for its subtitle. The companion's
 * values() returns them in a set order, so callers can show them or walk through them as one list.
 */
package net.solmenix.library.model.selection

import androidx.annotation.StringRes
import net.solmenix.library.R

/**
 * Each subclass is a singleton data object, so it compares by identity and prints by name, and all
 * four of its properties are fixed where it is declared.
 */
sealed class CatalogQuickLinks(val type: CatalogSearchType, val link: String, @param:StringRes val titleResId: Int, @param:StringRes val subtitleResId:Int) {
    data object BookNews : CatalogQuickLinks(CatalogSearchType.SEARCH_BOOK_NEW, "/opds/new/0/new", R.string.title_show_new_books, subtitleResId = R.string.subtitle_show_new_books)
    data object AuthorsNews : CatalogQuickLinks(CatalogSearchType.SEARCH_AUTHOR_NEW, "/opds/newauthors", R.string.title_show_new_authors, subtitleResId = R.string.subtitle_show_new_authors)
    data object GenresNews : CatalogQuickLinks(CatalogSearchType.SEARCH_GENRE_NEW, "/opds/newgenres", R.string.title_show_new_genres, subtitleResId = R.string.subtitle_show_new_genres)
    data object SequencesNews : CatalogQuickLinks(CatalogSearchType.SEARCH_SEQUENCE_NEW, "/opds/newsequences", R.string.title_show_new_sequences, subtitleResId = R.string.subtitle_show_new_sequences)
    data object AuthorsList : CatalogQuickLinks(CatalogSearchType.SEARCH_AUTHORS_LIST, "/opds/authorsindex", R.string.title_show_authors_list, subtitleResId = R.string.subtitle_show_authors_list)
    data object GenresList : CatalogQuickLinks(CatalogSearchType.SEARCH_GENRES_LIST, "opds/genres", R.string.title_show_genres_list, subtitleResId = R.string.subtitle_show_genres_list)
    data object SequencesList : CatalogQuickLinks(CatalogSearchType.SEARCH_SEQUENCES_LIST, "opds/sequencesindex", R.string.title_show_sequences_list, subtitleResId = R.string.subtitle_show_sequences_list)


    companion object {
        /**
         * The list is built by hand rather than from the sealed subclasses, so a new object is
         * left out until it is added here. Callers receive the links in this order, with the four
         * news links before the three index lists.
         */
        fun values():List<CatalogQuickLinks>{
            return listOf(BookNews, AuthorsNews, GenresNews, SequencesNews, AuthorsList, GenresList, SequencesList)
        }
    }
}
