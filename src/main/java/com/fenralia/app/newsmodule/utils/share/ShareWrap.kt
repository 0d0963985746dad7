/*
 * Builds the share sheet for one article. init stores the article, catalog and poster flag; show
 * then opens either the poster directly or a row of labels whose taps go to ShareGridClickUtil.
 */
package com.fenralia.app.newsmodule.utils.share

import android.app.Activity
import android.content.Context
import android.view.View
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.newsmodule.utils.ShareGridClickUtil
import com.fenralia.app.newsmodule.view.CustomSharePopGridWindow

/** Share sheet for a list item; each target is handled by ShareGridClickUtil. `withPoster`/`withCopyLink` add those entries; init(..., posterFirst) opens the poster at once. */
class ShareWrap(val context: Context, val withPoster: Boolean, val withCopyLink: Boolean) {
    private var article: ArticleItem? = null
    private var catalog: CatalogItem? = null
    private var posterFirst = false

    fun init(article: ArticleItem?, catalog: CatalogItem?, posterFirst: Boolean) {
        this.article = article; this.catalog = catalog; this.posterFirst = posterFirst
    }

    fun show(anchor: View) {
        val item = article ?: return
        // The popup needs an Activity found from the anchor's context. When that lookup gives no
        // Activity, or init supplied no article, nothing opens.
        val activity = ViewUtils.searchTintContextHostActivity(anchor.context) as? Activity ?: return
        if (posterFirst) return ShareGridClickUtil.ShareGridClickHandle("海报", item, catalog, activity)
        val pop = CustomSharePopGridWindow(context)
        // The four social labels always come first; with withPoster false and withCopyLink true,
        // the row holds five labels.
        pop.setLabels(listOf("微信", "朋友圈", "QQ", "微博") + (if (withPoster) listOf("海报") else listOf()) + (if (withCopyLink) listOf("复制链接") else listOf()))
        // The sheet is dismissed before the label is handled, so it closes before any poster popup
        // opens.
        pop.onShareItemClick = { pop.dismiss(); ShareGridClickUtil.ShareGridClickHandle(it, item, catalog, activity) }
        pop.show(activity)
    }
}
