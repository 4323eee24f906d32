/*
 * Turns a library book page into a BookInfo using jsoup CSS selectors. Every field but the title
 * is optional, and elements that can't be mapped are skipped rather than failing the parse. The
 * title check comes first, so a page without "h1.title" gives null before any other element is
 * read.
 */
package net.solmenix.library.model.parser

import java.io.InputStream
import net.solmenix.library.model.catalog_page.BookAttributes
import net.solmenix.library.model.catalog_page.Links
import net.solmenix.library.model.selection.BookComment
import net.solmenix.library.model.selection.BookFormat
import net.solmenix.library.model.selection.BookInfo
import org.jsoup.Jsoup

/**
 * Разбор страницы книги на сайте библиотеки (HTML): название, авторы, жанры, обложка, страницы,
 * аннотация, ссылки на скачивание, отзывы. A page without a title gives null.
 */
class BookInfoParser {

    fun parseBookInfo(stream: InputStream?, bookId: Int): BookInfo? {
        if (stream == null) {
            return null
        }
        // With an empty base uri, relative href and src values stay exactly as written in the
        // page; nothing is resolved against a host.
        val document = Jsoup.parse(stream, "UTF-8", "")
        val title = document.selectFirst("h1.title")?.text() ?: return null
        // An author is kept only when the last path segment of its link is a number: "/a/42" gives
        // id 42, while a link ending in a name is dropped.
        val authors = document.select("div.authors a").mapNotNull { link ->
            link.attr("href").substringAfterLast("/").toIntOrNull()?.let { BookAttributes.Author(link.text(), it) }
        }
        val genres = document.select("div.genres a").map { BookAttributes.Genre(it.text()) }
        // Only links whose type attribute maps to a known BookFormat are kept; a link with a
        // missing or unknown type is skipped, and its mime string is stored alongside the format.
        val downloadLinks = document.select("div.downloads a.download").mapNotNull { link ->
            val mime = link.attr("type")
            BookFormat.getFormatByMime(mime)?.let { Links.DownloadBookLink(link.attr("href"), mime, it) }
        }
        val comments = document.select("div.comment").map {
            BookComment(
                text = it.selectFirst(".comment-text")?.text() ?: "",
                author = it.selectFirst(".comment-author")?.text() ?: "",
                authorLink = it.selectFirst(".comment-author")?.attr("href") ?: "",
                date = it.selectFirst(".comment-date")?.text() ?: ""
            )
        }
        // The annotation keeps its inner HTML, not plain text. An empty src makes coverLink null,
        // and missing annotation or comment parts become empty strings.
        return BookInfo(
            annotation = document.selectFirst("div.annotation")?.html() ?: "",
            comments = comments,
            coverLink = document.selectFirst("img.cover")?.attr("src")?.takeIf { it.isNotEmpty() },
            pagesSize = document.selectFirst(".pages")?.text(),
            authors = authors,
            genres = genres,
            downloadLinks = downloadLinks,
            title = title
        )
    }
}
