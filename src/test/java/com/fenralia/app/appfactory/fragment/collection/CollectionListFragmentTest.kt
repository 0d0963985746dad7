/*
 * Robolectric tests of the 我的收藏 page in the launcher, backed by the collections table of the test
 * server. open seeds 25 collections for user 1, signs that user in unless told not to, and selects
 * the tab. The list, titles and mine helpers then read the current view and the table. Tests cover
 * paging, keyword search, the refresh header's texts on success and failure, selecting and
 * deleting items with a refused first attempt, clearing all, and the signed-out empty state.
 */
package com.fenralia.app.appfactory.fragment.collection

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.core.view.children
import org.robolectric.RuntimeEnvironment
import com.fenralia.app.TestServer
import com.fenralia.app.appfactory.R
import com.fenralia.app.nav2.AppHome21Style
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.view.XSmartRefreshLayout
import com.fenralia.app.view.basicstyle.YLRefreshHeader
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import standin.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class CollectionListFragmentTest {
    private lateinit var server: StandInServer
    private lateinit var page: CollectionListFragment
    /**
     * A getter, so each read finds the list in the fragment's current view.
     */
    private val list get() = page.requireView().findViewById<ListView>(R.id.mCatalogContentItemListView)
    private val titles get() = (0 until list.adapter.count).map { (list.adapter.getItem(it) as com.fenralia.app.newsmodule.model.collection.CollectionMeta).title }
    /**
     * Counts user 1's rows in the server table, not the rows shown in the list.
     */
    private fun mine() = server.table("collections").count { it.asJsonObject["user_id"].asString == "1" }

    private fun open(signedIn: Boolean = true) {
        server = TestServer.start()
        val app = RuntimeEnvironment.getApplication()
        if (signedIn) UserInfo.save(app, "1", "zhangwei", "张伟", "", "tk-zhangwei", "13800000001")
        // i % 9 + 1 keeps the createTime day a single digit from 1 to 9, so the date string stays
        // well formed; ids run from 2001 to 2025.
        for (i in 1..25) server.table("collections").add(com.google.gson.JsonParser.parseString(
            """{"id": ${2000 + i}, "user_id": "1", "type": 1, "title": "测试收藏$i", "url": "u$i", "createTime": "2026-12-0${i % 9 + 1} 08:00:00"}"""))
        val home = Robolectric.buildActivity(AppHome21Style::class.java).setup().get()
        val tabs = home.findViewById<TabLayout>(R.id.home_tabs)
        TestServer.waitUntil { tabs.tabCount > 0 }
        tabs.getTabAt((0 until tabs.tabCount).first { tabs.getTabAt(it)!!.text == "我的收藏" })!!.select()
        page = home.supportFragmentManager.findFragmentById(R.id.home_content) as CollectionListFragment
    }

    private fun confirm() = ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()

    @Test
    fun listsSearchesPagesAndRefreshesWithHeader() {
        open()
        // The first page holds 20 rows.
        TestServer.waitUntil { list.adapter.count == 20 }
        page.onLoadMore(page.requireView().findViewById<XSmartRefreshLayout>(R.id.mXSmartRefreshLayout))
        // The second page adds 8 more, for 28 in all.
        TestServer.waitUntil { list.adapter.count == 28 }
        assertEquals(false, titles.contains("视频：清晨的老城墙"))

        val search = page.requireView().findViewById<EditText>(R.id.keywordInput)
        search.setText("测试")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // A search restarts at a first page of 20 matches.
        TestServer.waitUntil { list.adapter.count == 20 }
        page.onLoadMore(page.requireView().findViewById<XSmartRefreshLayout>(R.id.mXSmartRefreshLayout))
        // Waiting with >= and then idling once more lets a duplicate page show as a count above
        // 25; exactly the 25 seeded matches must remain.
        TestServer.waitUntil { list.adapter.count >= 25 }
        Thread.sleep(200); TestServer.waitUntil { true }
        assertEquals(25, titles.count { it.startsWith("测试收藏") })
        assertEquals(25, list.adapter.count)

        val refresh = page.requireView().findViewById<XSmartRefreshLayout>(R.id.mXSmartRefreshLayout)
        val header = refresh.children.first { it is YLRefreshHeader }
        refresh.autoRefresh()
        // While refreshing, the YLRefreshHeader hides its centre view and shows its progress view.
        assertEquals(View.GONE, header.findViewById<View>(R.id.srl_classics_center).visibility)
        assertEquals(View.VISIBLE, header.findViewById<View>(R.id.srl_classics_progress).visibility)
        TestServer.waitUntil { header.findViewById<TextView>(R.id.srl_classics_title).text == "刷新完成" }
        // A refresh reloads only the first page, so the list drops back to 20 rows.
        assertEquals(20, list.adapter.count)
        server.refuse("api/collection/list")
        refresh.autoRefresh()
        // With the list endpoint refused, the header reports a failed refresh.
        TestServer.waitUntil { header.findViewById<TextView>(R.id.srl_classics_title).text == "刷新失败" }
    }

    @Test
    fun deletesSelectedRefusedDeleteKeepsItemsAndClearsAll() {
        open()
        TestServer.waitUntil { list.adapter.count == 20 }
        val edit = page.requireView().findViewById<TextView>(R.id.tv_edit)
        // Inflates row 0 fresh to read its checkbox visibility.
        fun checkShown() = list.adapter.getView(0, null, list).findViewById<View>(R.id.checkBox).visibility
        edit.performClick()
        assertEquals("完成" to View.VISIBLE, edit.text.toString() to page.requireView().findViewById<View>(R.id.bottom_layout).visibility)
        assertEquals(View.VISIBLE, checkShown())
        // In edit mode, clicking rows selects them, and the delete label shows how many are
        // selected.
        list.adapter.getView(0, null, list).performClick()
        list.adapter.getView(1, null, list).performClick()
        val delete = page.requireView().findViewById<TextView>(R.id.tv_delete)
        assertEquals("删除(2)", delete.text.toString())
        val picked = titles.take(2)

        // The first delete is refused: after a pause the server still holds 29 rows for user 1,
        // and the same two titles stay on top.
        server.refuse("api/collection/delete")
        delete.performClick(); confirm()
        Thread.sleep(300); TestServer.waitUntil { true }
        assertEquals(29, mine())
        assertEquals(picked, titles.take(2))

        // The retry removes both rows: 29 - 2 = 27 on the server, and the list reloads to 20 rows
        // without the picked titles.
        delete.performClick(); confirm()
        TestServer.waitUntil { mine() == 27 }
        TestServer.waitUntil { titles.none { it in picked } && list.adapter.count == 20 }

        page.requireView().findViewById<TextView>(R.id.tv_click_clear).performClick(); confirm()
        // Clearing empties user 1's rows and leaves the loading view shown.
        TestServer.waitUntil { mine() == 0 && page.requireView().findViewById<View>(R.id.mLoadingView).visibility == View.VISIBLE }
        // One row of another user survives, so clearing touches only the signed-in user's rows.
        assertEquals(1, server.table("collections").size())
        // Tapping edit again leaves edit mode: the label returns to 编辑 and the bottom bar is
        // hidden.
        edit.performClick()
        assertEquals("编辑" to View.GONE, edit.text.toString() to page.requireView().findViewById<View>(R.id.bottom_layout).visibility)
    }

    @Test
    fun notSignedInShowsNoContent() {
        open(signedIn = false)
        // Signed out, the page shows 暂无收藏 and lists nothing, although 25 rows for user 1 exist on
        // the server.
        TestServer.waitUntil { page.requireView().findViewById<TextView>(R.id.emptyTipsText).text == "暂无收藏" }
        assertEquals(0, list.adapter.count)
    }
}
