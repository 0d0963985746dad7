/*
 * Routes a share-target label. The copy-link label copies the article URL. Any other label opens
 * the poster popup and, for a label in MEDIA or the save label, starts sharing or saving once the
 * poster is laid out.
 */
package com.fenralia.app.newsmodule.utils

import android.app.Activity
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.view.PosterShareGridPop
import com.fenralia.app.reslib.enums.PosterShareBean
import com.fenralia.app.share.utils.ShareGridDataUtil
import com.umeng.socialize.bean.SHARE_MEDIA

/** Handles a share-grid tap by its label: copy the link, or show the article's poster and share / save it. */
object ShareGridClickUtil {
    private val MEDIA = mapOf("微信" to SHARE_MEDIA.WEIXIN, "朋友圈" to SHARE_MEDIA.WEIXIN_CIRCLE, "QQ" to SHARE_MEDIA.QQ, "微博" to SHARE_MEDIA.SINA)

    @JvmStatic
    fun ShareGridClickHandle(label: String?, article: ArticleItem, catalog: CatalogItem?, activity: Activity?) {
        activity ?: return
        if (label == "复制链接") {
            Utility.copyText(article.url ?: "", activity)
            return ToastUtil.show(activity, "链接已复制")
        }
        val pop = PosterShareGridPop(activity)
        // Later taps inside the popup share to the mapped platform; any label outside MEDIA saves
        // the image instead.
        pop.onShareItemClick = { l -> MEDIA[l]?.let { pop.shareImage(it) } ?: pop.saveImage() }
        pop.show(activity)
        pop.updateData(PosterShareBean(), article)
        // post defers the action until after show and updateData have run, so the poster exists
        // first. A null or unknown label, such as "海报", only leaves the poster on screen.
        MEDIA[label]?.let { m -> pop.shareViewParent.post { pop.shareImage(m) } }
        if (label == "保存图片") pop.shareViewParent.post { pop.saveImage() }
    }

    @JvmStatic
    fun ShareGridClickHandle(util: ShareGridDataUtil, position: Int, article: ArticleItem, catalog: CatalogItem?, activity: Activity?) =
        ShareGridClickHandle(util.BaseShareGridData.getOrNull(position)?.label, article, catalog, activity)
}
