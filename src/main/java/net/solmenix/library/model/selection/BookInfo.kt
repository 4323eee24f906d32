/*
 * Bundles the details of one book: title, annotation, comments, authors, genres and download
 * links. Only coverLink and pagesSize are nullable.
 */
package net.solmenix.library.model.selection

import net.solmenix.library.model.catalog_page.BookAttributes
import net.solmenix.library.model.catalog_page.Links

data class BookInfo(
    val annotation: String,
    val comments: List<BookComment>,
    val coverLink: String?,
    val pagesSize: String?,
    val authors: List<BookAttributes.Author>,
    val genres: List<BookAttributes.Genre>,
    val downloadLinks: List<Links.DownloadBookLink>,
    val title: String
)
