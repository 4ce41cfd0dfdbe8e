package com.renlefen.network.service

import com.renlefen.domain.Genre
import com.renlefen.domain.GenreInfo
import com.renlefen.domain.Home
import com.renlefen.domain.request.StationGenreSearchRequest
import com.renlefen.domain.request.StationTitleSearchRequest
import com.renlefen.domain.station.Station
import com.renlefen.domain.station.StationSearchResult

import j.b_2
import j.y.a_2
import j.y.f_2
import j.y.n
import j.y.r

interface StationHttpService {
    @f_2("mobile/home")
    fun fetchHome(): b_2<Home>

    @f_2("station/{identifier}")
    fun fetchStation(@r("identifier") stationId: String): b_2<Station>

    /**
     * Genres are addressed by numeric id, while stations use a string identifier.
     */
    @f_2("genres/{identifier}")
    fun fetchGenreInfo(@r("identifier") genreId: Int): b_2<GenreInfo>

    @f_2("genres")
    fun fetchGenres(): b_2<List<Genre>>

    /**
     * Both searches post to the same path; the request body type alone tells title search from
     * genre search.
     */
    @n("search")
    fun searchForStations(@a_2 request: StationTitleSearchRequest): b_2<List<StationSearchResult>>

    @n("search")
    fun searchForStations(@a_2 request: StationGenreSearchRequest): b_2<List<StationSearchResult>>
}
