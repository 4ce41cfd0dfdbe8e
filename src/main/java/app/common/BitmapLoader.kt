package app.common

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import c.a.a.g_2

object BitmapLoader {
    /**
     * The bitmap arrives asynchronously through BitmapTarget, and onLoaded gets a non-null bitmap.
     */
    fun loadBitmap(context: Context, url: String, onLoaded: (Bitmap) -> Unit) {
        val request = g_2.v(context).u(Uri.parse(url)).S()
        request.D()
        request.s(BitmapTarget(onLoaded))
    }
}
