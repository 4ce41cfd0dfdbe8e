/*
 * Turns artwork requests into one search call each and wraps that call in ArtworkCall, which
 * converts the SearchResponse body into a URL string. The first result's artworkUrl100 is resized
 * by swapping its size token, with smaller artwork URLs as fallbacks and an empty string when
 * nothing is usable.
 */
package com.renlefen.network.service

import com.renlefen.domain.itunes.SearchResponse
import com.renlefen.domain.itunes.SearchResult
import com.renlefen.domain.request.AlbumArtRequest
import com.renlefen.network.ConvertingCall

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

class ItunesSongInfoHttpService(
    private val retrofitService: RetrofitService
) : AlbumArtService {

    interface RetrofitService {
        /**
         * The query string caps results at one music track, so transformBody reads only
         * results[0].
         */
        @GET("search?limit=1&media=music&entity=musicTrack")
        fun fetchSongInfo(@Query("term") songKey: String): Call<SearchResponse>
    }

    override fun loadArtworkForTerm(type: AlbumArtRequest.Type, term: String): Call<String> {
        return ArtworkCall(type, retrofitService.fetchSongInfo(term))
    }

    override fun loadArtworkForArtistAndTitle(type: AlbumArtRequest.Type, artist: String, title: String): Call<String> {
        // The search term joins both parts, e.g. artist "A" and title "B" give "A - B".
        return ArtworkCall(type, retrofitService
            .fetchSongInfo(String.format("%s - %s", artist, title)))
    }

    private class ArtworkCall(
        private val artworkType: AlbumArtRequest.Type,
        delegate: Call<SearchResponse>
    ) : ConvertingCall<String, SearchResponse>(delegate) {

        /**
         * Keeps the same artwork type when the base class wraps another delegate call.
         */
        override fun wrapCall(call: Call<SearchResponse>): Call<String> = ArtworkCall(artworkType, call)

        override fun transformBody(response: SearchResponse): String {
            // A null result list is treated as empty, which yields an empty string instead of an
            // exception.
            val results = response.results ?: listOf()
            return if (results.isEmpty()) {
                ""
            } else {
                selectArtworkUrl(artworkType, results[0])
            }
        }

        private fun selectArtworkUrl(type: AlbumArtRequest.Type, result: SearchResult): String {
            return when (type) {
                AlbumArtRequest.Type.THUMBNAIL -> {
                    pickArtworkUrl(result, "200x200")
                }
                AlbumArtRequest.Type.LARGE -> {
                    pickArtworkUrl(result, "600x600")
                }
            }
        }

        private fun pickArtworkUrl(result: SearchResult, size: String): String {
            val url100 = result.artworkUrl100 ?: ""
            return when {
                // Example: with size "600x600", a URL containing "100x100" comes back with every
                // "100x100" replaced by "600x600".
                url100.isNotEmpty() && url100.contains("100x100") -> {
                    url100.replace("100x100", size)
                }
                url100.isNotEmpty() -> {
                    url100
                }
                // These smaller URLs are returned unchanged, so the requested size is not applied
                // to them.
                !result.artworkUrl60.isNullOrEmpty() -> {
                    result.artworkUrl60
                }
                !result.artworkUrl30.isNullOrEmpty() -> {
                    result.artworkUrl30
                }
                else -> {
                    ""
                }
            }
        }
    }
}
