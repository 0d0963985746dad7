/*
 * Robolectric tests of the letter detail screen against TestServer's seeded letters. The first
 * test checks that letter 801's text, hit count, image and reply are shown, that commenting is
 * hidden, and that the share popup copies the letter's link. The second test sends a comment on
 * letter 804 and follows the comment badge to a list that shows it.
 */
package com.dralania.activity

import android.content.ClipboardManager
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.TestServer
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.comment.x.XCommentActivity
import com.fenralia.app.user.model.UserInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PoliticsNewDetailActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Passes the id as orderid, the same extra that a my-mail row click sends. It then waits for
     * TitleTv to fill, so the assertions run after the detail has loaded.
     */
    private fun open(id: Long): PoliticsNewDetailActivity {
        val activity = Robolectric.buildActivity(PoliticsNewDetailActivity::class.java,
            Intent(app, PoliticsNewDetailActivity::class.java).putExtra("orderid", id)).setup().get()
        TestServer.waitUntil { activity.findViewById<TextView>(R.id.TitleTv).text.isNotEmpty() }
        return activity
    }

    private fun text(a: PoliticsNewDetailActivity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun showsLetterImagesAndRepliesAndSharesItsLink() {
        val server = TestServer.start()
        val activity = open(801)
        assertEquals("小区门口路灯不亮", text(activity, R.id.TitleTv))
        assertEquals("幸福路12号小区门口路灯坏了一个月，晚上出行不便。", text(activity, R.id.ContentTv))
        assertEquals("57", text(activity, R.id.tvHitNum))
        // The let-me-say entry stays GONE for letter 801 in its seeded state, while the second
        // test shows it VISIBLE once operationStatus is 1.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tvLetMeSay).visibility)
        assertEquals(1, activity.findViewById<RecyclerView>(R.id.picGrid).adapter!!.itemCount)
        val replies = activity.findViewById<RecyclerView>(R.id.rvReply)
        // The reply list can lay out after the title has arrived, so it gets its own wait.
        TestServer.waitUntil { replies.findViewHolderForAdapterPosition(0) != null }
        val reply = replies.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("已安排维修，路灯已恢复。", reply.findViewById<TextView>(R.id.tvContent).text.toString())
        assertEquals(1, reply.findViewById<RecyclerView>(R.id.rvPic).adapter!!.itemCount)

        (activity.mTitileBar as ViewGroup).getChildAt(2).performClick()
        // The title bar's third child opens a popup whose content is a GridView. The copy-link
        // item is found by its label rather than by a fixed index.
        val grid = shadowOf(app).latestPopupWindow.contentView as GridView
        grid.performItemClick(null, (0 until grid.count).first { grid.adapter.getItem(it) == "复制链接" }, 0)
        // The copied link is the server base URL followed by politics/page/ and the letter id.
        assertEquals(server.url() + "politics/page/801", app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun sendsACommentAndListsTheComments() {
        val server = TestServer.start()
        // A saved user is needed to send a comment, and user 2 is used here.
        UserInfo.save(app, "2", "lina", "李娜", "", "tk-lina", "13800000002")
        // comments are open on a letter still waiting (operationStatus 1, 待受理)
        server.table("politics").map { it.asJsonObject }.first { it["id"].asLong == 804L }.addProperty("operationStatus", 1)
        val activity = open(804)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvLetMeSay).visibility)
        activity.findViewById<View>(R.id.tvLetMeSay).performClick()
        val popup = shadowOf(app).latestPopupWindow.contentView
        popup.findViewById<EditText>(R.id.et_comment).setText("楼下酒吧每晚都很吵")
        popup.findViewById<View>(R.id.tv_send).performClick()
        // The stored comment must carry article_id 804 and type 6, the same type that the badge's
        // intent carries below.
        TestServer.waitUntil { server.table("comments").any { it.asJsonObject["article_id"].asString == "804" && it.asJsonObject["type"].asString == "6" } }

        activity.findViewById<View>(R.id.commentBadgeView).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(6, started.getIntExtra("type", 0))
        // The comment list is built from the exact intent that the badge started, so that intent's
        // extras decide what is listed.
        val comments = Robolectric.buildActivity(XCommentActivity::class.java, started).setup().get()
        val list = comments.findViewById<RecyclerView>(R.id.recyclerView)
        TestServer.waitUntil { list.adapter!!.itemCount == 1 }
        // Sending must also leave commentCount at 1 on letter 804 in the server table.
        assertTrue(server.table("politics").any { it.asJsonObject["id"].asLong == 804L && it.asJsonObject["commentCount"].asLong == 1L })
    }
}
