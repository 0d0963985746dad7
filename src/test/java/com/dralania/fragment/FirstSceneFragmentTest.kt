/*
 * Robolectric tests of the home tab's scene page against the test server. The first test runs one
 * flow in a fixed order. It checks the two child tabs and their colours, then the first list with
 * its header and buffer container, then a refresh at page size 2 and a refused, then retried,
 * load-more. Next come like (signed out, then signed in), comment and share on the first article,
 * and a view rebuild that must reuse the header container. The second test leaves for another tab
 * while a refresh is running and checks that RxJava reported no uncaught errors.
 */
package com.dralania.fragment

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import org.robolectric.RuntimeEnvironment
import com.fenralia.app.TestServer
import com.fenralia.app.layOut
import com.fenralia.app.login.LoginActivity
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.comment.x.XCommentActivity
import com.fenralia.app.openTab
import com.fenralia.app.reattach
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.ogaclejapan.smarttablayout.SmartTabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FirstSceneFragmentTest {
    @Test
    fun childTabsListWithHeaderRefreshMoreLikeCommentShare() {
        val server = TestServer.start()
        val (home, page) = openTab("首页")
        val scene = page as FirstSceneFragment
        val tabs = scene.requireView().findViewById<SmartTabLayout>(R.id.tabLayout)
        val tab0 = tabs.getTabAt(0).findViewById<TextView>(android.R.id.text1)
        // Each SmartTabLayout tab holds its title in an android.R.id.text1 view, which is read for
        // both positions.
        assertEquals(listOf("推荐", "本地"), (0..1).map { tabs.getTabAt(it).findViewById<TextView>(android.R.id.text1).text.toString() })
        // The selected colour comes from the tab text's ColorStateList; 0 is only the fallback
        // used when no state matches.
        assertEquals(Color.parseColor("#D81E06"), tab0.textColors.getColorForState(intArrayOf(android.R.attr.state_selected), 0))
        assertEquals(Color.parseColor("#666666"), tab0.textColors.defaultColor)

        val list = scene.fragments[0] as FirstSceneListFragment
        // The list loads asynchronously, so the test waits for all three seeded articles before
        // checking titles.
        TestServer.waitUntil { list.adapter.data.size == 3 }
        assertEquals(listOf("全市重点项目集中开工", "视频：清晨的老城墙", "冬季供暖全面启动"), list.adapter.data.map { it.title })
        // The header takes adapter position 0, so data item 0 sits at adapter position 1, which
        // row() relies on.
        assertEquals(1, list.adapter.headerLayoutCount)
        assertTrue(list.bufferComponentContainer.childCount > 0)

        val refresh = list.requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
        // With a page size of 2, the refresh keeps only the first two articles, leaving the third
        // for a load-more.
        list.pageSize = 2
        refresh.autoRefresh()
        TestServer.waitUntil { list.adapter.data.size == 2 }
        // With the list endpoint refused, this load-more fails; waiting for RefreshState.None
        // ensures the layout has left its loading state before the retry.
        server.refuse("api/content/list")
        refresh.autoLoadMore()
        TestServer.waitUntil { refresh.state == RefreshState.None }
        refresh.autoLoadMore()
        // The retry must succeed and append the missing third article at index 2.
        TestServer.waitUntil { list.adapter.data.size == 3 }
        assertEquals("冬季供暖全面启动", list.adapter.data[2].title)

        val rv = list.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Lays the RecyclerView out on every call so row views exist, then reads a view at adapter
        // position 1, the first article after the header; querying each time picks up rows rebound
        // after a refresh.
        fun row(id: Int): View { layOut(rv); return rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById(id) }
        // Liking while signed out starts LoginActivity instead of sending a like.
        row(R.id.likeIcon).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        // Signs user 1 in directly through UserInfo so the next like click reaches the server.
        UserInfo.save(home, "1", "zhangwei", "张伟", "", "tk-zhangwei", "13800000001")
        row(R.id.likeIcon).performClick()
        TestServer.waitUntil { row(R.id.likeIcon).isSelected }
        assertEquals("1", server.table("likes")[0].asJsonObject["user_id"].asString)
        assertEquals("1:501", server.table("likes")[0].asJsonObject["key"].asString)
        // A refresh reloads the article from the server, so the row's like count shows the new
        // value of 1.
        refresh.autoRefresh()
        TestServer.waitUntil { (row(R.id.likeView) as TextView).text == "1" }

        // The comment button starts XCommentActivity with the first article as a Parcelable under
        // "data".
        row(R.id.commentView).performClick()
        val comment = shadowOf(home).nextStartedActivity
        assertEquals(XCommentActivity::class.java.name, comment.component!!.className)
        assertEquals("全市重点项目集中开工", comment.getParcelableExtra<ArticleItem>("data")!!.title)

        row(R.id.shareView).performClick()
        // The share panel is a PopupWindow, so it is found through the application shadow's latest
        // popup rather than the activity.
        val grid = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<LinearLayout>(R.id.shareGrid)
        assertEquals(listOf("微信", "朋友圈", "QQ", "微博"), (0 until grid.childCount).map { (grid.getChildAt(it) as TextView).text.toString() })

        // reattach rebuilds the scene's view on the same fragment instance; the pager must still
        // report two pages.
        reattach(scene)
        assertEquals(2, scene.requireView().findViewById<ViewPager>(R.id.viewPager).adapter!!.count)
        val rebuilt = list.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        layOut(rebuilt)
        // After the rebuild, the row at position 0 must be the parent of the same
        // bufferComponentContainer, so the container is moved into the new header rather than
        // recreated.
        assertEquals(list.bufferComponentContainer.parent, rebuilt.findViewHolderForAdapterPosition(0)!!.itemView)
    }

    @Test
    fun leavingWhileAPageLoadsDoesNotCrash() {
        TestServer.start()
        // The collector is installed before the tab opens, so errors raised after leaving the page
        // are caught.
        val errors = TestServer.rxErrors()
        val (home, scene) = openTab("首页")
        val list = (scene as FirstSceneFragment).fragments[0] as FirstSceneListFragment
        TestServer.waitUntil { list.adapter.data.size == 3 }
        // The refresh is started without waiting, so its reply arrives after the tab has switched
        // away.
        list.requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        val area = openTab("区县", home).second as AreaNewsFragment
        // Waiting for the other tab to load fully also gives the pending refresh time to return.
        TestServer.waitUntil { area.fragments.size == 3 && (area.fragments[0] as AreaListFragment2).adapter.listContentData.size == 3 }
        // An empty list means RxJava handed no error to the thread as uncaught.
        assertEquals(emptyList<Throwable>(), errors)
    }
}
