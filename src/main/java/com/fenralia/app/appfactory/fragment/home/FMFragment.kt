/*
 * A home tab that lists audio items and plays the one the user taps. initArgs reads a navigate id
 * and a CatalogItem from the arguments. The first time the tab becomes visible, onRefresh resets
 * pageIndex to 1 and asks NewsListDataInvoker for up to 100 articles, and the answer comes back
 * through success or fault. success rebuilds the component views above the list and fills
 * FMAdapter. selectPos is shared between the click handler and FMAdapter.convert, which uses it to
 * pick the play icon, and unChosoed stops playback when the tab is left.
 */
package com.fenralia.app.appfactory.fragment.home

import android.graphics.Color
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.appfactory.R
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.util.load
import com.fenralia.app.fbnavsk.navPaddingTopMatch
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ArticleListData
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.nav2.AppHome21Style
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.adaptor.component.ComponentListItemStyleAdaptor
import com.fenralia.app.newsmodule.utils.NewsListDataInvoker
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.tencent.mmkv.MMKV
import com.utils.IToRefresh
import kotlinx.android.synthetic.main.fm_fragment.*

class FMFragment : HqyNavFragment(), DataInvokeCallBack<ArticleListData>, IToRefresh {
    // Passed to getArticleListById, and becomes an empty string when the argument is missing.
    private var navigateId: String? = null
    private var dataInvoker: NewsListDataInvoker? = null
    // Cleared before the first load, so only the first visible hint triggers onRefresh.
    var isFirst = true
    // success and fault both check whether this is 1 to choose between finishing a refresh and
    // finishing a load-more.
    private var pageIndex: Int = 1
    private val pageSize: Int = 100
    var componentAdapter: ComponentListItemStyleAdaptor? = null
    private var catalogItem: CatalogItem? = null
    override fun getLayoutResID(): Int = R.layout.fm_fragment
    var fmAdapter: FMAdapter? = null
    var audioLiveManager: AudioLiveManager? = null
    // Index of the highlighted row in the current list, where -1 means none.
    var selectPos: Int = -1

    override fun initArgs() {
        super.initArgs()


        // Fresh arguments take priority and are copied into saveInstanceArguments, so later calls
        // can fall back to them; missing values become "" and an empty CatalogItem.
        if (getFragmentArguments() != null) {
            this.saveInstanceArguments = getFragmentArguments()
            navigateId = this.saveInstanceArguments?.getString("id") ?: ""
            catalogItem = this.saveInstanceArguments?.getParcelable<CatalogItem>("catalog") ?: CatalogItem()
        } else if (this.saveInstanceArguments != null) {
            navigateId = this.saveInstanceArguments?.getString("id") ?: ""

            catalogItem = this.saveInstanceArguments?.getParcelable<CatalogItem>("catalog") ?: CatalogItem()

        }
    }

    override fun onResume() {
        super.onResume()
    }

    fun onRefresh() {
        pageIndex = 1
        getData()
    }

    override fun initView() {
        navPaddingTopMatch()
        refresh_layout.setEnableRefresh(true)
        refresh_layout.setEnableLoadMore(false)
        refresh_layout.setOnRefreshListener {
            onRefresh()
        }

        loadingView = requireView().findViewById(R.id.mLoadingView)
        initStateView()

        // The retry tap is ignored while a load is already showing, so it cannot start duplicate
        // requests.
        loadingImage.setOnClickListener {
            if (currentState != TYPE_LOADING) {
                showStateView(TYPE_LOADING, false)
                onRefresh()
            }
        }

        MMKV.defaultMMKV().encode("broadcast_open_app_first_play", true)
        audioLiveManager = AudioLiveManager.getInstance(requireContext())
        componentAdapter = ComponentListItemStyleAdaptor(requireContext(), catalogItem)
        dataInvoker = NewsListDataInvoker(this)
        fmAdapter = FMAdapter()
        rvFm.layoutManager = LinearLayoutManager(requireContext())
        rvFm.adapter = fmAdapter
        // Tapping a new row plays it and selects it, and tapping the selected row again stops
        // audio and clears the selection. For example, with selectPos 2, tapping row 2 gives -1
        // and tapping row 4 plays item 4 and gives 4. notifyDataSetChanged redraws every row so
        // the old row's icon switches back.
        fmAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as ArticleItem
            if (selectPos != position) {
                audioLiveManager?.playVodAudio(item)
                selectPos = position

            } else {
                selectPos = -1
                audioLiveManager?.stopVodAudio()
            }
            fmAdapter?.notifyDataSetChanged()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Loading waits until the tab is first shown, not when the view is created.
        if (isVisibleToUser && isFirst) {
            isFirst = false
            onRefresh()
        }
    }

    private fun getData() {
        dataInvoker?.getArticleListById(navigateId, pageIndex, pageSize)
    }


    override fun success(data: ArticleListData?) {
        closeStateView()
        // The guard runs before refresh_layout is touched, and checking activity first keeps
        // requireActivity from throwing once the fragment is detached.
        if (activity == null || requireActivity().isFinishing) return
        if (pageIndex == 1) {
            refresh_layout.finishRefresh()
        } else {
            refresh_layout.finishLoadMore()
        }
        // A null response gets past this check but skips apply, so it only ends the refresh, while
        // a response whose state is false draws nothing.
        if (data == null || data.state) {
            data?.apply {
                componentAdapter?.setListContentData(componentItems)
                // Component views replace the container's on every successful response, so each shows once.
                componentContainer.let { container ->
                    container.removeAllViews()
                    componentItems.forEachIndexed { index, _ ->
                        val view = componentAdapter?.getView(index, null, null)
                        container.addView(view, MATCH_PARENT, WRAP_CONTENT)
                    }
                }

                if (pageIndex == 1) {
                    // An empty first page shows the no-content state and returns before
                    // setNewData.
                    if (articleList.size == 0) {
                        showStateView(TYPE_NO_CONTENT, false)
                        return
                    } else {
                        // New rows: the selection follows the item that is playing, not its old position.
                        selectPos = articleList.indexOfFirst { it.id == audioLiveManager?.current?.id }
                        fmAdapter?.setNewData(articleList)
                        closeStateView()
                    }
                } else
                    fmAdapter?.addData(articleList)
            }
        }
    }


    // A failed first page shows the network state, while a failed later page steps pageIndex back
    // so the same page is requested again.
    override fun fault(data: Any?) {
        if (activity == null || requireActivity().isFinishing) return
        if (pageIndex == 1){
            refresh_layout.finishRefresh()
            showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
        }else{
            refresh_layout.finishLoadMore()
            pageIndex -= 1
        }

    }


    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Inside an AppHome21Style host, destroying the fragment leaves audio alone, and elsewhere
        // unChosoed stops it if it is playing.
        if (activity!=null &&activity !is AppHome21Style)
            unChosoed()
    }

    override fun toRefresh() {
        if (activity == null || requireActivity().isFinishing) return

        refresh_layout.autoRefresh()
    }

    override fun choosed() {
        super.choosed()
        // The floating player is hidden while this tab is the chosen one.
        audioLiveManager?.hideEasyFloat()
    }


    override fun unChosoed() {
        super.unChosoed()
        if (activity == null) return
        // A null manager counts as not playing, so nothing is stopped.
        val isPlaying = audioLiveManager?.isPlaying() ?: false
        if (isPlaying) {
            audioLiveManager?.stopAllAudio()
        }

    }

    // Being inner lets the adapter read the fragment's selectPos. The two tinted drawables are
    // built once when the adapter is created, which calls requireContext, so the adapter must be
    // created while the fragment is attached.
    inner class FMAdapter() : BaseQuickAdapter<ArticleItem, BaseViewHolder>(R.layout.layout_fm_item) {

        private val playDrawable = Utility.tintDrawable(Color.parseColor("#0367F7"), ContextCompat.getDrawable(requireContext(), R.drawable.icon_home_broadcast_play))
        private val pauseDrawable = Utility.tintDrawable(Color.parseColor("#0367F7"), ContextCompat.getDrawable(requireContext(), R.drawable.icon_home_broadcast_pause))

        override fun convert(helper: BaseViewHolder, item: ArticleItem?) {
            val ivLogo = helper.getView<ImageView>(R.id.ivLogo)
            val tvName = helper.getView<TextView>(R.id.tvName)
            val tvIsplay = helper.getView<ImageView>(R.id.tvIsplay)
            ivLogo.load(item?.logo, AppFactoryGlobalConfig.getDefaultImageLoadDrawable())
            tvName.text = item?.title
            // Only the row whose adapter position equals selectPos gets playDrawable, and every
            // other row gets pauseDrawable.
            if (selectPos == helper.adapterPosition) {
                tvIsplay.setImageDrawable(playDrawable)
            } else {
                tvIsplay.setImageDrawable(pauseDrawable)
            }

        }

    }
}
