/*
 * Wraps a full-screen PopupWindow around an inflated layout, fills its shareGrid row with one
 * equal-width text cell per label and reports taps through onShareItemClick.
 */
package com.fenralia.app.newsmodule.view

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.fenralia.app.newsmodule.R

/** Full-screen share popup: the subclass's layout, a row of share targets (`shareGrid`) and a cancel bar (`tv_cancel`). */
open class CustomSharePopGridWindow(val context: Context) {
    private val popup = PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    /**
     * getResLayoutId is called while the base class is still being constructed, so an override
     * must not read the subclass's own properties, which are not yet set.
     */
    val contentView: View = LayoutInflater.from(context).inflate(getResLayoutId(), null)
    var onShareItemClick: ((String) -> Unit)? = null

    init {
        popup.contentView = contentView
        popup.isFocusable = true
        contentView.findViewById<View>(R.id.tv_cancel)?.setOnClickListener { dismiss() }
        // These are the default labels; callers such as ShareWrap replace them through setLabels.
        setLabels(listOf("微信", "朋友圈", "QQ", "微博", "保存图片"))
    }

    open fun getResLayoutId(): Int = R.layout.popwin_share_grid

    fun setLabels(labels: List<String>) {
        val grid = contentView.findViewById<LinearLayout>(R.id.shareGrid) ?: return
        grid.removeAllViews()
        for (label in labels) grid.addView(TextView(context).apply {
            text = label; gravity = Gravity.CENTER; setPadding(0, 24, 0, 24)
            // The handler is read at tap time, so it may be assigned after the labels are set.
            setOnClickListener { onShareItemClick?.invoke(label) }
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
    }

    open fun show(activity: Activity) = popup.showAtLocation(activity.window.decorView, Gravity.BOTTOM, 0, 0)

    open fun dismiss() = popup.dismiss()

    fun isShowing() = popup.isShowing
}
