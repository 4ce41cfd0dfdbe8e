/*
 * Recent station record stored as JSON, also shown as a list item with title, image and details.
 */
package com.renlefen.app.storage.entity

import com.renlefen.domain.CommonListItem
import com.renlefen.domain.station.CommonStation

data class RecentStationEntity(
    override val identifier: String,
    override val name: String,
    override val genresAsJoinedString: String,
    override val stationLogo: String?
) : CommonStation, CommonListItem {

    override val title get() = name
    override val image get() = stationLogo
    override val details get() = genresAsJoinedString

    override fun equals(other: Any?): Boolean {
        // Any CommonStation with the same identifier counts as equal, ignoring the other fields.
        if(other is CommonStation) {
            return identifier == other.identifier
        }
        return false
    }

    override fun hashCode(): Int {
        return identifier.hashCode()
    }
}
