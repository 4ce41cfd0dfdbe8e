/*
 * Stream types a URL can declare: ICY or HLS.
 */
package com.renlefen.domain.station

enum class StreamURLType {
    ICY, HLS
}
