/*
 * Defines the four actions a genre click can offer as singleton objects, each mapped to a title
 * and a description string resource. The when expressions must stay exhaustive, so a new option
 * needs both mappings.
 */
package net.solmenix.library.model.catalog_page

import androidx.annotation.StringRes
import net.solmenix.library.R

sealed class GenreClickOptions {
    data object ShowGenre: GenreClickOptions()
    data object FilterGenre: GenreClickOptions()
    data object BookmarkGenre: GenreClickOptions()
    data object SubscribeGenre: GenreClickOptions()

    @get:StringRes
    val descriptionResId: Int
        get() = when (this) {
            ShowGenre -> R.string.description_show_genre
            FilterGenre -> R.string.description_filter_genre
            BookmarkGenre -> R.string.description_bookmark_genre
            SubscribeGenre -> R.string.description_subscribe_genre
        }

    @get:StringRes
    val titleResId: Int
        get() = when (this) {
            ShowGenre -> R.string.title_show_genre
            FilterGenre -> R.string.title_filter_genre
            BookmarkGenre -> R.string.title_bookmark
            SubscribeGenre -> R.string.title_subscribe

        }

    companion object {
        /**
         * Returns the options in declaration order; a new object must be added to this list by
         * hand.
         */
        fun values(): List<GenreClickOptions> = listOf(ShowGenre, FilterGenre, BookmarkGenre, SubscribeGenre)
    }
}
