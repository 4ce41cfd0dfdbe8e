/*
 * Carries the station title string sent in a title search request.
 */
package com.renlefen.domain.request

data class StationTitleSearchRequest(val title: String)
