package net.solmenix.library.model.catalog_page

/** автор книги из ленты: имя и идентификатор из его адреса */
data class RawAuthorCatalogItem(
    val name: String,
    val id: Int
)
