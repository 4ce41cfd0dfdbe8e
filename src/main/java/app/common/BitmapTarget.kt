/*
 * Glide target that passes each ready bitmap to a plain callback and ignores the animation
 * argument.
 */
package app.common

import android.graphics.Bitmap
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget

class BitmapTarget(private val onLoaded: (Bitmap) -> Unit) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(bitmap: Bitmap, transition: GlideAnimation<in Bitmap>?) {
        onLoaded(bitmap)
    }
}
