/*
 * Plugs album-art requests into Glide as a model loader that turns each request into an image byte
 * stream. The factory builds loaders that share one service and one HTTP client, and each loader
 * keeps its own cache from request to artwork URL. Each fetcher resolves the URL through the
 * service, trying artist and title first and then artist alone. It then downloads the image with
 * OkHttp. Glide drives the fetcher: loadData runs synchronously, then cleanup or cancel stop
 * whichever of the three calls is still open.
 */
package com.renlefen.network

import android.content.Context
import com.bumptech.glide.Priority
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.GenericLoaderFactory
import com.bumptech.glide.load.model.ModelCache
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.renlefen.domain.request.AlbumArtRequest
import com.renlefen.network.service.AlbumArtService
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.Call
import java.io.InputStream

class AlbumArtLoader private constructor(
    private val service: AlbumArtService,
    private val client: OkHttpClient
) : ModelLoader<AlbumArtRequest, InputStream> {
    class AlbumArtFactory(
        private val service: AlbumArtService,
        private val client: OkHttpClient
    ) : ModelLoaderFactory<AlbumArtRequest, InputStream> {
        override fun teardown() {}
        override fun build(context: Context, factories: GenericLoaderFactory): ModelLoader<AlbumArtRequest, InputStream> =
            AlbumArtLoader(service, client)
    }

    private inner class AlbumArtFetcher(
        private val request: AlbumArtRequest
    ) : DataFetcher<InputStream> {
        /**
         * Each call is kept in a field so that cancel can abort whichever one is currently
         * running.
         */
        private var primaryCall: Call<String>? = null
        private var fallbackCall: Call<String>? = null
        private var httpCall: okhttp3.Call? = null
        private var stream: InputStream? = null

        override fun loadData(priority: Priority): InputStream? {
            // Width and height are fixed at 0, so the cache keys on the request alone, whatever
            // size Glide asks for.
            var artworkUrl: String? = cache.get(request, 0, 0)
            if (artworkUrl == null) {
                primaryCall = service.loadArtworkForArtistAndTitle(request.type, request.song.artist.orEmpty(), request.song.title.orEmpty())
                val response = primaryCall!!.execute()
                artworkUrl = when (response.isSuccessful) {
                    // An empty body counts as no URL and is not cached; a non-empty one is cached
                    // under the request.
                    true -> response.body()?.ifEmpty { null }?.also { cache.put(request, 0, 0, it) }
                    // A failed response after cancellation ends the load with null at once and
                    // skips the fallback; any other failure moves on to the fallback.
                    false -> if (primaryCall?.isCanceled == true) return null else null
                }
            }
            // Fall back to a lookup by artist only
            if (artworkUrl == null) {
                fallbackCall = service.loadArtworkForTerm(request.type, request.song.artist.orEmpty())
                val response = fallbackCall!!.execute()
                artworkUrl = when (response.isSuccessful) {
                    // The artist-only result is cached under the full request, so a later load of
                    // the same request skips both lookups.
                    true -> response.body()?.ifEmpty { null }?.also { cache.put(request, 0, 0, it) }
                    false -> if (fallbackCall?.isCanceled == true) return null else null
                }
            }
            return if (artworkUrl == null) null else {
                val httpRequest = Request.Builder().apply {
                    url(artworkUrl)
                    get()
                }.build()
                httpCall = client.newCall(httpRequest)
                // The stream is kept so that cleanup can close it after Glide has read it; a
                // missing body yields null.
                httpCall?.execute()?.body()?.byteStream().also { stream = it }
            }
        }

        override fun cleanup() {
            stream?.close()
            cancel()
        }

        /**
         * The id is built from type, artist and title, so two requests with the same three values
         * share the id "LARGE|A|B".
         */
        override fun getId(): String = "${request.type.name}|${request.song.artist}|${request.song.title}"

        override fun cancel() {
            primaryCall?.cancel()
            fallbackCall?.cancel()
            httpCall?.cancel()
        }
    }

    /**
     * Each loader instance has its own cache, so URLs are reused only across fetchers built by the
     * same loader.
     */
    private val cache = ModelCache<AlbumArtRequest, String>()

    override fun getResourceFetcher(model: AlbumArtRequest, w: Int, h: Int): DataFetcher<InputStream> = AlbumArtFetcher(model)
}
