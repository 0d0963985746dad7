/*
 * Hosts a two-tab pager of PoliticsContentFragmentX lists and passes a filter condition to both
 * tabs. initArgs finds the catalog item in the fragment arguments or the saved arguments, and
 * falls back to an empty CatalogItem. initTab then copies that item into each child's arguments
 * before a PagerAdapter binds the children to the ViewPager and SlidingTabLayout. The filter
 * button opens PoliticsFilterActivity with request code 28 and the current condition. A matching
 * OK result stores the returned condition and calls getDataByOperationStatus on every tab
 * fragment.
 */
package com.dralania.fragment

import android.app.Activity
import android.content.Intent
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.flyco.tablayout.SlidingTabLayout
import com.fenralia.app.fbnavsk.navPaddingTopMatch
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.baoji_mail.ui.AddMailActivity
import com.fenralia.app.newsmodule.utils.FloatLayout
import com.message.PagerAdapter
import com.dralania.activity.PoliticsFilterActivity

class PoliticsListFragmentX : HqyNavFragment(){
    private val mFragments = ArrayList<Fragment>()
    private val mTitles = ArrayList<String>()
    protected var catalogItem: CatalogItem? = null
    /**
     * Starting value sent to the filter screen until an OK result from it replaces this value.
     */
    var currentCondition="-1"
    override fun getLayoutResID(): Int {
        return R.layout.fragment_politics_x
    }

    override fun initArgs() {
        super.initArgs()
        if (fragmentArguments != null) {
            saveInstanceArguments = fragmentArguments
            catalogItem = saveInstanceArguments?.getParcelable("catalog")
        } else if (saveInstanceArguments != null) {
            catalogItem = saveInstanceArguments?.getParcelable("catalog")
        }
        // Keeps catalogItem non-null, so the !! in the filter click handler and the copy into each
        // child's arguments hold.
        if (catalogItem == null) catalogItem = CatalogItem()
    }

    override fun initView() {
        navPaddingTopMatch()
        initTab()
        requireView().findViewById<FloatLayout>(R.id.layout_add).setOnClickListener {
            startActivity(Intent(requireActivity(), AddMailActivity::class.java))
        }
        requireView().findViewById<ImageView>(R.id.iv_filter).setOnClickListener {
            // Request code 28 has to match the check in onActivityResult, or the returned
            // condition is ignored.
            PoliticsFilterActivity.startActivityForResult(this, 28,currentCondition, "", false,catalogItem!!)
        }
        requireView().findViewById<ImageView>(R.id.iv_search).setOnClickListener {
            startActivity(Intent(requireContext(),PoliticsSearchXActivity::class.java))
        }

    }

    var pagerAdapter: PagerAdapter?=null
    private fun initTab() {
        // Titles and fragments are added in the same order; title i labels fragment i in the
        // adapter. A rebuilt view replaces the tabs and the child manager's old tab fragments.
        childFragmentManager.beginTransaction().apply { childFragmentManager.fragments.forEach { remove(it) } }
                .commitNowAllowingStateLoss()
        mTitles.clear(); mFragments.clear()
        mTitles.add("最新发布")
        mTitles.add("最热事件")

        mFragments.add(PoliticsContentFragmentX.newInstance(false))
        mFragments.add(PoliticsContentFragmentX.newInstance(true))
        // Depends on newInstance having set an arguments bundle, because requireArguments throws
        // when there is none.
        mFragments.forEach { it.requireArguments().putParcelable("catalog", catalogItem) }

        pagerAdapter=PagerAdapter(mFragments,mTitles,childFragmentManager)
        requireView().findViewById<ViewPager>(R.id.viewpager).adapter=pagerAdapter
        // Runs after the adapter is attached, because the tab layout builds its tabs from the
        // pager's adapter and titles.
        requireView().findViewById<SlidingTabLayout>(R.id.mTabLayout).setViewPager(requireView().findViewById(R.id.viewpager))
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode==28&&resultCode== Activity.RESULT_OK&&data!=null){
            currentCondition =data.getStringExtra("POLITICS_FILTER_CONDITION").toString()
            // The cast holds because initTab only ever adds PoliticsContentFragmentX instances to
            // mFragments.
            for (i in mFragments){
                (i as PoliticsContentFragmentX).getDataByOperationStatus(currentCondition)
            }
        }
    }



}
