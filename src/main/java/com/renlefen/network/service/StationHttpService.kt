/*
 * Retrofit endpoints for the home screen, single stations, genre details, the genre list and
 * station search, each returning a Call that the caller must execute or enqueue.
 */
package com.renlefen.network.service

import com.renlefen.domain.Genre
import com.renlefen.domain.GenreInfo
import com.renlefen.domain.Home
import com.renlefen.domain.request.StationGenreSearchRequest
import com.renlefen.domain.request.StationTitleSearchRequest
import com.renlefen.domain.station.Station
import com.renlefen.domain.station.StationSearchResult

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface StationHttpService {
    @GET("mobile/home")
    fun fetchHome(): Call<Home>

    /**
     * The station id fills the path segment, e.g. id "abc" requests station/abc.
     */
    @GET("station/{identifier}")
    fun fetchStation(@Path("identifier") stationId: String): Call<Station>

    @GET("genres/{identifier}")
    fun fetchGenreInfo(@Path("identifier") genreId: Int): Call<GenreInfo>

    @GET("genres")
    fun fetchGenres(): Call<List<Genre>>

    /**
     * Both search overloads POST to the same path; the argument's type picks the overload and thus
     * which request body is serialized.
     */
    @POST("search")
    fun searchForStations(@Body request: StationTitleSearchRequest): Call<List<StationSearchResult>>

    @POST("search")
    fun searchForStations(@Body request: StationGenreSearchRequest): Call<List<StationSearchResult>>
}
