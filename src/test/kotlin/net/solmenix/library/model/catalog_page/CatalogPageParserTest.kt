/*
 * Feeds hand-built Atom feeds to CatalogPageParser and checks how entries become catalog items.
 * parse wraps entry markup in a feed that carries a next link, switches filters off and parses it
 * as a 200 response. nav builds navigation entries with a chosen number of links. book builds one
 * full book entry whose content can be swapped out or left out. The tests then compare item
 * classes, item ids and the parsed book fields.
 */
package net.solmenix.library.model.catalog_page

import net.solmenix.library.model.connection.WebResponse
import net.solmenix.library.model.preferences.Preference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The feed rules: entry type from the id prefix, one link per navigation entry, the book content layout. */
@RunWith(RobolectricTestRunner::class)
class CatalogPageParserTest {

    private fun parse(entries: String): CatalogPage? {
        // Filters are off so that every parsed entry stays in page.items and no stored rule moves
        // one aside.
        Preference.UseFilters.set(false)
        val feed = "<?xml version=\"1.0\" encoding=\"utf-8\"?><feed xmlns=\"http://www.w3.org/2005/Atom\">" +
                "<link rel=\"next\" href=\"/opds/new/1/new\"/>$entries</feed>"
        return CatalogPageParser().parseWebResponse(WebResponse(200, null, emptyMap()), feed)
    }

    /**
     * Links are numbered from 1, so with links = 0 the range 1..0 is empty and the entry has no
     * link at all.
     */
    private fun nav(id: String, links: Int = 1) = "<entry><id>$id</id><title>T $id</title><content type=\"text\">12 книг</content>" +
            (1..links).joinToString("") { "<link href=\"/opds/x/$it/7\"/>" } + "</entry>"

    private fun book(content: String?) = "<entry><id>tag:book:5</id><title>Книга</title>" +
            "<author><name> Автор Один </name><uri>/a/7</uri></author><category term=\"Фэнтези\" label=\"Фэнтези\"/>" +
            (content?.let { "<content type=\"text/html\">" + it.replace("<", "&lt;").replace(">", "&gt;") + "</content>" } ?: "") +
            "<link rel=\"alternate\" href=\"/b/5\"/><link rel=\"http://opds-spec.org/image\" href=\"/i/5/cover.jpg\" type=\"image/jpeg\"/>" +
            "<link rel=\"http://opds-spec.org/acquisition/open-access\" href=\"/b/5/fb2\" type=\"application/fb2+zip\"/>" +
            "<link rel=\"http://opds-spec.org/acquisition/open-access\" href=\"/b/5/x\" type=\"application/unknown\"/>" +
            "<link href=\"/opds/sequencebooks/34\" title=\"Все книги серии &quot;Цикл&quot;\"/></entry>"

    @Test
    fun entryTypesComeFromIdPrefixesAndNavigationEntriesNeedOneLink() {
        // Twelve entries go in and nine items are expected out. tag:unknown:1 matches no prefix,
        // and the genre entry with two links and the sequence entry with none are dropped, because
        // a navigation entry needs exactly one link.
        val page = parse(
            nav("tag:search:new:author:7") + nav("tag:search:new:genres:8") + nav("tag:search:new:sequence:9") +
                    nav("tag:authors:А") + nav("tag:sequences:Б") + nav("tag:author:7") + nav("tag:author:7:sequence:34") +
                    nav("tag:root:genre:3") + nav("tag:sequence:35") + nav("tag:unknown:1") +
                    nav("tag:root:genre:4", links = 2) + nav("tag:sequence:36", links = 0)
        )!!
        assertEquals(
            listOf(CatalogItem.NewsAuthor::class, CatalogItem.NewsGenre::class, CatalogItem.NewsSequence::class,
                CatalogItem.RootAuthor::class, CatalogItem.RootSequence::class, CatalogItem.Author::class,
                CatalogItem.Sequence::class, CatalogItem.RootGenre::class, CatalogItem.Sequence::class),
            page.items.map { it::class }
        )
        // For the three news entries the item id is the number after the last colon: 7, 8 and 9.
        assertEquals(listOf(7, 8, 9), page.items.take(3).map { it.itemId })
        assertEquals("/opds/new/1/new", page.nextPageLink)
        // Input that is not a feed yields null, not an empty page.
        assertNull(parse("<html>not a feed"))
    }

    @Test
    fun bookContentLayout() {
        val content = "<p class=\"book\">Аннотация</p><br/>Год издания: 2020<br/>Формат: fb2<br/>Язык: ru<br/>" +
                "Размер: 3000Kb<br/>Скачиваний: 12<br/>Перевод: Иванов Пётр, Петрова Ольга<br/>Серия: Цикл #2<br/>"
        val book = parse(book(content))!!.items.single() as CatalogItem.Book
        assertEquals(5, book.id)
        assertEquals("Автор Один", book.authors.single().name)
        assertEquals(7, book.authors.single().id)
        assertEquals("Фэнтези", book.genres.single().name)
        // 3000Kb is 3000 / 1024 ≈ 2.93 MB and the expected text is 2Mb, so the shown size is cut
        // down to whole megabytes rather than rounded.
        assertEquals("2Mb", book.parsedContent.size)
        // the byte count is the size as given, not the rounded text
        assertEquals(3000 * 1024, book.parsedContent.byteSize)
        assertEquals(12, book.parsedContent.downloadCount)
        assertEquals(listOf("Иванов Пётр", "Петрова Ольга"), book.translators.map { it.name })
        assertEquals(listOf("Цикл #2" to 34), book.sequences.map { it.name to it.id })
        // Only the fb2 acquisition link is kept; the one typed application/unknown is dropped.
        assertEquals(listOf("/b/5/fb2"), book.downloadLinks.map { it.href })
        assertEquals("/i/5/cover.jpg", book.coverLink?.href)
        // no format line, no size line, no content at all: the book is left out
        assertEquals(0, parse(book(content.replace("Формат: fb2<br/>", "")))!!.items.size)
        assertEquals(0, parse(book(content.replace("Размер: 3000Kb<br/>", "")))!!.items.size)
        assertEquals(0, parse(book(null))!!.items.size)
    }
}
