/*
 * Shows the current user's politics items in a paged, pull-to-refresh list, filtered by a status
 * taken from the type argument. initView reads that type, sets up the list and controller, and
 * loads page 1. Refresh, refresh() and load-more change pageIndex and call getData, and the
 * controller answers through the two PoliticsListListener callbacks. A page 1 result replaces the
 * rows and a later page is appended, so pageIndex must not change between a request and its
 * answer. setEditable, getSelectData and getAllData let a host switch edit mode and read the rows.
 */
package com.dralania.fragment

import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.view.XSmartRefreshLayout
import com.dralania.activity.PoliticsNewDetailActivity
import com.dralania.adapter.MyPoliticsAdapter
import com.dralania.controller.IPoliticListController
import com.dralania.controller.PoliticsListController
import com.dralania.controller.PoliticsListListener
import com.dralania.model.list.PoliticListListResult
import com.dralania.model.list.PoliticsListItem

import java.util.ArrayList

class MyPoliticsFragmentX : BaseFragment(), PoliticsListListener {
    var controller: IPoliticListController? = null
    var type: Int = 0
    var pageIndex = 1
    var orderField: String = ""
    var status: String = ""

    companion object {
        /**
         * Stores type in the arguments bundle so initView can read it back, including after the
         * fragment is recreated.
         */
        fun newInstance(
            type: Int
        ): MyPoliticsFragmentX {
            val fragment = MyPoliticsFragmentX()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutResID(): Int {
        return R.layout.fragment_new_politics_content2
    }

    /**
     * Created on first use, so setEditable and the two getters work before initView binds it to
     * the RecyclerView; until then they see no rows.
     */
    val adapter: MyPoliticsAdapter by lazy {
        MyPoliticsAdapter()
    }

    fun setEditable(isEditable: Boolean) {
        adapter.isEditable = isEditable
        // Redraws every row so each one picks up the new isEditable value.
        adapter.notifyDataSetChanged()
    }

    /***
     * 获取选择的实体
     */
    fun getSelectData(): ArrayList<PoliticsListItem> {
        // Builds a new list of only the rows whose isSelected is true, so adding to or removing
        // from it leaves the adapter's list alone.
        return ArrayList<PoliticsListItem>().apply {
            adapter.data.forEach {
                if (it.isSelected) {
                    add(it)
                }
            }
        }
    }

    fun getAllData(): ArrayList<PoliticsListItem> {
        return ArrayList<PoliticsListItem>().apply {
            adapter.data.forEach {
                add(it)
            }
        }
    }

    override fun initView() {
        loadingView = findViewById(R.id.mLoadingView)
        // A missing bundle or key leaves type at 0.
        arguments?.let {
            type = it.getInt("type", 0)
        }
        // Map the tab type to its status filter
        when (type) {
            1 -> {
                status = "3"
            }
            2 -> {
                status = "4"
            }
            // Type 0, and any value other than 1 or 2, leaves status empty, so no status filter is
            // sent.
            0 -> {
                status = ""
            }
        }
        setRecycler()
        // The controller is only created here, so getData sends no request before initView has
        // run.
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

    private fun setRecycler() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(requireContext())
        adapter.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.recyclerView))
        // Opens the detail screen for the tapped row, passing the row's id under the "orderid"
        // extra.
        adapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as PoliticsListItem
            requireActivity().startActivity(
                Intent(
                    context,
                    PoliticsNewDetailActivity::class.java
                ).apply {
                    putExtra("orderid", item.id)
                })
        }
    }

    /**
     * Back to page 1, so the result replaces the list.
     */
    fun refresh() {
        pageIndex = 1
        getData()
    }

    fun getData() {
        // Sends the status filter, current page, sort field and the stored user's id. The last two
        // arguments are always empty here, and the answer comes back to this fragment as the
        // listener.
        val userInfo = UserInfo.getUserInfo(requireContext())
        controller?.getPoliticList(
            status,
            pageIndex,
            orderField,
            userInfo.userid,
            this,
            "",
            ""
        )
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
        // A result without data or meta still stops the refresh and load-more animations but
        // leaves the list unchanged.
        result.data?.meta?.let {
            when {
                // Page 1 means a first load or a refresh. Its rows replace the list, and the empty
                // state shows only when that page has no rows. Later pages are appended and never
                // change the state view.
                pageIndex == 1 -> {
                    adapter.setNewData(it)
                    if (adapter.data.isEmpty()) {
                        showStateView(TYPE_NO_CONTENT, false)
                    } else {
                        closeStateView()
                    }
                }
                else -> {
                    adapter.addData(it)
                }
            }
        }
    }

}
