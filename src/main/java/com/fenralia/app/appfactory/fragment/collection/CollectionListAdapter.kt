/*
 * Backs a ListView of saved items and has two modes, switched by showCheckBox. In normal mode a
 * row tap builds an ArticleItem from the saved entry and opens it through NewsItemClickUtils. In
 * check mode a tap toggles the entry in selectData and reports the current selection to the
 * callback. Leaving check mode clears the selection, so it never outlives the mode.
 */
package com.fenralia.app.appfactory.fragment.collection

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.fenralia.app.appfactory.R
import com.fenralia.app.assembly.util.load
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.model.collection.CollectionMeta
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils

/** Saved items; in edit mode rows toggle selection, otherwise a row opens the item. */
class CollectionListAdapter(private val activity: Activity) : BaseAdapter() {
    fun interface SelectCallBack { fun onSelect(selected: List<CollectionMeta>) }

    private val metas = ArrayList<CollectionMeta>()
    private var showCheck = false
    private var selectCallBack: SelectCallBack? = null
    /**
     * Insertion order is kept, so the callback and getSelectMetas list items in the order they
     * were picked; membership uses CollectionMeta's equals and hashCode.
     */
    val selectData = LinkedHashSet<CollectionMeta>()

    fun setSelectCallBack(cb: SelectCallBack) { selectCallBack = cb }
    fun getSelectMetas(): List<CollectionMeta> = selectData.toList()
    fun setMetas(list: List<CollectionMeta>) { metas.clear(); metas.addAll(list); notifyDataSetChanged() }
    fun addMetas(list: List<CollectionMeta>) { metas.addAll(list); notifyDataSetChanged() }
    fun showCheckBox(show: Boolean) {
        showCheck = show
        if (!show) selectData.clear()
        notifyDataSetChanged()
    }

    override fun getCount() = metas.size
    override fun getItem(position: Int) = metas[position]
    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Recycled rows are rebound fully, including a new click listener, so a reused view never
        // acts on the item it showed before.
        val v = convertView ?: activity.layoutInflater.inflate(R.layout.item_collection, parent, false)
        val meta = metas[position]
        val check = v.findViewById<CheckBox>(R.id.checkBox)
        v.findViewById<TextView>(R.id.tv_title).text = meta.title
        v.findViewById<ImageView>(R.id.iv_logo).load(meta.logo)
        check.visibility = if (showCheck) View.VISIBLE else View.GONE
        check.isChecked = selectData.contains(meta)
        v.setOnClickListener {
            if (showCheck) {
                // remove returns false when the entry was absent, and then it is added, so a
                // second tap undoes the first.
                if (!selectData.remove(meta)) selectData.add(meta)
                check.isChecked = selectData.contains(meta)
                selectCallBack?.onSelect(getSelectMetas())
            } else NewsItemClickUtils.OpenItemNewsHandle(activity, meta.type, ArticleItem().apply {
                // An id that is not a number is opened with id 0.
                id = meta.id.toLongOrNull() ?: 0; title = meta.title; logo = meta.logo; url = meta.url; type = meta.type
            }, CatalogItem())
        }
        return v
    }
}
