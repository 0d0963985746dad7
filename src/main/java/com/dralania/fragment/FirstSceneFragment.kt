/*
 * Shows the child catalogs of the argument catalog as tabbed pages, one list fragment per child,
 * styled from the catalog's three_navigate settings. initArgs reads the catalog, and initView
 * styles the tab strip before building the pages. The styling must come first because
 * SmartTabLayout creates its tabs with the custom tab view when setViewPager is called.
 */
package com.dralania.fragment

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.fenralia.app.fbnavsk.navPaddingTopMatch
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.microlive.MicroLiveTableAdaptor
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.enums.Navigate
import com.fenralia.app.reslib.enums.NavigateTableStyle
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.qmuiteam.qmui.kotlin.dip

/**
 * 首个场景，以tabLayou分页组合fragment
 */
class FirstSceneFragment :  HqyNavFragment() {


    var catalogItem: CatalogItem? = null
    /**
     * Stays null when the catalog is missing or has no children; then no pages are added and the
     * pager gets an empty adapter.
     */
    var childNavigates: List<CatalogItem>? = null

    override fun getLayoutResID(): Int {
        return R.layout.fragment_third_level
    }


    override fun initArgs() {
        super.initArgs()
        catalogItem = fragmentArguments.getParcelable<CatalogItem>("catalog")

        if (catalogItem!=null){
            val catalogItems = catalogItem!!.catalogItems
            if(catalogItems!=null &&catalogItems.size>0){
                childNavigates =catalogItems
            }
        }
    }

    override fun initView() {
        navPaddingTopMatch()
        setTabStyle(catalogItem)
        setData()
    }


     val titles = mutableListOf<String>()
     val fragments: ArrayList<Fragment> = ArrayList()
    private fun setData(){
        // A view rebuilt while the instance is kept reuses the tab fragments that the child
        // manager still holds, rather than adding them again.
        if (fragments.isEmpty()) childNavigates?.let {
            for (i in it.indices){

                fragments.add(
                    FirstSceneListFragment.newInstance(it.get(i).id
                    ))
                titles.add(it.get(i).name)
            }

        }

        val fragAdapter = MicroLiveTableAdaptor(childFragmentManager, fragments)



        // Titles come from childNavigates by index, matching the order in which the fragments were
        // added.
        childNavigates?.forEachIndexed { index, catalogItem ->

            fragAdapter.titile.put(index, catalogItem.name)

        }

        val viewPager = view!!.findViewById<ViewPager>(R.id.viewPager)

        //为viewpager设置适配器
        viewPager.adapter = fragAdapter

        //为SmartTabLayout设置显示某页面的标题
        view!!.findViewById<SmartTabLayout>(R.id.tabLayout).setViewPager(viewPager)



    }

    private fun setTabStyle(catalogItem: CatalogItem?) {
        // Each missing level of the style config returns early, leaving the tab strip with its
        // layout defaults.
        if (null == catalogItem) {
            return
        }
        val tableStyle: Navigate? =  catalogItem.getNavigate()
        if (null == tableStyle) {
            return
        }
        val three_navigate: NavigateTableStyle? = tableStyle.three_navigate
        if (null == three_navigate) {
            return
        }


        /**
         * 导航背景色
         */
        val background_color = three_navigate.background_color
        // A color string that cannot be parsed is caught and logged, and the strip keeps its own
        // background.
        try {
            view!!.findViewById<SmartTabLayout>(R.id.tabLayout).setBackgroundColor(Color.parseColor(background_color))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        /**
         * 选项间隔
         */
              val navigate_show_spacing = dip(three_navigate.navigate_show_spacing / 3)/2

        var columnColor: String?
        var defaultColor: String?

        val appColor =
            AppFactoryGlobalConfig.getAppServerConfigInfo(activity).color
        // Both colors start from the app's server-configured color, which stays in use when no
        // override applies.
        columnColor = appColor
        defaultColor = appColor

        /* 未选中文字颜色 */
        if (three_navigate.navigate_show_unselected != null) {
            if (three_navigate.navigate_show_unselected.type == 2) {
                defaultColor = three_navigate.navigate_show_unselected.color
            }
        }
        /* 选中文字颜色 */
        if (three_navigate.navigate_show_selected != null) {
            // Type 1 makes selected text match the unselected color, type 3 uses its own color,
            // and any other type keeps the app color. For example, with an app color of red and an
            // unselected type 2 of grey, type 1 gives grey for both states, while type 3 with blue
            // gives blue for selected tabs over grey.
            if (three_navigate.navigate_show_selected.type == 1) {
                columnColor = defaultColor
            } else if (three_navigate.navigate_show_selected.type == 3) {
                columnColor = three_navigate.navigate_show_selected.color
            }
        }
        try {

            val columnColorInt = Color.parseColor(columnColor)
            val defaultColorInt = Color.parseColor(defaultColor)
            val colors = intArrayOf(columnColorInt, defaultColorInt)
            val states = arrayOfNulls<IntArray>(2)
            // A ColorStateList picks the first matching state set, and the empty set matches every
            // state, so it must come after state_selected.
            states[0] = intArrayOf(android.R.attr.state_selected)
            states[1] = intArrayOf()

            val list = ColorStateList(states, colors)
            view!!.findViewById<SmartTabLayout>(R.id.tabLayout).setDefaultTabTextColor(list)

            view!!.findViewById<SmartTabLayout>(R.id.tabLayout).setCustomTabView { container, position, adapter ->
                val v = LayoutInflater.from(context).inflate(
                    R.layout.third_tab_tx,
                    container, false)


                // Half the computed spacing goes on each side, so neighbouring tabs sit one full
                // spacing apart.
                v.setPadding(navigate_show_spacing,0,navigate_show_spacing,0)

                val mTitleTx = v.findViewById<View>(android.R.id.text1) as TextView
                mTitleTx.setTextColor(list)
                mTitleTx.text = adapter.getPageTitle(position)
                v }

        } catch (e: Exception) {
            // If either color fails to parse, neither the text colors nor the custom tab view are
            // set, and the tabs keep SmartTabLayout's defaults.
            e.printStackTrace()
        }


    }
}
