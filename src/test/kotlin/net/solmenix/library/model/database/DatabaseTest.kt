/*
 * Checks the app database through its DAOs: the download queue, downloaded books, book states and
 * compat rows, bookmarks, filter and subscription rules, search suggestions, and the upgrade from
 * version 1 to 12. Every test starts from empty tables through clearAllTables. LiveData is read
 * with await, which keeps an observer attached while idling the main looper so that posted values
 * arrive. The upgrade test writes its own version 1 file and opens it with Room and the full chain
 * of migrations.
 */
package net.solmenix.library.model.database

import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import net.solmenix.library.App
import net.solmenix.library.model.database.entity.BookDownload
import net.solmenix.library.model.database.entity.BookDownloaded
import net.solmenix.library.model.database.entity.BookState
import net.solmenix.library.model.database.entity.Bookmark
import net.solmenix.library.model.database.entity.BookmarkCategory
import net.solmenix.library.model.database.entity.CompatDownloadedBooks
import net.solmenix.library.model.database.entity.CompatReadBooks
import net.solmenix.library.model.database.entity.FilterItem
import net.solmenix.library.model.database.entity.SearchSuggestionAuthors
import net.solmenix.library.model.database.entity.SearchSuggestionBooks
import net.solmenix.library.model.database.entity.SubscriptionFoundBook
import net.solmenix.library.model.database.entity.SubscriptionItem
import net.solmenix.library.model.selection.FilterRuleType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The one database as the app opens it (AppDatabase on the App context), through the DAOs as their callers use them. */
@RunWith(RobolectricTestRunner::class)
class DatabaseTest {
    /**
     * A getter rather than a stored field, so every use reads AppDatabase.database as it stands at
     * that moment.
     */
    private val db get() = AppDatabase.database

    @Before
    fun clear() {
        db.clearAllTables()
    }

    /** Observes until [accept] holds for the value, running the main looper meanwhile. */
    private fun <T> LiveData<T>.await(accept: (T?) -> Boolean): T? {
        // The empty observer only keeps the LiveData active; Room's LiveData queries run only
        // while something observes them.
        val observer = Observer<T> { }
        observeForever(observer)
        try {
            val end = System.currentTimeMillis() + 5000
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                if (accept(value)) return value
                Thread.sleep(10)
            }
            // fail throws AssertionError, so the null return is never reached.
            fail("LiveData stayed at $value")
            return null
        } finally {
            // The observer is removed on every exit, including a timed-out wait, so observers do
            // not pile up across calls.
            removeObserver(observer)
        }
    }

    @Test
    fun downloadQueueHeadIsFirstRowNotFailed() {
        // The open database is expected at schema version 12, the same version the upgrade test
        // ends at.
        assertEquals(12, db.openHelper.readableDatabase.version)
        val dao = AppDatabase.getDatabase().bookDownloadDao()
        val live = dao.getAllLive()!!
        // Waiting for the empty list first gives the LiveData an initial value before any rows are
        // added.
        live.await { it?.isEmpty() == true }
        dao.insert(BookDownload(bookId = 11, link = "/b/11/fb2", name = "a.fb2", dirStructure = "A/", notify = true))
        dao.insert(BookDownload(bookId = 12, link = "/b/12/epub", name = "b.epub", dirStructure = "B/", notify = false, sendFtp = true))
        dao.insert(BookDownload(bookId = 13, link = "/b/13/mobi", name = "c.mobi", dirStructure = "C/", notify = false))
        live.await { it?.size == 3 }

        // getFirstQueued is expected to return the earliest row not marked failed: book 11, then
        // book 12 once 11 is failed, then book 13 once 12 is deleted.
        val head = dao.getFirstQueued()!!
        assertEquals(11, head.bookId)
        head.failed = true
        dao.update(head)
        val next = dao.getFirstQueued()!!
        assertEquals(12, next.bookId)
        assertTrue(next.sendFtp)
        assertTrue(dao.containsWithId(13))
        assertFalse(dao.containsWithId(next.id!! + 100))

        dao.delete(next)
        assertEquals(2, dao.size())
        assertEquals(13, dao.getFirstQueued()!!.bookId)
        // The failed book 11 stays in the live list; only the deleted book 12 is gone.
        live.await { it?.map { b -> b.bookId } == listOf(11, 13) }
        // dropQueue removes every row, failed ones included, so no head remains.
        dao.dropQueue()
        assertNull(dao.getFirstQueued())
    }

    @Test
    fun downloadedBooksNewestFirstAndRestoredById() {
        val dao = db.bookDownloadedDao()
        dao.insert(BookDownloaded(bookId = 1, link = "/b/1/fb2", name = "one.fb2", path = "content://d/one.fb2", dirStructure = "tree/primary:Books/A", downloadTime = 200))
        dao.insert(BookDownloaded(bookId = 2, link = "/b/2/fb2", name = "two.fb2", path = "content://d/two.fb2", dirStructure = "tree/primary:Books/B", downloadTime = 100))
        val all = dao.getAll()!!
        // Book 2 was inserted last but has the smaller downloadTime (100 against 200), so the
        // expected order 2, 1 matches either latest insertion first or lowest downloadTime first.
        assertEquals(listOf(2, 1), all.map { it.bookId })
        assertEquals(listOf(2, 1), dao.getAllLive()!!.await { it?.size == 2 }!!.map { it.bookId })
        // getLastDownloaded is expected to give book 1, the row with downloadTime 200.
        assertEquals(1, dao.getLastDownloaded()!!.await { it != null }!!.bookId)

        // The list screen saves the selected book as its row id and restores it through the DAO.
        val restored = BookDownloaded.Companion.Saver().restore(all[1].id!!)!!.value
        // all[1] is book 1, so the restored value must be a full equal copy of that row.
        assertEquals(all[1], restored)

        dao.delete(all[0])
        assertEquals(listOf(1), dao.getAll()!!.map { it.bookId })
        dao.dropBooks()
        assertTrue(dao.getAll()!!.isEmpty())
    }

    @Test
    fun bookStatesAndCompatRows() {
        val dao = db.bookStateDao()
        // Book 5 has no state row yet, so the lookup returns null rather than a default state.
        assertNull(dao.getBookState(5))
        dao.insert(BookState(bookId = 5, downloaded = true, read = false))
        dao.insert(BookState(bookId = 7, downloaded = false, read = true))
        val state = dao.getBookState(5)!!
        state.read = true
        dao.update(state)
        // Updating the fetched row changes read without touching downloaded.
        assertTrue(dao.getBookState(5)!!.read && dao.getBookState(5)!!.downloaded)
        assertEquals(2, dao.getAllBookStates().size)
        val live = dao.getLiveBookState()
        // getLiveBookState is expected to emit a single row, the last one inserted: book 7 now,
        // and book 9 after the next insert.
        assertEquals(7, live.await { it != null }!!.bookId)
        dao.insert(BookState(bookId = 9, downloaded = true, read = false))
        live.await { it?.bookId == 9 }

        val read = db.compatReadBooksDao()
        read.insert(CompatReadBooks(bookId = 5))
        // One row carries only a numeric bookId and the other only a tag id; each lookup finds its
        // own row, and a null tag finds nothing.
        read.insert(CompatReadBooks(tagBookId = "tag:book:5"))
        assertEquals(5, read.getBookByBookId(5)!!.bookId)
        assertEquals("tag:book:5", read.getBookByTagBookId("tag:book:5")!!.tagBookId)
        assertNull(read.getBookByTagBookId(null))
        read.delete(read.getBookByBookId(5)!!)
        assertNull(read.getBookByBookId(5))

        val downloaded = db.compatDownloadedBooksDao()
        downloaded.insert(CompatDownloadedBooks(bookId = 7))
        downloaded.insert(CompatDownloadedBooks(bookId = 8, tagBookId = "tag:book:8"))
        assertEquals(8, downloaded.getBookByTagBookId("tag:book:8")!!.bookId)
        // truncate empties the whole table, so book 7 is gone as well.
        downloaded.truncate()
        assertNull(downloaded.getBookByBookId(7))
    }

    @Test
    fun bookmarksByCategoryFavoritesAndCategoryRemoval() {
        val dao = db.bookmarkDao()
        dao.addCategory(BookmarkCategory(name = "Authors"))
        // The duplicate name and the empty name are expected not to show up in the category list,
        // which leaves Authors and Series.
        dao.addCategory(BookmarkCategory(name = "Authors"))
        dao.addCategory(BookmarkCategory(name = ""))
        dao.addCategory(BookmarkCategory(name = "Series"))
        assertEquals(listOf("Authors", "Series"), dao.getBookmarkCategories().map { it.name })
        val authors = dao.getBookmarkCategoryByName("Authors")!!
        assertNull(dao.getBookmarkCategoryByName("Genres"))

        dao.insertBookmark(Bookmark(name = "A1", url = "/opds/author/1/time", categoryId = authors.id))
        dao.insertBookmark(Bookmark(name = "A2", url = "/opds/author/2/time", categoryId = authors.id, favorite = true))
        // A bookmark with no categoryId counts as having no category.
        dao.insertBookmark(Bookmark(name = "New", url = "/opds/new/0/new"))
        val favorites = dao.getFavorites()
        assertEquals(listOf("A2"), favorites.await { it?.size == 1 }!!.map { it.name })
        assertEquals(listOf("A1", "A2"), dao.getBookmarksByCategory(authors.id).map { it.name })
        assertEquals(listOf("New"), dao.getBookmarksWithoutCategory().map { it.name })
        assertTrue(dao.linkRegistered("/opds/author/1/time"))
        // linkRegistered matches the whole url, so a prefix of a stored url does not count.
        assertFalse(dao.linkRegistered("/opds/author/1"))

        val a1 = dao.getBookmarkByLink("/opds/author/1/time")!!
        a1.favorite = true
        dao.updateBookmark(a1)
        // Changing favorite through updateBookmark is pushed to the live favorites list.
        favorites.await { it?.size == 2 }

        // Deleting a category also removes its bookmarks: A1 and A2 disappear, and only the
        // uncategorised New is left.
        dao.deleteCategory(authors)
        assertEquals(listOf("Series"), dao.getCategories().map { it.name })
        assertEquals(listOf("New"), dao.getBookmarks().map { it.name })
        favorites.await { it?.isEmpty() == true }
    }

    @Test
    fun filterAndSubscriptionRulesAndFoundBooks() {
        val filters = db.filterDao()
        filters.insert(FilterItem(value = "*дюна", type = FilterRuleType.BookName.type))
        filters.insert(FilterItem(value = "иванов", type = FilterRuleType.Author.type))
        filters.insert(FilterItem(value = "*фэнтези", type = FilterRuleType.Genre.type))
        assertEquals(listOf("иванов"), filters.getAllSuggestionsByType(FilterRuleType.Author.type).map { it.value })
        assertNotNull(filters.getSuggestionByValue("*дюна", FilterRuleType.BookName.type))
        // Rules are looked up by value and type together, so the same value under another type
        // finds nothing.
        assertNull(filters.getSuggestionByValue("*дюна", FilterRuleType.Author.type))
        filters.delete(filters.getAllSuggestionsByType(FilterRuleType.Genre.type).single())
        assertEquals(2, filters.getAll().size)

        val subscriptions = db.subscriptionDao()
        subscriptions.insert(SubscriptionItem(value = "*дюна", type = FilterRuleType.BookName.type))
        subscriptions.insert(SubscriptionItem(value = "петров", type = FilterRuleType.Author.type))
        subscriptions.insert(SubscriptionItem(value = "сидоров", type = FilterRuleType.Author.type))
        // The two author rules come back in the order they were inserted.
        assertEquals(listOf("петров", "сидоров"), subscriptions.getAllSuggestionsByType(FilterRuleType.Author.type).map { it.value })
        assertNull(subscriptions.getSuggestionByValue("петров", FilterRuleType.Genre.type))
        val rule = subscriptions.getSuggestionByValue("петров", FilterRuleType.Author.type)!!
        subscriptions.delete(rule)
        // Deleting one of three subscription rules leaves two across all types.
        assertEquals(2, subscriptions.getAllSuggestions().size)

        // The check worker empties the results, then stores one row per found book; the results
        // screen shows them all.
        val found = db.subscriptionFoundBookDao()
        val live = found.getLiveState()
        found.insert(SubscriptionFoundBook(jsonBook = "{\"id\":1}"))
        found.truncate()
        found.insert(SubscriptionFoundBook(jsonBook = "{\"id\":2}"))
        found.insert(SubscriptionFoundBook(jsonBook = "{\"id\":3}"))
        // The live list shows the newest row first, so id 3 comes before id 2.
        assertEquals(listOf("{\"id\":3}", "{\"id\":2}"), live.await { it?.size == 2 }!!.map { it.jsonBook })
        assertEquals(2, found.getAll().size)
    }

    @Test
    fun searchSuggestionsMatchSubstringTopFiveByUse() {
        val books = db.searchSuggestionBookDao()
        for ((i, title) in listOf("Дюна", "Дети Дюны", "Мессия Дюны", "Бог-император Дюны", "Еретики Дюны", "Капитул Дюны", "Солярис").withIndex()) {
            books.insert(SearchSuggestionBooks().apply { value = title; countOfUse = i + 1 })
        }
        // The seven titles get use counts 1 to 7. Солярис lacks the substring, and of the six
        // matches the five with the highest counts (6 down to 2) are returned, so Дюна with a
        // count of 1 is cut.
        assertEquals(listOf("Капитул Дюны", "Еретики Дюны", "Бог-император Дюны", "Мессия Дюны", "Дети Дюны"),
            books.getSuggestion("Дюн").map { it.value })
        // A pick raises the use count the way the search screen does it.
        val picked = books.getSuggestionByValue("Дюна")!!
        // Adding 10 lifts Дюна from 1 to 11, above Капитул Дюны at 6, so it comes first.
        picked.countOfUse += 10
        books.update(picked)
        assertEquals("Дюна", books.getSuggestion("Дюн").first().value)
        // getSuggestionByValue needs the exact value, so the bare substring finds nothing.
        assertNull(books.getSuggestionByValue("Дюн"))

        val authors = db.searchSuggestionAuthorDao()
        authors.insert(SearchSuggestionAuthors().apply { value = "Лем"; countOfUse = 1 })
        authors.insert(SearchSuggestionAuthors().apply { value = "Герберт"; countOfUse = 2 })
        // The match is a substring anywhere in the value, not only at the start: ерб sits inside
        // Герберт.
        assertEquals(listOf("Герберт"), authors.getSuggestion("ерб").map { it.value })
        authors.delete(authors.getSuggestionByValue("Лем")!!)
        assertEquals(1, authors.getAll().size)
        // These two DAOs are only run against empty tables, to show truncate works there.
        db.searchSuggestionGenreDao().truncate()
        db.searchSuggestionSequenceDao().truncate()
    }

    @Test
    fun upgradeFromVersionOneKeepsRows() {
        val context = ApplicationProvider.getApplicationContext<App>()
        // A separate file name keeps this database apart from the app's own one.
        val file = context.getDatabasePath("upgrade-test")
        file.parentFile!!.mkdirs()
        // Version 1 held the queue, the downloaded books and the suggestion tables; later versions
        // add the rest through the migrations.
        SQLiteDatabase.openOrCreateDatabase(file, null).use { old ->
            old.execSQL("CREATE TABLE BookDownload (id INTEGER PRIMARY KEY AUTOINCREMENT, bookId INTEGER NOT NULL, link TEXT NOT NULL, name TEXT NOT NULL, dirStructure TEXT NOT NULL, notify INTEGER NOT NULL, failed INTEGER NOT NULL)")
            old.execSQL("CREATE TABLE BookDownloaded (id INTEGER PRIMARY KEY AUTOINCREMENT, bookId INTEGER NOT NULL, link TEXT NOT NULL, name TEXT NOT NULL, path TEXT NOT NULL, dirStructure TEXT NOT NULL)")
            for (t in listOf("Books", "Authors", "Genres", "Sequences")) {
                old.execSQL("CREATE TABLE SearchSuggestion$t (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, value TEXT NOT NULL, countOfUse INTEGER NOT NULL)")
            }
            // One queued row and one downloaded row are written with only the version 1 columns,
            // so the migrations have to fill in every later column.
            old.execSQL("INSERT INTO BookDownload (bookId, link, name, dirStructure, notify, failed) VALUES (4, '/b/4/fb2', 'four.fb2', 'A/', 1, 0)")
            old.execSQL("INSERT INTO BookDownloaded (bookId, link, name, path, dirStructure) VALUES (3, '/b/3/fb2', 'three.fb2', 'p', 'd')")
            // Setting the user version to 1 makes Room start the upgrade at MIGRATION_1_2.
            old.version = 1
        }
        // Every step from 1 to 12 is listed, because Room refuses to open the file if any step in
        // the chain is missing.
        val upgraded = Room.databaseBuilder(context, Database::class.java, "upgrade-test")
            .addMigrations(Database.MIGRATION_1_2, Database.MIGRATION_2_3, Database.MIGRATION_3_4, Database.MIGRATION_4_5,
                Database.MIGRATION_5_6, Database.MIGRATION_6_7, Database.MIGRATION_7_8, Database.MIGRATION_8_9,
                Database.MIGRATION_9_10, Database.MIGRATION_10_11, Database.MIGRATION_11_12)
            .allowMainThreadQueries().build()
        try {
            assertEquals(12, upgraded.openHelper.writableDatabase.version)
            val queued = upgraded.bookDownloadDao().getFirstQueued()!!
            assertEquals(4, queued.bookId)
            // Columns added later are expected to take defaults on old rows: sendKindle false and
            // downloadTime 0.
            assertFalse(queued.sendKindle)
            assertEquals(0L, upgraded.bookDownloadedDao().getAll()!!.single().downloadTime)
            // Tables that did not exist in version 1, the bookmarks and compat read books, must be
            // usable after the upgrade.
            upgraded.bookmarkDao().insertBookmark(Bookmark(name = "n", url = "u"))
            assertFalse(upgraded.bookmarkDao().getBookmarks().single().favorite)
            upgraded.compatReadBooksDao().insert(CompatReadBooks(bookId = 3))
            assertNotNull(upgraded.compatReadBooksDao().getBookByBookId(3))
        } finally {
            upgraded.close()
        }
    }
}
