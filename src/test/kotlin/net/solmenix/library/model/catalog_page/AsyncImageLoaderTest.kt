/*
 * Checks that a cover is fetched from the library over the network the first time and served from
 * the memory cache the second time. The test starts LibraryStandIn and points the app at its port
 * with useLibraryMirror. It then runs the same request twice on one AsyncImageLoader and counts
 * how often the library recorded the cover path.
 */
package net.solmenix.library.model.catalog_page

import coil.decode.DataSource
import coil.request.ImageRequest
import coil.request.SuccessResult
import kotlinx.coroutines.runBlocking
import net.solmenix.library.App
import net.solmenix.library.useLibraryMirror
import net.solmenix.stubs.library.LibraryStandIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Covers come from the library through AsyncImageLoader (LibraryConnector), then from its memory cache. */
@RunWith(RobolectricTestRunner::class)
class AsyncImageLoaderTest {
    @Test
    fun coverLoadsFromTheLibrary() {
        val library = LibraryStandIn.start()
        try {
            useLibraryMirror(library.port)
            val loader = AsyncImageLoader(App.appInstance, false)
            val request = ImageRequest.Builder(App.appInstance).data("/i/7/cover.jpg").build()
            val first = runBlocking { loader.execute(request) } as SuccessResult
            assertEquals(DataSource.NETWORK, first.dataSource)
            val second = runBlocking { loader.execute(request) } as SuccessResult
            assertEquals(DataSource.MEMORY_CACHE, second.dataSource)
            // Exactly one recorded hit for the path proves that the second result never reached
            // the library.
            assertEquals(1, library.requests.count { it == "/i/7/cover.jpg" })
        } finally {
            library.stop()
        }
    }
}
