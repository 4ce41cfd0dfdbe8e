package com.renlefen.network

import h.g0
import j.b_2
import j.d_2
import j.r

/**
 * Wraps a call of T and exposes it as a call of PT, converting the body only on successful
 * responses.
 */
abstract class ConvertingCall<PT, T>(private val delegate: b_2<T>) : b_2<PT> {
    override fun j(): r<PT> = transformResponse(delegate.j())

    override fun cancel() = delegate.cancel()

    override fun i(): g0 = delegate.i()

    override fun l(): Boolean = delegate.l()

    /**
     * Cloning wraps the same delegate, not a clone of it.
     */
    override fun clone(): b_2<PT> = wrapCall(delegate)

    override fun O(callback: d_2<PT>) = delegate.O(object : d_2<T> {
        override fun a(call: b_2<T>, response: r<T>) =
            callback.a(this@ConvertingCall, transformResponse(response))

        override fun b(call: b_2<T>, t: Throwable) =
            callback.b(this@ConvertingCall, t)
    })

    protected abstract fun wrapCall(call: b_2<T>): b_2<PT>

    private fun transformResponse(response: r<T>): r<PT> {
        val body = response.a()
        // A successful response with a null body counts as an error, and its error body must then
        // be non-null or the !! throws.
        return when (response.f() && body != null) {
            true -> r.i(transformBody(body), response.h())
            false -> r.c(response.d()!!, response.h())
        }
    }

    protected abstract fun transformBody(body: T): PT
}
