/*
 * Reads a paged list response: articles from data.list, components from data.components and a
 * more-pages flag from data.paging.
 */
package com.fenralia.app.model.news

import com.fenralia.app.model.component.ComponentItem
import org.json.JSONObject

class ArticleListData : BaseMessageReciver() {
    @JvmField var articleList: MutableList<ArticleItem> = ArrayList()
    @JvmField var componentItems: MutableList<ComponentItem> = ArrayList()
    @JvmField var componentList: MutableList<ComponentItem>? = null
    @JvmField var more = false

    override fun readFromJson(json: JSONObject?) {
        super.readFromJson(json)
        // Cleared first so each read replaces earlier results; without data the method stops here
        // and more keeps its old value.
        articleList.clear(); componentItems.clear()
        val data = json?.optJSONObject("data") ?: return
        data.optJSONArray("list")?.let { for (i in 0 until it.length()) it.optJSONObject(i)?.let { o -> articleList.add(ArticleItem.parse(o)) } }
        data.optJSONArray("components")?.let { for (i in 0 until it.length()) it.optJSONObject(i)?.let { o -> componentItems.add(ComponentItem.parse(o)) } }
        componentList = componentItems
        val paging = data.optJSONObject("paging")
        // Page 1 of lastPage 3 gives true; page 3 of 3, or no paging, gives false.
        more = paging != null && paging.optInt("lastPage") > paging.optInt("page")
    }
}
