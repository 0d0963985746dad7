/*
 * Finds the title, image and info views once per row and fills them on each bind; any of them may
 * be absent from a layout and is then skipped, so one holder serves several row layouts.
 */
package com.fenralia.app.newsmodule.adaptor.basenews

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.load
import com.fenralia.app.newsmodule.view.NewInfoView

/** One news-list row: title, optional image, and the meta row (NewInfoView). */
open class BaseStyleViewHolder(val root: View) {
    val titleTv: TextView? = root.findViewById(R.id.tv_title)
    val imageIv: ImageView? = root.findViewById(R.id.iv_logo)
    val infoView: NewInfoView? = root.findViewById(R.id.newInfoView)

    open fun bind(item: ArticleItem, position: Int) {
        titleTv?.text = item.title
        imageIv?.load(item.logo, true, null)
        infoView?.handleArticle(item, this)
    }
}
