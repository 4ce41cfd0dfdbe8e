package com.renlefen.domain

import java.io.Serializable

/**
 * Interface to be used for a common list item.
 */
interface CommonListItem : Serializable {
    /**
     * Implementers may return null for any of these; Song fills details with its artist.
     */
    val image: String?
    val title: String?
    val details: String?
}
