/*
 * Wraps a Retrofit call of one body type so that callers see a call of another type, converting
 * each successful body through transformBody. Control methods pass straight to the delegate. Both
 * execute and enqueue route responses through transformResponse. Subclasses supply wrapCall so
 * that clone yields the same wrapper type.
 */
package com.renlefen.network

import okhttp3.Request
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class ConvertingCall<PT, T>(private val delegate: Call<T>) : Call<PT> {
    override fun execute(): Response<PT> = transformResponse(delegate.execute())

    override fun cancel() = delegate.cancel()

    override fun request(): Request = delegate.request()

    override fun isCanceled(): Boolean = delegate.isCanceled()

    override fun isExecuted(): Boolean = delegate.isExecuted()

    /**
     * Cloning wraps a clone of the delegate, so the copy can run on its own.
     */
    override fun clone(): Call<PT> = wrapCall(delegate.clone())

    /**
     * The caller's callback receives this wrapper, not the delegate, so it sees the call it
     * enqueued.
     */
    override fun enqueue(callback: Callback<PT>) = delegate.enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) =
            callback.onResponse(this@ConvertingCall, transformResponse(response))

        override fun onFailure(call: Call<T>, t: Throwable) =
            callback.onFailure(this@ConvertingCall, t)
    })

    protected abstract fun wrapCall(call: Call<T>): Call<PT>

    private fun transformResponse(response: Response<T>): Response<PT> {
        val body = response.body()
        // A successful response with a null body takes the error branch too.
        return when (response.isSuccessful && body != null) {
            true -> Response.success(transformBody(body), response.raw())
            false -> Response.error(response.errorBody()!!, response.raw())
        }
    }

    protected abstract fun transformBody(body: T): PT
}
