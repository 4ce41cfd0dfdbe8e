/*
 * Loads album art for a song through Glide into one shared target and passes each resulting bitmap
 * to a single callback, or null when cleared. The field request holds the request in flight, and
 * loadedKey holds the last one delivered. Asking again for the delivered request cancels the load
 * instead of reloading it.
 */
package com.renlefen.network

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.toBitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.renlefen.domain.Song
import com.renlefen.domain.request.AlbumArtRequest
import com.renlefen.radio.RadioController

class AlbumArtBinder(
    context: Context,
    private val player: RadioController
) {
    private val appContext: Context = context.applicationContext
    private var request: Any? = null
    private var loadedKey: Any? = null
    private var size = 0
    var callback: ((Bitmap?) -> Unit)? = null

    /**
     * Success promotes the in-flight request to loadedKey, while failure only drops it, so a
     * failed request can be tried again later.
     */
    private val target = object : SimpleTarget<Bitmap>() {
        override fun onResourceReady(bitmap: Bitmap, transition: GlideAnimation<in Bitmap>?) {
            loadedKey = request
            request = null
            notifyCallback(bitmap)
        }

        override fun onLoadFailed(error: Exception?, errorDrawable: Drawable?) {
            request = null
            // A failure reaches the callback only when Glide supplies an error drawable; otherwise
            // the callback hears nothing.
            errorDrawable?.also { notifyCallback(it.toBitmap()) }
        }
    }

    /**
     * By default this uses the player's current song, and a null song does nothing.
     */
    fun loadLarge(song: Song? = player.song) {
        song?.also { loadRequest(AlbumArtRequest(AlbumArtRequest.Type.LARGE, song)) }
    }

    fun loadThumbnail(song: Song?) {
        song?.also { loadRequest(AlbumArtRequest(AlbumArtRequest.Type.THUMBNAIL, song)) }
    }

    fun clear() {
        // The load is cancelled before null is sent. Forgetting loadedKey lets the same song load
        // again afterwards.
        cancelLoad()
        loadedKey = null
        notifyCallback(null)
    }

    fun setOnBitmapLoadedListener(listener: ((Bitmap?) -> Unit)?) {
        callback = listener
    }

    fun cancelLoad() = Glide.clear(target)

    private fun startLoad(request: AlbumArtRequest) {
        Glide.with(appContext)
            .load(request)
            .asBitmap()
            .apply { error(size) }
            .into(target)
    }

    private fun loadRequest(request: AlbumArtRequest?) {
        // The comparison uses AlbumArtRequest's equality with the last delivered request, so a
        // repeat of that request goes to the cancel branch.
        if (request != null && loadedKey != request) {
            this.request = request
            startLoad(request)
        } else {
            cancelLoad()
        }
    }

    private fun notifyCallback(bitmap: Bitmap?) = callback?.invoke(bitmap)
}
