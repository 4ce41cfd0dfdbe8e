/*
 * A throwable that carries an error body and status code; wrapped throwables get code 500.
 */
package com.renlefen.network

data class HttpError(val errorBody: String?, val errorCode: Int) : Throwable(errorBody) {
    constructor(error: Throwable) : this(error.message, 500)

    fun isNotFound() = errorCode == 404
}
