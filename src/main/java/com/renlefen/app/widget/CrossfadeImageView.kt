/*
 * Shows a bitmap by fading between two stacked full-size image layers: the incoming layer fades
 * from alpha 0 to full while the outgoing one fades out, and when the animation ends the two
 * references swap roles. currentImageView names the layer a finished fade left visible, and
 * nextImageView is the spare that the next crossfadeTo loads. Only one AnimatorSet is kept, and a
 * new call cancels the running one before reusing the layers.
 */
package com.renlefen.app.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.animation.AnimatorListenerAdapter

open class CrossfadeImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LayoutInflatingFrameLayout(context, attrs, defStyleAttr)
{
    lateinit var currentImageView: ImageView
        private set
    private lateinit var nextImageView: ImageView
    private var animatorSet: AnimatorSet? = null

    init {
        initImageViews()
    }

    /**
     * Both layers start fully transparent, so nothing shows until the first crossfadeTo; the layer
     * added second is drawn above the first, and swaps do not change that order.
     */
    private fun initImageViews() {
        currentImageView = createImageView()
            .also { addLayerView(it) }

        nextImageView = createImageView()
            .also { addLayerView(it) }
    }

    private fun addLayerView(view: ImageView) {
        view.scaleType = ImageView.ScaleType.CENTER_CROP
        view.imageAlpha = 0x0
        addView(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
    }

    /**
     * Called from the constructor before any subclass fields are set, so overrides must use only
     * context and resources.
     */
    protected open fun createImageView() = ImageView(context)

    /**
     * During a fade this still returns the outgoing drawable, because the swap happens only in
     * onAnimationEnd.
     */
    fun getImageDrawable(): Drawable? {
        return currentImageView.drawable
    }

    fun crossfadeTo(bitmap: Bitmap?, type: ImageView.ScaleType = ImageView.ScaleType.CENTER_CROP) {
        // Cancelling triggers the swap in onAnimationEnd first, so nextImageView is then the
        // layer that was fading out.
        animatorSet?.cancel()

        nextImageView.apply {
            setImageBitmap(bitmap)
            scaleType = type
        }

        animatorSet = AnimatorSet()
            .apply {
                // The outgoing layer fades from its present alpha, so after a cancel halfway
                // through it continues from about 0x80 instead of jumping back to 0xff.
                playTogether(
                        ObjectAnimator.ofInt(currentImageView, "imageAlpha", currentImageView.imageAlpha, 0x0),
                        ObjectAnimator.ofInt(nextImageView, "imageAlpha", 0x0, 0xff)
                )

                duration = resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
                addListener(object: AnimatorListenerAdapter() {
                    override fun onAnimationCancel(animator: Animator) {
                        // A cancelled fade still swaps the layers once: cancel() goes on to call
                        // onAnimationEnd, keeping current and next consistent for the next call.
                    }

                    override fun onAnimationEnd(animator: Animator) {
                        val temp = currentImageView
                        currentImageView = nextImageView
                        nextImageView = temp
                        animatorSet = null
                    }
                })

                start()
            }
    }

    fun setImageBitmap(bitmap: Bitmap) {
        crossfadeTo(bitmap)
    }
}
