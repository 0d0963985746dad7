/*
 * Image and video material-store listings for BaseMaterialLibraryFragment. Each subclass supplies
 * the media type and builds the list, delete and edit requests through HttpUtil, with the fragment
 * itself as the list callback. Picking a row hands its meta to the hosting SinglePickerActivity.
 */
package com.talberio.assistantwrite.fragment

import com.talberio.assistantwrite.utils.HttpUtil
import com.yoake.photo.manager.bean.Media
import com.yoake.photo.manager.bean.NetMediaMeta

/** Image materials of the material store; [MaterialLibraryVideoFragment] lists the videos. */
open class MaterialLibraryImageFragment : BaseMaterialLibraryFragment() {
    override fun getType() = Media.IMAGE

    /**
     * When power is null, an empty catalogId is sent and the list is not limited by catalog.
     */
    override fun getNetData() = HttpUtil.materialList(getType(), page, perPage, keyword, power?.catalogId ?: "", this)

    override fun delete(meta: NetMediaMeta) = HttpUtil.materialDelete(meta.id, DeleteCallBack())

    override fun notifyData() {
        // Going back to page 1 makes the refetch restart from the first page instead of appending
        // the next one.
        page = 1
        getNetData()
    }

    override fun onEdit(position: Int) {
        editWin?.show(adapter.metas[position])
    }

    /**
     * The safe cast means a pick does nothing when the fragment sits in any other activity.
     */
    override fun onPick(position: Int) {
        (activity as? SinglePickerActivity)?.onNetPicked(adapter.metas[position])
    }

    override fun onEditSubmit(meta: NetMediaMeta, title: String) {
        showDialog()
        HttpUtil.materialEdit(meta.id, title, editCallback)
    }
}

/**
 * Only the type differs, so videos go through the same request, delete, edit and pick paths.
 */
class MaterialLibraryVideoFragment : MaterialLibraryImageFragment() {
    override fun getType() = Media.VIDEO
}
