/*
 * Robolectric tests of the my-mail screen against TestServer. The first test lists letters under
 * three tabs, opens one, deletes a selection and then clears all. The second checks that a refused
 * load-more can be retried and that a refresh restarts at the first page. Pages are sorted by
 * type, and index i is treated as tab i.
 */
package com.dralania.activity

import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dralania.fragment.MyPoliticsFragmentX
import com.fenralia.app.TestServer
import com.fenralia.app.newsmodule.R
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.view.XSmartRefreshLayout
import com.flyco.tablayout.SlidingTabLayout
import com.google.gson.JsonParser
import com.scwang.smartrefresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MyMailActivityTest {
    /**
     * Rows appear only after the asynchronous load binds them, so this waits for a holder at the
     * given position before returning its item view.
     */
    private fun row(page: MyPoliticsFragmentX, position: Int): View {
        val list = page.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        TestServer.waitUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun listsMyLettersByTabOpensOneDeletesSelectedAndClearsAll() {
        val server = TestServer.start()
        // User 1 is saved before the activity starts. The seeded table holds five letters, and
        // three of them (805, 802, 801) belong to user 1.
        UserInfo.save(RuntimeEnvironment.getApplication(), "1", "zhangwei", "张伟", "", "tk-zhangwei", "13800000001")
        val activity = Robolectric.buildActivity(MyMailActivity::class.java).setup().get()
        val tabs = activity.findViewById<SlidingTabLayout>(R.id.mTabLayout)
        assertEquals(listOf("全部", "已受理", "已回复"), (0 until tabs.tabCount).map { tabs.getTitleView(it).text.toString() })
        val pages = activity.supportFragmentManager.fragments.map { it as MyPoliticsFragmentX }.sortedBy { it.type }
        val ids = { i: Int -> pages[i].getAllData().map { it.id } }
        // Tab 0 lists all three letters, tab 1 lists 805 and 802, and tab 2 lists 801; waitUntil
        // polls because loading is asynchronous.
        TestServer.waitUntil { ids(0) == listOf(805L, 802L, 801L) && ids(1) == listOf(805L, 802L) && ids(2) == listOf(801L) }

        // Row 1 of tab 0 is letter 802, so clicking it must start an activity carrying the extra
        // orderid 802.
        row(pages[0], 1).performClick()
        assertEquals(802L, shadowOf(activity).nextStartedActivity.getLongExtra("orderid", 0))

        activity.findViewById<View>(R.id.text_deit).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layout_delete).visibility)
        activity.findViewById<ViewPager>(R.id.viewpager).currentItem = 2
        // Deleting 801 from tab 2 must also remove it from tab 0, not only from the visible page.
        row(pages[2], 0).findViewById<CheckBox>(R.id.checkBox).performClick()
        activity.findViewById<View>(R.id.btn_delete).performClick()
        TestServer.waitUntil { ids(0) == listOf(805L, 802L) && ids(2).isEmpty() }
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layout_delete).visibility)
        // Five seeded rows minus 801 leaves four.
        assertEquals(4, server.table("politics").size())

        // Clearing removes 805 and 802, and the two rows left both belong to user 2.
        activity.findViewById<View>(R.id.btn_clear).performClick()
        TestServer.waitUntil { ids(0).isEmpty() && ids(1).isEmpty() }
        assertEquals(listOf("2", "2"), server.table("politics").map { it.asJsonObject["userId"].asString })
    }

    @Test
    fun aFailedLoadMoreIsAskedForAgainAndARefreshStartsAtPageOne() {
        val server = TestServer.start()
        // Ten extra user-1 letters, 9001 to 9010, bring tab 0 to 13 letters; the first load shows
        // 10 of them while the other tabs keep 2 and 1.
        for (i in 1..10) server.table("politics").add(JsonParser.parseString("""{"id":${9000 + i},"title":"旧信$i","content":"c","operationStatus":1,
            "userId":"1","createTime":"2020-01-01 08:00:${10 + i}","topFlag":"0","interactioninfoImageList":[],"politicstaskDtoList":[]}"""))
        UserInfo.save(RuntimeEnvironment.getApplication(), "1", "zhangwei", "张伟", "", "tk-zhangwei", "13800000001")
        val activity = Robolectric.buildActivity(MyMailActivity::class.java).setup().get()
        val pages = activity.supportFragmentManager.fragments.map { it as MyPoliticsFragmentX }.sortedBy { it.type }
        val all = pages[0]
        TestServer.waitUntil { pages.map { it.getAllData().size } == listOf(10, 2, 1) }
        val more = all.requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
        // The first load-more fails and the layout settles back to RefreshState.None. The refusal
        // ends before the second attempt, which brings the remaining three letters.
        server.refuse("politics/list")
        more.autoLoadMore()
        TestServer.waitUntil { more.state == RefreshState.None }
        more.autoLoadMore()
        TestServer.waitUntil { all.getAllData().size == 13 }
        // refresh must restart at page one, going back to 10 rows that begin with 805, 802 and
        // 801.
        all.refresh()
        TestServer.waitUntil { all.getAllData().size == 10 }
        assertEquals(listOf(805L, 802L, 801L), all.getAllData().take(3).map { it.id })
    }
}
