/*
 * Glide target that waits until the bitmap for a cover URI has loaded. It then makes the image
 * open a preview at the fragment's aspect ratio, saves the bitmap as a cover in the background,
 * and stores the resulting URI in the fragment's view model at its index.
 */
package com.talberio.assistantwrite.fragment

import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.talberio.assistantwrite.R
import com.talberio.common.load
import com.talberio.common.then

class CoverShowTarget(private val fragment: CoverFragment, private val uri: Uri) :
    SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // Returns early if the fragment has no activity, is detached, or its activity is finishing
        // or destroyed. The code below needs live arguments and a view.
        if (fragment.activity == null || fragment.isDetached || fragment.requireActivity().isFinishing || fragment.requireActivity().isDestroyed) {
            return
        }
        // ratio and index come from the fragment arguments; !! throws if the arguments or view are
        // missing.
        val aspectRatio = fragment.arguments!!.getFloat("ratio")
        val index = fragment.arguments!!.getInt("index")
        val imageView = fragment.view!!.findViewById<ImageView>(R.id.imageView)
        imageView.setOnClickListener {
            GifSelector.openPreview(fragment,uri.toString(),aspectRatio)
        }
        // Produce the cover from the loaded bitmap in the background, then hand it to the view model
        then(load(fragment) {
            fragment.saveCover(resource, aspectRatio)
        }) { uri ->
            if (fragment.activity == null || fragment.isDetached || fragment.requireActivity().isFinishing || fragment.requireActivity().isDestroyed) {
                return@then
            }
            fragment.viewModel.setUri(index, uri)
        }
    }
}
