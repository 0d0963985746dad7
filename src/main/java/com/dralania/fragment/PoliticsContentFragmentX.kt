/*
 * Shows a paged, pull-to-refresh list of politics items for one catalog, sorted by hit count when
 * isHot is set, and lets a host narrow it by operation status or keyword. initArgs resolves the
 * catalog first, because initView builds the adapter from it and then loads page 1. Each filter
 * change resets pageIndex to 1 and reloads. The controller answers through the
 * PoliticsListListener callbacks, which replace the rows for page 1 and append them for later
 * pages.
 */
package com.dralania.fragment

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.view.XSmartRefreshLayout
import com.dralania.adapter.PoliticsListAdapter
import com.dralania.controller.IPoliticListController
import com.dralania.controller.PoliticsListController
import com.dralania.controller.PoliticsListListener
import com.dralania.model.list.PoliticListListResult

class PoliticsContentFragmentX : BaseFragment(), PoliticsListListener {
    var controller: IPoliticListController? = null
    protected var catalogItem: CatalogItem? = null
    var adapter: PoliticsListAdapter? = null
    var isHot: Boolean = false
    var pageIndex = 1
    var orderField: String = ""
    var saveInstanceArguments: Bundle? = null
    override fun initArgs() {
        super.initArgs()
        // Arguments seen once are kept in saveInstanceArguments, so the catalog can still be read
        // from them when fragmentArguments is later null.
        if (fragmentArguments != null) {
            saveInstanceArguments = fragmentArguments
            catalogItem = saveInstanceArguments?.getParcelable("catalog")
        } else if (saveInstanceArguments != null) {
            catalogItem = saveInstanceArguments?.getParcelable("catalog")
        }
        // An empty CatalogItem is used when no "catalog" entry was found, which keeps the
        // catalogItem!! in initView from throwing. newInstance itself stores only isHot.
        if (catalogItem == null) {
            catalogItem = CatalogItem()
        }
    }

    companion object {
        fun newInstance(
            isHot: Boolean
        ): PoliticsContentFragmentX {
            val fragment = PoliticsContentFragmentX()
            val bundle = Bundle()
            bundle.putBoolean("isHot", isHot)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutResID(): Int {
        return R.layout.fragment_new_politics_content
    }

    override fun initView() {
        loadingView = findViewById(R.id.mLoadingView)
        arguments?.let {
            isHot = it.getBoolean("isHot")
        }
        if (isHot) {
            // Hot lists pass hitCount as the sort field; otherwise orderField stays empty.
            orderField = "hitCount"
        }
        adapter = PoliticsListAdapter(requireContext(), catalogItem!!, 0)
        adapter?.fromUserCenter = true
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        controller = PoliticsListController()
        getData()
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener {
                pageIndex = 1
                getData()
            }
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
            .setOnLoadMoreListener {
                pageIndex++
                getData()
            }
    }

    private fun getData() {
        // No user id is sent. The catalog id and current keyword narrow the query, and both stay
        // in place across refresh and load-more.
        controller?.getPoliticList(
            operationStatus,
            pageIndex,
            orderField,
            "",
            this,
            catalogItem?.catid, keyWord
        )
    }

    var operationStatus = ""
    var keyWord = ""

    fun getDataByOperationStatus(operationStatus: String) {
        // "-1" means no status filter. For example, "-1" sends an empty status while "2" sends
        // "2".
        if (operationStatus == "-1") {
            this.operationStatus = ""
        } else {
            this.operationStatus = operationStatus
        }
        // A new filter restarts at page 1, so its result replaces the rows instead of being
        // appended.
        pageIndex = 1
        getData()
    }

    fun search(keyWord: String) {
        this.keyWord = keyWord
        pageIndex = 1
        getData()
    }

    override fun getPoliticListError(msg: String) {
        if (pageIndex > 1) pageIndex-- // the failed page is asked for again on the next load-more
        if (view == null) return // the page was left while loading
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
    }

    override fun getPoliticListResult(result: PoliticListListResult) {
        if (view == null) return // the page was left while loading
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        // Missing data or meta stops the animations and leaves the list as it was.
        result.data?.meta?.let {
            when {
                pageIndex == 1 -> {
                    // The result list becomes the adapter's own list, so later pages are added to
                    // it directly before the redraw.
                    adapter?.data = it
                    if (adapter?.data?.isEmpty() == true) {
                        showStateView(TYPE_NO_CONTENT, false)
                    } else {
                        closeStateView()
                    }
                    adapter?.notifyDataSetChanged()
                }
                else -> {
                    adapter?.data?.addAll(it)
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }

}
