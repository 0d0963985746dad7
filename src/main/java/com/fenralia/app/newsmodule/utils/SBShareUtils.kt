package com.fenralia.app.newsmodule.utils

import android.app.Activity
import com.fenralia.app.share.model.ShareGridItem
import com.fenralia.app.share.utils.ShareGridDataUtil

/** Share targets of the politics pages: the social targets, poster and copy link. */
class SBShareUtils : ShareGridDataUtil() {
    override fun initBaseShareGridData(activity: Activity) {
        BaseShareGridData.clear()
        for (label in listOf("微信", "朋友圈", "QQ", "微博", "海报", "复制链接")) BaseShareGridData.add(ShareGridItem(label))
    }
}
