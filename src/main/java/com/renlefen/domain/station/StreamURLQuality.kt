/*
 * Quality levels a stream URL can declare: high, low or adaptive.
 */
package com.renlefen.domain.station

enum class StreamURLQuality {
    HIGH, LOW, ADAPTIVE
}
