/*
 * Two actions for a sequence (show or filter), each resolved to a title and a description string
 * resource by exhaustive when expressions.
 */
package net.solmenix.library.model.catalog_page

import net.solmenix.library.R

sealed class BookSequenceOptions {
    data object ShowSequence : BookSequenceOptions()
    data object FilterSequence : BookSequenceOptions()

    val titleResId: Int
        get() = when (this) {
            is ShowSequence -> R.string.title_show_sequence
            is FilterSequence -> R.string.title_filter_sequence
        }

    val descriptionResId: Int
        get() = when (this) {
            is ShowSequence -> R.string.description_show_sequence
            is FilterSequence -> R.string.description_filter_sequence
        }

    companion object {
        /**
         * Order is show, then filter. Unlike the when getters, this list is not checked by the
         * compiler when a subclass is added.
         */
        fun values(): List<BookSequenceOptions> =
            listOf(ShowSequence, FilterSequence)
    }
}
