/*
 * Defines the five actions offered when a sequence is clicked, and maps each one to a title and a
 * description string resource. Both getters are exhaustive `when` expressions over the sealed
 * subclasses, so adding an option will not compile until both getters get a branch for it. The
 * companion's values() gives the options in a fixed order for callers that list them.
 */
package net.solmenix.library.model.catalog_page

import net.solmenix.library.R

sealed class SequenceClickOptions {
    // получить идентификатор строки описания
    val descriptionResId: Int
        get() = when (this) {
            ShowSequence -> R.string.description_show_sequence
            FilterSequence -> R.string.description_filter_new_sequences
            BookmarkSequence -> R.string.description_bookmark_sequence
            // Subscribing uses the generic subscription title below, but its description is
            // specific to sequences.
            SubscribeSequence -> R.string.description_add_subscription_sequence
            ShowNewSequenceBooks -> R.string.description_show_new_sequence_books
        }

    // получить идентификатор строки заголовка
    val titleResId: Int
        get() = when (this) {
            ShowSequence -> R.string.title_show_sequence
            FilterSequence -> R.string.title_filter_new_sequences
            BookmarkSequence -> R.string.title_bookmark_sequence
            SubscribeSequence -> R.string.title_add_subscription
            ShowNewSequenceBooks -> R.string.title_show_new_books
        }

    data object ShowSequence : SequenceClickOptions()
    data object FilterSequence : SequenceClickOptions()
    data object BookmarkSequence : SequenceClickOptions()
    data object SubscribeSequence : SequenceClickOptions()
    data object ShowNewSequenceBooks : SequenceClickOptions()

    companion object {
        /**
         * The list is written by hand, so a new option appears here only if it is added
         * explicitly.
         */
        fun values() = listOf(
            ShowSequence,
            FilterSequence,
            BookmarkSequence,
            SubscribeSequence,
            ShowNewSequenceBooks
        )
    }
}
