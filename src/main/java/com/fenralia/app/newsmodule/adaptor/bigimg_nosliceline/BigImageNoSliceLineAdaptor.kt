package com.fenralia.app.newsmodule.adaptor.bigimg_nosliceline

import android.app.Activity
import androidx.fragment.app.Fragment
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.adaptor.NewsListItemStyleAdaptor

/** Every row as a big image with its title (no separator lines); video rows play inline when the fragment listens. */
class BigImageNoSliceLineAdaptor(activity: Activity?, catalogItem: CatalogItem?, fragment: Fragment) :
    NewsListItemStyleAdaptor(activity!!, fragment as? com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener) {
    init { this.catalogItem = catalogItem }

    override fun getItemViewType(position: Int) = if (getItem(position).type == 5) 2 else 4
}
