/*
 * Defines the sort fields, each tied to a string resource id, and chooses which of them each kind
 * of list offers. It also parses a stored "field direction" string back into a field and a
 * direction. A stored field is matched by the decimal text of its titleResId, so stored values
 * only resolve while those resource ids stay the same.
 */
package net.solmenix.library.model.selection

import net.solmenix.library.R

sealed class ContentItemSortOption(val titleResId: Int) {
    data object ByAuthor: ContentItemSortOption(R.string.title_sort_by_author)
    data object ByName: ContentItemSortOption(R.string.title_sort_by_name)
    data object ByBooksCount: ContentItemSortOption(R.string.title_sort_by_books_count)
    data object BySize: ContentItemSortOption(R.string.title_sort_by_book_size)
    data object ByPublishDate: ContentItemSortOption(R.string.title_sort_by_publish_date)
    data object ByLanguage: ContentItemSortOption(R.string.title_sort_by_language)
    data object ByGenre: ContentItemSortOption(R.string.title_sort_by_genre)
    data object ByDownloadsQuantity: ContentItemSortOption(R.string.title_sort_by_downloads_quantity)
    data object BySequence: ContentItemSortOption(R.string.title_sort_by_sequence)
    data object ByTranslation: ContentItemSortOption(R.string.title_sort_by_translation)
    data object ByIsRead: ContentItemSortOption(R.string.title_sort_by_is_read)
    data object ByIsDownload: ContentItemSortOption(R.string.title_sort_by_is_download)

    companion object {

        enum class SortDirection {
            ASC, DESC
        }

        enum class SortTypes {
            BOOK, NEW_AUTHORS, NEW_GENRES, NEW_SEQUENCES, AUTHOR, MISC
        }

        /**
         * Returns the fields in the order listed. Both the NEW_ lists and AUTHOR get the same two
         * fields, and MISC offers only name sorting.
         */
        fun values(type: SortTypes): List<ContentItemSortOption> {
            return when (type) {
                SortTypes.BOOK -> {
                    listOf(ByName, BySize, ByAuthor, ByGenre, BySequence, ByTranslation, ByPublishDate, ByLanguage, ByDownloadsQuantity, ByIsRead, ByIsDownload)
                }
                SortTypes.NEW_AUTHORS, SortTypes.NEW_GENRES, SortTypes.NEW_SEQUENCES, SortTypes.AUTHOR -> {
                    listOf(ByName, ByBooksCount)
                }
                SortTypes.MISC -> {
                    listOf(ByName)
                }
            }
        }

        /**
         * Expects exactly two tokens split on a single space, such as "<ByName's titleResId>
         * DESC", which yields Pair(ByName, DESC). Null input, any other token count (including one
         * made by a doubled space), an unknown id or an unknown direction returns null.
         */
        fun getByValue(get: String?): Pair<ContentItemSortOption, SortDirection>? {
            var result: Pair<ContentItemSortOption, SortDirection>? = null
            val stringValues = get?.split(" ")
            if(stringValues != null && stringValues.size == 2){
                // первое значение - поле, по которому сортируемся. Вычисляем  его и присваиваем первое значение результата
                val field = stringValues[0]
                // Compares against each option's titleResId rendered as a string, so the first
                // token must be the plain decimal id with no sign or padding.
                val byValue = when (field) {
                    ByName.titleResId.toString() -> ByName
                    ByBooksCount.titleResId.toString() -> ByBooksCount
                    BySize.titleResId.toString() -> BySize
                    ByAuthor.titleResId.toString() -> ByAuthor
                    ByPublishDate.titleResId.toString() -> ByPublishDate
                    ByLanguage.titleResId.toString() -> ByLanguage
                    ByGenre.titleResId.toString() -> ByGenre
                    ByDownloadsQuantity.titleResId.toString() -> ByDownloadsQuantity
                    BySequence.titleResId.toString() -> BySequence
                    ByTranslation.titleResId.toString() -> ByTranslation
                    ByIsRead.titleResId.toString() -> ByIsRead
                    ByIsDownload.titleResId.toString() -> ByIsDownload

                    else ->   return result
                }
                val direction = stringValues[1]
                // The match is case-sensitive, so "asc" or "Desc" makes the whole parse return
                // null.
                val directionResult = when(direction){
                    "ASC" -> SortDirection.ASC
                        "DESC" -> SortDirection.DESC
                    else ->   return result
                    }
                // The result is only set after both tokens have matched, so a partial match never
                // leaks out.
                result = Pair(byValue, directionResult)
            }
            return result
        }
    }
}
