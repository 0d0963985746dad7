/*
 * Robolectric test of the 频道 page. It checks for one pager tab per child channel and that the page
 * opens on the second child, whose list must load its banner. A view rebuild must keep the same
 * tab titles.
 */
package com.dralania.fragment

import androidx.viewpager.widget.ViewPager
import com.fenralia.app.TestServer
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.newslist.NewsListWidthBannerFragment
import com.fenralia.app.openTab
import com.fenralia.app.reattach
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ThirdLevelFragmentTest {
    @Test
    fun oneTabPerChildOpenOnTheHomeChild() {
        TestServer.start()
        val third = openTab("频道").second as ThirdLevelFragment
        val pager = third.requireView().findViewById<ViewPager>(R.id.viewPager)
        assertEquals(listOf("时政", "民生"), (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it) })
        // Index 1 is 民生, the child the page starts on.
        assertEquals(1, pager.currentItem)
        val page = third.fragments[1] as NewsListWidthBannerFragment
        // Banner data comes from the test server asynchronously, so the test waits before reading
        // it.
        TestServer.waitUntil { page.bannerData.isNotEmpty() }
        assertEquals("公交新线路下周开通", page.bannerData[0].title)

        reattach(third)
        val rebuilt = third.requireView().findViewById<ViewPager>(R.id.viewPager)
        assertEquals(listOf("时政", "民生"), (0 until rebuilt.adapter!!.count).map { rebuilt.adapter!!.getPageTitle(it) })
    }
}
