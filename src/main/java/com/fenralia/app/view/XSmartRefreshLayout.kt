package com.fenralia.app.view

import android.content.Context
import android.util.AttributeSet
import com.fenralia.app.view.basicstyle.YLRefreshHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/** The app's pull-to-refresh layout, with its own refresh header. */
open class XSmartRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SmartRefreshLayout(context, attrs) {
    init {
        setRefreshHeader(YLRefreshHeader(context))
    }
}
