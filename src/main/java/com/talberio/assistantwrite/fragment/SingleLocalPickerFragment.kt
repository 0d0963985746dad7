/*
 * Shows the device's media of one type in a three-column grid for picking, and can add a new photo
 * from the camera. newInstance packs the media type, the maximum and any preselected items into
 * the arguments. onCreateView unpacks them, inflates the layout and calls init, which builds the
 * grid and adapter and then asks MediaUtils to load media. The directory map goes to the host
 * SinglePickerActivity and the flat list goes to the adapter. Count changes pass through
 * onSelectNumber to the host listener, and the lifecycle overrides wrap their super calls in NBS
 * session tracking.
 */
package com.talberio.assistantwrite.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.utils.CameraTools
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.tbruyelle.rxpermissions2.RxPermissions
import com.yoake.photo.manager.adapter.assistant.AssistantMediaAdapter
import com.yoake.photo.manager.adapter.assistant.SpaceItemDecoration
import com.yoake.photo.manager.bean.Media
import com.yoake.photo.manager.bean.MediaBean
import com.yoake.photo.manager.interfaces.MediaObtainListener
import com.yoake.photo.manager.interfaces.OpenCameraListener
import com.yoake.photo.manager.interfaces.SelectListener
import com.yoake.photo.manager.interfaces.SelectedFragment
import com.yoake.photo.manager.utils.MediaUtils
import com.yoake.photo.manager.utils.Utils

import io.reactivex.functions.Consumer

import java.io.File

class SingleLocalPickerFragment : Fragment(), SelectListener, SelectedFragment, OpenCameraListener {
    // Trace unit used by the NBS instrumentation
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null
    /**
     * Assigned only in init during onCreateView, so onSelectedMedias or notifyDirData called
     * before the view exists throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: AssistantMediaAdapter
    var recyclerView: RecyclerView? = null
    /**
     * Set in onAttach only when the host activity implements SelectListener; otherwise it stays
     * null and count changes are kept only in selectedNumb.
     */
    private var selectListener: SelectListener? = null
    private var mRootView: View? = null
    private var media_type: Int = 0
    private var selectedMediaList: ArrayList<Media>? = null
    /**
     * Last count reported through onSelectNumber, starting at 0; onSelectedNumb returns it without
     * asking the adapter.
     */
    private var selectedNumb: Int = 0
    /**
     * Target file for the camera shot, held between onCamera and onActivityResult.
     */
    private var mImageFile: File? = null
    private val PHOTO_REQUEST_CODE: Int = 10086
    /**
     * Overwritten from the arguments in onCreateView, which also falls back to 1 when the key is
     * absent.
     */
    private var max: Int = 1

    /**
     * The adapter receives this fragment at construction; each count is stored first, then
     * forwarded to the host listener if there is one.
     */
    override fun onSelectNumber(numb: Int) {
        this.selectedNumb = numb
        selectListener?.onSelectNumber(numb)
    }

    override fun onSelectedNumb(): Int {
        return selectedNumb
    }

    override fun onSelectedMedias(): ArrayList<Media> {
        return adapter.getSelectedMedias()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Checks the fragment's activity rather than the context parameter; both refer to the host
        // once attached.
        if (activity is SelectListener) {
            selectListener = (activity as SelectListener)
        }
    }

    companion object {
        /**
         * The list is stored only when non-null, so the later getParcelableArrayList returns null
         * and the adapter starts with no preselection.
         */
        fun newInstance(media_type: Int, max: Int, selectedMediaList: ArrayList<Media>?): Fragment {
            val localPickerFragment = SingleLocalPickerFragment()
            val bundle = Bundle()
            bundle.putInt("media_type", media_type);
            bundle.putInt("max", max)
            if (null != selectedMediaList) {
                bundle.putParcelableArrayList("selectedMediaList", selectedMediaList)
            }
            localPickerFragment.arguments = bundle
            return localPickerFragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(
            javaClass.name,
            "com.talberio.assistantwrite.fragment.SingleLocalPickerFragment",
            container
        )
        // Arguments are reread on every view creation; without arguments, media_type stays 0 and
        // max stays 1.
        arguments?.let { bundle ->
            media_type = bundle.getInt("media_type")
            max = bundle.getInt("max", 1)
            selectedMediaList = bundle.getParcelableArrayList("selectedMediaList")
        }
        mRootView = inflater.inflate(R.layout.assistant_picker_fragment_layout, null)
        init()
        NBSFragmentSession.fragmentOnCreateViewEnd(
            javaClass.name,
            "com.talberio.assistantwrite.fragment.SingleLocalPickerFragment"
        )
        return mRootView
    }

    private fun init() {
        // Requires the inflated layout to contain a view with id recyclerView.
        recyclerView = mRootView?.findViewById(R.id.recyclerView) as RecyclerView

        val gridLayoutManager = GridLayoutManager(activity, 3)
        // The span count of 3 must match the layout manager and the item decoration. The boolean
        // is true only when media_type equals Media.IMAGE.
        adapter = AssistantMediaAdapter(activity, 3, max, media_type == Media.IMAGE, this)
        adapter.setOpenCameraListener(this)
        recyclerView?.layoutManager = gridLayoutManager
        // One dp of spacing, converted to pixels for the current screen density.
        recyclerView?.addItemDecoration(SpaceItemDecoration(3, Utils.dip2px(activity, 1f)))
        recyclerView?.adapter = adapter
        setData()
    }

    private fun setData() {
        // Results may arrive after the fragment or its activity has gone, so each callback checks
        // state before touching the activity or adapter.
        MediaUtils.getMediaListOfType(activity, media_type, object : MediaObtainListener {
            override fun onMediaMapList(mapList: MutableMap<String, MutableList<Media>>?) {
                if (activity != null && !isDetached && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
                    (activity as SinglePickerActivity).setDirListData(mapList)
                }
            }

            override fun onMediaList(mediaList: MutableList<Media>?) {
                if (activity != null && !isDetached && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
                    adapter.setMediaList(mediaList, selectedMediaList)
                }
            }

            // Sectioned results are ignored by this picker.
            override fun onSectionedList(sectionedList: MutableList<MediaBean>?) {

            }
        })
    }


    /**
     * Replaces the grid with one directory's media while reapplying the original preselection
     * list, not the adapter's current selection.
     */
    fun notifyDirData(mediaList: List<Media>) {
        adapter.setMediaList(mediaList, selectedMediaList)
    }

    @SuppressLint("CheckResult")
    override fun onCamera() {
        // Permission is requested through this fragment; a denial emits false and nothing happens.
        RxPermissions(this)
            .request(Manifest.permission.CAMERA)
            .subscribe(Consumer<Boolean> { granted ->
                if (granted!!) {
                    // Passing the fragment routes the camera result to this fragment's
                    // onActivityResult under PHOTO_REQUEST_CODE.
                    mImageFile = CameraTools.takePhoto(activity, this, PHOTO_REQUEST_CODE)
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // resultCode is not checked; the photo is added only if the target file now exists.
        if (requestCode == PHOTO_REQUEST_CODE) {
            if (mImageFile != null && mImageFile!!.exists()) {
                val media = Media()
                media.setPath(mImageFile!!.absolutePath)
                media.setType(Media.IMAGE)
                adapter.onCamera(media)
            }
            // Cleared in every case so that a later result cannot reuse an old file.
            mImageFile = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so that the framework's own creation work is
        // included.
        NBSTraceEngine.startTracingInFragment(javaClass.name)
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(javaClass.name)
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(javaClass.name, this)
        super.onPause()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(
            javaClass.name,
            "com.talberio.assistantwrite.fragment.SingleLocalPickerFragment"
        )
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(
            javaClass.name,
            "com.talberio.assistantwrite.fragment.SingleLocalPickerFragment"
        )
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(
            javaClass.name,
            "com.talberio.assistantwrite.fragment.SingleLocalPickerFragment",
            this
        )
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(
            javaClass.name,
            "com.talberio.assistantwrite.fragment.SingleLocalPickerFragment"
        )
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Reports the visibility change to NBS before the framework applies it.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, javaClass.name)
        super.setUserVisibleHint(isVisibleToUser)
    }

}
