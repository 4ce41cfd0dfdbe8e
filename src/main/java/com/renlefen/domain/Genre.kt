package com.renlefen.domain

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * An object containing information about a main genre.
 */
data class Genre(@SerializedName("id") val identifier: Int,
                 val name: String?,
                 val image: String?,
                 @SerializedName("sub-genres") val subGenres: List<Genre>?) : Serializable
