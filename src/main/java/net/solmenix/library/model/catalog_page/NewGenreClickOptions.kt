/*
 * Defines a fixed set of four options, each with a title and a description string resource. The
 * resources are chosen by exhaustive when branches, and values() lists the options in a fixed
 * order.
 */
package net.solmenix.library.model.catalog_page

import net.solmenix.library.R

sealed class NewGenreClickOptions {

    data object ShowGenre : NewGenreClickOptions()
    data object FilterGenre : NewGenreClickOptions()
    data object BookmarkGenre : NewGenreClickOptions()
    data object SubscribeGenre : NewGenreClickOptions()


    /**
     * BookmarkGenre uses the same R.string.title_bookmark that BookmarkAuthor uses in
     * NewAuthorClickOptions.
     */
    val titleResId: Int
        get() = when (this) {
            is ShowGenre -> R.string.title_show_new_genres
            is FilterGenre -> R.string.title_filter_new_genres
            is BookmarkGenre -> R.string.title_bookmark
            is SubscribeGenre -> R.string.title_add_subscription
        }

    val descriptionResId: Int
        get() = when (this) {
            is ShowGenre -> R.string.description_show_new_genres
            is FilterGenre -> R.string.description_filter_new_genres
            is BookmarkGenre -> R.string.description_bookmark_new_genre
            is SubscribeGenre -> R.string.description_subscribe_genre

        }

    companion object {
        /**
         * The order of this list sets the order the options are returned in, and every new
         * subclass must be added here by hand.
         */
        fun values(): List<NewGenreClickOptions> {
            return listOf(ShowGenre, FilterGenre, BookmarkGenre, SubscribeGenre)
        }
    }
}
