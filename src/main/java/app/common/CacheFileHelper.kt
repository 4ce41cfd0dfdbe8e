/*
 * Builds file paths inside an images folder in the app cache and turns files into content URIs
 * through a FileProvider whose authority is the package name plus a suffix.
 */
package app.common

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

object CacheFileHelper {
    fun createImagePath(context: Context, name: String): String {
        val imagesPath = context.cacheDir.absolutePath + "/images/"
        File(imagesPath).mkdirs()
        return imagesPath + name
    }

    fun fileUriFor(context: Context, file: File): Uri {
        return FileProvider.getUriForFile(context, context.packageName + ".file_provider", file)
    }
}
