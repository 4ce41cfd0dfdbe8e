package com.renlefen.domain

import android.text.TextUtils

import com.google.gson.annotations.SerializedName

open class Song : CommonListItem {

    companion object {

        const val ARTIST_TITLE_SEPARATOR = " - "

        /**
         * Builds a [Song] instance from a [String]. It expects a string separated by [ARTIST_TITLE_SEPARATOR].
         * @param songData a String containing song data.
         * @return a [Song] associated with the {songData}
         */
        fun fromSongData(songData: String?): Song {

            var artist: String? = null
            var title: String? = songData

            if (!TextUtils.isEmpty(songData)) {
                // The first part is taken as the artist and the last part as the title.
                val songdDataSeparated = songData!!.split(ARTIST_TITLE_SEPARATOR.toRegex())
                        .dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                // A single part means no separator was found, so the whole string stays the title
                // and artist stays null; so does a string whose parts are all empty. Null or empty
                // input also keeps title as given.
                if (songdDataSeparated.size > 1) {
                    artist = songdDataSeparated[0]
                    // Middle parts are dropped: "A - B - C" gives artist "A" and title "C".
                    title = songdDataSeparated[songdDataSeparated.size - 1]
                }
            }
            return Song(title, artist)
        }
    }

    override val title: String?
    val artist: String?
    @SerializedName("art")
    override val image: String?

    constructor(songData: String?) {
        // The parsed values are used and image is always null.
        this.title = fromSongData(songData).title
        this.artist = fromSongData(songData).artist
        this.image = null
    }

    constructor(title: String?, artist: String?, image: String? = null) {
        this.title = title
        this.artist = artist
        this.image = image
    }

    override val details: String?
        get() = artist

}
