/*
 * Inflates the empty-search row for a RecyclerView. Inflating against the parent with attachToRoot
 * false gives the row the parent's layout params and leaves attaching to RecyclerView.
 */
package com.dralania.holder.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.newsmodule.R

/** The row shown when a politics search finds nothing. */
class PoliticsListItemEmptySearchHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    companion object {
        fun newInstance(parent: ViewGroup): RecyclerView.ViewHolder =
            PoliticsListItemEmptySearchHolder(LayoutInflater.from(parent.context).inflate(R.layout.politics_list_empty_search, parent, false))
    }
}
