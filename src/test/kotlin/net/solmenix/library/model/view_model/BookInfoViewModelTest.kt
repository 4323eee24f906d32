package net.solmenix.library.model.view_model

import android.os.Looper
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.selection.BookInfo
import net.solmenix.stubs.library.LibraryStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Book details: BookInfoViewModel reads the stand-in's book page through BookInfoParser. */
@RunWith(RobolectricTestRunner::class)
class BookInfoViewModelTest {
    private lateinit var library: LibraryStandIn

    @Before
    fun setUp() {
        library = LibraryStandIn.start()
        Preference.UseOwnLibraryMirror.set(true)
        Preference.OwnLibraryMirror.set("127.0.0.1:${library.port}/")
    }

    @After
    fun tearDown() = library.stop()

    private fun load(id: Int): BookInfo {
        val model = BookInfoViewModel()
        model.loadBookInfo(id)
        val end = System.currentTimeMillis() + 10_000
        while (model.bookInfoLiveData.value == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return model.bookInfoLiveData.value!!
    }

    @Test
    fun bookPageGivesDetails() {
        val book = library.books.first { it.id == 12 }
        val info = load(12)
        assertEquals(book.title, info.title)
        assertTrue(info.title.contains("%") && info.title.contains("+"))
        assertEquals(book.authors.map { it.name to it.id }, info.authors.map { it.name to it.id })
        assertEquals(book.annotation, info.annotation)
        assertEquals(listOf("/b/12/fb2", "/b/12/epub", "/b/12/mobi"), info.downloadLinks.map { it.href })
        assertEquals("/i/12/cover.jpg", info.coverLink)
        assertTrue(info.comments.isEmpty())
        val comment = load(13).comments.single()
        assertTrue(comment.text.startsWith("Отзыв 1") && comment.author.isNotEmpty() && comment.authorLink.startsWith("/a/"))
    }
}
