package com.renlefen.network.service

import com.renlefen.domain.request.AlbumArtRequest

import j.b_2

/**
 * Implementations return an artwork URL, possibly empty when nothing matches.
 */
interface AlbumArtService {
    fun loadArtworkForTerm(type: AlbumArtRequest.Type, term: String): b_2<String>
    fun loadArtworkForArtistAndTitle(type: AlbumArtRequest.Type, artist: String, title: String): b_2<String>
}
