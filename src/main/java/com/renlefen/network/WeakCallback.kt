package com.renlefen.network

import android.app.Activity
import androidx.fragment.app.Fragment
import j.b_2
import j.d_2
import j.r
import java.lang.ref.WeakReference

/**
 * Holds its target weakly so that a pending request does not keep an Activity or Fragment alive;
 * callbacks are dropped once the target is gone.
 */
abstract class WeakCallback<W,T>(target: W) : d_2<T> {
    private val ref = WeakReference(target)

    override fun a(call: b_2<T>, response: r<T>) =
        getLiveTarget()?.run {
            val body = response.a()
            when (response.f() && body != null) {
                true -> onRequestSucceeded(this, body)
                false -> try {
                    // An HttpError thrown by onRequestFailed is sent back through the failure
                    // path, where it is wrapped again with code 500.
                    dispatchError(HttpError(response.d()?.t(), response.b()))
                } catch (error: HttpError) {
                    b(call, error)
                }
            }
        }.let { }

    override fun b(call: b_2<T>, t: Throwable) =
        getLiveTarget()?.run {
            onRequestFailed(this, HttpError(t))
        }.let { }

    protected abstract fun onRequestFailed(target: W, error: HttpError)

    protected abstract fun onRequestSucceeded(target: W, response: T)

    protected fun getLiveTarget(): W? = when {
        // Once the referent is cleared or enqueued, the target is treated as gone.
        ref.isEnqueued || ref.get() == null -> null
        else -> {
            when (val target = ref.get()) {
                is Activity -> if (target.isDestroyed || target.isFinishing) null else target
                is Fragment -> if (target.i() == null || target.T()) null else target
                else -> target
            }
        }
    }

    private fun dispatchError(error: HttpError) = getLiveTarget()?.let {
        onRequestFailed(it, error)
    }
}
