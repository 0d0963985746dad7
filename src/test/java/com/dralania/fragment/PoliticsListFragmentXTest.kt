/*
 * Robolectric tests of the 问政 page, whose two child lists show the same letters ordered newest
 * first and hottest first. openPolitics builds the launcher, selects the tab by title and returns
 * the page with its children sorted by isHot. The first test seeds eight extra letters and checks
 * both orders, paging after a refused request, one row's texts, its click into detail and history,
 * the add and filter buttons, and the titles after a view rebuild. The second test empties the
 * letters table and expects the no-content state in both lists.
 */
package com.dralania.fragment

import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dralania.activity.PoliticsFilterActivity
import com.dralania.activity.PoliticsNewDetailActivity
import com.dralania.holder.list.PoliticsListItemHolderBase
import com.fenralia.app.TestServer
import com.fenralia.app.reattach
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.nav2.AppHome21Style
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.baoji_mail.ui.AddMailActivity
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.view.XSmartRefreshLayout
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonParser
import com.scwang.smartrefresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PoliticsListFragmentXTest {
    /**
     * Set by openPolitics; the tests later read started activities from it.
     */
    private lateinit var home: AppHome21Style

    /** Opens the launcher's 问政 page; answers its newest and hottest tabs. */
    private fun openPolitics(): Pair<PoliticsListFragmentX, List<PoliticsContentFragmentX>> {
        home = Robolectric.buildActivity(AppHome21Style::class.java).setup().get()
        val tabs = home.findViewById<TabLayout>(R.id.home_tabs)
        // Tabs arrive with a network reply, so they must exist before one is looked up by title.
        TestServer.waitUntil { tabs.tabCount > 0 }
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == "问政" }.select()
        val page = home.supportFragmentManager.findFragmentById(R.id.home_content) as PoliticsListFragmentX
        // Both child lists exist only once the page has set up its pager.
        TestServer.waitUntil { page.childFragmentManager.fragments.size == 2 }
        // sortedBy on a Boolean puts false first, so index 0 is always the newest list and index 1
        // the hottest, whatever order the fragment manager holds them in.
        return page to page.childFragmentManager.fragments.map { it as PoliticsContentFragmentX }.sortedBy { it.isHot }
    }

    /**
     * Ids of the rows held by a list's adapter; it throws if the adapter is not set yet.
     */
    private fun ids(f: PoliticsContentFragmentX) = f.adapter!!.data.map { it.id }

    @Test
    fun listsNewestAndHottestPagedOpensALetterIntoHistoryAndFilters() {
        val server = TestServer.start()
        // Ids 9001 to 9008 get hitCount and createTime day 1 to 8, so 9008 is both the newest and
        // the most viewed of them; in both orders it comes right after the five 80x letters.
        for (i in 1..8) server.table("politics").add(JsonParser.parseString("""{"id":${9000 + i},"title":"旧信$i","content":"c","operationStatus":1,"userId":"2",
            "hitCount":$i,"commentCount":0,"createTime":"2026-11-0$i 08:00:00","topFlag":"0","contentType":1,"interactioninfoImageList":[],"politicstaskDtoList":[]}"""))
        UserInfo.save(RuntimeEnvironment.getApplication(), "1", "zhangwei", "张伟", "", "tk-zhangwei", "13800000001")
        val (page, tabs) = openPolitics()
        val (newest, hottest) = tabs
        // Ten rows make a full first page in each list.
        TestServer.waitUntil { ids(newest).size == 10 && ids(hottest).size == 10 }
        assertEquals(listOf(803L, 804L, 805L, 802L, 801L, 9008L), ids(newest).take(6))
        assertEquals(listOf(803L, 802L, 805L, 801L, 804L, 9008L), ids(hottest).take(6))
        val more = newest.requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
        // One refused load-more, then a retry that must bring the last page: 5 letters from 801 to
        // 805 plus the 8 added here give 13 rows.
        server.refuse("politics/list")
        more.autoLoadMore()
        TestServer.waitUntil { more.state == RefreshState.None }
        more.autoLoadMore()
        TestServer.waitUntil { ids(newest).size == 13 }

        val rv = newest.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        TestServer.waitUntil { rv.findViewHolderForAdapterPosition(0) != null }
        // Position 0 holds the newest letter, 803; no header row comes before it.
        val row = rv.findViewHolderForAdapterPosition(0) as PoliticsListItemHolderBase
        assertEquals("公园健身器材损坏", row.title.text.toString().trim())
        assertEquals("已回复", row.status.text.toString())
        assertEquals("受理单位：市园林局", row.politics_object.text.toString())
        assertEquals("310浏览", row.view_count.text.toString())
        row.itemView.performClick()
        val detail = shadowOf(home).nextStartedActivity
        assertEquals(PoliticsNewDetailActivity::class.java.name, detail.component!!.className)
        // The detail screen receives the letter id as a long extra named orderid.
        assertEquals(803L, detail.getLongExtra("orderid", 0))
        // Opening the letter as user 1 writes a history row for source 803, which happens
        // asynchronously.
        TestServer.waitUntil { server.table("history").any { it.asJsonObject["user_id"].asString == "1" && it.asJsonObject["source_id"].asString == "803" } }

        page.requireView().findViewById<View>(R.id.layout_add).performClick()
        assertEquals(AddMailActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        page.requireView().findViewById<View>(R.id.iv_filter).performClick()
        // The filter is started for a result. The same request intent builds a real
        // PoliticsFilterActivity, and its result is then delivered back to home by hand.
        val request = shadowOf(home).nextStartedActivityForResult.intent
        val filter = Robolectric.buildActivity(PoliticsFilterActivity::class.java, request).setup().get()
        val list = filter.findViewById<ListView>(R.id.filterList)
        // Picks the list position whose item equals 已回复; performItemClick accepts a null view
        // here.
        list.performItemClick(null, (0 until list.count).first { list.adapter.getItem(it) == "已回复" }, 0)
        shadowOf(home).receiveResult(request, shadowOf(filter).resultCode, shadowOf(filter).resultIntent)
        // The 已回复 filter narrows both lists to 803 and 801, in the same order in each.
        TestServer.waitUntil { ids(newest) == listOf(803L, 801L) && ids(hottest) == listOf(803L, 801L) }

        reattach(page)
        val pager = page.requireView().findViewById<ViewPager>(R.id.viewpager)
        // After the view rebuild, the pager must still give its titles in the same order.
        assertEquals(listOf("最新发布", "最热事件"), (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it) })
    }

    @Test
    fun showsNoContentWhenThereAreNoLetters() {
        // Clearing the letters table before the page loads leaves both lists with nothing to show.
        TestServer.start().table("politics").asList().clear()
        val (_, tabs) = openPolitics()
        // Both lists, not just the first, must reach TYPE_NO_CONTENT.
        TestServer.waitUntil { tabs.all { it.currentState == BaseFragment.TYPE_NO_CONTENT } }
        assertEquals("暂无内容", tabs[0].requireView().findViewById<TextView>(R.id.state_text).text.toString())
    }
}
