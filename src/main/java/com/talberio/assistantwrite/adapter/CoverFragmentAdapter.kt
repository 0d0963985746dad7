package com.talberio.assistantwrite.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.talberio.assistantwrite.fragment.CoverFragment

/** One page per cover ratio (4:3, 1:1, 12:5, 16:9, 9:2) and a last page with the uncropped cover. */
class CoverFragmentAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    private val ratios = floatArrayOf(4f / 3, 1f, 12f / 5, 16f / 9, 9f / 2, 0f)

    override fun getCount() = ratios.size
    override fun getItem(position: Int): Fragment = CoverFragment.newInstance(position, ratios[position])
}
