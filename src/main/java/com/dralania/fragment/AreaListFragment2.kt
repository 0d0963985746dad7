/*
 * Shows a merged, paged news list for one area, combining a content request and a carousel request
 * for the same page. initView wires the list and refresh layout, replays a cached first page if
 * both cached halves exist, then calls getData; onRefresh and onLoadMore adjust pageNum and call
 * getData again. optData zips the two responses, sorts the plain articles newest first while
 * keeping component items at their original indexes, and writes the result into the shared adapter
 * on the main thread. pageNum and hasMore are shared between the refresh callbacks, the zip
 * function and the observer.
 */
package com.dralania.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView

import androidx.core.view.ViewCompat

import com.google.gson.Gson
import com.fenralia.app.appfactory.view.SBListView
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ArticleListData
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.news.ShowSwitch
import com.fenralia.app.model.news.kt.TypeX
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.NewsListItemStyleAdaptor
import com.fenralia.app.newsmodule.adaptor.component.BufferComponentContainer
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.reslib.enums.GlobalSwitch
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.view.XSmartRefreshLayout
import com.model.PDMIResponse
import com.pdmi.newslist.util.PDMI_NewsUtil_FIX
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.mmkv.MMKV

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TreeMap

import org.json.JSONObject

class AreaListFragment2 : BaseFragment(), OnRefreshLoadMoreListener, PlayClickListener, AdapterView.OnItemClickListener {

    /**
     * One-based page index: onRefresh resets it to 1, onLoadMore increments it, and onError steps
     * a failed load-more back.
     */
    var pageNum = 1
    /**
     * The same page size is sent to both sources.
     */
    var pageSize = 100
    var appKey: String? = null
    var hasMore = true
    var nid: String? = null
    var catalogItem: CatalogItem = CatalogItem()
    var bufferComponentContainer: BufferComponentContainer? = null
    /**
     * Parses publish times of both sources into timestamps for sorting; all access is synchronized
     * on it.
     */
    var sdf: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)

    companion object {
        // Arguments are only read back in initView, so the keys here must match those there.
        fun newInstance(id: String, appKey: String): AreaListFragment2 {
            val fragment = AreaListFragment2()
            val args = Bundle()
            args.putString("ID", id)
            args.putString("APP_KEY", appKey)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Lazy because it needs a context, which only exists once the fragment is attached.
     */
    val adapter: NewsListItemStyleAdaptor by lazy {
        NewsListItemStyleAdaptor(requireContext(), this)
    }

    override fun getLayoutResID(): Int {
        return R.layout.fragment_area_content2
    }

    override fun initView() {
        ViewCompat.setNestedScrollingEnabled(requireView().findViewById(R.id.listView), true)
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(this)
        loadingView = findViewById(R.id.mLoadingView)
        initStateView()

        appKey = arguments?.getString("APP_KEY")
        nid = arguments?.getString("ID")
        // Only catid is set here; the item passed on clicks is this catalog item.
        catalogItem.catid = nid

        bufferComponentContainer = BufferComponentContainer(requireContext())
        // The component container sits as a list header, so onItemClick must subtract header count
        // from positions.
        requireView().findViewById<SBListView>(R.id.listView).addHeaderView(bufferComponentContainer)
        requireView().findViewById<SBListView>(R.id.listView).isVerticalScrollBarEnabled = false
        requireView().findViewById<SBListView>(R.id.listView).setHeaderDividersEnabled(false)
        requireView().findViewById<SBListView>(R.id.listView).setFooterDividersEnabled(false)
        requireView().findViewById<SBListView>(R.id.listView).dividerHeight = resources.getDimensionPixelOffset(R.dimen.dimen1)
        requireView().findViewById<SBListView>(R.id.listView).onItemClickListener = this
        requireView().findViewById<SBListView>(R.id.listView).adapter = adapter

        // Both halves are needed because optData zips them; with either missing nothing is
        // replayed.
        val cache = MMKV.defaultMMKV().getString("AREA_LIST_CONTENT$nid", null)
        val cache2 = MMKV.defaultMMKV().getString("AREA_LIST_CONTENT2$nid", null)
        if (!TextUtils.isEmpty(cache) && !TextUtils.isEmpty(cache2)) {
            // Delayed auto refresh shows the refresh header while the cached copy is drawn.
            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).autoRefresh(200)
            val o1: Observable<JSONObject> = Observable.create {
                it.onNext(JSONObject(cache))
            }
            val o2: Observable<String> = Observable.create {
                it.onNext(cache2!!)
            }
            // isCache true stops optData from writing the same data back to the cache.
            optData(o1, o2, true)
        }

        getData()

        loadingImage.setOnClickListener {
            // Guards against a second request while one is already running.
            if (currentState != TYPE_LOADING) {
                showStateView(TYPE_LOADING, false)
                getData();
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNum = 1
        hasMore = true
        getData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageNum++
        hasMore = true
        getData()
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
        // Header rows come first, so position 0 maps to index -1 and is ignored.
        val index = position - requireView().findViewById<SBListView>(R.id.listView).headerViewsCount
        if (index < 0) return
        val item = adapter.getItem(index)
        item.parentId = catalogItem.id
        NewsItemClickUtils.OpenItemNewsHandle(activity, item.type, item, catalogItem)
    }

    private fun getData() {
        // Failures become an empty object here so zip still emits; optData then fails a load-more
        // on it.
        val o1: Observable<JSONObject> = DataInvokeUtil.ziMeiTiApi
            .getContentList2(nid, pageNum, pageSize, "android").subscribeOn(Schedulers.io())
            .onErrorReturn {
                JSONObject()
            }
        // A failed carousel request becomes a sentinel string that optData checks before parsing.
        val o2 = PDMI_NewsUtil_FIX.getCarouselListByChannelCode(pageNum, pageSize, appKey)
            .subscribeOn(Schedulers.io())
            .onErrorReturn {
                "数据错误"
            }
        optData(o1, o2, false)
    }

    /**
     * Runs the merge on whichever thread emits last, then delivers to the observer on the main
     * thread.
     */
    private fun optData(o1: Observable<JSONObject>, o2: Observable<String>, isCache: Boolean) {
        Observable.zip(o1, o2) { t1, t2 ->
            // A load-more whose content request failed fails whole, so onError steps pageNum back
            // and the retry asks both sources for the same page again.
            if (pageNum > 1 && t1.length() == 0) throw IllegalStateException("page $pageNum failed")
            // Content response supplies the more flag, article list and show switches.
            val result = ArticleListData().apply { readFromJson(t1) }
            // Only a fresh first page whose content loaded is cached, since that is what initView
            // restores.
            if (!isCache && pageNum == 1 && t1.length() > 0) {
                MMKV.defaultMMKV().putString("AREA_LIST_CONTENT$nid", t1?.toString())
                MMKV.defaultMMKV().putString("AREA_LIST_CONTENT2$nid", t2)
            }
            hasMore = result.more
            // TreeMap keeps component indexes ascending so reinsertion below restores each one in
            // order.
            val componentMap = TreeMap<Int, ArticleItem>()
            result.articleList.forEachIndexed { index, item ->
                if (TypeX.isComponent(item.type)) {
                    componentMap[index] = item
                } else {
                    // SimpleDateFormat is not thread-safe and this runs on background threads,
                    // possibly for overlapping loads.
                    item.publishTimeStamp = synchronized(sdf) { sdf.parse(item.publishdate).time }
                }
            }
            // Components are pulled out so the date sort only reorders plain articles.
            result.articleList.removeAll(componentMap.values)

            val showSwitch = ShowSwitch()
            // Per-channel switches are used only when the content response reports a true state;
            // otherwise global switches apply.
            val showSwitchJson: JSONObject? =
                if (t1.optBoolean("state")) t1.optJSONObject("data")?.optJSONObject("show_switch") else null
            if (showSwitchJson != null) {
                // Each switch is on only for the integer 1; a missing key counts as 0.
                showSwitch.allowShowHitCount = showSwitchJson.optInt("show_hit_count", 0) == 1
                showSwitch.allowShowInteractionCount =
                    showSwitchJson.optInt("show_interaction_count", 0) == 1
                showSwitch.allowShowPublishDate = showSwitchJson.optInt("show_publish_date", 0) == 1
                showSwitch.allowShowSource = showSwitchJson.optInt("show_source", 0) == 1
                showSwitch.allowShowComment = showSwitchJson.optInt("show_comment", 0) == 1
            } else {
                showSwitch.allowShowHitCount = GlobalSwitch.allowShowHitCount
                showSwitch.allowShowInteractionCount =
                    GlobalSwitch.allowShowInteractionCount
                showSwitch.allowShowPublishDate = GlobalSwitch.allowShowPublishDate
                showSwitch.allowShowSource = GlobalSwitch.allowShowSource
                showSwitch.allowShowComment = GlobalSwitch.allowShowComment
            }

            if (t2 != "数据错误") {
                val pdmiResponse = Gson().fromJson(t2, PDMIResponse::class.java)
                if (pdmiResponse.status == "200") {
                    // More pages exist if either source has more: true stays true, false takes the
                    // carousel flag.
                    hasMore = if (hasMore) true else pdmiResponse.hasNextPage
                    pdmiResponse.list?.forEach {
                        val data = it.data
                        if (data != null) {
                            val articleItem = ArticleItem()
                            articleItem.showSwitch = showSwitch
                            // Carousel entries are mapped into ordinary article items of type 4
                            // sharing this page's show switch.
                            articleItem.type = 4
                            articleItem.title = data.getTitle()
                            articleItem.referName = data.getSourceName()
                            articleItem.hitCount_format = data.getInitvisitCount()
                            // For a value in the yyyy-MM-dd HH:mm:ss form this keeps just the
                            // yyyy-MM-dd part for display.
                            articleItem.publishdate_format =
                                data.getPublishTime()?.split(" ")?.let {
                                    if (it.isNotEmpty()) it[0] else ""
                                }
                            articleItem.url = data.getUrl()
                            articleItem.isLinkNews = false
                            articleItem.logo = data.getMCoverImg()
                            data.getPublishTime()?.let { publishTime ->
                                articleItem.publishTimeStamp = synchronized(sdf) { sdf.parse(publishTime).time }
                            }
                            result.articleList.add(articleItem)
                        }
                    }
                }
            }

            // Descending timestamps interleave both sources newest first.
            result.articleList.sortWith { o1, o2 ->
                compareValues(o2.publishTimeStamp, o1.publishTimeStamp)
            }

            // put component items back at their original positions
            componentMap.forEach {
                // For components at 0 and 3, inserting at 0 then 3 puts each back at its old
                // index, since earlier insertions shift later rows exactly as in the original
                // list.
                result.articleList.add(it.key, it.value)
            }

            result
        }.observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn {
                null
            }
            .subscribe(object : Observer<ArticleListData> {
                override fun onError(e: Throwable) {
                    // Without this step the next load-more would skip the page that failed.
                    if (pageNum > 1) pageNum-- // the failed page is asked for again on the next load-more
                    if (view == null) return // the page was dropped by the pager while loading
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
                        ?.finishRefresh()
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
                        ?.finishLoadMore()
                    // An empty list shows the no-content view; otherwise the existing rows stay
                    // visible.
                    if (adapter.listContentData.size == 0) {
                        showStateView(TYPE_NO_CONTENT, false)
                    } else {
                        closeStateView()
                    }
                }

                override fun onComplete() {
                }

                override fun onNext(value: ArticleListData) {
                    if (view == null) return // the page was dropped by the pager while loading
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
                        ?.finishRefresh()
                    // Without more data the footer switches to its no-more state so load-more
                    // stops triggering.
                    if (hasMore) requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
                        ?.finishLoadMore()
                    else requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
                        ?.finishLoadMoreWithNoMoreData()
                    // Page 1 replaces the list; later pages append.
                    if (pageNum == 1) {
                        adapter.refresh()
                        // Old rows are cleared only when the new page has articles, so an empty
                        // refresh keeps what was shown.
                        if (adapter.listContentData != null && value.articleList.isNotEmpty()) {
                            adapter.listContentData.clear()
                        }

                        if (value.componentItems.isNotEmpty()) {
                            // The header container is only updated when the page carries component
                            // items.
                            bufferComponentContainer?.setData(value.componentItems, catalogItem)
                        }
                    }
                    if (adapter.listContentData == null)
                        adapter.setListContentData(value.articleList)
                    else
                        adapter.listContentData.addAll(value.articleList)

                    // Refreshes the list after both the replace and the append path.
                    adapter.notifyDataSetChanged()

                    if (adapter.listContentData.size == 0) {
                        showStateView(TYPE_NO_CONTENT, false)
                    } else {
                        closeStateView()
                    }
                }

                override fun onSubscribe(d: Disposable) {
                }
            })
    }

    /**
     * Play clicks from the adapter are accepted but do nothing here.
     */
    override fun onPlayIcoClick(rootView: View, container: ViewGroup, item: ArticleItem) {
    }

}
