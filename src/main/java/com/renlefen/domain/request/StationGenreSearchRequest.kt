/*
 * Request body listing genre ids, which Gson serializes under the key "genres".
 */
package com.renlefen.domain.request

import com.google.gson.annotations.SerializedName

data class StationGenreSearchRequest(
    @SerializedName("genres") val genreIds: List<Int>
)
