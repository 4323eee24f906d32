/*
 * Singleton states of catalog loading; only Error holds data, in mutable fields that outlive each
 * post.
 */
package net.solmenix.library.model.state

/**
 * Состояние загрузки каталога.
 */
sealed class CatalogLoadState {
    data object Initial : CatalogLoadState()
    data object Empty : CatalogLoadState()
    data object Loading : CatalogLoadState()
    data object AdditionalLoading : CatalogLoadState()
    data object LoadedResults : CatalogLoadState()
    data object LoadedEmpty : CatalogLoadState()
    data object GoingBack : CatalogLoadState()

    /** one shared object: the failed request (for retry) and its error are set on it before it is posted */
    data object Error : CatalogLoadState() {
        var request: String? = null
        /**
         * It defaults to a Throwable without a message, so it is never null. Because Error is a
         * single object, the next failure overwrites both fields for everyone holding it.
         */
        var error: Throwable = Throwable()
    }
}
