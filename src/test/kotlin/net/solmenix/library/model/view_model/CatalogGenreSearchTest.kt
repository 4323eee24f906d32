package net.solmenix.library.model.view_model

import android.os.Looper
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.selection.CatalogSearchType
import net.solmenix.library.model.selection.SearchRequest
import net.solmenix.library.model.state.CatalogLoadState
import net.solmenix.stubs.library.LibraryStandIn
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Genre search while the library can't be reached. */
@RunWith(RobolectricTestRunner::class)
class CatalogGenreSearchTest {
    @Test
    fun unreachableLibraryGivesTheErrorScreenNotACrash() {
        val library = LibraryStandIn.start()
        Preference.UseOwnLibraryMirror.set(true)
        Preference.OwnLibraryMirror.set("127.0.0.1:${library.port}/")
        library.stop()
        val model = CatalogViewModel()
        model.searchRequestReceived(SearchRequest(CatalogSearchType.SEARCH_GENRES, "фэнт"))
        val end = System.currentTimeMillis() + 10_000
        while (model.catalogState.value!!.loadState != CatalogLoadState.Error && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(model.catalogState.value!!.loadState == CatalogLoadState.Error && model.catalogState.value!!.isEmpty())
    }
}
