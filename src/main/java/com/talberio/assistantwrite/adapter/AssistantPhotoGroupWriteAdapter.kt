/*
 * Shows a reorderable list of local image items, each row with a thumbnail, up, down and delete
 * controls and an editable description. The adapter is the one click listener for every row.
 * onBindViewHolder stamps each control with its row position as a tag, and onClick uses that tag
 * to find the item in localImageMediaBeans. Reordering, deletion and description edits change that
 * list in place, and the affected rows are rebound so their tags stay current. Image taps and
 * deletions are passed on to the PhotoAdapterListener.
 */
package com.talberio.assistantwrite.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.interfaces.PhotoAdapterListener
import com.talberio.common.util.crms.bean.LocalImageMediaBean
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation

import java.util.Collections

class AssistantPhotoGroupWriteAdapter(private val context: Context, private val replaceListener: PhotoAdapterListener) : RecyclerView.Adapter<AssistantPhotoGroupWriteAdapter.MyHolder>(), View.OnClickListener {

    /**
     * Backing list for the rows. The adapter swaps, removes and edits entries in this same list,
     * so any holder of the reference sees those changes.
     */
    var localImageMediaBeans = mutableListOf<LocalImageMediaBean>()

    /**
     * This drawable and the two below are loaded once at construction and reused for every row,
     * chosen by upload status in onBindViewHolder.
     */
    val holderDrawable: Drawable = context.resources.getDrawable(R.mipmap.ic_image_placeholder)

    val uploadDrawable: Drawable = context.resources.getDrawable(R.mipmap.upload_placeholder)

    val errorDrawable: Drawable = context.resources.getDrawable(R.mipmap.upload_error)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val itemView: View = LayoutInflater.from(context).inflate(R.layout.assistant_write_photo_item, parent, false)
        return MyHolder(itemView)
    }

    override fun getItemCount(): Int {
        return localImageMediaBeans.size
    }

    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        try {
            // Glide uses an ImageView's plain tag for its own request, so the image keeps its
            // position under a keyed tag. The other controls use the plain tag.
            val position = if (v?.id == R.id.image) {
                v.getTag(R.id.tag_image_view) as Int
            } else {
                v?.tag as Int
            }
            when (v?.id) {
                R.id.image -> {
                    // A failed item is handed to onReUpload. Every other status goes to
                    // onUploadMedia.
                    if (localImageMediaBeans[position].status == LocalImageMediaBean.Status.FAIL) {
                        replaceListener.onReUpload(localImageMediaBeans[position])
                    } else {
                        replaceListener.onUploadMedia(localImageMediaBeans[position])
                    }
                }
                R.id.moveUpward -> {//向上移动
                    // Row 0 cannot move up. Example: at position 2 the items at 2 and 1 swap, then
                    // rows 1 and 2 are rebound so their position tags and description watchers
                    // match the new order.
                    if (position > 0) {
                        Collections.swap(localImageMediaBeans, position, position - 1)
                        notifyItemMoved(position, position - 1)
                        notifyItemRangeChanged(position - 1, 2)
                    }
                }
                R.id.moveDown -> {//向下移动
                    // The last row cannot move down. With 4 items, a tap at position 3 does
                    // nothing.
                    if (position < localImageMediaBeans.size - 1) {
                        Collections.swap(localImageMediaBeans, position, position + 1)
                        notifyItemMoved(position, position + 1)
                        notifyItemRangeChanged(position, 2)
                    }
                }
                R.id.delete -> {//删除
                    localImageMediaBeans.removeAt(position)
                    notifyItemRemoved(position)
                    // rebind every shifted item so their position tags stay current
                    notifyItemRangeChanged(position, localImageMediaBeans.size - position)
                    // The listener is called after the list has already shrunk.
                    replaceListener.onDelete()
                }
            }
        } finally {
            // The exit hook sits in finally so it still runs if a tag cast or index lookup throws.
            NBSActionInstrumentation.onClickEventExit()
        }
    }

    /**
     * Tags and click listeners are rewritten on every bind because recycled views may have held
     * another position.
     */
    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.image.setTag(R.id.tag_image_view, position)
        holder.moveUpward.setTag(position)
        holder.moveDown.setTag(position)
        holder.delete.setTag(position)

        holder.image.setOnClickListener(this)
        holder.moveUpward.setOnClickListener(this)
        holder.moveDown.setOnClickListener(this)
        holder.delete.setOnClickListener(this)

        val options = RequestOptions()
        // The status picks one drawable for both placeholder and error: FAIL gives the error
        // image, UPLOADING gives the upload image, and anything else gives the generic
        // placeholder.
        val req = if (localImageMediaBeans[position].status == LocalImageMediaBean.Status.FAIL) {
            options.error(errorDrawable)
                    .placeholder(errorDrawable)
        } else {
            if (localImageMediaBeans[position].status == LocalImageMediaBean.Status.UPLOADING) {
                options.error(uploadDrawable).placeholder(uploadDrawable)
            } else {
                options.error(holderDrawable).placeholder(holderDrawable)
            }

        }
        Glide.with(context).load(localImageMediaBeans[position].fileUrl).apply(req).into(holder.image)

        // The watcher from the previous bind is kept in the tag. It is removed before setText so
        // the new text is not written into the old item and recycled views do not pile up
        // watchers.
        if (holder.describe.tag is TextWatcher) {
            holder.describe.removeTextChangedListener(holder.describe.tag as TextWatcher)
        }
        holder.describe.setText(localImageMediaBeans[position].describe)
        // The title is shown only while the description is empty.
        if (TextUtils.isEmpty(holder.describe.text)) {
            holder.title.visibility = View.VISIBLE
        } else {
            holder.title.visibility = View.GONE
        }

        // The watcher captures the position from bind time and writes each edit back into that
        // item. It depends on the rebinds after moves and deletes to keep that position correct.
        val watcher: TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                localImageMediaBeans[position].describe = s.toString()
                if (TextUtils.isEmpty(holder.describe.text)) {
                    holder.title.visibility = View.VISIBLE
                } else {
                    holder.title.visibility = View.GONE
                }
            }
        }
        holder.describe.addTextChangedListener(watcher)
        holder.describe.tag = watcher
    }

    /**
     * Looks up each row's views once, so binding does not search the view tree again.
     */
    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.image)
        val moveUpward: View = itemView.findViewById(R.id.moveUpward)
        val moveDown: View = itemView.findViewById(R.id.moveDown)
        val delete: View = itemView.findViewById(R.id.delete)
        val describe: EditText = itemView.findViewById(R.id.describe)
        val title: TextView = itemView.findViewById(R.id.title)
    }
}
