package com.renlefen.domain

import com.google.gson.annotations.SerializedName

import com.renlefen.domain.station.StationSearchResult

import java.io.Serializable

/**
 * An object containing information about a main genre.
 */
data class GenreInfo(
        @SerializedName("id") val identifier: Int,
        val name: String?,
        val image: String?,
        val featuredStations: List<StationSearchResult>?,
        val topStations: List<StationSearchResult>?,
        @SerializedName("sub-genres") val subGenres: List<Genre>?) : Serializable
