/*
 * Retrofit GET on the root path returning a Song for the key query parameter.
 */
package com.renlefen.network.service

import com.renlefen.domain.Song

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface CustomSongInfoRetrofitService {
    @GET("/")
    fun fetchSongInfo(@Query("key") songKey: String): Call<Song>
}
