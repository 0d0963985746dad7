package com.talberio.assistantwrite.fragment

import android.net.Uri
import androidx.fragment.app.Fragment
import com.yalantis.ucrop.UCrop
import java.io.File

/** Opens the cover at [path] for cutting again at [ratio]; the cut comes back to [fragment] (UCrop.REQUEST_CROP). */
object GifSelector {
    @JvmStatic
    fun openPreview(fragment: Fragment, path: String?, ratio: Float) {
        val context = fragment.context ?: return
        if (path.isNullOrEmpty()) return
        val source = if (path.startsWith("/")) Uri.fromFile(File(path)) else Uri.parse(path)
        UCrop.of(source, Uri.fromFile(File(context.cacheDir, "crop_${System.currentTimeMillis()}.jpg")))
            .withAspectRatio(ratio, 1f)
            .start(context, fragment)
    }
}
