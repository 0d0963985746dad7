/*
 * Shows upload tasks in a RecyclerView. Each row renders a LocalVideoMediaBean's thumbnail, name,
 * transferred and total megabytes, percent progress, and a status label chosen from the
 * FileUploadService state codes. The adapter keeps its own list, filled by addAll and emptied by
 * clear. update changes one bean by id and redraws all rows. Failed rows show a retry button that
 * passes the bean id to the function set by setOnRetryListener.
 */
package com.talberio.common.internal

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.talberio.common.R
import com.talberio.common.internal.widget.RoundProgressBarWidthNumber
import com.talberio.common.util.crms.bean.LocalVideoMediaBean
import com.yoake.photo.manager.utils.Utils

class UploadAdapter(val context: Context) : RecyclerView.Adapter<UploadAdapter.UploadHolder>() {

    private val inflater = LayoutInflater.from(context)

    private val data = ArrayList<LocalVideoMediaBean>()

    /**
     * The default is a no-op, so retry taps do nothing until setOnRetryListener is called.
     */
    private var listener: (id: String) -> Unit = { }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UploadHolder {
        val v = inflater.inflate(R.layout.item_upload, parent, false)
        return UploadHolder(v)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: UploadHolder, position: Int) {
        val bean = data[position]

        // Glide loads the local file path directly as the row thumbnail.
        Glide.with(context).load(bean.path).into(holder.mediaLogo)
        holder.mediaTitle.text = bean.name
        // Converts bytes to megabytes before Utils.formatPoint is called with 2. Example: position
        // 5,242,880 is 5.0 MB and size 10,485,760 is 10.0 MB.
        val currentSize = Utils.formatPoint(bean.position.toDouble() / 1024 / 1024, 2)
        val size = Utils.formatPoint(bean.size / 1024.toDouble() / 1024, 2)
        holder.mediaSize.text = "$currentSize" + "M/" + size + "M"

        // A zero size, as for a missing file, would divide by zero, so progress is set to 0
        // instead.
        if (bean.size == 0L) {
            holder.mediaUploadProgress.progress = 0
        } else {
            // The Long multiply comes before the divide so the percent stays integral. Example:
            // 3,000,000 * 100 / 12,000,000 gives 25.
            holder.mediaUploadProgress.progress = (bean.position * 100 / bean.size).toInt()
        }

        // Each branch sets visibility explicitly because holders are reused across rows. WAITING
        // and SUCCESS override the computed progress with 0 and 100.
        when (bean.status) {

            FileUploadService.STATE_WAITING -> {
                holder.progressLayout.visibility = View.VISIBLE
                holder.retryButton.visibility = View.GONE
                holder.statusView.text = "等待上传"
                holder.mediaUploadProgress.progress = 0
            }


            FileUploadService.STATE_START -> {
                holder.progressLayout.visibility = View.VISIBLE
                holder.retryButton.visibility = View.GONE
                holder.statusView.text = "开始上传"
            }


            FileUploadService.STATE_UPLOADING -> {
                holder.progressLayout.visibility = View.VISIBLE
                holder.retryButton.visibility = View.GONE
                holder.statusView.text = "上传中..."
            }


            FileUploadService.STATE_FAILED -> {
                holder.retryButton.visibility = View.VISIBLE
                // The click lambda captures this bean's id at bind time.
                holder.retryButton.setOnClickListener {
                    listener.invoke(bean.id)
                }
                holder.progressLayout.visibility = View.GONE
                holder.statusView.text = "上传失败"
            }


            FileUploadService.STATE_SUCCESS -> {
                holder.progressLayout.visibility = View.VISIBLE
                holder.statusView.text = "上传成功"
                holder.retryButton.visibility = View.GONE
                holder.mediaUploadProgress.progress = 100
            }


            FileUploadService.STATE_TRANS_FAILED -> {
                holder.progressLayout.visibility = View.GONE
                holder.statusView.text = "转码失败"
                holder.retryButton.visibility = View.VISIBLE
                holder.retryButton.setOnClickListener {
                    listener.invoke(bean.id)
                }
            }


            FileUploadService.STATE_TRANS_CODE -> {
                holder.progressLayout.visibility = View.VISIBLE
                holder.retryButton.visibility = View.GONE
                holder.statusView.text = "转码中..."
            }


            FileUploadService.STATE_CANCELED -> {
                holder.statusView.text = "已取消"
                holder.progressLayout.visibility = View.GONE
                holder.retryButton.visibility = View.GONE
            }
        }
    }


    /**
     * Row views are looked up once per holder and reused on every bind.
     */
    class UploadHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mediaLogo: ImageView = itemView.findViewById(R.id.mediaLogo)
        val mediaTitle: TextView = itemView.findViewById(R.id.mediaTitle)
        val mediaSize: TextView = itemView.findViewById(R.id.mediaSize)
        val mediaUploadProgress: RoundProgressBarWidthNumber = itemView.findViewById(R.id.mediaUploadProgress)
        val statusView: TextView = itemView.findViewById(R.id.statusView)
        val retryButton: ImageButton = itemView.findViewById(R.id.retryButton)
        val progressLayout: View = itemView.findViewById(R.id.progressLayout)
    }

    fun clear() {
        data.clear()
        this.notifyDataSetChanged()
    }

    /**
     * Appends without checking for duplicates, so call clear first to replace the list.
     */
    fun addAll(data: List<LocalVideoMediaBean>) {
        this.data.addAll(data)
        this.notifyDataSetChanged()
    }

    /**
     * A pos or size of 0 or less keeps the old value, so with the -1 defaults only the status
     * changes. Example: update(id, STATE_UPLOADING, 1024) sets position to 1024 and keeps the
     * size. An unknown id changes nothing, but all rows are still redrawn.
     */
    fun update(id: String, state: Int, pos: Long = -1L, size: Long = -1L) {
        val bean = data.firstOrNull { it.id == id }
        bean?.let {
            it.status = state
            if (pos > 0) {
                it.position = pos
            }
            if (size > 0) {
                it.size = size
            }
        }
        notifyDataSetChanged()
    }

    fun setOnRetryListener(e: (id: String) -> Unit) {
        listener = e
    }
}
