/*
 * Shows a two-page pager of DraftBoxFragment instances: page 0 gets draft=true and page 1 gets
 * draft=false, and both get the works_type taken from the launching intent. initBundleData must
 * set type before initViewData builds the fragments, or both pages get the default of 1. Swipes
 * reach checkTab through the page listener, and tab taps reach it through onClick, so the title
 * colors and underline views follow the visible page.
 */
package com.talberio.assistantwrite.ui

import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.fragment.DraftBoxFragment
import com.talberio.common.Utils

import kotlinx.android.synthetic.main.draft_box_activity.*

import org.jetbrains.anko.textColor

// 稿件管理，由草稿箱和发布的内容组成
class DraftBoxActivity : BaseActivity(), View.OnClickListener {
    /**
     * Falls back to 1 when the intent has no works_type extra; its value is copied into each
     * fragment's arguments when the fragments are built.
     */
    var type: Int = 1
    /**
     * Order matters: index 0 is the draft page and index 1 the published page, matching the
     * positions that checkTab and onClick use.
     */
    var fragmentList = arrayListOf<Fragment>()

    override fun initTheme() {
        makeSure.visibility = View.GONE

        titleTextView.text = "稿件管理"
        back.imageTintList = Utils.getColorStateList(topBarTextColor)

        topBarLayout.setBackgroundColor(color)
        titleTextView.setTextColor(topBarTextColor)
    }

    override fun setLayoutResId(): Int = R.layout.draft_box_activity

    override fun initBundleData() {
        type = intent.getIntExtra("works_type", 1)
    }

    override fun initViewData() {
        btn_tab1.setOnClickListener(this)
        btn_tab2.setOnClickListener(this)
        backLayout.setOnClickListener(this)

        val draft_per = DraftBoxFragment()
        val args1 = Bundle()
        args1.putBoolean("draft", true)
        args1.putInt("works_type", type)
        draft_per.arguments = args1

        val draft_publish = DraftBoxFragment()
        val args2 = Bundle()
        args2.putBoolean("draft", false)
        args2.putInt("works_type", type)
        draft_publish.arguments = args2

        fragmentList.apply {
            add(draft_per)
            add(draft_publish)
        }

        viewPager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            // Returns the same prebuilt instances held in fragmentList rather than creating new
            // fragments.
            override fun getItem(position: Int): Fragment = fragmentList[position]
            override fun getCount(): Int = fragmentList.size
        }

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Runs after swipes and after currentItem is set in code, so the tab bar matches the
            // page either way.
            override fun onPageSelected(position: Int) {
                checkTab(position)
            }
        })
    }

    /**
     * Any position other than 0 is styled as the second tab.
     */
    private fun checkTab(position: Int) {
        if (position == 0) {
            title1.textColor = Color.parseColor("#E41D1D")
            title2.textColor = Color.parseColor("#222222")
            tab1.visibility = View.VISIBLE
            tab2.visibility = View.GONE
        } else {
            title1.textColor = Color.parseColor("#222222")
            title2.textColor = Color.parseColor("#E41D1D")
            tab1.visibility = View.GONE
            tab2.visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            // checkTab is called directly as well, so the tab bar updates even if the pager
            // reports no new selection, as when the tapped page is already shown.
            btn_tab1 -> {
                checkTab(0)
                viewPager.currentItem = 0
            }
            btn_tab2 -> {
                checkTab(1)
                viewPager.currentItem = 1
            }
            backLayout -> finish()
        }
    }
}
