package com.renlefen.network

import android.content.Context
import c.a.a.i_2
import c.a.a.n.j.k
import c.a.a.n.j.l
import c.a.a.n.j.m
import com.renlefen.domain.request.AlbumArtRequest
import com.renlefen.network.service.AlbumArtService
import h.d0
import h.g0
import h.j_2
import j.b_2
import java.io.InputStream

/**
 * Resolves an album-art request to an image stream in two steps: first look up the artwork URL
 * through the service, then download the image bytes over the HTTP client.
 */
class AlbumArtLoader private constructor(
    private val service: AlbumArtService,
    private val client: d0
) : l<AlbumArtRequest, InputStream> {
    class AlbumArtFactory(
        private val service: AlbumArtService,
        private val client: d0
    ) : m<AlbumArtRequest, InputStream> {
        override fun b() {}
        override fun a(context: Context, factories: c.a.a.n.j.c_2): l<AlbumArtRequest, InputStream> =
            AlbumArtLoader(service, client)
    }

    private inner class AlbumArtFetcher(
        private val request: AlbumArtRequest
    ) : c.a.a.n.h.c_2<InputStream> {
        /**
         * The call handles are kept only so that cancel() can abort whichever step is still in
         * flight.
         */
        private var primaryCall: b_2<String>? = null
        private var fallbackCall: b_2<String>? = null
        private var httpCall: j_2? = null

        override fun b(priority: i_2): InputStream? {
            // The URL cache is keyed by request alone, so the 0 width and height here must match
            // those used when storing.
            var artworkUrl: String? = cache.a(request, 0, 0)
            if (artworkUrl == null) {
                primaryCall = service.loadArtworkForArtistAndTitle(request.type, request.song.artist.orEmpty(), request.song.title)
                val response = (primaryCall as b_2<String>).j()
                artworkUrl = when (response.f()) {
                    true -> response.a().also { cache.b(request, 0, 0, it) }
                    // If the call was cancelled, stop here instead of trying the artist-only
                    // lookup.
                    false -> if (primaryCall?.l() == true) return null else null
                }
            }
            // Fall back to a lookup by artist only
            if (artworkUrl == null) {
                // Fallback lookup by artist only; a missing artist becomes an empty term rather
                // than being skipped.
                fallbackCall = service.loadArtworkForTerm(request.type, request.song.artist.orEmpty())
                val response = (fallbackCall as b_2<String>).j()
                artworkUrl = when (response.f()) {
                    true -> response.a().also { cache.b(request, 0, 0, it) }
                    false -> if (fallbackCall?.l() == true) return null else null
                }
            }
            // A null URL after both lookups yields a null stream, and nothing is downloaded.
            return if (artworkUrl == null) null else {
                val httpRequest = g0.a_2().apply {
                    h(artworkUrl)
                    b()
                }.a()
                httpCall = client.b(httpRequest)
                httpCall?.j()?.a()?.h()
            }
        }

        override fun a() = cancel()

        /**
         * The cache key combines type, artist and title, so the same song requested as thumbnail
         * and large gets separate entries.
         */
        override fun d(): String = "${request.type.name}|${request.song.artist}|${request.song.title}"

        override fun cancel() {
            primaryCall?.cancel()
            fallbackCall?.cancel()
            httpCall?.cancel()
        }
    }

    /**
     * Shared by all fetchers from this loader, so URLs resolved once are reused across requests.
     */
    private val cache = k<AlbumArtRequest, String>()

    override fun a(model: AlbumArtRequest, w: Int, h: Int): c.a.a.n.h.c_2<InputStream> = AlbumArtFetcher(model)
}
