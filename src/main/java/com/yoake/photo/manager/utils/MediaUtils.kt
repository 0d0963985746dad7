/*
 * Reads the device's images or videos in one query and builds three groupings from the same rows:
 * a folder-keyed map led by ALL, a flat newest-first list, and per-day sections.
 */
package com.yoake.photo.manager.utils

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import com.yoake.photo.manager.bean.Media
import com.yoake.photo.manager.bean.MediaBean
import com.yoake.photo.manager.interfaces.MediaObtainListener
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object MediaUtils {
    /** Directory key that holds every item. */
    const val ALL = "全部"

    /** Queries the device's images or videos (newest first) off the main thread; answers on it. */
    @JvmStatic
    fun getMediaListOfType(activity: Activity?, type: Int, listener: MediaObtainListener) {
        // A null activity returns before any thread starts, so the listener is never called.
        val resolver = activity?.contentResolver ?: return
        Thread {
            val image = type == Media.IMAGE
            val uri = if (image) MediaStore.Images.Media.EXTERNAL_CONTENT_URI else MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            val list = mutableListOf<Media>()
            val dates = mutableListOf<Long>()
            try {
                // The projection order fixes the indexes used below: 0 is the path, 1 is the date
                // added and 2 is the duration.
                resolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED, MediaStore.Video.VideoColumns.DURATION),
                    null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")?.use { c ->
                    while (c.moveToNext()) {
                        // Skipping a row with a null path also skips its date, which keeps list
                        // and dates aligned by index.
                        val path = c.getString(0) ?: continue
                        list.add(Media(path, type).apply { if (!image) duration = c.getLong(2) })
                        // Date added is stored in seconds; multiplying by 1000 gives the
                        // milliseconds that Date expects.
                        dates.add(c.getLong(1) * 1000)
                    }
                }
            } catch (e: Exception) {
                // After a failed query the listener is still called, with whatever rows were read
                // before the failure, possibly none.
                e.printStackTrace()
            }
            val map = linkedMapOf<String, MutableList<Media>>(ALL to ArrayList(list))
            // ALL was inserted first, so it stays first. Folders follow in first-seen order, and a
            // path without a parent folder goes under an empty key.
            list.forEach { map.getOrPut(File(it.path).parentFile?.name ?: "") { mutableListOf() }.add(it) }
            val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val sections = linkedMapOf<String, MutableList<Media>>()
            // Days are keyed as yyyy-MM-dd in the default locale and time zone, and because the
            // rows are newest first, the sections come newest day first.
            list.forEachIndexed { i, m -> sections.getOrPut(format.format(Date(dates[i]))) { mutableListOf() }.add(m) }
            Handler(Looper.getMainLooper()).post {
                listener.onMediaMapList(map)
                listener.onMediaList(list)
                listener.onSectionedList(sections.map { MediaBean(it.key, it.value) }.toMutableList())
            }
        }.start()
    }
}
