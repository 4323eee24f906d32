/*
 * Defines a closed set of five actions offered when a new-sequence entry is clicked, each mapped
 * to a title and a description string resource. A caller gets the ordered choices from values()
 * and reads each one's labels through the two getters.
 */
package net.solmenix.library.model.catalog_page

import net.solmenix.library.R

sealed class NewSequenceClickOptions {

    companion object {
        /**
         * Sealed classes have no generated values(), so this hand-written list sets both the
         * membership and the display order; a new subclass is left out here until added by hand.
         */
        fun values(): List<NewSequenceClickOptions> {
            return listOf(
                ShowNewBooksInSequence,
                ShowAllBooksInSequence,
                FilterSequence,
                BookmarkSequence,
                SubscribeSequence
            )
        }
    }

    data object ShowNewBooksInSequence : NewSequenceClickOptions()
    data object ShowAllBooksInSequence : NewSequenceClickOptions()
    data object FilterSequence : NewSequenceClickOptions()
    data object BookmarkSequence : NewSequenceClickOptions()
    data object SubscribeSequence : NewSequenceClickOptions()

    /**
     * The when has no else branch, so adding a subclass stops compilation until it is mapped here
     * and in getDescriptionResId.
     */
    fun getTitleResId(): Int {
        return when (this) {
            FilterSequence -> R.string.title_filter_new_sequences
            ShowNewBooksInSequence -> R.string.title_show_new_sequences
            ShowAllBooksInSequence -> R.string.title_show_sequence
            BookmarkSequence -> R.string.title_bookmark
            SubscribeSequence -> R.string.title_add_subscription
        }
    }

    fun getDescriptionResId(): Int {
        return when (this) {
            FilterSequence -> R.string.description_filter_new_sequences
            ShowNewBooksInSequence -> R.string.description_show_new_sequences
            ShowAllBooksInSequence -> R.string.description_show_all_sequences
            BookmarkSequence -> R.string.description_bookmark_new_sequences
            SubscribeSequence -> R.string.description_subscribe_sequences
        }
    }
}
