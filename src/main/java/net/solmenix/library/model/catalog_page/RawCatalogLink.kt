package net.solmenix.library.model.catalog_page

/**
 * Простое представление исходной ссылки из OPDS.
 */
data class RawCatalogLink(
    val href: String,
    val rel: String?,
    val type: String?,
    val title: String?
)
