package com.renlefen.network

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import c.a.a.r.g.e_2
import c.a.a.r.h.g_2
import com.renlefen.domain.Song
import com.renlefen.domain.request.AlbumArtRequest
import com.renlefen.radio.RadioController

class AlbumArtBinder(
    context: Context,
    private val player: RadioController
) {
    private val appContext: Context = context.applicationContext
    /**
     * Holds the request currently loading; on success it moves into loadedKey so the same art is
     * not loaded again.
     */
    private var request: Any? = null
    private var loadedKey: Any? = null
    private var size = 0
    private var callback: ((Bitmap?) -> Unit)? = null

    private val target = object : g_2<Bitmap>() {
        override fun b(bitmap: Bitmap, transition: e_2<in Bitmap>?) {
            loadedKey = request
            request = null
            notifyCallback(bitmap)
        }

        override fun d(error: Exception?, errorDrawable: Drawable?) {
            request = null
            // The callback runs on error only when an error drawable exists, after converting it
            // to a bitmap.
            errorDrawable?.also { notifyCallback(c.c.b.a.a_2.b(it)) }
        }
    }

    fun loadLarge(song: Song? = player.e()) {
        song?.also { loadRequest(AlbumArtRequest(AlbumArtRequest.Type.LARGE, song)) }
    }

    fun loadThumbnail(song: Song?) {
        song?.also { loadRequest(AlbumArtRequest(AlbumArtRequest.Type.THUMBNAIL, song)) }
    }

    fun clear() {
        cancelLoad()
        loadedKey = null
        // Listeners get null so they can drop the image they are showing.
        notifyCallback(null)
    }

    fun setOnBitmapLoadedListener(listener: ((Bitmap?) -> Unit)?) {
        callback = listener
    }

    private fun cancelLoad() = c.a.a.g_2.h(target)

    private fun startLoad(request: AlbumArtRequest) {
        c.a.a.g_2.v(appContext)
            .v(request)
            .S()
            .apply { P(size) }
            .s(target)
    }

    private fun loadRequest(request: AlbumArtRequest?) {
        // A repeat of the last loaded request, or a null one, does not start a load; any pending
        // load is cancelled instead.
        if (request != null && loadedKey != request) {
            this.request = request
            startLoad(request)
        } else {
            cancelLoad()
        }
    }

    private fun notifyCallback(bitmap: Bitmap?) = callback?.invoke(bitmap)
}
