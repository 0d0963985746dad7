package com.fenralia.app.newsmodule.activity.microlive

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/** Pager of tab fragments; tab titles are looked up in [titile] by position. */
class MicroLiveTableAdaptor(fm: FragmentManager, val fragments: ArrayList<Fragment>) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    val titile = HashMap<Int, String>()

    override fun getItem(position: Int) = fragments[position]
    override fun getCount() = fragments.size
    override fun getPageTitle(position: Int): CharSequence = titile[position] ?: ""
}
