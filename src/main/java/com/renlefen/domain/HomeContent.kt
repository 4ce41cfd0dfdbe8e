package com.renlefen.domain

import com.renlefen.domain.station.StationSearchResult

import java.io.Serializable

/**
 * An object representing each block of the HOME object. Can contain either a list of stations,
 * a grid of stations or a list of categories.
 */
data class HomeContent(val title: String?,
                       val type: HomeItemType?,
                       val numberOfItemsToShow: Int,
                       val genres: List<Genre>?,
                       val stations: List<StationSearchResult>?) : Serializable
