/*
 * A Retrofit callback that holds its target weakly and forwards results only while that target is
 * alive. A successful response with a body goes to onRequestSucceeded. Any other response becomes
 * an HttpError sent to onRequestFailed, as do transport failures. The target counts as gone when
 * it has been collected, when it is a destroyed or finishing Activity, or when it is a Fragment
 * without an activity or being removed.
 */
package com.renlefen.network

import android.app.Activity
import androidx.fragment.app.Fragment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.lang.ref.WeakReference

abstract class WeakCallback<W,T>(target: W) : Callback<T> {
    private val ref = WeakReference(target)

    override fun onResponse(call: Call<T>, response: Response<T>) =
        getLiveTarget()?.run {
            val body = response.body()
            when (response.isSuccessful && body != null) {
                true -> onRequestSucceeded(this, body)
                false -> try {
                    // The error body is read as a string here, so a 404 becomes HttpError(body,
                    // 404).
                    dispatchError(HttpError(response.errorBody()?.string(), response.code()))
                } catch (error: HttpError) {
                    onFailure(call, error)
                }
            }
        }.let { }

    override fun onFailure(call: Call<T>, t: Throwable) =
        getLiveTarget()?.run {
            // Transport failures get code 500 through HttpError's throwable constructor.
            onRequestFailed(this, HttpError(t))
        }.let { }

    protected abstract fun onRequestFailed(target: W, error: HttpError)

    protected abstract fun onRequestSucceeded(target: W, response: T)

    protected fun getLiveTarget(): W? = when {
        ref.isEnqueued || ref.get() == null -> null
        else -> {
            when (val target = ref.get()) {
                is Activity -> if (target.isDestroyed || target.isFinishing) null else target
                is Fragment -> if (target.activity == null || target.isRemoving) null else target
                else -> target
            }
        }
    }

    private fun dispatchError(error: HttpError) = getLiveTarget()?.let {
        onRequestFailed(it, error)
    }
}
