/*
 * Binds article rows for a quick adapter: logo, title, a view count whose visibility follows the
 * item's settings, an optional start time and a live-state badge. The badge depends on liveStatus.
 * For a not-yet-started item and a logged-in user, an appointment list request runs on the io
 * scheduler, and AppointmentObserver receives its answer on the main thread. Each row's pending
 * request is kept in appointments and disposed at the start of that row's next bind, so an answer
 * for the old item is dropped.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.views.CornerBlurView
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.util.StringUtils
import com.utils.DisplayUtil
import com.utils.read.ReadPlayView2

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

/**
 * showTimeView decides whether tv_nickName is looked up and filled with the start time.
 */
class Component63Adapter(var layoutResId: Int, var showTimeView:Boolean=false): BaseQuickAdapter<ArticleItem, BaseViewHolder>(layoutResId)  {
    private var isSmall = false
    // The appointment request of the item each row was last bound to.
    private val appointments = HashMap<BaseViewHolder, Disposable>()
    fun setSmall_pic(small_pic: Int) {
        // Only the value 1 turns isSmall on; any other value turns it off.
        isSmall = small_pic == 1
    }
    override fun convert(helper: BaseViewHolder, item: ArticleItem) {
        val iv_logo = helper.getView<CornerBlurView>(R.id.iv_logo)
        val tv_title = helper.getView<TextView?>(R.id.tv_title)
        val stateLayout = helper.getView<LinearLayout>(R.id.stateLayout)
        val readPlayView = helper.getView<ReadPlayView2>(R.id.readPlayView)
        val stateText = helper.getView<TextView>(R.id.stateText)
        val tv_hitCount = if (isSmall) helper.getView<TextView?>(R.id.tv_hitCount) else helper.getView<TextView?>(R.id.tv_hitCount)
        // When showTimeView is false this is null, and the later nickname updates are skipped.
        val tv_nickName = if(showTimeView) helper.getView<TextView>(R.id.tv_nickName) else null
        tv_title?.setIncludeFontPadding(false)
        stateText.setIncludeFontPadding(false)
        stateText.setTextSize(10.toFloat())
        tv_hitCount?.setIncludeFontPadding(false)
        tv_nickName?.setIncludeFontPadding(false)

        val appCustomParams = item.orginDataObject?.optJSONObject("AppCustomParams")
        if(appCustomParams != null){
            val movie = appCustomParams.optJSONObject("movie")
            if (movie != null){
                movie.optInt("liveStatus")
            }
        }
        iv_logo?.load2(item.logo)
        tv_title?.text = item.title
        // Recycled rows may come hidden, so the count is shown unless a rule below hides it.
        tv_hitCount?.visibility = View.VISIBLE
        try {
            // A null or unparsable string throws here, and the virtual-count rule is skipped.
            val appCustomParams = JSONObject(item.appCustomParams)
            val virtualHitCountSetting = appCustomParams.optJSONObject("virtualHitCountSetting")
            if (virtualHitCountSetting != null) {
                // A missing flag defaults to true, so the count stays visible unless the setting
                // says false.
                val virtualHitCountFlag =
                    virtualHitCountSetting.optBoolean("virtualHitCountFlag", true)
                if (!virtualHitCountFlag) {
                    tv_hitCount?.visibility = View.GONE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // When present, this flag overrides the virtual-count rule: a count hidden above is shown
        // again for "1", and any other value hides it.
        if (item.showReadingCountFlag != null) {
            tv_hitCount?.visibility = if ((item.showReadingCountFlag == "1")) View.VISIBLE else View.GONE
        }
        tv_hitCount?.text = StringUtils.count2Format(item.virtualHitCount) + "人观看"
        tv_nickName?.visibility = View.VISIBLE
        tv_nickName?.text = item.movie.startTime
        stateLayout.visibility = View.VISIBLE
        // A recycled row may still be animating from a live item; only status 1 restarts the
        // animation below.
        readPlayView.pause()
        // A late answer for the item this row showed before must not overwrite the new one.
        appointments.remove(helper)?.dispose()

        // Status 0 waits for appointment state, 1 is shown as live, and every other value hides
        // the badge.
        when (item.liveStatus) {
            0 -> {
                if(UserInfo.getUserInfo(mContext).isLogin){
                    // doOnSubscribe stores the Disposable under this holder before the request
                    // runs, so the next bind of the same holder can dispose it.
                    DataInvokeUtil.getZiMeiTiApi().getAppointmentList(UserInfo.getUserInfo(mContext).userid, 1, item.id.toString(),1,20)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe { appointments[helper] = it }
                        .subscribe(AppointmentObserver(stateLayout,readPlayView,stateText,item))
                }else {
                    // Without a login no request is made, and the badge shows its fixed label and
                    // icon directly.
                    readPlayView.visibility = View.GONE
                    stateText.text = "预约"
                    stateText.setCompoundDrawablePadding(DisplayUtil.dip2px(stateLayout.context, 0F))
                    val drawable = ContextCompat.getDrawable(stateLayout.context,R.drawable.icon_image_live_yuyue)!!
                    stateText.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
                    stateLayout.background = ContextCompat.getDrawable(stateLayout.context,R.drawable.yl_normal_btn_shape_s)
                }
            }
            1 -> {
                // The play animation runs in white only while the status is live.
                readPlayView.visibility = View.VISIBLE
                readPlayView.setPaintColor(Color.WHITE)
                readPlayView.start()
                stateText.text = "直播中"
                stateText.setCompoundDrawablePadding(DisplayUtil.dip2px( stateLayout.context,0F))
                stateText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                stateLayout.background = ContextCompat.getDrawable( stateLayout.context,R.drawable.yl_normal_btn_shape_s)
            }
            2 -> {
                stateLayout.visibility = View.GONE
            }
            3 -> {
                stateLayout.visibility = View.GONE
            }
            else -> stateLayout.visibility = View.GONE
        }
    }

}
