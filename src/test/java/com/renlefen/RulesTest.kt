/*
 * Pins down small rules of the app against real Gson, Retrofit, OkHttp and Robolectric storage.
 * OkHttp interceptors answer every request in memory. artworkService builds the artwork service
 * over such a client, json shapes the canned reply, and artwork runs one term lookup and returns
 * the chosen URL. The other tests cover song text splitting, album art fallback and cleanup, HTTP
 * errors, weak callbacks, preference and file storage recovery, and station equality.
 */
package com.renlefen

import app.common.PreferenceStore
import com.bumptech.glide.Priority
import com.bumptech.glide.load.model.GenericLoaderFactory
import com.google.gson.Gson
import com.renlefen.app.storage.FavoritesStorage
import com.renlefen.app.storage.RecentsStorage
import com.renlefen.app.storage.entity.FavoriteStationEntity
import com.renlefen.app.storage.entity.RecentStationEntity
import com.renlefen.domain.Song
import com.renlefen.domain.request.AlbumArtRequest
import com.renlefen.domain.station.Station
import com.renlefen.domain.station.StationSearchResult
import com.renlefen.domain.station.StationWithId
import com.renlefen.network.AlbumArtLoader
import com.renlefen.network.HttpError
import com.renlefen.network.WeakCallback
import com.renlefen.network.service.ItunesSongInfoHttpService
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.ResponseBody
import okio.Okio
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun songDataSplitsArtistAndTitle() {
        // Only the parts before the first " - " and after the last one are kept, so "A - B - C"
        // gives artist A and title C, and B is dropped.
        Song.fromSongData("A - B").let { assertEquals("A", it.artist); assertEquals("B", it.title) }
        Song.fromSongData("A - B - C").let { assertEquals("A", it.artist); assertEquals("C", it.title) }
        // Without a separator that has text on both sides there is no artist, and the whole
        // string, even " - ", becomes the title.
        Song.fromSongData("AB").let { assertNull(it.artist); assertEquals("AB", it.title) }
        Song.fromSongData("").let { assertNull(it.artist); assertEquals("", it.title) }
        Song.fromSongData(" - ").let { assertNull(it.artist); assertEquals(" - ", it.title) }
        Song("Miles Davis - So What").let { assertEquals("Miles Davis", it.details); assertNull(it.image) }
    }

    /** The artwork service over real Retrofit and Gson, answered by [answer] instead of a server. */
    private fun artworkService(answer: (okhttp3.Request) -> okhttp3.Response): ItunesSongInfoHttpService {
        // The interceptor answers every request itself, so no connection is opened and the base
        // URL is never contacted.
        val client = OkHttpClient.Builder().addInterceptor(Interceptor { answer(it.request()) }).build()
        val retrofit = Retrofit.Builder().baseUrl("http://127.0.0.1/").client(client).addConverterFactory(GsonConverterFactory.create()).build()
        return ItunesSongInfoHttpService(retrofit.create(ItunesSongInfoHttpService.RetrofitService::class.java))
    }

    private fun json(request: okhttp3.Request, code: Int, body: String) = okhttp3.Response.Builder().request(request)
        .protocol(Protocol.HTTP_1_1).code(code).message("HTTP $code").body(ResponseBody.create(MediaType.parse("application/json"), body)).build()

    private fun artwork(result: String, type: AlbumArtRequest.Type = AlbumArtRequest.Type.LARGE): String? =
        artworkService { json(it, 200, """{"results": [$result]}""") }.loadArtworkForTerm(type, "x").execute().body()

    @Test
    fun artworkChoiceRewritesSizeKeepsOtherUrlsAndFallsBack() {
        // The 100-pixel URL wins. Its 100x100bb size is rewritten to 600x600 for LARGE and to
        // 200x200 for THUMBNAIL, and a URL without that pattern is kept as is.
        assertEquals("http://a/600x600bb.jpg", artwork("""{"artworkUrl100": "http://a/100x100bb.jpg", "artworkUrl60": "http://a/60.jpg"}"""))
        assertEquals("http://a/200x200bb.jpg", artwork("""{"artworkUrl100": "http://a/100x100bb.jpg"}""", AlbumArtRequest.Type.THUMBNAIL))
        assertEquals("http://a/cover.jpg", artwork("""{"artworkUrl100": "http://a/cover.jpg"}"""))
        // An empty 100-pixel URL falls back to the 60 one, and then to the 30 one. No artwork
        // field or no results gives an empty string, not null.
        assertEquals("http://a/60.jpg", artwork("""{"artworkUrl100": "", "artworkUrl60": "http://a/60.jpg", "artworkUrl30": "http://a/30.jpg"}"""))
        assertEquals("http://a/30.jpg", artwork("""{"artworkUrl30": "http://a/30.jpg"}"""))
        assertEquals("", artwork("{}"))
        assertEquals("", artworkService { json(it, 200, """{"results": []}""") }.loadArtworkForTerm(AlbumArtRequest.Type.LARGE, "x").execute().body())
        var term: String? = null
        // An artist-and-title lookup searches for "artist - title" as one term.
        artworkService { term = it.url().queryParameter("term"); json(it, 200, "{}") }.loadArtworkForArtistAndTitle(AlbumArtRequest.Type.LARGE, "A", "B").execute()
        assertEquals("A - B", term)
    }

    @Test
    fun albumArtFallsBackToTheArtistAndClosesTheDownloadOnCleanup() {
        val terms = mutableListOf<String>()
        val service = artworkService {
            val term = it.url().queryParameter("term")!!
            terms += term
            json(it, 200, if (term == "A") """{"results": [{"artworkUrl100": "http://127.0.0.1/a.jpg"}]}""" else "{}")
        }
        // a body read from a stream, as from the network (an in-memory body ignores close)
        val image = ResponseBody.create(null, 5, Okio.buffer(Okio.source("image".byteInputStream())))
        val images = OkHttpClient.Builder().addInterceptor(Interceptor { json(it.request(), 200, "").newBuilder().body(image).build() }).build()
        val fetcher = AlbumArtLoader.AlbumArtFactory(service, images).build(app, GenericLoaderFactory(app))
            .getResourceFetcher(AlbumArtRequest(AlbumArtRequest.Type.LARGE, Song("B", "A")), 0, 0)
        val stream = fetcher.loadData(Priority.NORMAL)!!
        // The first lookup uses "A - B". Its empty answer makes the loader try the artist alone,
        // and that lookup returns the image URL.
        assertEquals(listOf("A - B", "A"), terms)
        fetcher.cleanup()
        // cleanup closes the downloaded stream, so reading it afterwards fails.
        assertTrue(runCatching { stream.read() }.isFailure)
    }

    @Test
    fun convertingCallPassesHttpErrorsThrough() {
        // A 503 comes back as an unsuccessful response with its error body intact, not as an
        // exception.
        val response = artworkService { json(it, 503, "down") }.loadArtworkForTerm(AlbumArtRequest.Type.LARGE, "x").execute()
        assertFalse(response.isSuccessful)
        assertEquals(503, response.code())
        assertEquals("down", response.errorBody()!!.string())
        val failing = artworkService { throw IOException("offline") }.loadArtworkForTerm(AlbumArtRequest.Type.LARGE, "x")
        // A transport IOException comes out of execute with its message, and the call still counts
        // as executed.
        assertEquals("offline", runCatching { failing.execute() }.exceptionOrNull()!!.message)
        assertTrue(failing.isExecuted)
    }

    @Test
    fun weakCallbackReportsBodyHttpErrorAndFailure() {
        val held = mutableListOf<Any>()
        // The list is both the callback's target and the record of its calls; this test keeps a
        // strong reference to it.
        val callback = object : WeakCallback<MutableList<Any>, String>(held) {
            override fun onRequestFailed(target: MutableList<Any>, error: HttpError) { target += error }
            override fun onRequestSucceeded(target: MutableList<Any>, response: String) { target += response }
        }
        val call = artworkService { json(it, 200, "{}") }.loadArtworkForTerm(AlbumArtRequest.Type.LARGE, "x")
        callback.onResponse(call, Response.success("ok"))
        callback.onResponse(call, Response.error(404, ResponseBody.create(MediaType.parse("text/plain"), "gone")))
        callback.onFailure(call, IOException("offline"))
        // A body becomes the response, and a 404 becomes an HttpError carrying that body and code.
        // A transport failure becomes an HttpError with the exception message and code 500, and
        // only the 404 counts as not found.
        assertEquals(listOf("ok", HttpError("gone", 404), HttpError("offline", 500)), held)
        assertTrue((held[1] as HttpError).isNotFound())
        assertFalse((held[2] as HttpError).isNotFound())
    }

    @Test
    fun preferencesFallBackToTheDefaultOnMissingOrBadJson() {
        val store = PreferenceStore(app, Gson())
        assertEquals(true, store.load("optimized_streaming", Boolean::class.java, true))
        store.save("optimized_streaming", false)
        assertEquals(false, store.load("optimized_streaming", Boolean::class.java, true))
        // Values are stored as JSON strings in the SharedPreferences named "storage", so bad data
        // can be written straight in.
        val raw = app.getSharedPreferences("storage", 0)
        raw.edit().putString("optimized_streaming", "{not json").commit()
        // Unparseable JSON and a JSON null both fall back to the default instead of throwing or
        // returning null.
        assertEquals(true, store.load("optimized_streaming", Boolean::class.java, true))
        raw.edit().putString("optimized_streaming", "null").commit()
        assertEquals(true, store.load("optimized_streaming", Boolean::class.java, true))
    }

    @Test
    fun storagesStartEmptyOnMissingOrBrokenFilesAndKeepWhatTheySave() {
        // A missing favorites file and a recents file with broken JSON both read as empty.
        assertTrue(FavoritesStorage(app, Gson()).favorites.isEmpty())
        app.openFileOutput(".recents_storage", 0).use { it.write("[{broken".toByteArray()) }
        assertTrue(RecentsStorage(app, Gson()).recents.isEmpty())
        // Adding the same station twice keeps one entry, and a new instance reads back what
        // earlier ones saved, so a, a, b gives [a, b].
        RecentsStorage(app, Gson()).apply { add(StationWithId("a")); add(StationWithId("a")); add(StationWithId("b")) }
        assertEquals(listOf("a", "b"), RecentsStorage(app, Gson()).recents.map { it.identifier })
        // toggle adds a missing station and removes a present one, so a, b, a leaves only b.
        FavoritesStorage(app, Gson()).apply { toggle(StationWithId("a")); toggle(StationWithId("b")); toggle(StationWithId("a")) }
        assertEquals(listOf("b"), FavoritesStorage(app, Gson()).favorites.map { it.identifier })
        assertTrue(StationWithId("b") in FavoritesStorage(app, Gson()))
    }

    @Test
    fun stationsAreEqualByIdentifierAcrossTypes() {
        val station = Station("x", "X", "", emptyList(), "logo", "", emptyList(), emptyList(), true, null)
        val all = listOf(station, StationSearchResult("x", "Other", emptyList(), emptyList(), "", ""), StationWithId("x"),
            FavoriteStationEntity("x", "X", "", null), RecentStationEntity("x", "Y", "", "l"))
        // Each pair of the five station types compares equal with equal hash codes, despite
        // different names and other fields, because all share identifier x. A different identifier
        // never matches any of them.
        for (a in all) for (b in all) {
            assertEquals(a, b)
            assertEquals(a.hashCode(), b.hashCode())
        }
        all.forEach { assertNotEquals(it, StationWithId("y")) }
    }
}
