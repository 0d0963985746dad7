/*
 * Keeps the shown media and the selection in two lists, matching items by path rather than by
 * object, and reports the selection count to selectListener after each change. Adapter positions
 * are shifted by offset, which is 1 when isImage puts the camera tile at position 0. Each change
 * rebinds the whole grid with notifyDataSetChanged, which keeps the numbered marks showing pick
 * order current.
 */
package com.yoake.photo.manager.adapter.assistant

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.yoake.photo.manager.bean.Media
import com.yoake.photo.manager.interfaces.OpenCameraListener
import com.yoake.photo.manager.interfaces.SelectListener

/**
 * Grid of device media ([spanCount] square cells per row); with [isImage] the first cell is a camera tile. A tap selects or unselects
 * an item, up to [max] (with max 1 a tap replaces the selection).
 */
class AssistantMediaAdapter(
    private val activity: Activity?, spanCount: Int, private val max: Int,
    private val isImage: Boolean, private val selectListener: SelectListener
) : RecyclerView.Adapter<AssistantMediaAdapter.Holder>() {

    private val mediaList = ArrayList<Media>()
    private val selected = ArrayList<Media>()
    private var cameraListener: OpenCameraListener? = null
    /**
     * Position p shows mediaList[p - offset]; e.g. with isImage, position 3 is mediaList[2].
     */
    private val offset get() = if (isImage) 1 else 0

    fun setOpenCameraListener(listener: OpenCameraListener) {
        cameraListener = listener
    }

    /**
     * Returns a copy, so callers can change the list without touching the adapter's selection.
     */
    fun getSelectedMedias(): ArrayList<Media> = ArrayList(selected)

    /** Shows [list]; the items of [selectedList] are kept selected. */
    fun setMediaList(list: List<Media>?, selectedList: ArrayList<Media>?) {
        mediaList.clear()
        list?.let { mediaList.addAll(it) }
        // The current selection is kept and new items are appended while fewer than max are
        // selected; a path already selected is skipped, so passing the same list twice does not
        // double it.
        selectedList?.forEach { s -> if (selected.size < max && selected.none { it.path == s.path }) selected.add(s) }
        notifyDataSetChanged()
        selectListener.onSelectNumber(selected.size)
    }

    /** A photo just taken goes first and is selected when there is room. */
    fun onCamera(media: Media) {
        mediaList.add(0, media)
        // With max 1 the new photo replaces the selection; otherwise it is added only below max,
        // so at max it shows unselected.
        if (max == 1) selected.clear()
        if (selected.size < max) selected.add(media)
        notifyDataSetChanged()
        selectListener.onSelectNumber(selected.size)
    }

    override fun getItemCount() = mediaList.size + offset

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val cell = object : FrameLayout(parent.context) {
            // Passing the width spec for both sides makes each cell a square as wide as its
            // column.
            override fun onMeasure(widthSpec: Int, heightSpec: Int) = super.onMeasure(widthSpec, widthSpec)
        }
        cell.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val image = ImageView(parent.context).apply { scaleType = ImageView.ScaleType.CENTER_CROP; setBackgroundColor(Color.LTGRAY) }
        cell.addView(image, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val mark = TextView(parent.context).apply { gravity = Gravity.CENTER; setTextColor(Color.WHITE) }
        cell.addView(mark, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return Holder(cell, image, mark)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Only position 0 with isImage is the camera tile; a tap reaches cameraListener and does
        // nothing while none is set.
        if (position < offset) {
            holder.image.setImageDrawable(null)
            holder.mark.text = "拍照"
            holder.mark.setBackgroundColor(Color.DKGRAY)
            holder.itemView.setOnClickListener { cameraListener?.onCamera() }
            return
        }
        val media = mediaList[position - offset]
        activity?.let { Glide.with(it).load(media.path).into(holder.image) }
        // Matching by path keeps a file marked even when the list holds a new Media object for it;
        // the mark shows the 1-based pick order, e.g. the second pick shows 2.
        val index = selected.indexOfFirst { it.path == media.path }
        holder.mark.text = if (index >= 0) (index + 1).toString() else ""
        holder.mark.setBackgroundColor(if (index >= 0) 0x803699FF.toInt() else Color.TRANSPARENT)
        // A tap on a selected item removes it and renumbers the rest; with max 1 a tap swaps the
        // selection; otherwise a tap at max adds nothing but still reports the count.
        holder.itemView.setOnClickListener {
            if (index >= 0) selected.removeAt(index)
            else if (max == 1) { selected.clear(); selected.add(media) }
            else if (selected.size < max) selected.add(media)
            notifyDataSetChanged()
            selectListener.onSelectNumber(selected.size)
        }
    }

    class Holder(view: View, val image: ImageView, val mark: TextView) : RecyclerView.ViewHolder(view)
}
