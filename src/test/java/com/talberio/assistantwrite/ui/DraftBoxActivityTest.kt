package com.talberio.assistantwrite.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.google.gson.JsonObject
import com.talberio.assistantwrite.Assist
import com.talberio.assistantwrite.R
import com.talberio.config.AppConfigManager
import com.talberio.assistantwrite.fragment.DraftBoxFragment
import com.fenralia.app.TestServer.waitUntil
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.yanzhenjie.recyclerview.SwipeMenuView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import standin.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class DraftBoxActivityTest {
    private fun open(): DraftBoxActivity = Robolectric.buildActivity(DraftBoxActivity::class.java,
        Intent().putExtra("works_type", 2)).setup().get()

    private fun DraftBoxActivity.tab(i: Int) = fragmentList[i] as DraftBoxFragment

    private fun ids(f: DraftBoxFragment) = f.adapter.mList.map { it.id }

    /**
     * Measuring and a tall layout make every row bound before its holder is looked up.
     */
    private fun rowView(f: DraftBoxFragment, position: Int): View {
        f.recyclerView!!.measure(0, 0); f.recyclerView!!.layout(0, 0, 480, 8000)
        return f.recyclerView!!.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * The first SwipeMenuView with children is the filled menu, and its first child is clicked as
     * the delete button.
     */
    private fun swipeDelete(f: DraftBoxFragment, position: Int) =
        Assist.views<SwipeMenuView>(rowView(f, position)).first { it.childCount > 0 }.getChildAt(0).performClick()

    /**
     * Returns null once the server no longer has a row with that id.
     */
    private fun stored(server: StandInServer, id: Long) = server.table("manuscripts").map { it.asJsonObject }.firstOrNull { it["id"].asLong == id }

    @Test
    fun listsPagesDeletesTakesOfflineAndOpensPublished() {
        val server = Assist.start()
        // Adds 5001 to 5020 for owner 1. The final_date minute comes from %02d, so i = 5 gives
        // "2026-12-01 10:05:00".
        for (i in 1..20) server.table("manuscripts").add(JsonObject().apply {
            addProperty("id", 5000 + i); addProperty("owner", "1"); addProperty("title", "草稿$i"); addProperty("type", 2)
            addProperty("status", 2); addProperty("list_status", 2); addProperty("final_date", "2026-12-01 10:%02d:00".format(i))
        })
        val box = open()
        val drafts = box.tab(0)
        waitUntil { drafts.adapter.itemCount == 18 }
        // The server's own rows 1203 and 1201 lead the list. The test below with no added rows
        // lists only those two.
        assertEquals(listOf(1203L, 1201L), ids(drafts).take(2))
        drafts.refreshLayout!!.autoLoadMore()
        // 2 + 20 = 22 rows after one load-more; the false that follows means nothing is left to
        // load.
        waitUntil { drafts.adapter.itemCount == 22 }
        assertFalse(drafts.refreshLayout!!.autoLoadMore())

        swipeDelete(drafts, 1)
        // 21 rows remain, and the list reloads its first page, which shows 18.
        waitUntil { ShadowToast.getTextOfLatestToast() == "删除成功" && drafts.adapter.itemCount == 18 }
        assertEquals(null, stored(server, 1201))
        assertFalse(1201L in ids(drafts))

        rowView(drafts, 1).performClick()
        // Row 1 is one of the added drafts, and its dialog hides action_save_manuscript. For row 0
        // (1203), the same action takes the item offline and sets status 40 on the server.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById<View>(R.id.action_save_manuscript).visibility)
        rowView(drafts, 0).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.action_save_manuscript).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "下线成功！" }
        assertEquals(40, stored(server, 1203)!!["status"].asInt)

        box.findViewById<View>(R.id.btn_tab2).performClick()
        val published = box.tab(1)
        // The published tab lists a single item. Tapping it opens AssistantPhotoGroupActivity with
        // article_id "1202".
        waitUntil { published.adapter.itemCount == 1 }
        rowView(published, 0).performClick()
        val started = shadowOf(box).nextStartedActivity
        assertEquals(AssistantPhotoGroupActivity::class.java.name, started.component!!.className)
        assertEquals("1202", started.getStringExtra("article_id"))
    }

    @Test
    fun loadMoreAfterNetworkFailureOrUnreadableReplyAsksForTheSamePage() {
        val server = Assist.start()
        for (i in 1..20) server.table("manuscripts").add(JsonObject().apply {
            addProperty("id", 5000 + i); addProperty("owner", "1"); addProperty("title", "草稿$i"); addProperty("type", 2)
            addProperty("status", 2); addProperty("list_status", 2)
        })
        val drafts = open().tab(0)
        val refresh = drafts.refreshLayout!!
        waitUntil { drafts.adapter.itemCount == 18 }
        // network down, then a plain-text error page (the file route's 404) instead of the list
        for (host in listOf("http://127.0.0.1:1/", server.url() + "files/none?")) {
            AppConfigManager.set("api", host)
            refresh.autoLoadMore()
            waitUntil { refresh.state == RefreshState.None }
        }
        AppConfigManager.set("api", server.url())
        refresh.autoLoadMore()
        // Reaching 22 shows that the second page was asked for again. If the page had moved on
        // after either failure, a later page would have been requested instead.
        waitUntil { drafts.adapter.itemCount == 22 }
    }

    @Test
    fun refusedDeleteKeepsTheRow() {
        val server = Assist.start()
        val drafts = open().tab(0)
        waitUntil { drafts.adapter.itemCount == 2 }
        server.refuse("api/manuscript/delete")
        swipeDelete(drafts, 1)
        waitUntil { ShadowToast.getTextOfLatestToast() == "删除失败" }
        // a plain-text error page instead of the reply fails the same way
        ShadowToast.reset()
        AppConfigManager.set("api", server.url() + "files/none?")
        swipeDelete(drafts, 1)
        waitUntil { ShadowToast.getTextOfLatestToast() == "删除失败" }
        assertEquals(listOf(1203L, 1201L), ids(drafts))
        // Both rows stay in the list and on the server after both failed deletes.
        assertEquals(1201L, stored(server, 1201)!!["id"].asLong)
    }

    @Test
    fun emptyListShowsEmptyViewAndTapReloads() {
        // User 2 has no manuscripts at first, so the empty view shows and the refresh layout is
        // hidden.
        val server = Assist.start("2")
        val drafts = open().tab(0)
        waitUntil { drafts.draftBoxEmpty!!.visibility == View.VISIBLE }
        assertEquals(View.GONE, drafts.refreshLayout!!.visibility)
        server.table("manuscripts").add(JsonObject().apply {
            addProperty("id", 6001); addProperty("owner", "2"); addProperty("title", "新稿"); addProperty("type", 2); addProperty("status", 2); addProperty("list_status", 2)
        })
        // Tapping the empty view loads the list again and picks up the new row.
        drafts.draftBoxEmpty!!.performClick()
        waitUntil { drafts.adapter.itemCount == 1 }
        assertEquals(View.VISIBLE, drafts.refreshLayout!!.visibility)
        // The empty view is checked only after the main looper has run what is still pending.
        ShadowLooper.idleMainLooper()
        assertEquals(View.GONE, drafts.draftBoxEmpty!!.visibility)
    }
}
