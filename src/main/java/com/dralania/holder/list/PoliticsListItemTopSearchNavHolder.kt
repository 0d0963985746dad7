package com.dralania.holder.list

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dralania.fragment.PoliticsSearchXActivity
import com.fenralia.app.newsmodule.R

/** The search bar row at the top of a politics list; tapping it opens the search screen. */
class PoliticsListItemTopSearchNavHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    init {
        itemView.setOnClickListener { it.context.startActivity(Intent(it.context, PoliticsSearchXActivity::class.java)) }
    }

    /** Style 0 is the list's own search bar; other styles have it elsewhere, so the row is hidden. */
    fun setTopNav(style: Int) {
        itemView.visibility = if (style == 0) View.VISIBLE else View.GONE
    }

    companion object {
        fun newInstance(parent: ViewGroup) =
            PoliticsListItemTopSearchNavHolder(LayoutInflater.from(parent.context).inflate(R.layout.politics_list_top_search, parent, false))
    }
}
