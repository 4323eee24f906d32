/*
 * Turns the text of an OPDS Atom response into a CatalogPage in one pass. A namespace-aware SAX
 * parser feeds FeedHandler, which builds one RawCatalogItem per entry and keeps the feed-level
 * next link. parseWebResponse then converts each raw entry with toCatalogItem and, only when the
 * UseFilters preference is on, hands the items and an empty filtered list to FilterHandler. The
 * handler holds the open entry, the author being read and a shared text buffer between callbacks,
 * so a new one is made for every call.
 */
package net.solmenix.library.model.catalog_page

import android.util.Log
import java.io.StringReader
import javax.xml.parsers.SAXParserFactory
import net.solmenix.library.model.connection.ConnectionContentHelper
import net.solmenix.library.model.connection.WebResponse
import net.solmenix.library.model.handler.FilterHandler
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.selection.FilteredCatalogItem
import org.xml.sax.Attributes
import org.xml.sax.InputSource
import org.xml.sax.helpers.DefaultHandler

/**
 * Разбор страницы OPDS (Atom): элементы каталога и ссылка на следующую страницу.
 * An entry that can't become a catalog item (see RawCatalogItem.toCatalogItem) is left out;
 * a body that is not a feed gives null.
 */
class CatalogPageParser {

    fun parseWebResponse(response: WebResponse, data: String?): CatalogPage? {
        // A null body gives null before any parsing; an empty string reaches the parser, fails
        // there and also gives null.
        if (data == null) {
            return null
        }
        val handler = FeedHandler()
        try {
            val factory = SAXParserFactory.newInstance()
            // Namespace awareness is what fills localName, which FeedHandler matches on; without
            // it localName may be empty and no element would be recognised.
            factory.isNamespaceAware = true
            factory.newSAXParser().parse(InputSource(StringReader(data)), handler)
        } catch (e: Exception) {
            // Any parse or read failure ends here with null; the status code is logged beside the
            // message.
            Log.d("catalog_parser", "parseWebResponse: status ${response.statusCode}, not a feed: ${e.message}")
            return null
        }
        // A well-formed document with no feed element anywhere is not taken as a catalog page.
        if (!handler.isFeed) {
            return null
        }
        val items = ArrayList<CatalogItem>()
        // Entries keep document order; a failing one is logged by its id and skipped, so the rest
        // of the page still comes through.
        handler.entries.forEach {
            try {
                items.add(it.toCatalogItem())
            } catch (e: Exception) {
                Log.d("catalog_parser", "parseWebResponse: entry ${it.id} skipped: $e")
            }
        }
        val filteredItems = ArrayList<FilteredCatalogItem>()
        // With filters off, filteredItems is returned empty.
        if (Preference.UseFilters.get()) {
            FilterHandler().applyFilters(items, filteredItems)
        }
        return CatalogPage(items, filteredItems, handler.nextPageLink)
    }

    /**
     * entry is null outside any entry, and text gathers character data since the last start or end
     * tag.
     */
    private class FeedHandler : DefaultHandler() {
        val entries = mutableListOf<RawCatalogItem>()
        var nextPageLink: String? = null
        var isFeed = false
        private var entry: RawCatalogItem? = null
        private var authorName: String? = null
        private var authorUri: String? = null
        private var inAuthor = false
        private val text = StringBuilder()

        override fun startElement(uri: String?, localName: String, qName: String?, attributes: Attributes) {
            // Clearing on every start and end leaves, at each endElement, only the text since the
            // last tag, so a leaf element yields its whole text and a parent only its trailing
            // text.
            text.setLength(0)
            when (localName) {
                "feed" -> isFeed = true
                "entry" -> entry = RawCatalogItem()
                "author" -> {
                    inAuthor = true
                    authorName = null
                    authorUri = null
                }
                "link" -> {
                    // A link without href is ignored entirely.
                    val href = attributes.getValue("href") ?: return
                    val rel = attributes.getValue("rel")
                    val current = entry
                    // Outside an entry only a rel "next" link counts, and a later one replaces an
                    // earlier one; inside an entry every link is kept, with rel, type and title
                    // possibly null.
                    if (current == null) {
                        if (rel == "next") nextPageLink = href
                    } else {
                        current.links.add(RawCatalogLink(href, rel, attributes.getValue("type"), attributes.getValue("title")))
                    }
                }
                "category" -> {
                    (attributes.getValue("label") ?: attributes.getValue("term"))?.let { entry?.categories?.add(it) }
                }
            }
        }

        override fun characters(ch: CharArray, start: Int, length: Int) {
            text.append(ch, start, length)
        }

        override fun endElement(uri: String?, localName: String, qName: String?) {
            // Closing tags outside an entry are ignored, so feed-level id, title and author never
            // reach any item.
            val current = entry ?: return
            val value = text.toString()
            when (localName) {
                "entry" -> {
                    entries.add(current)
                    entry = null
                }
                "id" -> {
                    current.id = value.trim()
                    // The numeric id is whatever follows the last colon: "tag:book:123" gives 123,
                    // "tag:root" gives null.
                    current.intId = value.trim().substringAfterLast(":").toIntOrNull()
                    // A failing type lookup leaves type null instead of dropping the entry.
                    current.type = try {
                        ConnectionContentHelper.parseCatalogItemTypeFromId(value.trim())
                    } catch (e: Exception) {
                        null
                    }
                }
                "title" -> current.title = value.trim()
                "updated" -> current.updated = value.trim()
                "issued" -> current.issued = value.trim()
                "language" -> current.language = value.trim()
                "format" -> current.format = value.trim()
                "content" -> current.content = value
                "name" -> if (inAuthor) authorName = value.trim()
                "uri" -> if (inAuthor) authorUri = value.trim()
                "author" -> {
                    // An author is kept only when a name was read and its uri gave an id; a
                    // missing name, missing uri or unparsable uri drops that author.
                    inAuthor = false
                    val name = authorName
                    val id = authorUri?.let {
                        try {
                            ConnectionContentHelper.parseAuthorIdFromUri(it)
                        } catch (e: Exception) {
                            null
                        }
                    }
                    if (name != null && id != null) {
                        current.authors.add(RawAuthorCatalogItem(name, id))
                    }
                }
            }
            text.setLength(0)
        }
    }
}
