/*
 * Three actions for a genre (show, filter or subscribe), each mapped to a title and a description
 * string resource by exhaustive when expressions over the sealed subclasses.
 */
package net.solmenix.library.model.catalog_page

import net.solmenix.library.R

sealed class BookGenreOptions {
    data object ShowGenre : BookGenreOptions()
    data object FilterGenre : BookGenreOptions()
    data object SubscribedGenre : BookGenreOptions()

    val titleResId: Int
        get() = when (this) {
            is ShowGenre -> R.string.title_show_genre
            is FilterGenre -> R.string.title_filter_genre
            is SubscribedGenre -> R.string.title_add_subscription
        }

    val descriptionResId: Int
        get() = when (this) {
            is ShowGenre -> R.string.description_show_genre
            is FilterGenre -> R.string.description_filter_genre
            is SubscribedGenre -> R.string.description_subscribe_genre
        }

    companion object {
        /**
         * Fixed order is show, filter, subscribe. A new subclass must be added here by hand, since
         * the compiler checks the when getters but not this list.
         */
        fun values(): List<BookGenreOptions> =
            listOf(ShowGenre, FilterGenre, SubscribedGenre)
    }
}
