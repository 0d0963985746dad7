/*
 * Shows a paged list of drafts fetched from the server, with pull-to-refresh, load-more and a
 * swipe-to-delete item on each row. The fragment arguments choose the mode: the "draft" flag
 * decides which status filter the list request sends and whether tapping a row opens an action
 * sheet or the detail screen. The fragment is itself the OkHttp callback for list loads, and
 * `page` is the state they all share. Refresh, a successful delete or offline, and a tap on the
 * empty view reset it to 1. Load-more raises it, and a failed load steps it back. The response
 * handler replaces the list on page 1 and appends on any later page.
 */
package com.talberio.assistantwrite.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.adapter.DraftBoxListAdapter
import com.talberio.assistantwrite.bean.response.DraftListResponse
import com.talberio.assistantwrite.interfaces.OnSideItemListener
import com.talberio.assistantwrite.ui.DraftBoxActivity
import com.talberio.assistantwrite.utils.ArticleControlTool
import com.talberio.assistantwrite.utils.CatalogTools
import com.talberio.assistantwrite.utils.HttpUtil
import com.talberio.common.load
import com.talberio.common.then
import com.talberio.common.tools.UserManager
import com.talberio.repository.ArticleRepository
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.yanzhenjie.recyclerview.SwipeMenu
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.yoake.photo.manager.utils.Utils
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import org.jetbrains.anko.runOnUiThread
import org.json.JSONException
import org.json.JSONObject
import okhttp3.Response

/**
 * One object plays several listener roles, so the two `onClick` overloads must not be confused:
 * `onClick(Int)` comes from the adapter's row taps, and `onClick(View?)` handles the empty-state
 * view.
 */
class DraftBoxFragment : Fragment(), OnRefreshListener, OnLoadMoreListener, Callback, OnSideItemListener,
    View.OnClickListener {

    lateinit var adapter: DraftBoxListAdapter
    var recyclerView: SwipeRecyclerView? = null
    var refreshLayout: SmartRefreshLayout? = null
    var draftBoxEmpty: LinearLayout? = null

    /**
     * One-based number of the page being requested; `onResponse` reads it to choose between
     * replacing and appending, so every change must happen before `getNetData` is called.
     */
    var page = 1

    /**
     * Set from the "draft" argument; when true, rows open the delete/offline sheet and requests
     * send "2,3", otherwise rows open details and requests send "4".
     */
    var CONTROL_ARTICLE = false
    /**
     * Overwritten in `onCreateView` from "works_type", which yields 0 when the argument is absent;
     * it is passed unchanged to every list request.
     */
    var type = 1
    /**
     * Page size sent with every list request.
     */
    private val perPage = 18
    /**
     * Falls back to an empty Bundle, so a fragment created without arguments reads false for
     * "draft" and 0 for "works_type".
     */
    fun getFragmentArguments(): Bundle {
        return arguments ?: Bundle()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The mode must be read before `getNetData` runs at the end of this method, because the
        // request filter depends on it.
        CONTROL_ARTICLE = getFragmentArguments().getBoolean("draft")
        type = getFragmentArguments().getInt("works_type")
        val view = inflater.inflate(R.layout.draft_box_fragment, container, false)
        CatalogTools.getCatalog(context!!)
        refreshLayout = view.findViewById(R.id.refreshLayout)
        recyclerView = view.findViewById(R.id.recyclerView)
        draftBoxEmpty = view.findViewById(R.id.draftBoxEmpty)
        refreshLayout?.setRefreshHeader(ClassicsHeader(context))
        refreshLayout?.setRefreshFooter(ClassicsFooter(context))
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)
        recyclerView?.setLayoutManager(LinearLayoutManager(context))
        recyclerView!!.setSwipeMenuCreator(object : SwipeMenuCreator {
            override fun onCreateMenu(
                swipeLeftMenu: SwipeMenu?,
                swipeRightMenu: SwipeMenu?,
                viewType: Int
            ) {
                // Each row gets a single right-side item, 64dp wide and as tall as the row; its
                // click is handled by the listener set just below.
                val width = Utils.dip2px(context, 64f)
                val height = ViewGroup.LayoutParams.MATCH_PARENT

                val item_del = SwipeMenuItem(context)
                    .setText("删除")
                    .setTextSize(12)
                    .setTextColor(Color.parseColor("#FFFFFF"))
                    .setBackgroundColor(Color.parseColor("#E95252"))
                    .setWidth(width)
                    .setHeight(height)
                swipeRightMenu?.addMenuItem(item_del)
            }
        })
        //设置菜单item点击监听事件
        recyclerView!!.setOnItemMenuClickListener { menuBridge, position ->
            //关闭菜单
            recyclerView!!.smoothCloseMenu()
            // The menu is closed first, then the draft at that adapter position is deleted.
            onDelete(position)
        }
        // The fragment is passed as the side-item listener, so row taps come back to
        // `onClick(position: Int)`.
        adapter = DraftBoxListAdapter(context!!, this)
        recyclerView?.setAdapter(adapter)
        draftBoxEmpty!!.setOnClickListener(this)
        // Loads page 1 as soon as the view is built.
        getNetData()
        return view
    }

    /**
     * Sends a delete for the draft at `position`. Success is judged only by the response's "state"
     * flag. A network failure shows a failure toast and leaves the list as it is.
     */
    fun onDelete(position: Int) {
        val mDraft = adapter.mList[position]
        HttpUtil.articleDelete(context, mDraft.id, object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // These callbacks run on OkHttp's thread and may arrive after the fragment has
                // left its activity, so nothing is touched once the activity is gone or finishing.
                if (activity == null || isDetached || requireActivity().isFinishing || requireActivity().isDestroyed) {
                    return
                }
                context!!.runOnUiThread {
                    val toast = Toast.makeText(
                        this, getString(R.string.delete_fail),
                        Toast.LENGTH_SHORT
                    )
                    toast.show()
                }
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                if (activity == null || isDetached || requireActivity().isFinishing || requireActivity().isDestroyed) {
                    response.close()
                    return
                }
                // A null body does nothing, with no toast either way; a body that is not JSON reads
                // as a failed delete.
                response.body?.string()?.let { json ->
                    val obj = try { JSONObject(json) } catch (e: JSONException) { JSONObject() }
                    val finalStatus = obj.optBoolean("state")
                    context!!.runOnUiThread {
                        if (finalStatus) {
                            // The row is removed at once for immediate feedback. Resetting `page`
                            // to 1 then makes the reload's response replace the whole list rather
                            // than append to it.
                            adapter.mList.removeAt(position)
                            adapter.notifyDataSetChanged()
                            val toast = Toast.makeText(
                                this,
                                getString(R.string.delete_success),
                                Toast.LENGTH_SHORT
                            )
                            toast.show()
                            page = 1
                            getNetData()
                        } else {
                            val toast = Toast.makeText(
                                this,
                                getString(R.string.delete_fail),
                                Toast.LENGTH_SHORT
                            )
                            toast.show()
                        }
                    }
                }
            }
        })
    }

    /**
     * Runs the repository offline call through `load`/`then` with the current user's access token.
     * On success it reloads from page 1; otherwise it only shows a toast.
     */
    private fun offlineArticle(position: Int) {
        val mDraft = adapter.mList[position]
        then(load(this) {
            ArticleRepository.offline(context!!, mDraft.id.toString(), UserManager(context!!).user.accessToken)
        }) { message ->
            if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) {
                return@then
            }
            if (message.state) {
                val toast = Toast.makeText(requireActivity(), "下线成功！", Toast.LENGTH_SHORT)
                toast.show()
                page = 1
                getNetData()
            } else {
                val toast = Toast.makeText(requireActivity(), "下线失败！", Toast.LENGTH_SHORT)
                toast.show()
            }
        }
    }


    /**
     * In control mode this builds a bottom sheet whose delete and offline buttons dismiss the
     * sheet before acting. Otherwise it opens the draft's detail, which requires the hosting
     * activity to be a `DraftBoxActivity`; any other host makes the cast throw.
     */
    override fun onClick(position: Int) {
        if (CONTROL_ARTICLE) {
            val mBottomSheetDialog = BottomSheetDialog(context!!)
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_exit_b, null)
            val deleteButton = view.findViewById<TextView>(R.id.action_abandon)
            val offlineButton = view.findViewById<TextView>(R.id.action_save_manuscript)
            val action_candel = view.findViewById<TextView>(R.id.action_candel)
            deleteButton.text = "删除文稿"
            deleteButton.setTextColor(Color.parseColor("#333333"))
            offlineButton.text = "下线文稿"
            val mDraft = adapter.mList[position]
            // The offline action is offered only for drafts whose status is 30.
            if (mDraft.status == 30) {
                offlineButton.visibility = View.VISIBLE
            } else {
                offlineButton.visibility = View.GONE
            }
            deleteButton.setOnClickListener(View.OnClickListener {
                mBottomSheetDialog.dismiss()
                onDelete(position)
            })
            offlineButton.setOnClickListener(View.OnClickListener {
                mBottomSheetDialog.dismiss()
                offlineArticle(position)
            })
            action_candel.setOnClickListener(View.OnClickListener { mBottomSheetDialog.dismiss() })
            mBottomSheetDialog.setContentView(view)
            mBottomSheetDialog.show()

        } else {
            val mDraft = adapter.mList[position]
            ArticleControlTool.openDetail(activity!! as DraftBoxActivity, mDraft.type, mDraft.id)

        }
    }

    /**
     * Both modes send the same request apart from the status filter, always using the current
     * `page` and `perPage`. The reply comes back to this fragment's `onFailure`/`onResponse`.
     */
    fun getNetData() {
        if (CONTROL_ARTICLE) {
            HttpUtil.getDraftList(
                context, "2,3", type, page, perPage, UserManager(context!!).loginType, this
            )
        } else {
            HttpUtil.getDraftList(
                context, "4", type, page, perPage, UserManager(context!!).loginType, this
            )
        }
    }

    /**
     * Also called directly from `onResponse` when the body cannot be parsed, so a bad page is
     * rolled back like a network failure and both spinners stop.
     */
    override fun onFailure(call: Call, e: IOException) {
        if (activity == null || isDetached || requireActivity().isFinishing || requireActivity().isDestroyed) {
            return
        }
        context!!.runOnUiThread {
            // A failed load-more asks for the same page again next time.
            if (page > 1) page--
            refreshLayout?.finishLoadMore()
            refreshLayout?.finishRefresh()
        }
    }

    @Throws(IOException::class)
    override fun onResponse(call: Call, response: Response) {
        // The body is closed unread when there is no live activity to show it in.
        if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) {
            response.close()
            return
        }
        // The body is read and parsed on the OkHttp callback thread, before switching to the UI
        // thread; an empty or unreadable body is handled as a failed request.
        val json = response.body?.string()
        val base = try { Gson().fromJson(json, DraftListResponse::class.java) } catch (e: JsonParseException) { null }
        if (base == null) {
            onFailure(call, IOException("unreadable draft list"))
            return
        }
        context!!.runOnUiThread {
            // Checked again because the posted block may run after the fragment has detached.
            if (activity == null || isDetached || requireActivity().isFinishing || requireActivity().isDestroyed) {
            } else {
                refreshLayout?.finishLoadMore()
                refreshLayout?.finishRefresh()
                // When the server reports a failed state, the spinners stop but the list and
                // `page` stay as they are.
                if (base.isState) {
                    var meta = base.data.meta
                    if (meta != null) {
                        // For example, page 1 with no items swaps the list for the empty view,
                        // page 1 with items replaces the adapter data, and page 3 appends its
                        // items to what is already shown.
                        if (page == 1) {
                            if (meta.size == 0) { // 判断草稿箱是否为空
                                refreshLayout!!.visibility = View.GONE
                                draftBoxEmpty!!.visibility = View.VISIBLE
                            } else {
                                adapter.setListData(meta)
                            }
                        } else {
                            adapter.addListData(meta)
                        }
                    }
                    base.data?.paging?.let {
                        // Once the current page equals the last page (e.g. 4 of 4), the footer
                        // switches to no-more-data and further load-more pulls stop.
                        if (it.lastPage == it.currentPage) {
                            refreshLayout?.finishLoadMoreWithNoMoreData()
                        }
                    }
                }
            }
        }
    }

    /**
     * The page is advanced before the request, so the response handler sees page > 1 and appends;
     * onFailure steps it back.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page++
        getNetData()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Restarting from page 1 makes the response replace the list.
        page = 1
        getNetData()
    }

    override fun onClick(v: View?) {
        // Tapping the empty-state view brings the list back into view and reloads the first page.
        if (v == draftBoxEmpty) {
            refreshLayout!!.visibility = View.VISIBLE
            draftBoxEmpty!!.visibility = View.GONE
            page = 1
            getNetData()
        }
    }
}
