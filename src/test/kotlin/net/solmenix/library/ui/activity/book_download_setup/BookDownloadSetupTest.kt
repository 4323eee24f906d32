/*
 * Queues a book from BookDownloadSetupActivity and checks the row that lands in the download
 * queue. The fixed book has an fb2 and a mobi link, one author and one sequence. setUp empties the
 * queue and fixes the naming and folder preferences, so the expected file name and dirStructure
 * are predictable. Each test starts the activity with an intent from intent(), with or without a
 * format, and reads the stored row through queued(). queued() polls because the insert happens
 * asynchronously. tearDown drains the main looper so no preference post stays pending into the
 * next test.
 */
package net.solmenix.library.ui.activity.book_download_setup

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.catalog_page.BookAttributes
import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.model.catalog_page.Links
import net.solmenix.library.model.catalog_page.ParsedBookStatistics
import net.solmenix.library.model.database.AppDatabase
import net.solmenix.library.model.database.entity.BookDownload
import net.solmenix.library.model.database.entity.BookState
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.selection.BookFormat
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Queueing a book from BookDownloadSetupActivity: the quick path (format given) and the setup
 * screen with a changed name.
 */
@RunWith(RobolectricTestRunner::class)
class BookDownloadSetupTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val app: App get() = ApplicationProvider.getApplicationContext()

    /**
     * The sequence name carries a " #2" part; the expected dirStructure in the quick-path test
     * shows its folder without it.
     */
    private val book = CatalogItem.Book(
        id = 42,
        title = "Книга",
        authors = listOf(BookAttributes.Author("Иванов Иван", 1)),
        genres = emptyList(),
        sequences = listOf(BookAttributes.Sequence("Серия #2", 5)),
        translators = emptyList(),
        downloadLinks = listOf(
            Links.DownloadBookLink("/b/42/fb2", "application/fb2+zip", BookFormat.Companion.FormatType.FB2),
            Links.DownloadBookLink("/b/42/mobi", "application/x-mobipocket-ebook", BookFormat.Companion.FormatType.MOBI)
        ),
        bookLink = Links.BookLink("/b/42"),
        content = "",
        parsedContent = ParsedBookStatistics(null, "fb2", "ru", "1Mb", 1048576, "", 0, mutableListOf(), mutableListOf()),
        bookState = BookState(bookId = 42, downloaded = false, read = false)
    )

    @Before
    fun setUp() {
        // An empty queue at the start is what lets queued().single() hold.
        AppDatabase.database.bookDownloadDao().dropQueue()
        // Keeps the new row in the queue instead of having a download start and consume it.
        Preference.StartDownloadOnAdd.set(false)
        Preference.CreateDifferentDirs.set(true)
        Preference.CreateAuthorDirs.set(true)
        Preference.CreateSeriesDirs.set(true)
        Preference.SequencesInAuthorDirs.set(true)
        Preference.AuthorInBookName.set(false)
        Preference.SeriesInBookName.set(false)
        // With only the book id added, the name becomes title_id.extension, e.g. "Книга" and 42
        // with the mobi link give Книга_42.mobi.
        Preference.BookIdInBookName.set(true)
        Preference.UseCustomDownloadDir.set(false)
    }

    @After
    fun tearDown() {
        // deliver the preferences' pending LiveData posts (a post left pending blocks later ones)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Reads up to 100 times with 50 ms pauses, about 5 s in all, and returns the first non-empty
     * read. On timeout it returns an empty list, which makes single() throw in the callers.
     */
    private fun queued(): List<BookDownload> {
        repeat(100) {
            val rows = AppDatabase.database.bookDownloadDao().getAll()
            if (rows.isNotEmpty()) return rows
            Thread.sleep(50)
        }
        return emptyList()
    }

    /**
     * With a format the activity queues straight away; with none it shows the setup screen.
     */
    private fun intent(format: BookFormat?) = Intent(app, BookDownloadSetupActivity::class.java)
        .putExtra(BookDownloadSetupActivity.BOOK_KEY, book)
        .apply { if (format != null) putExtra(BookDownloadSetupActivity.BOOK_FORMAT_KEY, format) }

    @Test
    fun quickPathQueuesTheGivenFormat() {
        // No UI step is needed: given a format, the activity finishes by itself and its result is
        // already available.
        val scenario = ActivityScenario.launchActivityForResult<BookDownloadSetupActivity>(intent(BookFormat.MOBI))
        assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
        val row = queued().single()
        assertEquals("/b/42/mobi", row.link)
        assertEquals("Книга_42.mobi", row.name)
        // Author folder, then series folder inside it, since the author, series and
        // sequences-in-author-dirs preferences are all on.
        assertEquals("Иванов Иван/Серия/", row.dirStructure)
    }

    @Test
    fun setupScreenQueuesUnderTheChangedName() {
        val scenario = ActivityScenario.launchActivityForResult<BookDownloadSetupActivity>(intent(null))
        // The single text field holds the file name; replacement overwrites the proposed name
        // instead of appending to it.
        rule.onNode(hasSetTextAction()).performTextReplacement("Моя книга.fb2")
        rule.onNodeWithText(app.getString(R.string.title_download)).performClick()
        rule.waitForIdle()
        assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
        val row = queued().single()
        // With no format given, the fb2 link, the first in downloadLinks, is the one queued.
        assertEquals("/b/42/fb2", row.link)
        assertEquals("Моя книга.fb2", row.name)
    }

    @Test
    fun bookWithoutLinksKeepsItsScreenOnRecreation() {
        // no download links: the format stays Initial, and the saved state must give it back
        val scenario = ActivityScenario.launch<BookDownloadSetupActivity>(Intent(app, BookDownloadSetupActivity::class.java)
            .putExtra(BookDownloadSetupActivity.BOOK_KEY, book.copy(downloadLinks = emptyList())))
        // recreate destroys and rebuilds the activity, so the text field can only exist afterwards
        // if the saved state brought the setup screen back.
        scenario.recreate()
        rule.onNode(hasSetTextAction()).assertExists()
    }

    @Test
    fun notificationsNotAllowedAsksForThePermission() {
        // Turning on downloaded-book notifications while the system has them disabled makes the
        // screen offer the permission button.
        Preference.NotifyDownloadedBook.set(true)
        val manager = app.getSystemService(android.app.NotificationManager::class.java)
        shadowOf(manager).setNotificationsEnabled(false)
        val scenario = ActivityScenario.launch<BookDownloadSetupActivity>(intent(null))
        rule.onNodeWithText("Дать разрешения системе").performClick()
        // The button disappears once it has been pressed.
        rule.onNodeWithText("Дать разрешения системе").assertDoesNotExist()
        // Robolectric records the last permission request on the activity's shadow, read here on
        // the activity thread.
        scenario.onActivity {
            assertEquals(
                listOf(android.Manifest.permission.POST_NOTIFICATIONS),
                shadowOf(it).lastRequestedPermission?.requestedPermissions?.toList()
            )
        }
    }
}
