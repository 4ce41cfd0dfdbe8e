/*
 * Full station record that Gson maps from JSON, using SerializedName for the hyphenated and
 * underscored keys, and exposes through CommonStation. Equality and hashing use only the
 * identifier, so it equals any CommonStation with the same identifier.
 */
package com.renlefen.domain.station

import com.google.gson.annotations.SerializedName

import com.renlefen.domain.Genre
import com.renlefen.domain.Song

data class Station(
    @SerializedName("mount-id") override val identifier: String,
    override val name: String,
    @SerializedName("description") val descriptionText: String,
    @SerializedName("stream_urls") val streamUrls: List<StreamURL>,
    @SerializedName("station-logo") override val stationLogo: String,
    val website: String,
    val genres: List<Genre>,
    @SerializedName("last-played") val lastPlayedSongs: List<Song>,
    val isLive: Boolean,
    @SerializedName("current-track") val currentTrack: Song?
) : CommonStation {
    /**
     * Joins genre names with ", ", so genres Rock and Jazz give "Rock, Jazz" and an empty list
     * gives an empty string.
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
}
