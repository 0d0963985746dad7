/*
 * Sets up the app's photo directory path and writes bitmaps to files as PNG; PHOTO_APP stays empty
 * until initPackage runs.
 */
package com.fenralia.app.assembly.util

import android.content.Context
import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

object FileUtil {
    @JvmField var PHOTO_APP = ""

    @JvmStatic
    fun initPackage(context: Context) {
        // Falls back to internal storage when external storage is unavailable.
        val dir = File(context.getExternalFilesDir(null) ?: context.filesDir, "photo")
        dir.mkdirs()
        PHOTO_APP = dir.absolutePath
    }

    @JvmStatic
    fun saveBitmap(path: String, bitmap: Bitmap): Boolean =
        FileOutputStream(File(path).apply { parentFile?.mkdirs() }).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
}
