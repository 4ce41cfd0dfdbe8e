/*
 * Extension functions for views: clearing and loading images with Glide, cross-fading a TextView's
 * text, switching visibility and tinting a progress bar's spinner. Each one acts directly on its
 * receiver view and keeps no state outside the view's own animator and drawables.
 */
package app.ui.view

import android.animation.Animator
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import android.animation.AnimatorListenerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

fun ImageView.clearImage() {
    Glide.clear(this)
}

fun ImageView.loadImage(model: Any?) {
    // A view with no context loads nothing, and a destroyed Activity is skipped so that no request
    // is tied to it.
    val context = context ?: return
    if (context !is Activity || !context.isDestroyed) {
        // skip loading when the hosting fragment is no longer attached
        val host: Any = context
        if (host !is Fragment || host.activity != null) {
            val request = Glide.with(context).load(model).asBitmap()
            // Scales the bitmap to fill the view and crops it to the view's bounds.
            request.centerCrop()
            // Both callbacks return false, so Glide still handles errors and sets the bitmap
            // itself.
            request.listener(object : RequestListener<Any?, Bitmap> {
                override fun onException(e: Exception?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                    return false
                }

                override fun onResourceReady(bitmap: Bitmap?, model: Any?, target: Target<Bitmap>?, isFromCache: Boolean, isFirstResource: Boolean): Boolean {
                    return false
                }
            })
            request.into(this)
        }
    }
}

fun TextView.animateText(text: CharSequence?) {
    // Cancelling first stops any fade already running, and that fade's cancel callback clears its
    // listener before the new one is attached.
    animate().cancel()
    animate()
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationCancel(animator: Animator) {
                    animate().setListener(null)
                }

                override fun onAnimationEnd(animator: Animator) {
                    // The text is swapped at the end of the fade-out, while the view is invisible.
                    setText(text)
                    // Empty text stays faded out at alpha 0; any other text fades back in over the
                    // same short duration.
                    if (TextUtils.isEmpty(text)) {
                        animate().setListener(null);
                    } else {
                        animate().setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationCancel(animator: Animator) {
                                animate().setListener(null)
                            }

                            override fun onAnimationEnd(animator: Animator) {
                                // The view's animator is shared, so the listener is cleared to
                                // keep it from firing on later animations.
                                animate().setListener(null);
                            }
                        }).setDuration(resources.getInteger(android.R.integer.config_shortAnimTime).toLong())
                                .alpha(1f)
                                .start()
                    }
                }
            })
            .setDuration(resources.getInteger(android.R.integer.config_shortAnimTime).toLong())
            .alpha(0f)
            .start()
}

/**
 * hiddenVisibility lets a caller pass INVISIBLE to keep the view's layout space; the default is
 * GONE.
 */
fun View.setVisible(visible: Boolean, hiddenVisibility: Int = View.GONE) {
    this.visibility = if (visible) View.VISIBLE else hiddenVisibility
}

fun ProgressBar.tintProgressBar(@ColorRes color: Int) {
    val context = context ?: return
    val progressDrawable = indeterminateDrawable
    // Tints a new copy from the constant state so that other users of the same drawable keep their
    // color.
    val mutable = progressDrawable.constantState?.newDrawable()
    // keep the color's RGB and force the alpha to 0xAF
    mutable?.setColorFilter(ContextCompat.getColor(context, color) and 0xffffff or 0xAF000000.toInt(), PorterDuff.Mode.SRC_ATOP)
    indeterminateDrawable = mutable
}
