/*
 * Holds three nullable artwork URL strings for one search result.
 */
package com.renlefen.domain.itunes

data class SearchResult(
    val artworkUrl30: String?,
    val artworkUrl60: String?,
    val artworkUrl100: String?
)
