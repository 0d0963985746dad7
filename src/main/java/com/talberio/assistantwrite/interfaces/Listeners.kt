/*
 * Callback contracts shared by adapters, pop-ups and the material fragments.
 * HandleMaterialListener positions index the adapter's list, as MaterialLibraryImageFragment shows
 * by reading adapter.metas[position].
 */
package com.talberio.assistantwrite.interfaces

import com.talberio.common.util.crms.bean.LocalImageMediaBean
import com.yoake.photo.manager.bean.NetMediaMeta

interface PhotoAdapterListener {
    fun onReUpload(mediaBean: LocalImageMediaBean)
    fun onUploadMedia(mediaBean: LocalImageMediaBean)
    fun onDelete()
}

interface HandleMaterialListener {
    fun onDelete(position: Int)
    fun onEdit(position: Int)
    fun onPick(position: Int)
}

interface EditWinSubmitListener {
    fun onEditSubmit(meta: NetMediaMeta, title: String)
}

interface OnSideItemListener {
    fun onClick(position: Int)
}
