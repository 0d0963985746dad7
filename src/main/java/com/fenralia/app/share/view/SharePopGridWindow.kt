/*
 * Callers fill the grid with setShareGridAdaptorData, attach a listener with setShareGirdListener,
 * then call show. Each tap is forwarded and then closes the popup.
 */
package com.fenralia.app.share.view

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.GridView
import android.widget.PopupWindow
import com.fenralia.app.share.model.ShareGridItem

/** Bottom popup with a grid of share targets; a tap goes to the listener and closes the popup. */
open class SharePopGridWindow(activity: Activity) : PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
    private val adapter = ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1)
    private val grid = GridView(activity).apply { numColumns = 4; setBackgroundColor(Color.WHITE); gravity = Gravity.CENTER }
    private var listener: AdapterView.OnItemClickListener? = null

    init {
        grid.adapter = adapter
        // The listener may be unset, in which case a tap only dismisses the popup.
        grid.setOnItemClickListener { parent, view, position, id -> listener?.onItemClick(parent, view, position, id); dismiss() }
        contentView = grid
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun setShareGridAdaptorData(data: List<ShareGridItem>) {
        // Clears before adding, so each call replaces the labels rather than appending to them.
        adapter.clear()
        adapter.addAll(data.map { it.label })
    }

    fun setShareGirdListener(l: AdapterView.OnItemClickListener) { listener = l }

    /**
     * Anchored at the bottom of the window's decor view; the width fills the screen and the height
     * wraps the grid.
     */
    fun show(activity: Activity) = showAtLocation(activity.window.decorView, Gravity.BOTTOM, 0, 0)
}
