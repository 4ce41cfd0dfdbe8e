package com.renlefen.domain

import com.google.gson.annotations.SerializedName

/**
 * A single banner to be displayed at the top of the home.
 */
data class HomeBanner(@SerializedName("art") val imageUrl: String?,
                      @SerializedName("url") val actionUrl: String?)
