/*
 * Lists what can be done with an author. Five view options each map to a catalog path. Three
 * actions (filter, bookmark, subscribe) have no path and return an empty string. Every option
 * supplies a title and a description string resource. Because each mapping is an exhaustive when
 * over the sealed subclasses, adding an option means adding a branch to all three mappings. The
 * companion returns either the five view options or all eight, in a fixed order.
 */
package net.solmenix.library.model.catalog_page

import net.solmenix.library.R

sealed class AuthorShowOptions {
    /**
     * There is no else branch, so a new subclass fails to compile until a branch is added here, in
     * titleResId and in makeLink.
     */
    val descriptionResId: Int
        get() = when (this) {
            is ShowSequences -> R.string.description_show_author_sequences
            is ShowWithoutSequences -> R.string.description_show_author_without_sequences
            is ShowAlphabetically -> R.string.description_show_author_alphabetically
            is ShowByDate -> R.string.description_show_author_by_date
            is FilterAuthor -> R.string.description_filter_author
            is BookmarkAuthor -> R.string.description_bookmark_author
            is SubscribeAuthor -> R.string.description_subscribe_author
            is ShowNewBooks -> R.string.description_show_new_author_books
        }

    val titleResId: Int
        get() = when (this) {
            is ShowSequences -> R.string.title_show_author_sequences
            is ShowWithoutSequences -> R.string.title_show_author_without_sequences
            is ShowAlphabetically -> R.string.title_show_author_alphabetically
            is ShowByDate -> R.string.title_show_author_by_date
            is FilterAuthor -> R.string.title_filter_author
            is BookmarkAuthor -> R.string.title_bookmark
            is SubscribeAuthor -> R.string.title_subscribe_author
            is ShowNewBooks -> R.string.title_show_new_books
        }

    /**
     * Builds a catalog path for the view options; for example, ShowByDate with id 42 gives
     * "/opds/author/42/time", ShowNewBooks "/opds/new/0/newauthors/42". The action options return
     * an empty string.
     */
    fun makeLink(id: Int): String {
        // id is inserted unchecked, so 0 gives "/opds/author/0/time" and a negative id gives a
        // negative segment.
        return when (this) {
            is ShowSequences -> "/opds/authorsequences/$id"
            is ShowWithoutSequences -> "/opds/author/$id/authorsequenceless"
            is ShowAlphabetically -> "/opds/author/$id/alphabet"
            is ShowByDate -> "/opds/author/$id/time"
            is ShowNewBooks -> "/opds/new/0/newauthors/$id"
            is FilterAuthor, is BookmarkAuthor, is SubscribeAuthor -> ""
        }
    }

    /**
     * Each option is a singleton data object, so == and is give the same result, and toString
     * prints the plain name, such as "ShowSequences".
     */
    data object ShowSequences : AuthorShowOptions()

    data object ShowWithoutSequences : AuthorShowOptions()

    data object ShowAlphabetically : AuthorShowOptions()

    data object ShowByDate : AuthorShowOptions()

    data object ShowNewBooks : AuthorShowOptions()

    data object FilterAuthor : AuthorShowOptions()

    data object BookmarkAuthor : AuthorShowOptions()

    data object SubscribeAuthor : AuthorShowOptions()

    companion object {
        /**
         * true gives the five view options; false appends FilterAuthor, BookmarkAuthor and
         * SubscribeAuthor, giving eight. The view options keep the same order in both lists.
         */
        fun values(shortList: Boolean): List<AuthorShowOptions> {
            return if (shortList) {
                listOf(ShowSequences, ShowWithoutSequences, ShowAlphabetically, ShowByDate, ShowNewBooks)
            } else {
                listOf(
                    ShowSequences,
                    ShowWithoutSequences,
                    ShowAlphabetically,
                    ShowByDate,
                    ShowNewBooks,
                    FilterAuthor,
                    BookmarkAuthor,
                    SubscribeAuthor
                )
            }
        }
        /**
         * Returns the same five options, in the same order, as values(true). Each call builds a
         * new list.
         */
        fun showValues(): List<AuthorShowOptions> {
            return listOf(ShowSequences, ShowWithoutSequences, ShowAlphabetically, ShowByDate, ShowNewBooks)
        }
    }
}
