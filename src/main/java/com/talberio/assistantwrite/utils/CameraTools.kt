/*
 * Launches the system camera so it writes a JPEG into the app cache. The caller gets the target
 * file back for use when the result arrives.
 */
package com.talberio.assistantwrite.utils

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import java.io.File

object CameraTools {
    /** Starts the camera app writing to a new file, which is returned; null when no camera app is there. */
    @JvmStatic
    fun takePhoto(activity: Activity?, fragment: Fragment, requestCode: Int): File? {
        activity ?: return null
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Returns null with no camera app, before any directory or file is created.
        if (intent.resolveActivity(activity.packageManager) == null) return null
        // Falls back to internal cache when external cache is unavailable; mkdirs creates the
        // folder if needed.
        val dir = File(activity.externalCacheDir ?: activity.cacheDir, "camera").apply { mkdirs() }
        val file = File(dir, "IMG_${System.currentTimeMillis()}.jpg")
        // The authority must match the app's declared FileProvider, or getUriForFile throws
        // IllegalArgumentException.
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".assist.fileprovider", file)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        // The result goes to the fragment's onActivityResult, so the caller should keep the
        // returned file to find the photo.
        fragment.startActivityForResult(intent, requestCode)
        return file
    }
}
