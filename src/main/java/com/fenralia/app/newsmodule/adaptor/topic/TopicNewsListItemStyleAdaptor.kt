package com.fenralia.app.newsmodule.adaptor.topic

import android.app.Activity
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.adaptor.NewsListItemStyleAdaptor

/** Topic lists: the news rows without inline video play (items open as topics). */
class TopicNewsListItemStyleAdaptor(activity: Activity?, catalogItem: CatalogItem?) : NewsListItemStyleAdaptor(activity!!, null) {
    init { this.catalogItem = catalogItem }
}
