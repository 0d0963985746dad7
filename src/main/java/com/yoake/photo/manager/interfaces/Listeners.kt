/*
 * Callback contracts for the media picker. MediaUtils calls the three MediaObtainListener methods
 * one after another on the main thread, each with a different grouping of the same query's items.
 */
package com.yoake.photo.manager.interfaces

import com.yoake.photo.manager.bean.Media
import com.yoake.photo.manager.bean.MediaBean

interface MediaObtainListener {
    fun onMediaMapList(mapList: MutableMap<String, MutableList<Media>>?)
    fun onMediaList(mediaList: MutableList<Media>?)
    fun onSectionedList(sectionedList: MutableList<MediaBean>?)
}

interface OpenCameraListener {
    fun onCamera()
}

interface SelectListener {
    fun onSelectNumber(numb: Int)
}

interface SelectedFragment {
    fun onSelectedNumb(): Int
    fun onSelectedMedias(): ArrayList<Media>
}
