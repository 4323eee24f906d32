/*
 * Wraps Coil's default ImageLoader so that execute fetches an official Tor bridges captcha image
 * instead of loading the request's data. Every other member forwards to the inner loader. In
 * execute, a returned bitmap is wrapped as a network SuccessResult and the captcha's second value
 * goes to captchaCallback. A null bitmap or any exception, which is reported to onErrorCallback,
 * falls back to a normal load of the same request.
 */
package net.solmenix.library.model.catalog_page

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.util.Log

import coil.ComponentRegistry
import coil.ImageLoader
import coil.decode.DataSource
import coil.disk.DiskCache
import coil.memory.MemoryCache
import coil.request.DefaultRequestOptions
import coil.request.Disposable
import coil.request.ImageRequest
import coil.request.ImageResult
import coil.request.SuccessResult

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.solmenix.tor.model.managers.BridgesManager

class OfficialTorBridgesImageLoader(
    val context: Context,
    val captchaCallback: (String) -> Unit,
    val onErrorCallback: (Exception) -> Unit,
) : ImageLoader {
    /**
     * This is the single delegate behind every override, including the fallback path in execute.
     */
    private val defaultLoader = ImageLoader.Builder(context).build()

    override val components: ComponentRegistry
        get() = defaultLoader.components
    override val defaults: DefaultRequestOptions
        get() = defaultLoader.defaults

    /**
     * Enqueued requests skip the captcha fetch entirely; only execute takes that path.
     */
    override fun enqueue(request: ImageRequest): Disposable {
        return defaultLoader.enqueue(request)
    }

    override suspend fun execute(request: ImageRequest): ImageResult {
        // The captcha request runs on the IO dispatcher, off the caller's thread.
        return withContext(Dispatchers.IO) {
            try {
                val captchaData = BridgesManager(context).requestOfficialBridgesCaptcha()
                if (captchaData.first == null) {
                    Log.d("tor_bridges", "execute 57: error loading image: captcha is null")
                } else {
                    // If first is non-null but second is null, this throws; the catch below passes
                    // that to onErrorCallback and the default loader runs.
                    captchaCallback(captchaData.second!!)
                }
                captchaData.first?.let {
                    // Leaves the withContext block directly, so the fallback execute below is
                    // skipped.
                    return@withContext SuccessResult(
                        drawable = BitmapDrawable(context.resources, it),
                        request = request,
                        dataSource = DataSource.NETWORK
                    )
                }
            } catch (e: Exception) {
                onErrorCallback(e)
            }
            // Reached only when no bitmap was produced or an exception was caught.
            defaultLoader.execute(request)
        }
    }

    override fun newBuilder(): ImageLoader.Builder {
        return defaultLoader.newBuilder()
    }

    override val diskCache: DiskCache?
        get() = defaultLoader.diskCache

    override val memoryCache: MemoryCache?
        get() = defaultLoader.memoryCache

    override fun shutdown() {
        defaultLoader.shutdown()
    }

}
