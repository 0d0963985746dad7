/*
 * Turns a container view into a loading, empty or network-error panel: init finds or adds one
 * centered text view, show sets its text, background and visibility, and close hides the panel.
 */
package com.fenralia.app.model.view

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fenralia.app.newsmodule.R

object StateViews {
    const val TYPE_LOADING = "loading"
    const val TYPE_NO_CONTENT = "noContent"
    const val TYPE_NETWORK = "network"

    @JvmStatic fun init(loadingView: View?): View? {
        // A view that is not a ViewGroup gets no child and is returned as it is, so show sets text
        // on it only when it is itself a TextView.
        if (loadingView !is ViewGroup) return loadingView
        // Later calls reuse this text view, so show can run repeatedly without stacking children.
        loadingView.findViewById<TextView>(R.id.state_text)?.let { return it }
        val tv = TextView(loadingView.context).apply { id = R.id.state_text; gravity = Gravity.CENTER; setTextColor(Color.DKGRAY) }
        loadingView.addView(tv, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return tv
    }

    @JvmStatic fun show(loadingView: View?, type: String?, transparent: Boolean) {
        loadingView ?: return
        val tv = init(loadingView) as? TextView
        // Any type other than loading or noContent, null included, shows the network-error text.
        tv?.text = when (type) { TYPE_LOADING -> "加载中…"; TYPE_NO_CONTENT -> "暂无内容"; else -> "网络异常，点击重试" }
        loadingView.setBackgroundColor(if (transparent) Color.TRANSPARENT else Color.WHITE)
        loadingView.visibility = View.VISIBLE
    }

    @JvmStatic fun close(loadingView: View?) { loadingView?.visibility = View.GONE }
}
