/*
 * One stream address with its optional quality and stream type, all nullable.
 */
package com.renlefen.domain.station

import java.io.Serializable

data class StreamURL(
    val url: String?,
    val quality: StreamURLQuality?,
    val type: StreamURLType?
) : Serializable
