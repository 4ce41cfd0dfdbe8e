package app.common

import android.graphics.Bitmap
import c.a.a.r.g.e_2
import c.a.a.r.h.g_2

class BitmapTarget(private val onLoaded: (Bitmap) -> Unit) : g_2<Bitmap>() {
    /**
     * Called only on success; failures never reach onLoaded.
     */
    override fun b(bitmap: Bitmap, transition: e_2<in Bitmap>?) {
        onLoaded(bitmap)
    }
}
