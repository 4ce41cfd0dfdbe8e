package app.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import app.common.CacheFileHelper
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object BitmapFileSaver {
    /**
     * Writes the bitmap as a JPEG into the cache's images folder; null when it can't be written.
     */
    fun save(bitmap: Bitmap, context: Context): File? = try {
        // The fixed name means each save overwrites the previous shared image.
        val file = File(CacheFileHelper.createImagePath(context, "shared_image.jpg"))
        // use closes the stream even if compress throws; 90 is JPEG quality out of 100.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        file
    } catch (e: IOException) {
        Log.e("BitmapFileSaver", "Couldn't save the image", e)
        null
    }
}
