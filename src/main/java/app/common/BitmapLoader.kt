/*
 * Loads an image from a URL string as a Bitmap through Glide and hands it to a callback wrapped in
 * BitmapTarget.
 */
package app.common

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.bumptech.glide.Glide

object BitmapLoader {
    fun loadBitmap(context: Context, url: String, onLoaded: (Bitmap) -> Unit) {
        val request = Glide.with(context).load(Uri.parse(url)).asBitmap()
        request.asIs()
        request.into(BitmapTarget(onLoaded))
    }
}
