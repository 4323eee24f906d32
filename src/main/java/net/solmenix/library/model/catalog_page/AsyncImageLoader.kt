/*
 * Acts as a Coil ImageLoader that forwards most members to a default loader built with memory and
 * disk caching enabled. In execute, it first looks up the request's data string in the memory
 * cache. On a miss it downloads through LibraryConnector, decodes the bitmap and stores it under
 * that string. If the download or decode yields nothing or throws, it falls back to the default
 * loader's execute. The two caches sit in companion fields, so every instance shares the caches
 * taken from the first instance that reads them. enqueue goes straight to the default loader and
 * skips the memory-first path.
 */
package net.solmenix.library.model.catalog_page

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.util.Log

import androidx.core.graphics.drawable.toDrawable

import coil.ComponentRegistry
import coil.ImageLoader
import coil.decode.DataSource
import coil.disk.DiskCache
import coil.memory.MemoryCache
import coil.request.CachePolicy
import coil.request.DefaultRequestOptions
import coil.request.Disposable
import coil.request.ImageRequest
import coil.request.ImageResult
import coil.request.SuccessResult

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.solmenix.library.model.connection.LibraryConnector

class AsyncImageLoader(val context: Context, val fullSize: Boolean) :
    ImageLoader {
    /**
     * Each instance builds its own default loader; only the caches returned below are shared
     * across instances.
     */
    private val defaultLoader = ImageLoader.Builder(context)
        .memoryCachePolicy(CachePolicy.ENABLED)
        .diskCachePolicy(CachePolicy.ENABLED)
        .build()

    override val components: ComponentRegistry
        get() = defaultLoader.components

    override val defaults: DefaultRequestOptions
        get() {
            Log.d("image_load", "defaults 35: ${defaultLoader.defaults}")
            return defaultLoader.defaults
        }

    override val diskCache: DiskCache?
        get() {
            // The first instance to read this property stores its loader's disk cache. Later
            // instances return that same cache instead of their own.
            if(AsyncImageLoader.diskCache == null){
                AsyncImageLoader.diskCache = defaultLoader.diskCache
            }
            return AsyncImageLoader.diskCache
        }

    override val memoryCache: MemoryCache?
        get() {
            if(AsyncImageLoader.memoryCache == null){
                AsyncImageLoader.memoryCache = defaultLoader.memoryCache
            }
            return AsyncImageLoader.memoryCache
        }

    override fun enqueue(request: ImageRequest): Disposable {
        return defaultLoader.enqueue(request)
    }

    override suspend fun execute(request: ImageRequest): ImageResult {
        // проверяю, нет ли изображения в кэше оперативной памяти
        return withContext(Dispatchers.IO){
            // request.data must be a String, because it is used as both cache key and URL. Any
            // other type throws ClassCastException here, outside the try, so the call fails.
            val memoryCacheImage = memoryCache?.get(MemoryCache.Key(request.data as String))
            if (memoryCacheImage != null) {
                val bitmap = memoryCacheImage.bitmap
                return@withContext SuccessResult(
                    bitmap.toDrawable(context.resources),
                    request,
                    DataSource.MEMORY_CACHE
                )
            }
            // загружу изображение из сети
            try {
                val connector = LibraryConnector()
                // The same string is sent to LibraryConnector, and use closes the stream after
                // decoding.
                val inputStream = connector.request(request.data as String).inputStream
                // createFromStream returns null for data it can't decode. That skips caching and
                // falls through to the default loader. A non-bitmap drawable fails the cast and is
                // caught below.
                val bitmap = inputStream.use { BitmapDrawable.createFromStream(it, "cover") } as BitmapDrawable?
                if (bitmap != null) {
                    storeInMemoryCache(request.data as String, bitmap)
                    return@withContext SuccessResult(
                        bitmap.bitmap.toDrawable(context.resources),
                        request,
                        DataSource.NETWORK
                    )
                }
            } catch (e: Throwable) {
                // Network, decode and cast errors all end up here. They are logged, and then the
                // default loader is tried.
                Log.d("surprise", "execute 57: error loading image: ${e.javaClass} ${e.message}")
            }
            // если данные отсутствуют - возвращу стандартное изображение
            return@withContext defaultLoader.execute(request)
        }
    }

    private fun storeInMemoryCache(
        request: String,
        bitmap: BitmapDrawable
    ) {
        memoryCache?.let {
            // Once size exceeds maxSize, every entry is dropped before the new one is added.
            if (it.size > it.maxSize) {
                it.clear()
            }
            // The key is the raw request string, matching the lookup in execute, so a later
            // request with the same data is served from memory.
            it[MemoryCache.Key(request)] = MemoryCache.Value(bitmap.bitmap)
        }
    }

    override fun newBuilder(): ImageLoader.Builder {
        return defaultLoader.newBuilder()
    }

    override fun shutdown() {
        defaultLoader.shutdown()
    }

    companion object{
        /**
         * Process-wide. Set at most once each, by the first non-null value read from a default
         * loader.
         */
        private var diskCache: DiskCache? = null
        private var memoryCache: MemoryCache? = null
    }
}
