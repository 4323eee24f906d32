/*
 * Runs the FilterHandler and SubscriptionsHandler rules against the first new-books page of
 * LibraryStandIn, fetched through LibraryConnector and parsed by CatalogPageParser. setUp points
 * the app at the library, empties filters, subscriptions and book states, and switches off the
 * read, downloaded, queue, language and anthology switches, so each test turns on only what it
 * checks. The tests compare which book ids stay in items and, for the ones moved to filteredItems,
 * the rule type or the reason text.
 */
package net.solmenix.library.model.handler

import net.solmenix.library.model.catalog_page.BookAttributes
import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.model.catalog_page.CatalogPage
import net.solmenix.library.model.catalog_page.CatalogPageParser
import net.solmenix.library.model.connection.LibraryConnector
import net.solmenix.library.model.database.AppDatabase
import net.solmenix.library.model.database.entity.BookDownload
import net.solmenix.library.model.database.entity.BookState
import net.solmenix.library.model.database.entity.FilterItem
import net.solmenix.library.model.database.entity.SubscriptionItem
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.selection.BookBySubscribe
import net.solmenix.library.model.selection.FilteredCatalogItem
import net.solmenix.library.useLibraryMirror
import net.solmenix.stubs.library.LibraryStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Filter and subscription rules on the stand-in's first new-books page (books 24..15). */
@RunWith(RobolectricTestRunner::class)
class CatalogRulesTest {
    private lateinit var library: LibraryStandIn
    private val db = AppDatabase.database

    @Before
    fun setUp() {
        library = LibraryStandIn.start()
        useLibraryMirror(library.port)
        db.filterDao().dropFilters()
        db.subscriptionDao().dropSuggestions()
        db.bookStateDao().dropStates()
        listOf(Preference.FilterRead, Preference.FilterDownloaded, Preference.FilterDownloadQueue,
            Preference.FilterByLanguage, Preference.FilterAnthology).forEach { it.set(false) }
    }

    @After
    fun tearDown() = library.stop()

    private fun newBooksPage(): CatalogPage {
        val response = LibraryConnector().request("opds/new/0/new")
        // The !! makes any page the parser cannot read fail the test.
        return CatalogPageParser().parseWebResponse(response, response.inputStream?.bufferedReader()?.readText())!!
    }

    @Test
    fun filtersHideByStrictAndSoftRulesAndSwitches() {
        Preference.UseFilters.set(true)
        // Without a *, the author rule must match the whole name; with *, ТЕНЬ only has to occur
        // somewhere in the title, whatever its case.
        db.filterDao().insert(FilterItem(value = "белов борис", type = "author"))
        db.filterDao().insert(FilterItem(value = "*ТЕНЬ", type = "bookName"))
        db.bookStateDao().insert(BookState(bookId = 17, downloaded = false, read = true))
        var page = newBooksPage()
        // Book 17 is marked read but stays in the list, because FilterRead is still off.
        assertEquals(listOf(24, 23, 20, 19, 18, 17), page.items.map { it.itemId })
        assertEquals(mapOf(22 to "author", 21 to "bookName", 16 to "bookName", 15 to "author"),
            page.filteredItems.associate { it.catalogItem.itemId to it.appliedFilterRule!!.type })

        // read and language switches (the stand-in's book 21 is the English one, hidden by its title already)
        Preference.FilterRead.set(true)
        Preference.FilterByLanguage.set(true)
        // Only the title rules are removed. Book 16 comes back, book 21 now falls to the language
        // switch, and book 17 falls to FilterRead.
        db.filterDao().getAll().filter { it.type == "bookName" }.forEach { db.filterDao().delete(it) }
        page = newBooksPage()
        assertEquals(listOf(24, 23, 20, 19, 18, 16), page.items.map { it.itemId })
        // Books hidden by a stored rule carry an empty reason; books hidden by a switch carry a
        // fixed text.
        assertEquals(mapOf(22 to "", 21 to "Скрыт, т.к. не русский язык", 17 to "Скрыт, т.к. прочитано", 15 to ""),
            page.filteredItems.associate { it.catalogItem.itemId to it.reason })
    }

    @Test
    fun filtersHideByGenreSequenceAndTheDownloadedQueueAndAnthologySwitches() {
        Preference.UseFilters.set(true)
        Preference.FilterDownloaded.set(true)
        Preference.FilterDownloadQueue.set(true)
        db.filterDao().insert(FilterItem(value = "фэнтези", type = "genre"))
        db.filterDao().insert(FilterItem(value = "*маяка", type = "sequence"))
        db.bookStateDao().insert(BookState(bookId = 23, downloaded = true, read = false))
        // The queue is emptied first so that book 20 is the only row in it, and emptied again in
        // finally because other tests share the database.
        db.bookDownloadDao().dropQueue()
        db.bookDownloadDao().insert(BookDownload(bookId = 20, link = "/b/20/fb2", name = "x.fb2", dirStructure = "", notify = false))
        try {
            val page = newBooksPage()
            // For each hidden book the rule type is shown when a rule applied, and the switch
            // reason otherwise.
            assertEquals(mapOf(23 to "Скрыт, т.к. загружено", 20 to "Скрыт, т.к. в списке загрузки", 19 to "genre", 17 to "sequence"),
                page.filteredItems.associate { it.catalogItem.itemId to (it.appliedFilterRule?.type ?: it.reason) })
            // the anthology switch: more than four authors
            Preference.FilterAnthology.set(true)
            val book = page.items.first { it.itemId == 24 } as CatalogItem.Book
            // Five authors exceed the limit of four, so this single book is run through
            // applyFilters with the anthology switch on.
            book.authors = (1..5).map { BookAttributes.Author("Автор $it", it) }
            val hidden = mutableListOf<FilteredCatalogItem>()
            FilterHandler().applyFilters(mutableListOf(book), hidden)
            assertEquals("Скрыт, т.к. антология", hidden.single().reason)
        } finally {
            db.bookDownloadDao().dropQueue()
        }
    }

    @Test
    fun subscriptionsMatchAuthorStrictlyAndTitleSoftly() {
        Preference.UseFilters.set(false)
        db.subscriptionDao().insert(SubscriptionItem(value = "Белов Борис", type = "author"))
        db.subscriptionDao().insert(SubscriptionItem(value = "*тень", type = "bookName"))
        // A bare Белов author subscription is expected to match nothing, because author rules need
        // the whole name; only the *тень title rule matches in part.
        db.subscriptionDao().insert(SubscriptionItem(value = "Белов", type = "author"))
        val items = newBooksPage().items
        val found = mutableListOf<BookBySubscribe>()
        SubscriptionsHandler().findSubscribes(items, found)
        // Found books come in page order (22, 21, 16, 15), each paired with the rule that matched
        // it.
        assertEquals(listOf(22 to "Белов Борис", 21 to "*тень", 16 to "*тень", 15 to "Белов Борис"),
            found.map { it.book.id to it.rule.value })
        // The page holds ten books, 24 down to 15, and six remain, so the four matched books are
        // expected to be taken out of items.
        assertEquals(6, items.count { it is CatalogItem.Book })
    }
}
