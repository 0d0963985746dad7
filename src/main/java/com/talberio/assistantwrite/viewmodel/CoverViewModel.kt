package com.talberio.assistantwrite.viewmodel

import android.net.Uri
import android.util.SparseArray
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The chosen cover (second = it still has to be cropped) and the crop made for each ratio page. */
class CoverViewModel : ViewModel() {
    private val cover = MutableLiveData<Pair<Uri, Boolean>>()
    val uri: LiveData<Pair<Uri, Boolean>> = cover
    val coverUris = SparseArray<Uri>()

    fun setUri(uri: Uri) = setUri(uri, true)

    fun setUri(uri: Uri, crop: Boolean) {
        coverUris.clear()
        cover.value = uri to crop
    }

    fun setUri(index: Int, uri: Uri) = coverUris.put(index, uri)
}
