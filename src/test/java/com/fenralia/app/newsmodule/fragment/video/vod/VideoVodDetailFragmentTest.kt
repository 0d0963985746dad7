/*
 * Opens a served video article the way a list tap does and checks VideoVodDetailActivity's detail
 * fragment. open reads the list for navigate_id 201, takes the first type 5 item, lets
 * NewsItemClickUtils start the intent, then adds appfacBuy to that intent before building the
 * activity. refuseRead blocks the read-count endpoint first. The tests cover the info labels, the
 * read count, copying the title on long press, the copy-link share entry, the label staying empty
 * when the read fails, and a paid video finishing at once.
 */
package com.fenralia.app.newsmodule.fragment.video.vod

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.GridView
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.fenralia.app.TestServer
import com.fenralia.app.model.news.ArticleListData
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.VideoVodDetailActivity
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.net.URL
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class VideoVodDetailFragmentTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** Opens the served video article 502 the way a list tap does. */
    private fun open(appfacBuy: Boolean = false, refuseRead: Boolean = false): VideoVodDetailActivity {
        val server = TestServer.start()
        // Fetches the same list JSON over HTTP from the running server.
        val json = URL(server.url() + "api/content/list?navigate_id=201").readText()
        // The endpoint is refused before the activity opens, so the first read request already
        // fails.
        if (refuseRead) server.refuse("api/statistics/read")
        val item = ArticleListData().apply { readFromJson(JSONObject(json)) }.articleList.first { it.type == 5 }
        NewsItemClickUtils.OpenItemNewsHandle(app, item.type, item, CatalogItem())
        // The started intent is reused, so the activity gets exactly the extras the click handler
        // set, plus appfacBuy.
        val intent = shadowOf(app).nextStartedActivity.putExtra("appfacBuy", appfacBuy)
        return Robolectric.buildActivity(VideoVodDetailActivity::class.java, intent).setup().get()
    }

    private fun VideoVodDetailActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Reads the first item of the primary clip; the !! fails when nothing has been copied.
     */
    private fun clip() = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()

    @Test
    fun showsInfoCountsTheReadCopiesTitleAndSharesByLabel() {
        val activity = open()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.detailContainer) as VideoVodDetailFragment
        assertEquals("视频：清晨的老城墙", activity.text(R.id.tvTitle))
        assertEquals("来源：市电视台", activity.text(R.id.mNewsSource_2))
        assertEquals("2026-12-14 18:00:00", activity.text(R.id.mNewsPublishDate_2))
        assertEquals("责任编辑：陈晨", activity.text(R.id.tvZeBian))
        TestServer.waitUntil { activity.text(R.id.newsHitCountLabel_2).isNotEmpty() }
        // Once the read is reported, the label shows the count followed by "阅读".
        assertEquals("861阅读", activity.text(R.id.newsHitCountLabel_2))
        // Advancing the looper by one second lets delayed view changes run before visibility is
        // checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.webBrowser).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvZeBian).visibility)

        activity.findViewById<View>(R.id.tvTitle).performLongClick()
        assertEquals("视频：清晨的老城墙", clip())
        val grid = activity.findViewById<GridView>(R.id.shareComponent)
        // Item 4 of the share grid is the copy-link entry, as the label check that follows
        // confirms.
        grid.performItemClick(null, 4, 4)
        assertEquals("复制链接", grid.adapter.getItem(4))
        assertEquals(fragment.articleItem.url, clip())
    }

    @Test
    fun failedReadCountStaysHiddenAndAPaidVideoCloses() {
        val activity = open(refuseRead = true)
        // Twenty-five rounds of idling with 20 ms sleeps give the refused read time to fail.
        repeat(25) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        assertEquals("", activity.text(R.id.newsHitCountLabel_2))
        // With appfacBuy true, the activity is already finishing once setup returns.
        assertTrue(open(appfacBuy = true).isFinishing)
    }
}
