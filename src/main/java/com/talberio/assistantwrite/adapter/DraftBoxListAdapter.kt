/*
 * Holds draft rows in mList. setListData replaces them for a fresh load, addListData appends the
 * next page, and both redraw the whole list. Each row shows the logo, title, status text and date
 * of one DraftListMeta.
 */
package com.talberio.assistantwrite.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.interfaces.OnSideItemListener
import com.talberio.repository.model.meta.article.DraftListMeta

/** Rows of the manuscript list; a tap goes to [listener]. */
class DraftBoxListAdapter(private val context: Context, private val listener: OnSideItemListener) :
    RecyclerView.Adapter<DraftBoxListAdapter.Holder>() {
    val mList = mutableListOf<DraftListMeta>()

    fun setListData(list: List<DraftListMeta>) {
        mList.clear()
        mList.addAll(list)
        notifyDataSetChanged()
    }

    fun addListData(list: List<DraftListMeta>) {
        mList.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = mList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.draft_box_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val draft = mList[position]
        // The placeholder shows until the logo arrives.
        Glide.with(context).load(draft.logo).placeholder(R.mipmap.ic_image_placeholder).into(holder.logo)
        holder.title.text = draft.title
        holder.status.text = draft.status_string
        holder.date.text = draft.final_date
        // adapterPosition is read at tap time, so it tracks rows that moved since binding. It is
        // RecyclerView.NO_POSITION (-1) when the row is no longer in the adapter.
        holder.itemView.setOnClickListener { listener.onClick(holder.adapterPosition) }
    }

    /**
     * Looks up the four views once per inflated row, so each later bind reuses them.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val logo: ImageView = view.findViewById(R.id.draftLogo)
        val title: TextView = view.findViewById(R.id.draftTitle)
        val status: TextView = view.findViewById(R.id.draftStatus)
        val date: TextView = view.findViewById(R.id.draftDate)
    }
}
