/*
 * Shared, Serializable view of a station: identifier, name, optional logo and genre text.
 */
package com.renlefen.domain.station

import java.io.Serializable

interface CommonStation : Serializable {
    val identifier: String
    val name: String
    val stationLogo: String?
    val genresAsJoinedString: String
}
