/*
 * Loads book detail pages from the library server started per test and checks what
 * BookInfoViewModel publishes. useLibraryMirror points the app's requests at that server's port.
 * waitFor idles the main looper until a LiveData gets a value or 10 seconds pass; it doesn't fail
 * itself, so each caller asserts or dereferences afterwards.
 */
package net.solmenix.library.model.view_model

import android.os.Looper
import net.solmenix.library.model.selection.BookInfo
import net.solmenix.library.useLibraryMirror
import net.solmenix.stubs.library.LibraryStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Book details: BookInfoViewModel reads the stand-in's book page (comments, links) through BookInfoParser. */
@RunWith(RobolectricTestRunner::class)
class BookInfoViewModelTest {
    private lateinit var library: LibraryStandIn

    @Before
    fun setUp() {
        library = LibraryStandIn.start()
        // Has to run before any request, or the view model would reach the wrong host.
        useLibraryMirror(library.port)
    }

    @After
    fun tearDown() = library.stop()

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun load(id: Int): BookInfo {
        val model = BookInfoViewModel()
        model.loadBookInfo(id)
        waitFor { model.bookInfoLiveData.value != null }
        // If the page didn't load within the wait, the !! throws here.
        return model.bookInfoLiveData.value!!
    }

    @Test
    fun bookPageGivesCommentsAndLinks() {
        // the screen test (BookInfoScreenTest) shows a book without comments; this one has one
        val info = load(13)
        // Links come in page order: fb2, epub, then mobi.
        assertEquals(listOf("/b/13/fb2", "/b/13/epub", "/b/13/mobi"), info.downloadLinks.map { it.href })
        assertEquals("/i/13/cover.jpg", info.coverLink)
        val comment = info.comments.single()
        assertTrue(comment.text.startsWith("Отзыв 1") && comment.author.isNotEmpty() && comment.authorLink.startsWith("/a/"))
    }

    @Test
    fun missingBookPageIsReported() {
        val model = BookInfoViewModel()
        model.loadBookInfo(9999)
        // A missing book ends with an exception posted and no book info, not an empty object.
        waitFor { model.requestException.value != null }
        assertNotNull(model.requestException.value)
        assertNull(model.bookInfoLiveData.value)
    }
}
