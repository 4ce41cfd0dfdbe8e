/*
 * Names the layout kinds a HomeContent block's type field can hold.
 */
package com.renlefen.domain

enum class HomeItemType {
    GENRES_BLOCKS,
    STATIONS_BLOCKS,
    STATIONS_LIST
}
