/*
 * Shows one catalog as a component container filled by a paged content request, above a pager with
 * one child fragment per sub-catalog and a MagicIndicator tab strip. initArgs reads the catalog id
 * and item, and initView then starts the content request and the child-navigation request side by
 * side. The navigation result reaches success, which resets the tab lists and has
 * initNavigateChild build the pager adapter, tab titles and indicator. Pull-to-refresh reloads the
 * content and refreshes the visible tab, and onDestroyView cancels both kinds of request.
 */
package com.message

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.donkingliang.consecutivescroller.ConsecutiveViewPager
import com.fenralia.app.fbnavsk.AnchorPointTitleView
import com.fenralia.app.fbnavsk.LinePagerIndicatorX
import com.fenralia.app.fbnavsk.navPaddingTopMatch
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleListData
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.utils.AppModuleUtils
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.component.BufferComponentContainer
import com.fenralia.app.newsmodule.fragment.BaseNewsListFragment
import com.fenralia.app.newsmodule.model.NavigateListReciver
import com.fenralia.app.newsmodule.utils.NavigateDataInvoker
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.reslib.util.setTextViewFont
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.LogUtil
import com.fenralia.app.user.utils.RxUtils
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

import io.reactivex.disposables.CompositeDisposable

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class MessageFragmentX : HqyNavFragment(), DataInvokeCallBack<NavigateListReciver> {
    /**
     * Created in initView with this fragment as its callback, so its result comes back through
     * success or fault.
     */
    var navigateDatainvoker: NavigateDataInvoker? = null

    var catalogID: String? = null
    var catalog: CatalogItem? = null

    var adapter: PagerAdapter? = null
    /**
     * Neither page nor pageSize changes in this class, so every content request asks for page 1
     * with 10 items.
     */
    var page = 1
    var pageSize = 10

    /**
     * catalogs, titles and fragments are parallel lists indexed by tab position: entry i of each
     * belongs to the same sub-catalog, and success clears all three together to keep them aligned.
     */
    var catalogs = ArrayList<CatalogItem>()
    val titles: MutableList<String> = ArrayList()
    val fragments: MutableList<Fragment> = ArrayList()
    /**
     * Read from the arguments and handed to the component container with each content result.
     */
    var catalogItem: CatalogItem? = null
    /**
     * Holds each content subscription. onDestroyView uses clear rather than dispose, so the
     * container still accepts requests if the view is created again.
     */
    val contentDisposables = CompositeDisposable()

    override fun getLayoutResID(): Int = R.layout.fragment_message2

    override fun initView() {
        // The content and navigation requests are independent, and either may finish first.
        getNavContentList("$catalogID", page, pageSize)
        navigateDatainvoker = NavigateDataInvoker(this)
        navigateDatainvoker?.invokeChildNavigate(catalogID, activity, false)
        // setClick looks up views with requireView, so it needs the layout to exist already.
        setClick()
    }

    private fun setClick() {
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
                .setOnRefreshListener { refreshLayout: RefreshLayout ->
                    if (fragments.size == 0) {
                        return@setOnRefreshListener
                    }
                    getNavContentList("$catalogID", page, pageSize)
                    // currentItem can index fragments directly because the pager adapter was built
                    // from this same list.
                    val fragment = fragments[requireView()
                            .findViewById<ConsecutiveViewPager>(R.id.viewpager).currentItem]
                    if (fragment is BaseNewsListFragment) {
                        fragment.doRefresh()
                    }
                    // The indicator closes after a fixed 2000 ms, whether or not the content
                    // request has finished.
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
                            .postDelayed(
                                    { refreshLayout.finishRefresh() },
                                    2000L
                            )
                }
    }


    override fun initArgs() {
        super.initArgs()
        // Fresh arguments take priority and are copied into saveInstanceArguments so the saved
        // bundle matches them. When both are null, catalogID and catalogItem stay null.
        if (fragmentArguments != null) {
            saveInstanceArguments = fragmentArguments
            catalogID = saveInstanceArguments?.getString("id")
            catalogItem = saveInstanceArguments?.getParcelable("catalog")
        } else if (saveInstanceArguments != null) {
            catalogID = saveInstanceArguments?.getString("id")
            catalogItem = saveInstanceArguments?.getParcelable("catalog")
        }


    }

    /**
     * The response body is parsed into ArticleListData in map and passed through the RxUtils
     * transformer before subscribe. The success path and the error path both close the state view
     * first.
     */
    fun getNavContentList(navId:String, pageNumber:Int, pageSize:Int) {
        DataInvokeUtil.getZiMeiTiApi().getContentList(navId, pageNumber, pageSize, "android")
                .map { response ->

                    val articleListData= ArticleListData()
                    articleListData.readFromJson(response.body())
                    articleListData
                }.compose(RxUtils.schedulersTransformer<ArticleListData>())
                .subscribe({ articleListData: ArticleListData? ->
                    LogUtil.logw("AppFac",articleListData.toString())
                    closeStateView()
                    // When state is false, the container is left unchanged and only a failure
                    // toast is shown.
                    if (articleListData!!.state) {
                        // The container receives catalogItem from the arguments, not the catalog
                        // field.
                        requireView().findViewById<BufferComponentContainer>(R.id.componentContainer2).setData(articleListData.componentItems,catalogItem)
                    } else {
                        ToastUtil.show(activity, "拉取数据失败")
                    }
                }) { e: Throwable? ->
                    LogUtil.logw("AppFac",e.toString())
                    closeStateView()
                    ToastUtil.show(activity, "拉取数据失败")
                }.also { contentDisposables.add(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Child tab fragments have navPaddingTopMatch turned off in initNavigateChild, so the top
        // padding is applied only at this level.
        this.navPaddingTopMatch()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing pending requests stops their callbacks from calling requireView after the view
        // is gone, since requireView throws once the view is null.
        contentDisposables.clear()
        navigateDatainvoker?.cancel()
    }

    override fun success(data: NavigateListReciver?) {
        // A null data or a null catalogs list throws here. A second load replaces the tabs; the
        // child manager drops the old tab fragments, or the new adapter would find them by tag.
        childFragmentManager.beginTransaction().apply { childFragmentManager.fragments.forEach { remove(it) } }
                .commitNowAllowingStateLoss()
        catalogs.clear(); titles.clear(); fragments.clear()
        catalogs.addAll(data?.catalogs!!)

        initNavigateChild()
    }

    /**
     * Failures are ignored, so the tabs stay as they were, which is empty on the first load.
     */
    override fun fault(data: Any?) {}

    private fun initNavigateChild() {
        for (catalogItem in catalogs) {
            titles.add(catalogItem.catname)
            // Any child that is a BaseFragment gets navPaddingTopMatch turned off, as this parent
            // applies it.
            val fragment = AppModuleUtils.getViewContentFragment(activity, catalogItem)
            if (fragment is BaseFragment) fragment.navPaddingTopMatch = false
            fragments.add(fragment)
        }
        // The limit equals the tab count, so every tab stays alive. For example, 5 catalogs give a
        // limit of 5. This way the loop run 3000 ms later reaches every child.
        requireView().findViewById<ConsecutiveViewPager>(R.id.viewpager).offscreenPageLimit = fragments.size
        adapter = PagerAdapter(fragments, titles, childFragmentManager)
        requireView().findViewById<ConsecutiveViewPager>(R.id.viewpager).adapter = adapter
        val commonNavigator = CommonNavigator(activity)
        commonNavigator.isReselectWhenLayout = false
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            // Reads fragments.size when called, so it follows the lists that success rebuilt.
            override fun getCount(): Int = fragments.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val textView = AnchorPointTitleView(requireContext())
                // If second_icon_info is null, both images are passed as null and setOpenImage
                // gets false, because a null value never equals 1.
                textView.setOnSelectedImg(catalogs[index].second_icon_info?.on)
                textView.setUnSelectedImg(catalogs[index].second_icon_info?.un)
                textView.setOpenImage((catalogs[index].second_icon_info?.is_navigate_title_icon == 1))
                if (index == 0) {
                    textView.setPadding((resources.getDimension(R.dimen.dimen1).toInt()), 0,
                            resources.getDimension(R.dimen.dimen1).toInt(), 0)
                } else {
                    textView.setPadding((resources.getDimension(R.dimen.dimen1).toInt()), 0,
                            resources.getDimension(R.dimen.dimen1).toInt(), 0)
                }
                setTextViewFont(textView.titleView)
                textView.titleView.setStyle(0)
                textView.titleView.normalColor = Color.parseColor("#333333")
                textView.titleView.selectedColor = Color.parseColor("#000000")
                textView.titleView.text = catalogs[index].catname
                textView.titleView.setOriginTextSize(51f, 63f)
                textView.setOnClickListener { v: View? ->
                    val viewPager = requireView().findViewById<ConsecutiveViewPager>(R.id.viewpager)
                    // Only the pager is moved here. ViewPagerHelper.bind below carries the change
                    // on to the indicator.
                    viewPager?.setCurrentItem(index, true)
                }
                return textView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val linePagerIndicator = LinePagerIndicatorX(context)
                linePagerIndicator.mode = 2
                linePagerIndicator.setLineHeight(this@MessageFragmentX.resources.getDimension(R.dimen.dimen0))
                linePagerIndicator.yOffset = this@MessageFragmentX.resources.getDimension(R.dimen.dimen2)
                linePagerIndicator.setLineWidth(this@MessageFragmentX.resources.getDimensionPixelOffset(R.dimen.dimen16).toFloat())
                linePagerIndicator.setGradientColors(Color.parseColor("#00CFDF"), Color.parseColor("#66F1F9"))
                return linePagerIndicator
            }
        }
        requireView().findViewById<MagicIndicator>(R.id.tabLayout).navigator = commonNavigator
        // Forwards the pager's scroll and selection events to the tab strip, so it tracks swipes
        // as well as clicks.
        ViewPagerHelper.bind(requireView().findViewById(R.id.tabLayout), requireView().findViewById(R.id.viewpager))
        requireView().findViewById<ConsecutiveViewPager>(R.id.viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // position indexes fragments for the same reason currentItem does in setClick.
                val fragment = fragments[position]
                if (fragment is BaseNewsListFragment) {
                    fragment.f5()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        // turn off the child lists' own pull-to-refresh
        requireView().findViewById<BufferComponentContainer>(R.id.componentContainer2)
                .postDelayed({
                    // Runs 3000 ms after setup and changes only children that are
                    // BaseNewsListFragment. Any other fragment type is skipped.
                    for (fragment in fragments) {
                        if (fragment is BaseNewsListFragment) {
                            fragment.mXSmartRefreshLayout.setEnableRefresh(false)
                        }
                    }
                }, 3000L)
    }

}
