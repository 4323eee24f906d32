/*
 * Reads a whole page into memory, finds every double-quoted href and keeps the ids of those that
 * UpdatedWebViewClient accepts as download links.
 */
package net.solmenix.library.model.handler

import java.io.InputStream
import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.model.connection.UpdatedWebViewClient

/**
 * Поиск ссылок на скачивание книг в тексте страницы.
 */
class XMLHandler {
    /** book ids of the download links (href="…/b/<id>/<format>") found in the page; no book is built from a link */
    fun searchDownloadLinks(textStream: InputStream): HashMap<Int, CatalogItem.Book?> {
        val result = HashMap<Int, CatalogItem.Book?>()
        val text = textStream.bufferedReader().readText()
        Regex("href=\"([^\"]+)\"").findAll(text).forEach {
            val href = it.groupValues[1]
            if (UpdatedWebViewClient.isDownloadLink(href)) {
                // The id is the second-to-last path segment after the query and trailing slashes
                // are removed: "/b/123/fb2?x=1" gives 123. Repeated links collapse into one key
                // mapped to null.
                result[href.substringBefore("?").trimEnd('/').split("/").let { parts -> parts[parts.size - 2].toInt() }] = null
            }
        }
        return result
    }
}
