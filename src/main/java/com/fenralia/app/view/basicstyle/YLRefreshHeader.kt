/*
 * Draws a pull-to-refresh header for SmartRefreshLayout, reusing the classic header base and its
 * inherited arrow, progress and title fields, which init fills from its own layout. When the
 * layout enters PullDownToRefresh, the centre block hides and the progress image shows, starting
 * its animation if the drawable is Animatable. onFinish reverses this: it writes a success or
 * failure title, stops and hides the progress, and shows the centre block again. It returns
 * mFinishDuration, the time the layout keeps the finished header on screen.
 */
package com.fenralia.app.view.basicstyle

import android.content.Context
import android.graphics.drawable.Animatable
import android.util.AttributeSet
import android.view.View

import com.fenralia.app.reslib.R
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.internal.InternalClassics

/**
 * JvmOverloads generates the one- and two-argument constructors, so the header can be built in
 * code or inflated from XML.
 */
class YLRefreshHeader @kotlin.jvm.JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    InternalClassics<YLRefreshHeader>(context, attrs, 0), RefreshHeader {

    companion object {
        /**
         * These are fixed Chinese strings, not string resources, so they do not follow the device
         * locale.
         */
        const val mTextFinish = "刷新完成"
        const val mTextFailed = "刷新失败"
    }

    private lateinit var srl_classics_center: View

    init {
        inflate(context, R.layout.yl_srl_classics_header, this)
        mArrowView = findViewById(R.id.srl_classics_arrow)
        mProgressView = findViewById(R.id.srl_classics_progress)
        // one tenant gets its own refresh icon
        if (context.resources.getString(R.string.tenantid) != "YOUR_TENANT_ID"){
            mProgressView.setImageResource(R.mipmap.header_refresh)
        }else{
            mProgressView.setImageResource(R.mipmap.header_refresh2)
        }
        mProgressView.animate().interpolator = null
        srl_classics_center=findViewById(R.id.srl_classics_center)
        mTitleText = findViewById(R.id.srl_classics_title)
    }


    override fun onFinish(layout: RefreshLayout, success: Boolean): Int {

        if (success) {
            mTitleText.setText(mTextFinish)
        } else {
            mTitleText.setText(mTextFailed)
        }
        val drawable = mProgressView.drawable
        // With no drawable, the progress view is left visible, while the centre block is shown
        // either way.
        if (drawable != null) {
            if (drawable is Animatable) {
                if (drawable.isRunning) {
                    drawable.stop()
                }
            }
            mProgressView.visibility = View.GONE
        }
        srl_classics_center.visibility = View.VISIBLE
        return mFinishDuration
    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {

        // Only PullDownToRefresh changes the views; in every later state, such as Refreshing, the
        // progress keeps spinning until onFinish.
        when (newState) {
            RefreshState.PullDownToRefresh -> {
                srl_classics_center.visibility = View.GONE
                mProgressView.visibility = View.VISIBLE
                val drawable = mProgressView.drawable
                if (drawable != null && drawable is Animatable) {
                    if (!drawable.isRunning) {
                        drawable.start()
                    }
                }
            }
            else -> {
            }
        }
    }


    fun setTextColor(color: Int) {
        mTitleText.setTextColor(color)
    }
}
