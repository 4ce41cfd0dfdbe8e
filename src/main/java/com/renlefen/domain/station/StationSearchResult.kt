/*
 * Station entry returned by a search, which Gson maps from JSON and which list views read through
 * CommonListItem, where title, details and image come from name, the joined genres and the logo.
 * Like Station, equality and hashing use only the identifier, so a search result equals a Station
 * with the same identifier.
 */
package com.renlefen.domain.station

import com.google.gson.annotations.SerializedName

import com.renlefen.domain.CommonListItem
import com.renlefen.domain.Genre

data class StationSearchResult(
    @SerializedName("mount-id") override val identifier: String,
    @SerializedName("station-name") override val name: String,
    @SerializedName("stream_urls") val streamUrls: List<StreamURL>,
    val genres: List<Genre>,
    val description: String,
    val logo: String
) : CommonStation, CommonListItem {
    override val stationLogo: String
        get() = logo

    /**
     * Comma-joined genre names, which are also reused as the list details text.
     */
    override val genresAsJoinedString: String
        get() = genres.flatMap { listOf(it.name) }.joinToString()

    override fun equals(other: Any?): Boolean {
        if (other !is CommonStation) {
            return false
        }

        return identifier == other.identifier
    }

    override fun hashCode(): Int {
        return identifier.hashCode()
    }

    override val title: String
        get() = name
    override val details: String
        get() = genresAsJoinedString
    override val image: String
        get() = logo
}
