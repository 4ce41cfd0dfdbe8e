/*
 * Pairs a song with the artwork size wanted, thumbnail or large.
 */
package com.renlefen.domain.request

import com.renlefen.domain.Song

data class AlbumArtRequest(val type: Type, val song: Song) {
    enum class Type {
        THUMBNAIL, LARGE
    }
}
