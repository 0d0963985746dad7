package com.message

import com.donkingliang.consecutivescroller.ConsecutiveViewPager
import com.fenralia.app.TestServer
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.component.BufferComponentContainer
import com.fenralia.app.newsmodule.fragment.newslist.NewsListWidthBannerFragment
import com.fenralia.app.openTab
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MessageFragmentXTest {
    @Test
    fun componentHeaderAndOneTabPerChildAlsoAfterAReload() {
        TestServer.start()
        val (home, page) = openTab("消息")
        val message = page as MessageFragmentX
        fun pager() = message.requireView().findViewById<ConsecutiveViewPager>(R.id.viewpager)
        fun titles() = (0 until pager().adapter!!.count).map { pager().adapter!!.getPageTitle(it) }
        TestServer.waitUntil { pager().adapter != null && message.requireView().findViewById<BufferComponentContainer>(R.id.componentContainer2).childCount > 0 }
        assertEquals(listOf("通知", "活动"), titles())
        assertTrue(message.fragments.all { it is NewsListWidthBannerFragment })

        home.supportFragmentManager.beginTransaction().detach(message).commitNow()
        home.supportFragmentManager.beginTransaction().attach(message).commitNow()
        TestServer.waitUntil { pager().adapter != null }
        assertEquals(listOf("通知", "活动"), titles())
    }
}
