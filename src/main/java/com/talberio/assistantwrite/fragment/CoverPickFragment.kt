/*
 * Lets the user pick one cover image and publishes its URI to a CoverViewModel shared through the
 * host activity. Tapping the add label first asks for storage read permission, then opens
 * SinglePickerActivity for a single image. The returned media becomes either a local file URI or a
 * network logo URI, depending on the result code. The fragment also observes that same URI, so it
 * can hide the add label once a cover is set.
 */
package com.talberio.assistantwrite.fragment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.utils.MediaSelector
import com.talberio.assistantwrite.viewmodel.CoverViewModel
import com.talberio.config.AppConfigManager
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.yoake.photo.manager.bean.Media
import java.io.File

internal class CoverPickFragment :
    Fragment() {


    /**
     * Obtained from the activity's ViewModel store, so every fragment of that activity asking for
     * CoverViewModel gets this same instance.
     */
    private lateinit var viewModel: CoverViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        viewModel =
            ViewModelProviders.of(requireActivity()).get(CoverViewModel::class.java)
        // Observed with the fragment as lifecycle owner. The label shows only while the URI is
        // null, and the view?. guard skips the update when no view exists.
        viewModel.uri.observe(this) {
            view?.apply {
                findViewById<TextView>(R.id.addImage)
                    .visibility = if (it == null) View.VISIBLE else View.GONE
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppConfigManager.instance.get()
        val pressedDrawable =
            ContextCompat.getDrawable(requireContext(), R.drawable.ic_add_circle)
        // If the drawable lookup returns null, the tint is skipped and the label gets no left
        // drawable.
        pressedDrawable?.setTint(Color.parseColor("#3699FF"))
        view.findViewById<TextView>(R.id.addImage).setCompoundDrawablesWithIntrinsicBounds(pressedDrawable,null,null,null)
        view.findViewById<TextView>(R.id.addImage).setOnClickListener {
            pickImage()
        }


    }

    private fun pickImage() {
        // requestEachCombined emits one combined Permission. When it is denied nothing happens, so
        // the picker opens only after the permission is granted.
        RxPermissions(this).requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE)
            .subscribe { permission: Permission ->
                if (permission.granted) {
                    val intent = Intent(context, SinglePickerActivity::class.java)
                    val bundle = Bundle()
                    //显示网络素材
                    bundle.putBoolean("netMaterial", true)
                    // The picker is limited to images and to one item, which is why
                    // onActivityResult reads only the first entry.
                    bundle.putInt("media_type", Media.IMAGE)
                    bundle.putInt("max", 1)
                    intent.putExtras(bundle)
                    startActivityForResult(
                        intent,
                        PICK_COVER_IMAGE
                    )
                }
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Other request codes go to the superclass. For this one, a null or empty list leaves the
        // view model unchanged.
        if (requestCode == PICK_COVER_IMAGE) {
            val mediaList =
                MediaSelector.obtainResult(data)
            if (mediaList == null || mediaList.isEmpty()) {
                return
            }
            val media = mediaList[0]
            // A local file was picked; otherwise the pick is a network material
            if (resultCode == MediaSelector.LOCAL) {
                // Builds a file: scheme URI from the local path.
                val uri = File(media.path).toUri()
                viewModel.setUri(uri)
            } else {
                // Any result code other than LOCAL is treated as network material, and its logo
                // string is parsed as the URI.
                val uri = Uri.parse(media.netMedia.logo)
                viewModel.setUri(uri)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_cover_pick, container, false)
    }

    companion object {
        /**
         * Request code that onActivityResult matches to recognise the picker's reply.
         */
        private const val PICK_COVER_IMAGE = 996
    }
}
