/*
 * Shows a row of tabs over a ViewPager, one page per child of a parent catalog item. initArgs
 * reads the parent from the arguments and keeps its children only when there are some. initView
 * then styles the tab strip from the parent's navigate.three_navigate settings before setData
 * builds the pages, sets a MicroLiveTableAdaptor on the ViewPager and binds the SmartTabLayout to
 * it. setTabStyle runs first so the custom tab view provider is already registered when
 * setViewPager builds the tab views. fragments and titles live on the instance, not the view, so
 * they outlast view rebuilds.
 */
package com.dralania.fragment

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.fenralia.app.fbnavsk.navPaddingTopMatch
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.utils.AppModuleUtils
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.microlive.MicroLiveTableAdaptor
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.qmuiteam.qmui.kotlin.dip

class ThirdLevelFragment : HqyNavFragment() {
    var catalogItem: CatalogItem? = null
    /**
     * Stays null unless the parent has at least one child; when null, setData sets an adapter with
     * no pages.
     */
    var childNavigates: List<CatalogItem>? = null
    val titles: MutableList<String> = ArrayList()
    /**
     * Holds one page per entry of childNavigates, in the same order, so a pager position maps
     * directly to a child index.
     */
    val fragments: ArrayList<Fragment> = ArrayList()
    override fun getLayoutResID(): Int {
        return R.layout.fragment_third_level
    }

    override fun initArgs() {
        super.initArgs()
        // Read under the "catalog" key; if it is absent, there are no tabs, and setTabStyle also
        // returns without doing anything.
        catalogItem = fragmentArguments.getParcelable<CatalogItem>("catalog")
        if (catalogItem != null) {
            val catalogItems = catalogItem!!.catalogItems
            if (catalogItems != null && catalogItems.size > 0) {
                this.childNavigates = catalogItems
            }
        }
    }

    override fun initView() {
        navPaddingTopMatch()
        setTabStyle(catalogItem)
        setData()
    }

    private fun setData() {
        // A view rebuilt while the instance is kept reuses the tab fragments that the child
        // manager still holds, rather than adding them again.
        if (childNavigates != null && fragments.isEmpty()) {
            val size = childNavigates!!.size
            // Runs from 1 to size and reads i - 1, so every child is visited once in order.
            for (i in 1..size) {
                val channelItem = childNavigates!![i - 1]
                val fragment = AppModuleUtils.getViewContentFragment(
                        requireContext(), channelItem
                )
                // Child pages that are a BaseFragment get navPaddingTopMatch set to false; other
                // fragment types are added unchanged.
                if (fragment is BaseFragment) {
                    fragment.navPaddingTopMatch = false
                }
                fragments.add(fragment)
                titles.add(channelItem.name)
            }
        }
        // the tab flagged as home is shown first
        var selectIndex = 0
        // A new adapter is made for every view, built over the same fragment list.
        val columnPagerAdapter = MicroLiveTableAdaptor(childFragmentManager, fragments)
        if (childNavigates != null) {
            var index = 0
            for (item in childNavigates!!) {
                // If several children are flagged, the last one wins; if none is, the first tab
                // stays selected.
                if (item.navigate.is_home == 1) {
                    selectIndex = index
                }
                // Titles go into the adapter's map under the same index as their fragment, so the
                // tab labels line up with the pages.
                columnPagerAdapter.titile.put(index, item.name)
                index++
            }
        }
        // The adapter must be set before setViewPager, because the tab layout builds its tabs from
        // the adapter's pages.
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = columnPagerAdapter
        (requireView().findViewById<View>(R.id.tabLayout) as SmartTabLayout).setViewPager(
                requireView().findViewById<ViewPager>(
                        R.id.viewPager
                )
        )
        // Set after binding so the tab strip follows the ViewPager to the chosen page.
        requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = selectIndex
    }

    /**
     * If the item, its navigate or its three_navigate is null, the tab strip keeps the look
     * defined in its layout.
     */
    private fun setTabStyle(catalogItem: CatalogItem?) {
        if (catalogItem != null) {
            if (catalogItem.navigate != null) {
                val navigate = catalogItem.navigate
                if (navigate.three_navigate != null) {
                    val three_navigate = navigate.three_navigate
                    val background_color = three_navigate.background_color
                    // A background colour that cannot be parsed is only logged, and the rest of
                    // the styling still runs.
                    try {
                        requireView().findViewById<View>(R.id.tabLayout).setBackgroundColor(
                                Color.parseColor(
                                        background_color
                                )
                        )
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                    // The spacing is divided by 3 and then halved for each side, using integer
                    // division: 30 gives 10, and dip(10) at density 2 is 20 px, so each tab gets
                    // 10 px on both sides and neighbouring labels sit 20 px apart.
                    val navigate_show_spacing = three_navigate.navigate_show_spacing / 3
                    val navigate_show_spacing_dip = dip(navigate_show_spacing) / 2
                    // The app's configured colour is the default for both the selected and the
                    // unselected state.
                    var selectedColor =
                        AppFactoryGlobalConfig.getAppServerConfigInfo(activity).color
                    val navigate_show_unselected = three_navigate.navigate_show_unselected
                    var unselectedColor = selectedColor
                    if (navigate_show_unselected != null) {
                        // Only unselected type 2 brings its own colour; any other type keeps the
                        // app colour.
                        if (navigate_show_unselected.type == 2) {
                            unselectedColor = navigate_show_unselected.color
                        }
                    }
                    val navigate_show_selected = three_navigate.navigate_show_selected
                    if (navigate_show_selected != null) {
                        // Type 1 makes the selected state use the unselected colour, type 3 uses
                        // its own colour, and any other type keeps the app colour.
                        if (navigate_show_selected.type == 1) {
                            selectedColor = unselectedColor
                        } else if (navigate_show_selected.type == 3) {
                            selectedColor = navigate_show_selected.color
                        }
                    }
                    try {
                        val selectedColorInt = Color.parseColor(selectedColor)
                        val usColorInt = Color.parseColor(unselectedColor)
                        // The states are matched in order: the first entry covers the selected
                        // state, and the empty array catches every other state.
                        val textColorStateList = ColorStateList(
                                arrayOf(
                                        intArrayOf(
                                                android.R.attr.state_selected
                                        ), intArrayOf()
                                ), intArrayOf(selectedColorInt, usColorInt)
                        )
                        requireView().findViewById<SmartTabLayout>(R.id.tabLayout).setDefaultTabTextColor(textColorStateList)
                        requireView().findViewById<SmartTabLayout>(R.id.tabLayout).setCustomTabView(
                                SmartTabLayout.TabProvider { container: ViewGroup, position: Int, adapter: PagerAdapter ->
                                    val rootView = LayoutInflater.from(context).inflate(
                                            R.layout.third_tab_tx,
                                            container,
                                            false
                                    )
                                    rootView.setPadding(
                                            navigate_show_spacing_dip,
                                            0,
                                            navigate_show_spacing_dip,
                                            0
                                    )
                                    val textView = rootView.findViewById<View>(android.R.id.text1) as TextView
                                    textView.setTextColor(textColorStateList)
                                    textView.text = adapter.getPageTitle(position)
                                    rootView
                                })
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }
}
