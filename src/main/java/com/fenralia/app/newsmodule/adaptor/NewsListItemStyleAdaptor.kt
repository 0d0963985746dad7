/*
 * Feeds a ListView of articles through view holders. getItemViewType picks a row kind per article
 * and createHolder inflates the matching layout and holder. getView reuses the holder stored as
 * the row's tag before binding the article, and subclasses can change both the kind mapping and
 * the holders.
 */
package com.fenralia.app.newsmodule.adaptor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.basenews.BaseStyleViewHolder
import com.fenralia.app.newsmodule.adaptor.cmsfieldstyle.CMSFieldOnlyTitleTag
import com.fenralia.app.newsmodule.adaptor.groupimage.GroupPhotoDefaultStyleHolder
import com.fenralia.app.newsmodule.adaptor.imgtxt.ImageTxtListViewDefaultStyleHolder
import com.fenralia.app.newsmodule.adaptor.video.vod.VirtualNewsDefaultStyleHolder
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener

/** News list rows by article: no logo -> title only, type 2 -> photo group, type 5 -> video, else image-text. */
open class NewsListItemStyleAdaptor(val context: Context, val playClickListener: PlayClickListener?) : BaseAdapter() {
    var catalogItem: CatalogItem? = null
    var listContentData: MutableList<ArticleItem> = ArrayList()
        private set

    /**
     * Keeps the caller's list when the cast succeeds, so caller and adapter share it and changes
     * show after refresh.
     */
    fun setListContentData(list: List<ArticleItem>) { listContentData = list as? MutableList<ArticleItem> ?: ArrayList(list) }

    fun refresh() = notifyDataSetChanged()

    override fun getCount() = listContentData.size
    override fun getItem(position: Int): ArticleItem = listContentData[position]
    override fun getItemId(position: Int) = position.toLong()
    /**
     * Kinds 0 to 3 come from getItemViewType here and kind 4 from BigImageNoSliceLineAdaptor;
     * ListView needs every kind below this count.
     */
    override fun getViewTypeCount() = 5

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // Order matters: a missing logo wins, so a type 5 article without a logo is a title-only
        // row (0), not a video row.
        return when {
            item.logo.isNullOrEmpty() -> 0
            item.type == 2 -> 1
            item.type == 5 -> 2
            else -> 3
        }
    }

    open fun createHolder(viewType: Int, parent: ViewGroup?): BaseStyleViewHolder {
        val inf = LayoutInflater.from(context)
        return when (viewType) {
            0 -> CMSFieldOnlyTitleTag(inf.inflate(R.layout.news_item_title, parent, false))
            1 -> GroupPhotoDefaultStyleHolder(inf.inflate(R.layout.news_item_bigimg, parent, false))
            2 -> VirtualNewsDefaultStyleHolder(inf.inflate(R.layout.news_item_bigimg, parent, false), playClickListener)
            3 -> ImageTxtListViewDefaultStyleHolder(inf.inflate(R.layout.news_item_imgtxt, parent, false))
            else -> BaseStyleViewHolder(inf.inflate(R.layout.news_item_bigimg, parent, false))
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // ListView hands back a convertView only of the same kind, so its tagged holder fits; a
        // new holder is tagged on its root for later reuse.
        val holder = convertView?.tag as? BaseStyleViewHolder ?: createHolder(getItemViewType(position), parent).also { it.root.tag = it }
        holder.bind(getItem(position), position)
        return holder.root
    }
}
