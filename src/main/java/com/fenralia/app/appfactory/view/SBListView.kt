/*
 * Extends a list view so several scroll listeners can be attached at once and dividers stay off.
 * It also uses a default selector when the layout sets none. It installs itself as the base
 * class's only scroll listener and relays each event to the stored listeners, which are cleared
 * when the view leaves the window.
 */
package com.fenralia.app.appfactory.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Parcelable
import android.util.AttributeSet
import android.view.ViewConfiguration
import android.widget.AbsListView
import androidx.collection.SparseArrayCompat
import androidx.core.content.ContextCompat
import com.fenralia.app.reslib.R
import java.lang.reflect.Field

class SBListView : MyListView, AbsListView.OnScrollListener {

    /**
     * Listeners are keyed 0 to n-1 in registration order, so looking up keys 0..size-1 in the
     * scroll callbacks reaches every entry in that order.
     */
    val scrollListeners = SparseArrayCompat<AbsListView.OnScrollListener>(3)

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // getAttributeResourceValue returns -1 when the attribute is missing, and a null attrs
        // also gives -1, so the context-only constructor always gets the default selector.
        val selectorValue = attrs?.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "listSelector", -1) ?: -1
        if (selectorValue == -1) {
            selector = ContextCompat.getDrawable(context, R.drawable.listviewdefault_itemselector)
        }
        //滚动摩擦度默认ViewConfiguration.getScrollFriction()，默认摩擦因子*2.5倍。减缓快速滚动的速度
        setFriction(ViewConfiguration.getScrollFriction() * 2.5f)
    }



    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        var j = 0
        val N = scrollListeners.size()
        while (j < N) {
            scrollListeners.get(j)?.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount)
            j++
        }
    }

    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
        var j = 0
        val N = scrollListeners.size()
        while (j < N) {
            scrollListeners.get(j)?.onScrollStateChanged(view, scrollState)
            j++
        }
    }

    override fun setOnScrollListener(l: AbsListView.OnScrollListener?) {
        super.setOnScrollListener(this)
        // Passing null or an already stored listener adds nothing, but this view is still set as
        // the base listener. A new key equals the current size, so the third listener gets key 2.
        if (scrollListeners.indexOfValue(l) == -1 && l != null) {
            scrollListeners.append(scrollListeners.size(), l)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // After the view is attached again, callers must register their scroll listeners again.
        scrollListeners.clear()
    }

    override fun setDivider(divider: Drawable?) {
        // The argument is ignored, so dividers are always removed and their height is forced to 0.
        super.setDivider(null)
        super.setDividerHeight(0)
    }

    override fun setDividerHeight(height: Int) {
        super.setDividerHeight(0)
    }

    override fun setHeaderDividersEnabled(headerDividersEnabled: Boolean) {
        super.setHeaderDividersEnabled(headerDividersEnabled)
    }

    override fun setFooterDividersEnabled(footerDividersEnabled: Boolean) {
        super.setFooterDividersEnabled(footerDividersEnabled)
    }

    companion object {
        /**
         * The field handles found on the first restore are reused by all instances.
         */
        var selectIdField: Field? = null
        var firstIdField: Field? = null
    }

    // Resets the saved selectedId and firstId to -1 via reflection before restoring
    override fun onRestoreInstanceState(state: Parcelable?) {
        try {
            val clazz = state?.javaClass
            if (clazz != null) {
                if (selectIdField == null) {
                    selectIdField = clazz.getDeclaredField("selectedId")

                }
                selectIdField?.isAccessible = true
                selectIdField?.set(state, -1)

                if (firstIdField == null) {
                    firstIdField = clazz.getDeclaredField("firstId")
                }
                firstIdField?.isAccessible = true
                firstIdField?.set(state, -1)
            }

        } catch (e: Exception) {
            // A missing field or a failed write is only logged, and the state is then restored as
            // given.
            e.printStackTrace()
        }

        super.onRestoreInstanceState(state)
    }
}
