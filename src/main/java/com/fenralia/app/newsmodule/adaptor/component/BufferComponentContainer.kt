/*
 * Lays out components as plain child views: setData clears earlier children, asks a
 * ComponentListItemStyleAdaptor for each component's view with no reuse, and adds each at full
 * width, so a null list leaves the container empty.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.CatalogItem

/** Vertical container (list header) that shows a catalog's components; setData replaces what it showed. */
class BufferComponentContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    init { orientation = VERTICAL }

    fun setData(componentItems: List<ComponentItem>?, catalogItem: CatalogItem?) {
        removeAllViews()
        val adaptor = ComponentListItemStyleAdaptor(context, catalogItem)
        adaptor.setListContentData(componentItems)
        for (i in 0 until adaptor.count) addView(adaptor.getView(i, null, this), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }
}
