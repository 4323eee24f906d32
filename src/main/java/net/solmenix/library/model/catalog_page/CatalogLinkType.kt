/*
 * Four fixed kinds of catalog link, carrying no data of their own.
 */
package net.solmenix.library.model.catalog_page

/** тип ссылки каталога */
enum class CatalogLinkType {
    NAVIGATION,
    BOOK,
    COVER,
    DOWNLOAD
}
