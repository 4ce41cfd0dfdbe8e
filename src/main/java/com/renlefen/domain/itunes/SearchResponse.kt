/*
 * Wraps the nullable list of search results parsed from a search response.
 */
package com.renlefen.domain.itunes

data class SearchResponse(
    var results: List<SearchResult>?
)
