/*
 * Four actions for a book, each passing its title string resource as a constructor argument
 * instead of resolving it in a when expression.
 */
package net.solmenix.library.model.catalog_page

import net.solmenix.library.R

sealed class BookOptions(val titleResId: Int) {
    data object ShowBookInfo : BookOptions(R.string.title_show_book_info)
    data object SearchBooksByName : BookOptions(R.string.title_search_books_by_name)
    data object BookNameToFilter : BookOptions(R.string.title_book_name_to_filter)
    data object BookNameSubscribe : BookOptions(R.string.title_book_name_subscribe)

    companion object {
        /**
         * Lists every option in declaration order; a new subclass is not picked up automatically
         * and must be added here.
         */
        fun values(): List<BookOptions> =
            listOf(
                ShowBookInfo,
                SearchBooksByName,
                BookNameToFilter,
                BookNameSubscribe
            )
    }
}
