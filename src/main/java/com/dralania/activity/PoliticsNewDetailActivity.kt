/*
 * Shows one record fetched by the "orderid" extra: title, time, text, view and comment counts,
 * attached pictures and a list of replies, each with its own media grid. onCreate shows a loading
 * state, wires the comment entry points and calls getDetail, which passes this activity to
 * PoliticsListController as its PoliticsDetailListener. The controller answers through
 * getPoliticDetailResult or getPoliticDetailError, which either fill the views or show the
 * "noContent" state. The share window's click listener and share grid data are set only after a
 * successful result, so the order is: request, result, then sharing. Lifecycle overrides bracket
 * their super calls with monitoring agent calls.
 */
package com.dralania.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jaeger.library.StatusBarUtil
import com.fenralia.app.assembly.util.load
import com.fenralia.app.assembly.views.BadgeView
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.newsmodule.adaptor.comment.x.XCommentActivity
import com.fenralia.app.newsmodule.utils.ShareGridClickUtil
import com.fenralia.app.newsmodule.utils.SBShareUtils
import com.fenralia.app.newsmodule.view.CommentPopupWindow
import com.fenralia.app.share.utils.ShareGridDataUtil
import com.fenralia.app.share.view.SharePopGridWindow
import com.fenralia.app.user.model.UserInfo
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.dralania.controller.PoliticsDetailListener
import com.dralania.controller.PoliticsListController
import com.dralania.model.RichMedia
import com.dralania.model.detail.InteractionReplyContentDtoList
import com.dralania.model.detail.PoliticsDetailResult
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2

class PoliticsNewDetailActivity : BaseBackActivity(), PoliticsDetailListener {
    /**
     * Built on first use; getDetail hands it this activity, so its answers come back through the
     * two listener overrides below.
     */
    val controller: PoliticsListController by lazy {
        PoliticsListController()
    }

    /**
     * Falls back to 0 when the extra is absent. The same id keys the detail request, the comment
     * item and the share item.
     */
    val orderid by lazy {
        intent.getLongExtra("orderid", 0)
    }

    /**
     * Created lazily; onCreate sets its type to 6 before any click can show it.
     */
    val commentDialogFram: CommentPopupWindow by lazy {
        CommentPopupWindow(this@PoliticsNewDetailActivity)
    }

    /**
     * Its BaseShareGridData feeds the popup in moreClicked and is filled by initBaseShareGridData
     * after a successful result.
     */
    protected val shareGridDataUtil: ShareGridDataUtil by lazy {
        SBShareUtils()
    }

    protected val sharePopWindow: SharePopGridWindow by lazy {
        SharePopGridWindow(this)
    }

    /**
     * Inner class instance, attached to the reply list in onCreate and refilled on each successful
     * result.
     */
    val adapter by lazy {
        ReplyAdapter()
    }

    override fun getLayoutResID(): Int {
        return com.fenralia.app.newsmodule.R.layout.activity_politics_detail_new
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate, and activityCreateEndIns closes it as the last
        // step.
        NBSTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        mTitileBar.setBackgroundColor(Color.WHITE)
        StatusBarUtil.setLightMode(this)
        setTitle("便民信箱")
        showMoreIcon()
        // Assigned before the first showStateView call, which follows on the next line.
        loadingView = findViewById(com.fenralia.app.newsmodule.R.id.mLoadingView)
        showStateView("loading", false)

        findViewById<RecyclerView>(com.fenralia.app.newsmodule.R.id.rvReply).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(com.fenralia.app.newsmodule.R.id.rvReply).adapter = adapter

        // One item, holding only the id, is shared by both click listeners below. It is separate
        // from the share item built when a result arrives.
        val articleItem = ArticleItem().apply {
            this.id = orderid
        }
        commentDialogFram.type = 6
        findViewById<TextView>(com.fenralia.app.newsmodule.R.id.tvLetMeSay).setOnClickListener {
            commentDialogFram.articleItem = articleItem
            commentDialogFram.show(mRootView)
        }

        // Sent only after the list adapter and listeners are in place.
        getDetail()

        findViewById<BadgeView>(com.fenralia.app.newsmodule.R.id.commentBadgeView).setOnClickListener {
            // This clears content on the shared item, so the comment popup also receives it with
            // null content afterwards. Type 6 travels with it to XCommentActivity.
            articleItem.content = null
            val intent = Intent()
            intent.putExtra("data", articleItem)
            intent.putExtra("type", 6)
            intent.setClass(this@PoliticsNewDetailActivity, XCommentActivity::class.java)
            startActivity(intent)
        }
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * An empty list hides the grid. Columns follow the count: 1 gives 1, 2 and 4 give 2 (a 2x2
     * block for four), anything else gives 3. For example, 5 images lay out as a row of 3 and a
     * row of 2.
     */
    private fun setPic(imageList: List<String>) {
        if (imageList.isEmpty()) {
            findViewById<RecyclerView>(com.fenralia.app.newsmodule.R.id.picGrid).visibility = View.GONE
            return
        }
        findViewById<RecyclerView>(com.fenralia.app.newsmodule.R.id.picGrid).visibility = View.VISIBLE
        val layoutManager: GridLayoutManager = ViewUtils.generateRecyclerGridLayoutManager(this@PoliticsNewDetailActivity, true, 3)
        when (imageList.size) {
            1 -> layoutManager.spanCount = 1
            2 -> layoutManager.spanCount = 2
            4 -> layoutManager.spanCount = 2
            else -> layoutManager.spanCount = 3
        }

        findViewById<RecyclerView>(com.fenralia.app.newsmodule.R.id.picGrid).layoutManager = layoutManager
        // Each call builds a fresh adapter that replaces whatever the grid held before.
        val adapter = object : BaseQuickAdapter<String, BaseViewHolder>(com.fenralia.app.newsmodule.R.layout.item_pic) {
            override fun convert(helper: BaseViewHolder, item: String) {
                val itemVIew = helper.getView<QMUIRadiusImageView2>(com.fenralia.app.newsmodule.R.id.logoIv)
                itemVIew.load(item)
            }
        }
        findViewById<RecyclerView>(com.fenralia.app.newsmodule.R.id.picGrid).adapter = adapter
        adapter.setNewData(imageList)
    }

    override fun moreClicked() {
        super.moreClicked()
        sharePopWindow.setShareGridAdaptorData(shareGridDataUtil.BaseShareGridData)
        sharePopWindow.show(this)
    }

    override fun getBarTextColorIsDefault(): Boolean {
        return false
    }

    override fun refreshStatusBarColor() {
        StatusBarUtil.setDarkMode(this);
        StatusBarUtil.setTransparentForWindow(this);
    }

    override fun getContent_show_top_color(): String {
        return "#333333"
    }

    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }

    /**
     * A logged-out user is sent as an empty userid; the fourth argument is always an empty string
     * here.
     */
    fun getDetail() {
        val userInfo = UserInfo.getUserInfo(this)
        var userid = if (userInfo.isLogin) userInfo.userid else ""
        controller.getDetail(orderid, this, userid, "")
    }

    /**
     * The message is ignored; every failure shows the same "noContent" state.
     */
    override fun getPoliticDetailError(msg: String) {
        showStateView("noContent", false)
    }

    override fun getPoliticDetailResult(result: PoliticsDetailResult) {
        // A response with isState false is treated like an error and shows "noContent".
        if (result.isState) {
            closeStateView()

            val data = result.data
            // The "let me say" entry is visible only when status equals 1; any other value hides
            // it.
            if (data.status == 1) {
                findViewById<TextView>(com.fenralia.app.newsmodule.R.id.tvLetMeSay).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(com.fenralia.app.newsmodule.R.id.tvLetMeSay).visibility = View.GONE

            }
            findViewById<TextView>(com.fenralia.app.newsmodule.R.id.TitleTv).text = data.title
            findViewById<TextView>(com.fenralia.app.newsmodule.R.id.AddTimeTv).text = data.createTime_format
            findViewById<TextView>(com.fenralia.app.newsmodule.R.id.ContentTv).text = data.content
            findViewById<TextView>(com.fenralia.app.newsmodule.R.id.tvHitNum).text = data.hitCount_format
            findViewById<TextView>(com.fenralia.app.newsmodule.R.id.tvCommentNum).text = data.commentCount_format
            adapter.setNewData(data.interactionReplyDtoList)
            // Checks adapter.data after setNewData, so the reply header follows what the adapter
            // actually holds.
            if (adapter.data.isEmpty()) {
                findViewById<TextView>(com.fenralia.app.newsmodule.R.id.textReply).visibility = View.GONE
            } else {
                findViewById<TextView>(com.fenralia.app.newsmodule.R.id.textReply).visibility = View.VISIBLE
            }

            // Compares the formatted string, not a number. With "0" the badge is left as the
            // layout defines it; for example, "12" shows a badge reading 12.
            if (data.commentCount_format != "0") {
                findViewById<com.fenralia.app.assembly.views.BadgeView>(com.fenralia.app.newsmodule.R.id.commentBadgeView).showBadgeText(true)
                findViewById<com.fenralia.app.assembly.views.BadgeView>(com.fenralia.app.newsmodule.R.id.commentBadgeView).badgeText = data.commentCount_format
            }
            // A null list skips setPic, leaving the grid as the layout sets it, while an empty
            // list hides it.
            if (data.interactioninfoImageList != null) {
                setPic(data.interactioninfoImageList)
            }
            // Share payload: the content doubles as the summary, and type is fixed at 1.
            val articleItem = ArticleItem().apply {
                this.id = orderid
                this.title = data.title
                this.summary = data.content
                this.url = data.url
                this.type = 1
            }

            // Routes the tapped grid position and this item to ShareGridClickUtil. The listener is
            // re-registered on every successful result.
            sharePopWindow.setShareGirdListener { _, _, position, _ ->
                ShareGridClickUtil.ShareGridClickHandle(shareGridDataUtil, position, articleItem, null, this)
            }
            // Fills the grid data read later by moreClicked.
            shareGridDataUtil.initBaseShareGridData(this);
        } else {
            showStateView("noContent", false)
        }
    }

    /**
     * Binds one reply per row: name, time, text, avatar and a nested media grid.
     */
    inner class ReplyAdapter : BaseQuickAdapter<InteractionReplyContentDtoList, BaseViewHolder>(com.fenralia.app.newsmodule.R.layout.item_new_politics_reply) {
        override fun convert(helper: BaseViewHolder, item: InteractionReplyContentDtoList) {
            helper.setText(com.fenralia.app.newsmodule.R.id.userName, item.nickName)
            helper.setText(com.fenralia.app.newsmodule.R.id.tvReplyTime, item.createTime_format)
            helper.setText(com.fenralia.app.newsmodule.R.id.tvContent, item.content)

            val recyclerView = helper.getView<RecyclerView>(com.fenralia.app.newsmodule.R.id.rvPic)
            val userIcon = helper.getView<ImageView>(com.fenralia.app.newsmodule.R.id.userIcon)
            userIcon.load(item.avatar)
            // The grid is shown when replyImage.mediaCount is positive. Columns then come from
            // item.mediaCount with the same 1/2/4 mapping as setPic, and cells come from
            // item.albumUrls.
            if (item.replyImage.mediaCount > 0) {
                recyclerView.visibility = View.VISIBLE
                val layoutManager: GridLayoutManager = ViewUtils.generateRecyclerGridLayoutManager(recyclerView.context, true, 3)
                when {
                    item.mediaCount == 1 -> {
                        layoutManager.spanCount = 1
                    }
                    item.mediaCount == 2 -> {
                        layoutManager.spanCount = 2
                    }
                    item.mediaCount == 4 -> {
                        layoutManager.spanCount = 2
                    }
                    else -> {
                        layoutManager.spanCount = 3
                    }
                }

                recyclerView.layoutManager = layoutManager
                // A new nested adapter is created on every bind, so a recycled row never keeps the
                // previous reply's media.
                val adapter = object : BaseQuickAdapter<RichMedia, BaseViewHolder>(com.fenralia.app.newsmodule.R.layout.item_pic) {
                    override fun convert(helper: BaseViewHolder, item: RichMedia) {
                        val itemVIew = helper.getView<QMUIRadiusImageView2>(com.fenralia.app.newsmodule.R.id.logoIv)
                        val videoIcon = helper.getView<ImageView>(com.fenralia.app.newsmodule.R.id.videoIcon)
                        itemVIew.load(item.logo)
                        // A mediaType of 1 shows the video overlay. Any other value hides it,
                        // which also resets cells reused from a video entry.
                        when (item.mediaType) {
                            1 -> {
                                videoIcon.visibility = View.VISIBLE
                            }
                            else -> {
                                videoIcon.visibility = View.GONE
                            }
                        }
                    }
                }
                recyclerView.adapter = adapter
                adapter.setNewData(item.albumUrls)
            } else {
                // Hiding the grid here stops a recycled row from showing media from an earlier
                // reply.
                recyclerView.visibility = View.GONE
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    public override fun onStart() {
        // The state monitor is told about the start before super.onStart, and onStop reports the
        // stop the same way.
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name);
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    public override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name);
        super.onStop()
    }

    public override fun onRestart() {
        // Begin and end markers surround super.onRestart so the agent can time it.
        NBSAppInstrumentation.activityRestartBeginIns(this.javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    public override fun onResume() {
        // Begin and end markers surround super.onResume so the agent can time it.
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }
}
