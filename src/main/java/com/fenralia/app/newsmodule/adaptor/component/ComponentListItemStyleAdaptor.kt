/*
 * Turns ComponentItems into views, where each component's JSON holds an element array of articles
 * that elements parses. getView branches on the component type. Every article click goes through
 * NewsItemClickUtils with this adaptor's catalog, or an empty one when it is null.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils

/** Builds one view per component: type 31 ticker, type 63 live cards, any other a titled list of its elements. */
class ComponentListItemStyleAdaptor(val context: Context, val catalogItem: CatalogItem?) : BaseAdapter() {
    private var list: List<ComponentItem> = ArrayList()

    fun setListContentData(list: List<ComponentItem>?) { this.list = list ?: ArrayList() }

    override fun getCount() = list.size
    override fun getItem(position: Int) = list[position]
    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val item = getItem(position)
        val json = item.orginDataObject
        val inf = LayoutInflater.from(context)
        // Parsed before the branch, so the same list feeds the type 63 adapter and the clicks by
        // position.
        val articles = elements(item)
        when (item.type) {
            31 -> {
                val v = inf.inflate(R.layout.component31_layout, parent, false)
                Component31Holder(v).setViewHolderData(item)
                return v
            }
            63 -> {
                val rv = RecyclerView(context)
                rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                val adapter = Component63Adapter(R.layout.component63_item, true)
                // 0 when other_field or small_pic is missing.
                adapter.setSmall_pic(json.optJSONObject("other_field")?.optInt("small_pic") ?: 0)
                // p indexes articles, the same list given to setNewData, so positions line up.
                adapter.setOnItemClickListener { _, _, p -> open(articles[p]) }
                rv.adapter = adapter
                adapter.setNewData(articles)
                return rv
            }
        }
        val box = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        // Uses name when there is no title key; an empty result adds no header.
        val title = json.optString("title", json.optString("name"))
        if (title.isNotEmpty()) box.addView(inf.inflate(R.layout.component_title, box, false).also { (it as TextView).text = title })
        // An empty element array leaves just the header, or an empty box.
        for (a in articles) {
            val row = inf.inflate(R.layout.news_item_title, box, false)
            row.findViewById<TextView>(R.id.tv_title).text = a.title
            row.setOnClickListener { open(a) }
            box.addView(row)
        }
        return box
    }

    private fun open(a: ArticleItem) = NewsItemClickUtils.OpenItemNewsHandle(context, a.type, a, catalogItem ?: CatalogItem())

    companion object {
        fun elements(item: ComponentItem): MutableList<ArticleItem> {
            val arr = item.orginDataObject.optJSONArray("element")
            val out = ArrayList<ArticleItem>()
            // Entries that are not objects are skipped; a missing element array gives an empty
            // list.
            if (arr != null) for (i in 0 until arr.length()) arr.optJSONObject(i)?.let { out.add(ArticleItem.parse(it)) }
            return out
        }
    }
}
