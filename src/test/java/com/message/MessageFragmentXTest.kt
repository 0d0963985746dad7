package com.message

import com.donkingliang.consecutivescroller.ConsecutiveViewPager
import com.fenralia.app.TestServer
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.component.BufferComponentContainer
import com.fenralia.app.newsmodule.fragment.newslist.NewsListWidthBannerFragment
import com.fenralia.app.openTab
import com.fenralia.app.reattach
import android.os.Looper
import com.fenralia.app.view.XSmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MessageFragmentXTest {
    @Test
    fun componentHeaderAndOneTabPerChildAlsoAfterAReload() {
        TestServer.start()
        val (home, page) = openTab("消息")
        val message = page as MessageFragmentX
        // pager() and titles() find the view again on every call instead of holding on to it, so
        // after reattach they read the view the fragment has at that time rather than the one it
        // had before.
        fun pager() = message.requireView().findViewById<ConsecutiveViewPager>(R.id.viewpager)
        fun titles() = (0 until pager().adapter!!.count).map { pager().adapter!!.getPageTitle(it) }
        // The tabs and the component header load asynchronously, so the test waits for both the
        // pager adapter and at least one header child before it compares titles.
        TestServer.waitUntil { pager().adapter != null && message.requireView().findViewById<BufferComponentContainer>(R.id.componentContainer2).childCount > 0 }
        assertEquals(listOf("通知", "活动"), titles())
        // fragments is the page's list of tab fragments, and each of them must be a
        // NewsListWidthBannerFragment.
        assertTrue(message.fragments.all { it is NewsListWidthBannerFragment })

        reattach(message)
        TestServer.waitUntil { pager().adapter != null }
        assertEquals(listOf("通知", "活动"), titles())
        // the pager shows the new tab fragments, and their refresh is turned off 3 s later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        // isAdded on every fragment shows that the rebuilt pager has attached the new tab
        // fragments and has not kept the detached ones.
        assertTrue(message.fragments.all { it.isAdded })
    }

    @Test
    fun leavingDuringARefreshNeitherCrashesNorReportsAFailure() {
        TestServer.start()
        val (home, page) = openTab("消息")
        val message = page as MessageFragmentX
        TestServer.waitUntil { message.fragments.isNotEmpty() }
        message.requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        // commitNow detaches synchronously, so the page is already gone before any reply or timer
        // can reach it.
        home.supportFragmentManager.beginTransaction().detach(message).commitNow()
        // the header reload's reply and the spinner's 2 s stop both come after the page is gone
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // A null latest toast means no failure message was shown for the callbacks that fired
        // after the detach.
        assertEquals(null, ShadowToast.getTextOfLatestToast())
    }
}
