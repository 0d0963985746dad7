/*
 * Feeds fragment pages to a ViewPager; only the visible page is resumed, and the others stop at
 * started.
 */
package com.message

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** Tab pages: fragment i titled titles[i]. */
class PagerAdapter(val fragments: List<Fragment>, val titles: List<String>, fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getItem(position: Int) = fragments[position]
    override fun getCount() = fragments.size
    /**
     * A position past the end of titles gets an empty title.
     */
    override fun getPageTitle(position: Int): CharSequence = titles.getOrElse(position) { "" }
}
