/*
 * Shows the photos picked for upload as a grid of at most nine cells, with one entry flagged add
 * acting as a tap-to-add placeholder kept at the end of datas. Tapping the placeholder asks the
 * listener for more images, and tapping a photo opens a gallery of all real photos. The remove
 * button drops a photo, refreshes the cells after it and then notifies the listener. New photos go
 * through add so the placeholder stays last.
 */
package com.dralania.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.assembly.util.load
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.dralania.model.PoliticsImageMod
import org.json.JSONArray
import org.json.JSONObject

class PoliticsUpLoadAdapter(val context: Context) :
    RecyclerView.Adapter<PoliticsUpLoadAdapter.ViewHolder>(), View.OnClickListener {
    /**
     * Holds the photos plus the add placeholder. The list may grow past nine entries, but only the
     * first nine are shown.
     */
    val datas = mutableListOf<PoliticsImageMod>()
    var listener: ActionListener? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val logoIv: ImageView = itemView.findViewById(R.id.logoIv)
        val removeIv: ImageView = itemView.findViewById(R.id.removeIv)
        val img_add: ImageView = itemView.findViewById(R.id.img_add)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val rootView =
            LayoutInflater.from(context).inflate(R.layout.item_politics_add_img, parent, false)
        return ViewHolder(rootView)
    }

    // 增加照片
    fun add(images: List<PoliticsImageMod>) {
        // Inserting at size - 1 keeps the placeholder last, so datas must already contain it; on
        // an empty list the index is -1 and addAll throws.
        datas.addAll(datas.size - 1, images)
        notifyItemRangeChanged(0, itemCount)
    }

    override fun getItemCount(): Int {
        // Nine photos plus the placeholder make 10 entries, and the count stays 9, so the
        // placeholder is hidden until a photo is removed.
        return if (datas.size > 9) {
            9
        } else {
            datas.size
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val mod = datas[position]
        if (mod.add) {
            holder.removeIv.visibility = View.GONE
            holder.logoIv.setImageResource(R.drawable.white)
            holder.img_add.visibility = View.VISIBLE
        } else {
            holder.removeIv.visibility = View.VISIBLE
            holder.logoIv.load(mod.local)
            holder.img_add.visibility = View.GONE
        }

        // The position tag lets the shared onClick tell which cell was tapped.
        holder.itemView.tag = position
        holder.itemView.setOnClickListener(this)
        holder.removeIv.setOnClickListener {
            datas.remove(mod)
            notifyItemRemoved(position)
            // With 9 photos the placeholder was cut off; it now shows again as the last cell.
            if (datas.size >= 9) notifyItemInserted(8)
            notifyItemRangeChanged(position, datas.size - position)
            listener?.deleteImage()
        }
    }

    override fun onClick(v: View?) {
        val position = v?.tag as Int
        if (datas[position].add) {
            listener?.addImage()
        } else {
            // The gallery JSON lists only real photos, each with its local path as src and an
            // empty info. Because the placeholder is last, a photo's position matches its index in
            // this array.
            val array = JSONArray()
            datas.forEach { po: PoliticsImageMod ->
                if (!po.add) {
                    val obj = JSONObject()
                    obj.put("src", po.local)
                    obj.put("info", "")
                    array.put(obj)
                }
            }
            val item = ArticleItem()
            item.title = ""
            item.image = array.toString()
            item.type = 2
            NewsItemClickUtils.OpenItemNewsHandle(
                context,
                2,
                item,
                CatalogItem(),
                position
            )
        }
    }

    interface ActionListener {
        fun addImage()
        fun deleteImage()
    }

}
