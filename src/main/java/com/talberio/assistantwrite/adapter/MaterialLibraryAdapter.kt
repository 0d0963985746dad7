/*
 * Turns pages of JSON rows into NetMediaMeta items and binds each item to a row: logo, a title
 * with the first keyword match coloured, and edit and delete buttons. Each tap reports the row
 * index to the listener as pick, edit or delete.
 */
package com.talberio.assistantwrite.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.interfaces.HandleMaterialListener
import com.talberio.repository.model.meta.PowerMeta
import com.yoake.photo.manager.bean.NetMediaMeta
import org.json.JSONArray

/** Material rows: logo, title (the keyword marked in [color]), edit and delete as [power] allows; a tap picks. */
class MaterialLibraryAdapter(
    private val activity: FragmentActivity?, private val power: PowerMeta?, private val type: Int,
    private val color: Int, private val keyword: String, private val listener: HandleMaterialListener
) : RecyclerView.Adapter<MaterialLibraryAdapter.Holder>() {
    val metas = mutableListOf<NetMediaMeta>()

    fun addData(rows: JSONArray, firstPage: Boolean) {
        // The first page replaces the list; later pages append to it.
        if (firstPage) metas.clear()
        for (i in 0 until rows.length()) {
            // Each row object is turned back into a string for Gson, and the adapter's type is
            // stamped on every parsed item. A row that isn't an object throws JSONException.
            metas.add(Gson().fromJson(rows.getJSONObject(i).toString(), NetMediaMeta::class.java).apply { this.type = this@MaterialLibraryAdapter.type })
        }
        notifyDataSetChanged()
    }

    override fun getItemCount() = metas.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.material_library_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val meta = metas[position]
        activity?.let { Glide.with(it).load(meta.logo).into(holder.logo) }
        val title = SpannableString(meta.title ?: "")
        // An empty keyword is skipped, because indexOf would match it at 0. The match is
        // case-sensitive, and only the first one is coloured. For the title "spring news" and the
        // keyword "news", at is 7 and the span covers 7 to 11.
        val at = if (keyword.isEmpty()) -1 else title.indexOf(keyword)
        if (at >= 0) title.setSpan(ForegroundColorSpan(color), at, at + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.title.text = title
        holder.edit.setTextColor(color)
        // Only an explicit false hides a button; with no power object, both buttons stay visible.
        holder.edit.visibility = if (power?.canEdit == false) View.GONE else View.VISIBLE
        holder.delete.visibility = if (power?.canDelete == false) View.GONE else View.VISIBLE
        holder.edit.setOnClickListener { listener.onEdit(holder.adapterPosition) }
        holder.delete.setOnClickListener { listener.onDelete(holder.adapterPosition) }
        holder.itemView.setOnClickListener { listener.onPick(holder.adapterPosition) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val logo: ImageView = view.findViewById(R.id.materialLogo)
        val title: TextView = view.findViewById(R.id.materialTitle)
        val edit: TextView = view.findViewById(R.id.materialEdit)
        val delete: TextView = view.findViewById(R.id.materialDelete)
    }
}
