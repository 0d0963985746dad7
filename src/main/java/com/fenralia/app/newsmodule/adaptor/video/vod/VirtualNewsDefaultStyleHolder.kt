/*
 * Binds a video news row. After the base binding, it shows the play icon only when a play listener
 * was supplied. A tap on the icon goes to that listener with the row root, the video container and
 * the bound article.
 */
package com.fenralia.app.newsmodule.adaptor.video.vod

import android.view.View
import android.view.ViewGroup
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.basenews.BaseStyleViewHolder
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener

/** Video row: wide cover with a play icon; the icon hands the row's container to the PlayClickListener. */
class VirtualNewsDefaultStyleHolder(root: View, private val playClickListener: PlayClickListener?) : BaseStyleViewHolder(root) {
    private val playIv: View = root.findViewById(R.id.iv_play)
    private val container: ViewGroup = root.findViewById(R.id.videoContainer)

    override fun bind(item: ArticleItem, position: Int) {
        super.bind(item, position)
        playIv.visibility = if (playClickListener == null) View.GONE else View.VISIBLE
        // The listener is set again on every bind, so a recycled row plays the item it shows now.
        playIv.setOnClickListener { playClickListener?.onPlayIcoClick(root, container, item) }
    }
}
