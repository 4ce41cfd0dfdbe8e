package com.renlefen.domain.station

/**
 * A [CommonStation] that only carries its [identifier];
 * the name and genres are empty and the logo is unset.
 */
data class StationWithId(
    override val identifier: String
) : CommonStation {
    override val name: String = ""
    override var stationLogo: String? = null
        private set
    override val genresAsJoinedString: String = ""

    /**
     * Equal to any CommonStation with the same identifier, letting this id-only form stand in for
     * a full station in lookups.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is CommonStation) {
            return false
        }

        return identifier == other.identifier
    }

    /**
     * Must hash identifier alone, matching the other CommonStation types.
     */
    override fun hashCode(): Int {
        return identifier.hashCode()
    }
}
