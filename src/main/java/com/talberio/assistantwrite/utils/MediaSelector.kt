/*
 * Builds the intent for SinglePickerActivity and reads its result. The picker answers with the
 * request code given, a result code of LOCAL or NET, and a list of Media under RESULT.
 */
package com.talberio.assistantwrite.utils

import android.app.Activity
import android.content.Intent
import com.talberio.assistantwrite.fragment.SinglePickerActivity
import com.yoake.photo.manager.bean.Media

/** Opens [SinglePickerActivity]; it answers [LOCAL] for device files, [NET] for material-library items. */
object MediaSelector {
    const val LOCAL = 12110
    const val NET = 12111
    const val RESULT = "select_result"

    @JvmStatic
    fun obtainResult(data: Intent?): List<Media>? = data?.getParcelableArrayListExtra(RESULT)

    class Builder(private val activity: Activity) {
        // The library tab is always requested by this builder.
        private val intent = Intent(activity, SinglePickerActivity::class.java).putExtra("netMaterial", true)
        // Left at 0 unless forResult is called.
        private var requestCode = 0

        fun mediaType(type: Int) = apply { intent.putExtra("media_type", type) }
        fun max(max: Int) = apply { intent.putExtra("max", max) }
        fun selected(list: ArrayList<Media>) = apply { intent.putParcelableArrayListExtra("selectedMediaList", list) }
        fun forResult(requestCode: Int) = apply { this.requestCode = requestCode }
        // Without mediaType or max, the picker falls back to an image type and a max of 1.
        fun build() = activity.startActivityForResult(intent, requestCode)
    }
}
