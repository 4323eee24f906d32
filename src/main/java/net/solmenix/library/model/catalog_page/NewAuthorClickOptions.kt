/*
 * Defines a fixed set of five options, each mapped to a title and a description string resource.
 * Both properties resolve the resource with an exhaustive when over the sealed subclasses, and
 * values() returns the options in a fixed order.
 */
package net.solmenix.library.model.catalog_page

import net.solmenix.library.R

sealed class NewAuthorClickOptions {

    data object ShowAuthor : NewAuthorClickOptions()
    data object FilterAuthor : NewAuthorClickOptions()
    data object SubscribeAuthor : NewAuthorClickOptions()
    data object BookmarkAuthor : NewAuthorClickOptions()
    data object ShowAllAuthorBooks : NewAuthorClickOptions()

    /**
     * The when has no else branch, so an option added without a title branch fails to compile.
     */
    val titleResId: Int
        get() = when (this) {
            is ShowAuthor -> R.string.title_show
            is FilterAuthor -> R.string.title_filter_new_authors
            is SubscribeAuthor -> R.string.title_subscribe_author
            is BookmarkAuthor -> R.string.title_bookmark
            is ShowAllAuthorBooks -> R.string.title_show_all_books
        }

    val descriptionResId: Int
        get() = when (this) {
            is ShowAuthor -> R.string.description_show_new_authors
            is FilterAuthor -> R.string.description_filter_new_authors
            is SubscribeAuthor -> R.string.description_subscribe_author
            is BookmarkAuthor -> R.string.description_bookmark_author
            is ShowAllAuthorBooks -> R.string.description_show_all_books
        }

    companion object {
        /**
         * This list is written by hand because a sealed class gets no generated values(). A new
         * option must be added here too, or it will not appear in the list.
         */
        fun values(): List<NewAuthorClickOptions> {
            return listOf(ShowAuthor, FilterAuthor, SubscribeAuthor, BookmarkAuthor, ShowAllAuthorBooks)
        }
    }
}
