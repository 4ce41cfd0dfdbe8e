package com.renlefen.network.service

import com.renlefen.domain.Song

import j.b_2
import j.y.f_2
import j.y.s

/**
 * The song key is sent as a query parameter on the root path, so the base URL alone selects the
 * host.
 */
interface CustomSongInfoRetrofitService {
    @f_2("/")
    fun fetchSongInfo(@s("key") songKey: String): b_2<Song>
}
