/*
 * Declares two lookups, by free search term or by artist and title, each returning a call whose
 * body is an artwork URL.
 */
package com.renlefen.network.service

import com.renlefen.domain.request.AlbumArtRequest

import retrofit2.Call

interface AlbumArtService {
    fun loadArtworkForTerm(type: AlbumArtRequest.Type, term: String): Call<String>
    fun loadArtworkForArtistAndTitle(type: AlbumArtRequest.Type, artist: String, title: String): Call<String>
}
