/*
 * Each page reads its index and ratio from its arguments and shares one activity-scoped
 * CoverViewModel with the other pages. When the model's uri changes, the page shows the source
 * uncut, cuts it anew, or shows its stored cut. A UCrop result is stored at the page's index and
 * shown.
 */
package com.talberio.assistantwrite.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.viewmodel.CoverViewModel
import com.yalantis.ucrop.UCrop
import java.io.File
import java.io.FileOutputStream

/** A cover page: shows the cover cut to the page's "ratio" (0 = uncut) and keeps the cut in the view model. */
class CoverFragment : Fragment() {
    lateinit var viewModel: CoverViewModel
    private val index get() = requireArguments().getInt("index")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_cover, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel = ViewModelProviders.of(requireActivity())[CoverViewModel::class.java]
        // After recreation the child manager restores the pick fragment itself, so adding it again
        // would stack a second one.
        if (savedInstanceState == null) childFragmentManager.beginTransaction().add(R.id.coverPick, CoverPickFragment()).commit()
        // Observed with the view's lifecycle, so updates stop once the view is destroyed and
        // imageView is never looked up on a dead view.
        viewModel.uri.observe(viewLifecycleOwner) { (uri, crop) ->
            val ratio = requireArguments().getFloat("ratio")
            val target = viewModel.coverUris[index]
            when {
                ratio == 0f -> Glide.with(this).load(uri).into(imageView())
                // A crop request, or no stored cut for this index, loads the new uri as a bitmap
                // into the show target; otherwise the stored cut is reused.
                crop || target == null -> Glide.with(this).asBitmap().load(uri).into(CoverShowTarget(this, uri))
                else -> Glide.with(this).load(target).into(imageView())
            }
        }
    }

    private fun imageView() = requireView().findViewById<ImageView>(R.id.imageView)

    /** Cuts the middle of [bitmap] to [ratio] (width / height), shows it and saves it as a JPEG in the cache. */
    fun saveCover(bitmap: Bitmap, ratio: Float): Uri {
        var w = bitmap.width
        var h = (w / ratio).toInt()
        // For a 1200x800 bitmap at ratio 1, h starts at 1200, which is too tall. So h becomes 800
        // and w becomes 800, and the cut starts at x 200, y 0.
        if (h > bitmap.height) {
            h = bitmap.height
            w = (h * ratio).toInt()
        }
        val cut = Bitmap.createBitmap(bitmap, (bitmap.width - w) / 2, (bitmap.height - h) / 2, w, h)
        val file = File(requireContext().cacheDir, "cover_${index}_${System.currentTimeMillis()}.jpg")
        FileOutputStream(file).use { cut.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // post puts the display on the UI thread; the check skips it if the view was destroyed
        // before the runnable ran.
        view?.post { if (view != null) imageView().setImageBitmap(cut) }
        return Uri.fromFile(file)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val out = data?.let { UCrop.getOutput(it) }
        if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK && out != null) {
            viewModel.setUri(index, out)
            Glide.with(this).load(out).into(imageView())
        } else super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        fun newInstance(index: Int, ratio: Float) = CoverFragment().apply {
            arguments = Bundle().apply { putInt("index", index); putFloat("ratio", ratio) }
        }
    }
}
