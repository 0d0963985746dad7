/*
 * Shows a paged list of articles for the id passed in the arguments, with a header container for
 * component items and like, comment and share actions on each row. initView wires the refresh
 * layout, the list, the header and the click listeners, then loads page one through getData.
 * onRefresh and onLoadMore set pageNum and turn off both gestures; the observer in getData turns
 * them back on once a result or error arrives. getData parses the response on an IO thread,
 * removes component-type entries and fetches like states, then on the main thread either replaces
 * or appends rows depending on pageNum. pageNum, the adapter, the header container and catalogItem
 * are shared by all of these.
 */
package com.dralania.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.load
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ArticleListData
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.news.kt.TypeX
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.comment.x.XCommentActivity
import com.fenralia.app.newsmodule.adaptor.component.BufferComponentContainer
import com.fenralia.app.newsmodule.addnewslike.m.LikeManager
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.newsmodule.utils.share.ShareWrap
import com.fenralia.app.reslib.config.NewsDetailStyleConfig
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

class FirstSceneListFragment : BaseFragment(), OnRefreshLoadMoreListener {


    var appKey: String? = null
    /**
     * Read from the "ID" argument; sent as the list id to getContentList and copied into
     * catalogItem.catid.
     */
    var nid: String? = null
    /**
     * 1-based page index: refresh resets it to 1, load-more adds one, and a failed load-more takes
     * it back; onNext uses 1 to choose replace over append.
     */
    var pageNum = 1
    var pageSize = 20
    val adapter: Adapter = Adapter()
    /**
     * Lazy because requireContext needs an attached fragment; one instance serves every row, so
     * init runs before each show.
     */
    val shareWrap: ShareWrap by lazy {
        ShareWrap(requireContext(), false, false)
    }
    /**
     * Lazy and kept with the fragment instance, so it can outlive a destroyed view and still have
     * a parent; initView checks for that.
     */
    val bufferComponentContainer: BufferComponentContainer by lazy {
        BufferComponentContainer(
            requireContext()
        )
    }

    /**
     * Passed to item clicks, sharing and the header so they share the same catid.
     */
    var catalogItem = CatalogItem()
    override fun getLayoutResID(): Int = R.layout.fragment_first_scene


    var newsDetailStyleConfig: NewsDetailStyleConfig? = null

    override fun initView() {
        // Read before setCommentStatus below, which depends on it.
        newsDetailStyleConfig = AppFactoryGlobalConfig.getAppServerConfigInfo(activity).newsDetailConfig
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshLoadMoreListener(this)
        loadingView = findViewById(R.id.mLoadingView)
        initStateView()

        appKey = arguments?.getString("APP_KEY")
        nid = arguments?.getString("ID")
        catalogItem.catid = nid
        // Change animations are turned off so the notifyItemChanged after a like redraws the row
        // without a cross-fade.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(requireContext())
            (requireView().findViewById<RecyclerView>(R.id.recyclerView).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
            (requireView().findViewById<RecyclerView>(R.id.recyclerView).itemAnimator as SimpleItemAnimator).changeDuration =
            0
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // a view rebuilt while the instance is kept finds the header already added
        if (bufferComponentContainer.parent == null) adapter.addHeaderView(bufferComponentContainer)
        // Comments are hidden only when a configured button set lacks "comment_button"
        adapter.setCommentStatus(false != newsDetailStyleConfig?.linkedHashSet?.contains("comment_button"))
        adapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                val item = this.adapter.getItem(position)
                item?.let {
                        NewsItemClickUtils.OpenItemNewsHandle(activity, it.type, it, catalogItem)
                }
            }
        adapter.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    R.id.likeView, R.id.likeIcon -> {  //赞
                        // Liking needs a logged-in user; otherwise the login flow is opened
                        // instead.
                        val userInfo: UserInfo =
                            UserInfo.getUserInfo(requireContext())
                        if (userInfo.isLogin()) {
                            // A null item gives the string "null" here, since toString is called
                            // on a nullable value.
                            val voteCode = this.adapter.getItem(position)?.id.toString()
                            val userId = userInfo.userid
                            LikeManager.action(
                                requireContext(),
                                voteCode,
                                userId,
                                1
                            ) {
                                // position indexes the data list, while the RecyclerView counts
                                // header rows first; with one header, data item 0 is row 1.
                                adapter.notifyItemChanged(position + adapter.headerLayoutCount)
                            }
                        } else {
                            LoginUtils.invokeLogin(requireContext())
                        }
                    }
                    R.id.commentView -> {//评论
                        val commentIntent =
                            Intent(requireContext(), XCommentActivity::class.java)
                        // The article itself (possibly null) goes to the comment screen under
                        // "data".
                        commentIntent.putExtra("data", this.adapter.getItem(position))
                        startActivity(commentIntent)
                    }

                    R.id.shareView -> {//分享
                        shareWrap.init(this.adapter.getItem(position), catalogItem, false)
                        shareWrap.show(view)
                    }
                }
            }
        getData()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Both gestures stay off until getData's observer finishes, so no second request can
        // change pageNum while one is in flight.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setEnableRefresh(false)
        pageNum = 1
        getData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setEnableRefresh(false)
        // After page 2 has loaded, this asks for page 3; if that fails, onError sets pageNum back
        // to 2.
        pageNum++
        getData()
    }

    private fun getData() {
        DataInvokeUtil.ziMeiTiApi
            .getContentList(nid, pageNum, pageSize, "android").map {
                val data = ArticleListData()
                data.readFromJson(it.body() as JSONObject)
                val userInfo = UserInfo.getUserInfo(requireContext())
                // Ids are gathered only for a logged-in user; for others the list is null and the
                // add below is skipped.
                val articleIds = if (userInfo.isLogin) java.util.ArrayList<String>() else null
                // Removing through the iterator is what lets entries be dropped while looping;
                // component entries reach the screen through componentItems in the header instead.
                with(data.articleList.iterator()) {
                    while (hasNext()) {
                        val next = next()
                        if (TypeX.isComponent(next.type)) {
                            remove()
                        } else {
                            articleIds?.add(next.id.toString())
                        }
                    }
                }
                if (userInfo.isLogin) {
                    //获取点赞状态
                    val userid = userInfo.userid
                    // articleIds was created under the same isLogin check; the callback redraws
                    // all rows so likeIcon picks up the states LikeManager now holds.
                    LikeManager.likeStatus(userid, articleIds!!, 1) {
                        adapter.notifyDataSetChanged()
                    }
                }
                data
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { null }
            .subscribe(object : io.reactivex.Observer<ArticleListData?> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: ArticleListData?) {
                    if (view == null) return // the page was left while loading
                    // Turns back on the gestures that onRefresh or onLoadMore turned off.
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                    // When more is false the footer shows no more data, and further load-more
                    // stops.
                    if (t!!.more) {
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                    } else {
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMoreWithNoMoreData()
                    }
                    val list = t!!.articleList
                    // Page 1 replaces the rows; the header is refreshed only when components
                    // exist, so an empty set keeps the previous header content.
                    if (pageNum == 1) {
                        val components = t.componentItems
                        if (!components.isEmpty()) {
                            bufferComponentContainer.setData(components, catalogItem)
                        }
                        adapter.setNewData(list)
                    } else {
                        adapter.addData(list)
                    }
                    // The empty state is judged on the whole list after the replace or append, so
                    // a later empty page does not hide earlier rows.
                    if (adapter.data.size == 0) {
                        showStateView(TYPE_NO_CONTENT, false)
                    } else {
                        closeStateView()
                    }
                }

                override fun onError(e: Throwable) {
                    if (pageNum > 1) pageNum-- // the failed page is asked for again on the next load-more
                    if (view == null) return // the page was left while loading
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                    // On failure the rows already shown stay, and the empty state appears only if
                    // nothing was ever loaded.
                    if (adapter.data.size == 0) {
                        showStateView(TYPE_NO_CONTENT, false)
                    } else {
                        closeStateView()
                    }
                }

                override fun onComplete() {

                }
            })

    }

    companion object{
        /**
         * Only "ID" is put in the arguments, so initView reads APP_KEY as null for fragments built
         * here.
         */
        fun newInstance(id: String):FirstSceneListFragment{
            val fragment = FirstSceneListFragment()
            val bundle = Bundle()
            bundle.putString("ID", id)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Binds one article per row from item_first_sene; clicks on its child views are routed to the
     * fragment's onItemChildClickListener.
     */
    class Adapter : BaseQuickAdapter<ArticleItem, BaseViewHolder>(R.layout.item_first_sene) {
        /**
         * One flag for every row, applied at bind time; initView sets it before any data arrives.
         */
        var comment = true
        fun setCommentStatus(v : Boolean){
            comment = v
        }
        override fun convert(helper: BaseViewHolder, item: ArticleItem) {
            helper.setText(R.id.titleTv,item.title)
            helper.getView<ImageView>(R.id.logoIv).load(item.logo)
            helper.setText(R.id.durationTv,item.prop4)
            helper.setVisible(R.id.commentView,comment)
            helper.setText(R.id.commentView,item.commentCount_format)
            helper.setText(R.id.likeView,item.supportCount.toString())

            // The selected state comes from LikeManager's state for type 1 and this id, which
            // likeStatus and action keep up to date.
            helper.getView<View>(R.id.likeIcon).isSelected =
                LikeManager.status(1, item.id.toString())
            // Only these ids are reported to the child click listener; the row itself goes to
            // onItemClickListener.
            helper.addOnClickListener(R.id.likeView,R.id.likeIcon,R.id.commentView,R.id.shareView)
        }
    }


}
