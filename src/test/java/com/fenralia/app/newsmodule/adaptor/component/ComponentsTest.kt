/*
 * Exercises three home-page components against the test server. The ticker test opens the "消息" tab
 * and checks that the first message gets the big title, that later messages fill a ViewFlipper two
 * rows per page, and that tapping the big title opens article 511. The live-card test feeds a type
 * 63 component to a BufferComponentContainer and follows each card's booking label as the
 * appointments table changes, including a row rebound to another card before its answer arrives.
 * The info-row test binds article 502 to a title row and checks which labels show as showSwitch
 * flags are turned off.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.TestServer
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.nav2.AppHome21Style
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.NewsDetailActivity
import com.fenralia.app.newsmodule.adaptor.cmsfieldstyle.CMSFieldOnlyTitleTag
import com.fenralia.app.newsmodule.view.NewInfoView
import com.fenralia.app.user.model.UserInfo
import com.google.android.material.tabs.TabLayout
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class ComponentsTest {
    /**
     * Takes a seed article by id, swaps $HOST/ for the server url and splices extra in before the
     * closing brace, so any extra must start with a comma.
     */
    private fun article(server: StandInServer, id: Int, extra: String = "") = JSONObject(server.table("articles")
        .first { it.asJsonObject["id"].asInt == id }.toString().replace("\$HOST/", server.url()).dropLast(1) + extra + "}")

    /**
     * Waiting for tabs makes sure the catalogs have loaded before a test uses the home screen.
     */
    private fun home(): AppHome21Style {
        val home = Robolectric.buildActivity(AppHome21Style::class.java).setup().get()
        TestServer.waitUntil { home.findViewById<TabLayout>(R.id.home_tabs).tabCount > 0 }
        return home
    }

    @Test
    fun tickerOnMessagePageShowsFirstBigAndFlipsTwoPerPage() {
        TestServer.start()
        val home = home()
        val tabs = home.findViewById<TabLayout>(R.id.home_tabs)
        tabs.getTabAt((0 until tabs.tabCount).first { tabs.getTabAt(it)!!.text == "消息" })!!.select()
        TestServer.waitUntil { home.findViewById<TextView>(R.id.text_big_title) != null }
        val big = home.findViewById<TextView>(R.id.text_big_title)
        assertEquals("系统维护通知", big.text.toString())
        val flipper = home.findViewById<ViewFlipper>(R.id.xfp)
        // Two pages, the first with two rows, so the messages after the big one go two to a page.
        assertEquals(2, flipper.childCount)
        assertEquals(2, (flipper.getChildAt(0) as ViewGroup).childCount)
        assertEquals("市政府常务会议召开", ((flipper.getChildAt(1) as ViewGroup).getChildAt(0) as TextView).text.toString())
        assertTrue(flipper.isFlipping)
        big.performClick()
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(NewsDetailActivity::class.java.name, opened.component!!.className)
        // The detail page receives article 511 as its data extra.
        assertEquals(511L, opened.getParcelableExtra<ArticleItem>("data")!!.id)
    }

    @Test
    fun liveCardsShowStateAndServerBooking() {
        val server = TestServer.start()
        val home = home()
        // The user is saved before the cards bind, so the booking lookup runs for a signed-in
        // user.
        UserInfo.save(home, "1", "zhangwei", "张伟", "", "tk-zhangwei", "13800000001")
        // A type 63 component is built by hand, with articles 520 and 521 as its elements.
        val comp = JSONObject().put("type", 63).put("other_field", JSONObject()).put("element", JSONArray().put(article(server, 520)).put(article(server, 521)))
        val box = BufferComponentContainer(home)
        home.findViewById<ViewGroup>(android.R.id.content).addView(box)
        box.setData(listOf(ComponentItem.parse(comp)), CatalogItem())
        val rv = box.getChildAt(0) as RecyclerView
        // The list is measured and laid out by hand at 2000 by 800 so both cards exist as child
        // views.
        rv.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 2000, 800)
        fun card(i: Int, id: Int) = rv.getChildAt(i).findViewById<TextView>(id).text.toString()
        // Card 0 turns to "已预约" once the server's answer for its booking arrives.
        TestServer.waitUntil { card(0, R.id.stateText) == "已预约" }
        assertEquals("跨年晚会直播", card(0, R.id.tv_title))
        assertEquals("1280人观看", card(0, R.id.tv_hitCount))
        // On this card the nickname slot holds the start time.
        assertEquals("2026-12-31 20:00:00", card(0, R.id.tv_nickName))
        assertEquals("直播中", card(1, R.id.stateText))
        // With appointments emptied, rebinding must return card 0 to the unbooked "预约" label.
        server.table("appointments").asList().clear()
        box.setData(listOf(ComponentItem.parse(comp)), CatalogItem())
        // The list is fetched again after setData and laid out afresh before its rows are read.
        val rv2 = box.getChildAt(0) as RecyclerView
        rv2.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        rv2.layout(0, 0, 2000, 800)
        TestServer.waitUntil { rv2.getChildAt(0).findViewById<TextView>(R.id.stateText).text == "预约" }

        // Scrolling rebinds a row to the live card before its booking answer is back.
        val row = rv2.getChildViewHolder(rv2.getChildAt(0)) as BaseViewHolder
        (rv2.adapter as Component63Adapter).apply { onBindViewHolder(row, 0); onBindViewHolder(row, 1) }
        // After the pause, the row must still show card 1's "直播中", so a late booking answer for
        // card 0 must not write into a row that now shows another card.
        Thread.sleep(500); TestServer.waitUntil { true }
        assertEquals("直播中", row.getView<TextView>(R.id.stateText).text.toString())
    }

    @Test
    fun infoRowShowsTagAndCountsAsSwitchesAllow() {
        val server = TestServer.start()
        val home = home()
        val row = home.layoutInflater.inflate(R.layout.news_item_title, null)
        // The extra fields turn on the reading count and supply the formatted hit count and date,
        // plus an interactionCount of 7.
        val item = ArticleItem.parse(article(server, 502, ""","showReadingCountFlag":"1","hitCount_format":"860","publishdate_format":"2026-12-14","interactionCount":7"""))
        CMSFieldOnlyTitleTag(row).bind(item, 0)
        val info = row.findViewById<NewInfoView>(R.id.newInfoView)
        assertEquals(listOf("视频", "市电视台", "2026-12-14", "860", "7 互动"), listOf(info.typeTV, info.sourceTV, info.dateTV, info.hitTv, info.interactTV).map { it.text.toString() })
        assertTrue(listOf(info.typeTV, info.sourceTV, info.dateTV, info.hitTv, info.interactTV).all { it.visibility == View.VISIBLE })
        item.showSwitch.apply { allowShowSource = false; allowShowHitCount = false; allowShowInteractionCount = false }
        CMSFieldOnlyTitleTag(row).bind(item, 0)
        // With source, hit count and interaction count switched off, source and hit count hide,
        // while date and the interaction label stay visible.
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE), listOf(info.sourceTV, info.dateTV, info.hitTv, info.interactTV).map { it.visibility })
        // The interaction label then reads "4 评" instead of "7 互动", so this switch changes which
        // count is shown rather than hiding the label.
        assertEquals("4 评", info.interactTV.text.toString())
    }
}
