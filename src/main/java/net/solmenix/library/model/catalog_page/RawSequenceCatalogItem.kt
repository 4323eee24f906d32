package net.solmenix.library.model.catalog_page

/** серия книги из ленты */
data class RawSequenceCatalogItem(
    val name: String,
    val id: Int
)
