/*
 * An abstract fragment that shows a paged list of network media items in a RecyclerView inside a
 * pull-to-refresh layout, with an image or a video subclass supplying the requests. newInstance
 * packs the arguments, onCreateView reads them back, and init builds the adapter and can start the
 * first load through getNetData. The fragment is itself the OkHttp Callback for list loads, and
 * the shared page counter ties the flow together: onRefresh resets it, onLoadMore raises it and
 * onFailure lowers it. Deletes and title edits show a wait dialog, and their replies go through
 * DeleteCallBack and EditCallBack, which call notifyData on success.
 */
package com.talberio.assistantwrite.fragment

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cc.cloudist.acplibrary.ACProgressFlower

import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.adapter.MaterialLibraryAdapter
import com.talberio.assistantwrite.interfaces.EditWinSubmitListener
import com.talberio.assistantwrite.interfaces.HandleMaterialListener
import com.talberio.assistantwrite.utils.EditPopWin
import com.talberio.config.AppConfigManager
import com.talberio.repository.model.meta.PowerMeta
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.yoake.photo.manager.bean.Media
import com.yoake.photo.manager.bean.NetMediaMeta

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import org.json.JSONObject

/**
 * 素材库首页父类Fragment，使用SmartRefreshLayout管理网络素材上拉加载、下拉刷新
 * 输入参数：PowerMeta 查询/权限集合，Boolean 是否初始化，String 查询关键词
 * 输出参数：无
 */
abstract class BaseMaterialLibraryFragment() : Fragment(), OnRefreshListener, OnLoadMoreListener , HandleMaterialListener, EditWinSubmitListener, Callback {

    /**
     * 工厂方法，可直接调用newInstance
     * @param type 素材类型，对应Media，图片与视频素材使用不同子类
     * @param power 查询/权限集合，PowerMeta
     * @param keyword 查询关键词
     * @param initData 是否自动根据PowerMeta初始化网络素材数据
     */
    companion object {
        /**
         * Media.IMAGE gives the image subclass and every other type value gives the video
         * subclass. The three argument keys must match the ones onCreateView reads back.
         */
        fun newInstance(type: Int, power: PowerMeta, keyword: String = "", initData:Boolean = true): BaseMaterialLibraryFragment {
            val args = Bundle()
            args.putParcelable("power",power)
            args.putBoolean("initData",initData)
            args.putString("keyword",keyword)
            val fragment = when(type) {
                Media.IMAGE -> MaterialLibraryImageFragment()
                else -> MaterialLibraryVideoFragment()
            }
            // Fragment arguments are kept across recreation, so the subclass can rebuild its state
            // from them rather than from constructor parameters.
            fragment.setArguments(args)
            return fragment
        }
    }

    /**
     * getType goes to the adapter in init, getNetData runs only after page has been set for the
     * wanted page, and delete runs after the wait dialog is already showing.
     */
    abstract fun getType(): Int
    abstract fun getNetData()
    abstract fun delete(meta: NetMediaMeta)

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    /**
     * This is set only from the arguments in onCreateView and read in init, so each instance has
     * to be created with arguments, as newInstance does.
     */
    protected lateinit var keyword: String

    /**
     * 根节点View
     */
    var mRootView: RelativeLayout? = null

    /**
     * 刷新控件
     */
    private var refreshLayout: SmartRefreshLayout? = null

    /**
     * RecyclerView，列表，父类通用控件
     */
    private var recyclerView:RecyclerView? = null

    /**
     * Adapter
     */
    lateinit var adapter: MaterialLibraryAdapter

    /**
     * 查询/权限集合，PowerMeta
     */
    var power: PowerMeta? = null

    /**
     * 每页个数
     */
    val perPage = 18

    /**
     * 当前页数
     */
    var page: Int = 1

    /**
     * 是否自动根据PowerMeta初始化网络素材数据
     */
    var initData = true

    /**
     * Created in init with this fragment as its submit listener.
     */
    var editWin: EditPopWin? = null

    /**
     * ACProgressFlower 等待对话框控件
     */
    private var dialog: Dialog? = null

    /**
     * 删除请求回调
     */
    inner class DeleteCallBack() : Callback {
        /**
         * This only closes the wait dialog, on the UI thread and only while the activity is still
         * alive. No message is shown on failure.
         */
        override fun onFailure(call: Call, e: IOException) {
            if (getActivity() != null && !isDetached && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
                requireActivity().runOnUiThread {
                    dismissDialog()
                }
            }
        }

        /**
         * The body is read on the calling thread. Code 200 leads to notifyData so the list
         * reloads, any other code shows the server "msg", and an unparsable body shows the generic
         * network string. When the screen is gone, the response is closed unread.
         */
        override fun onResponse(call: Call, response: Response) {
            if (getActivity() != null && !isDetached && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
                dismissDialog()
                val result = response.body?.string()
                if (result != null) {
                    try {
                        val obj = JSONObject(result)
                        requireActivity().runOnUiThread {
                            if (obj.optInt("code") == 200) {
                                notifyData()
                            } else {
                                Toast.makeText(activity, obj.optString("msg"), Toast.LENGTH_SHORT).show()
                            }
                        }
                    } catch (e: Exception) {
                        activity?.runOnUiThread {
                            Toast.makeText(activity, R.string.net_toast_string, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            } else {
                response.close()
            }
        }
    }

    /**
     * 修改标题请求回调
     */
    inner class EditCallBack : Callback {
        /**
         * Same handling as the delete callback: it only closes the dialog, and only while the
         * activity is alive.
         */
        override fun onFailure(call: Call, e: IOException) {
            if (getActivity() != null && !isDetached && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
                requireActivity().runOnUiThread {
                    dismissDialog()
                }
            }
        }

        /**
         * Code 200 leads to notifyData, any other code shows "msg", and a parse failure shows the
         * generic network string.
         */
        override fun onResponse(call: Call, response: Response) {
            if (getActivity() != null && !isDetached && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
                dismissDialog()
                val result = response.body?.string()
                try {
                    val obj = JSONObject(result)
                    requireActivity().runOnUiThread {
                        if (obj.optInt("code") == 200) {
                            notifyData()
                        } else {
                            Toast.makeText(activity, obj.optString("msg"), Toast.LENGTH_SHORT).show()
                        }
                    }
                } catch (e: Exception) {
                    activity?.runOnUiThread {
                        Toast.makeText(activity, R.string.net_toast_string, Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                response.close()
            }
        }
    }

    /**
     * A single instance is shared by every edit request. Because it is inner, it can reach
     * notifyData and the dialog.
     */
    val editCallback = EditCallBack()

    /**
     * The arguments are read before init because init passes power, keyword and initData on to the
     * adapter and the first load. The inflated root is cast to RelativeLayout, so the layout's top
     * element must be one.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.javaClass.getName(), "com.talberio.assistantwrite.fragment.BaseMaterialLibraryFragment", container)
        val view = inflater.inflate(R.layout.material_library_fragment, null)
        mRootView = view as RelativeLayout
        val arguments = getArguments()
        if (arguments != null) {
            power = arguments.getParcelable("power")
            initData = arguments.getBoolean("initData")
            keyword = arguments.getString("keyword") ?: ""
        }
        init()
        NBSFragmentSession.fragmentOnCreateViewEnd(this.javaClass.getName(), "com.talberio.assistantwrite.fragment.BaseMaterialLibraryFragment")
        return mRootView
    }

    /**
     * The tracing hooks bracket the super call, starting before it and ending after it; the other
     * lifecycle overrides follow the same pattern.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(this.javaClass.getName())
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(this.javaClass.getName())
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.javaClass.getName(), this)
        super.onPause()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.javaClass.getName(), "com.talberio.assistantwrite.fragment.BaseMaterialLibraryFragment")
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(this.javaClass.getName(), "com.talberio.assistantwrite.fragment.BaseMaterialLibraryFragment")
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.javaClass.getName(), "com.talberio.assistantwrite.fragment.BaseMaterialLibraryFragment", this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(this.javaClass.getName(), "com.talberio.assistantwrite.fragment.BaseMaterialLibraryFragment")
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.javaClass.getName())
        super.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * The fragment is the refresh and load-more listener and also the adapter's
     * HandleMaterialListener, so the pull gestures and onDelete all come back here.
     */
    private fun init() {
        editWin = EditPopWin(activity,this)
        refreshLayout = mRootView?.findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout
        refreshLayout?.setRefreshHeader(ClassicsHeader(activity))
        refreshLayout?.setRefreshFooter(ClassicsFooter(activity))
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)
        recyclerView = mRootView?.findViewById<View>(R.id.recyclerView) as RecyclerView
        val layoutManager = LinearLayoutManager(activity)
        // Color.parseColor throws IllegalArgumentException if the configured theme string cannot
        // be parsed.
        val color = Color.parseColor(AppConfigManager.getInstance().get().theme.color)
        adapter = MaterialLibraryAdapter(activity, power, getType(), color, keyword,this)
        recyclerView?.layoutManager = layoutManager
        recyclerView?.adapter = adapter
        // With initData false, the list stays empty until the user pulls to refresh.
        if (initData) {
            getNetData()
        }
    }

    /**
     * Network data failure callback
     */
    override fun onFailure(call: Call, e: IOException) {
        // Example: a load-more for page 3 fails, page drops back to 2, and the next load-more asks
        // for 3 again. Both finish calls run because the code does not track which gesture is
        // pending.
        if (getActivity() != null && !isDetached && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
            requireActivity().runOnUiThread(object: Runnable {
                override fun run() {
                    // A failed load-more asks for the same page again next time.
                    if (page > 1) page--
                    dismissDialog()
                    refreshLayout?.finishLoadMore()
                    refreshLayout?.finishRefresh()
                }
            })
        }
    }

    /**
     * Network data callback
     */
    override fun onResponse(call: Call, response: Response) {
        // The body is read off the UI thread, and parsing and the adapter update happen on it.
        // Example with perPage 18: page 1 brings 18 rows, so load-more stays enabled; page 2
        // brings 5 rows, so setNoMoreData(true) stops further loads.
        if (getActivity() != null && !isDetached && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
            val result = response.body?.string()
            if (result != null) {
                requireActivity().runOnUiThread {
                    dismissDialog()
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                    try {
                        val obj = JSONObject(result)
                        // getString and getInt throw if "msg" or "code" is absent. The catch then
                        // shows the generic network string, even for a reply that carries data.
                        val msg = obj.getString("msg")
                        val code = obj.getInt("code")
                        if (code == 200) {
                            val dataObject = obj.getJSONObject("data")
                            val data = dataObject.getJSONArray("rows")
                            if (data.length() < perPage) {
                                refreshLayout?.setNoMoreData(true)
                            }
                            // The flag is true only for page 1, so the adapter can tell a first
                            // page from a following one.
                            adapter.addData(data, page == 1)
                            // An empty list after the first page, whether from a refresh or the
                            // initial load, shows a "no data" toast.
                            if (page == 1 && adapter.metas.size == 0) {
                                Toast.makeText(activity, "没有数据", Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Exception) {
                        Toast.makeText(activity, R.string.net_toast_string, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        } else {
            response.close()
        }
    }

    /**
     * 触发上拉加载，默认RefreshLayout
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // page advances before the request, so when onResponse runs it already holds the number of
        // the page just asked for; onFailure steps it back.
        page++
        getNetData()
    }

    /**
     * 触发下拉刷新，默认RefreshLayout
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // A refresh always starts again from the first page.
        page = 1
        getNetData()
    }

    /**
     * The dialog is built once on first use and reused afterwards. Touching outside it does not
     * close it.
     */
    open fun showDialog() {
        if (dialog == null) {
            dialog = ACProgressFlower.Builder(activity)
                    .direction(100)
                    .bgColor(Color.parseColor("#ff555555"))
                    .bgAlpha(0.9f)
                    .sizeRatio(0.2f)
                    .themeColor(Color.WHITE)
                    .fadeColor(Color.DKGRAY).build()
            dialog?.setCanceledOnTouchOutside(false)
        }
        dialog?.show()
    }

    /**
     * This does nothing if the dialog was never built or is already hidden, so the callbacks can
     * call it freely.
     */
    open fun dismissDialog() {
        if (dialog != null && dialog!!.isShowing()) {
            dialog?.dismiss()
        }
    }

    /**
     * Called on the UI thread after a delete or edit reply with code 200, so the subclass can
     * reload its data.
     */
    abstract fun notifyData()

    /**
     * 触发删除某一个item事件，由删除提示对话框确认
     */
    override fun onDelete(position: Int) {
        // position must be a valid index into adapter.metas.
        showDeleteNotice(adapter.metas.get(position))
    }



    /**
     * 提示删除对话框
     */
    private fun showDeleteNotice(meta: NetMediaMeta) {
        // Throws NullPointerException if the fragment is no longer attached to an activity.
        val dialogNotice = BottomSheetDialog(getActivity()?:throw NullPointerException())
        val contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_delete, null)
        val deleteButton = contentView.findViewById<TextView>(R.id.delete_delete)
        val cancelButton = contentView.findViewById<TextView>(R.id.delete_cancel)
        dialogNotice.setContentView(contentView)
        // Order: close the sheet, show the wait dialog, then send the delete, so the dialog is
        // already up when DeleteCallBack closes it.
        deleteButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                NBSActionInstrumentation.onClickEventEnter(v, this)
                dialogNotice.dismiss()
                showDialog()
                delete(meta)
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        // Cancel only closes the sheet; the captured meta is dropped.
        cancelButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialogNotice.dismiss()
            }
        })
        dialogNotice.show()
    }
}
