/*
 * Builds the list of share targets that the share popup shows as grid labels.
 */
package com.fenralia.app.share.utils

import android.app.Activity
import com.fenralia.app.share.model.ShareGridItem

/** The share targets offered in the share grid. */
open class ShareGridDataUtil {
    @JvmField var BaseShareGridData: MutableList<ShareGridItem> = ArrayList()

    open fun initBaseShareGridData(activity: Activity) {
        // Replaces the list with fresh items, one per LABELS entry, in the same order.
        BaseShareGridData = LABELS.map { ShareGridItem(it) }.toMutableList()
    }

    companion object {
        @JvmField val LABELS = listOf("微信", "朋友圈", "QQ", "微博", "复制链接")
    }
}
