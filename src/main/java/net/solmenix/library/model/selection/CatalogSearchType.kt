/*
 * Lists every kind of catalog search, including the news and index kinds that the quick links use.
 * Each kind maps onto one of four broader search variants.
 */
package net.solmenix.library.model.selection

enum class CatalogSearchType {
    SEARCH_BOOKS,
    SEARCH_AUTHORS,
    SEARCH_GENRES,
    SEARCH_SEQUENCES,
    SEARCH_BOOK_NEW,
    SEARCH_AUTHOR_NEW,
    SEARCH_GENRE_NEW,
    SEARCH_SEQUENCE_NEW,
    SEARCH_AUTHORS_LIST,
    SEARCH_GENRES_LIST,
    SEARCH_SEQUENCES_LIST,
    ;

    /**
     * Collapses eleven entries into four variants, because the plain, news and list forms of one
     * subject share a variant. For example, SEARCH_GENRE_NEW and SEARCH_GENRES_LIST both give
     * SearchGenres. The when has no else branch, so a new entry won't compile until it is mapped
     * here.
     */
    fun toSearchVariant(): CatalogSearchVariant {
        return when (this) {
            SEARCH_BOOKS -> CatalogSearchVariant.SearchBooks
            SEARCH_AUTHORS -> CatalogSearchVariant.SearchAuthors
            SEARCH_GENRES -> CatalogSearchVariant.SearchGenres
            SEARCH_SEQUENCES -> CatalogSearchVariant.SearchSequences
            SEARCH_BOOK_NEW -> CatalogSearchVariant.SearchBooks
            SEARCH_AUTHOR_NEW -> CatalogSearchVariant.SearchAuthors
            SEARCH_GENRE_NEW -> CatalogSearchVariant.SearchGenres
            SEARCH_SEQUENCE_NEW -> CatalogSearchVariant.SearchSequences
            SEARCH_AUTHORS_LIST -> CatalogSearchVariant.SearchAuthors
            SEARCH_GENRES_LIST -> CatalogSearchVariant.SearchGenres
            SEARCH_SEQUENCES_LIST -> CatalogSearchVariant.SearchSequences
        }
    }
}
