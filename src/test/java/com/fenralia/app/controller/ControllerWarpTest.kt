/*
 * Checks that VideoVodDetailActivity's ControllerWarp keeps exactly one control view in
 * controllerLayout and replaces it when the type changes. A vod article first gets a
 * NewVodControlView, and switching to TYPE_LIVE swaps in a NewLiveControlView in its place. Calls
 * made on the warp must reach whichever view is current, as shown by the time label, the quality
 * label and the seek bar.
 */
package com.fenralia.app.controller

import android.content.Intent
import android.view.ViewGroup
import org.robolectric.RuntimeEnvironment
import com.fenralia.app.TestServer
import com.fenralia.app.controller.live.NewLiveControlView
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.VideoVodDetailActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ControllerWarpTest {
    @Test
    fun videoPageGetsControllerPerTypeAndForwardsCalls() {
        val server = TestServer.start()
        val row = server.table("articles").first { it.asJsonObject["id"].asInt == 502 }
        // Article 502 is stored with a $HOST/ prefix; replacing it with the server url gives
        // working links before parsing.
        val item = ArticleItem.parse(JSONObject(row.toString().replace("\$HOST/", server.url())))
        val intent = Intent(RuntimeEnvironment.getApplication(), VideoVodDetailActivity::class.java).putExtra("data", item)
        val page = Robolectric.buildActivity(VideoVodDetailActivity::class.java, intent).setup().get()
        val box = page.findViewById<ViewGroup>(R.id.controllerLayout)
        assertEquals(1, box.childCount)
        val vod = box.getChildAt(0) as NewVodControlView
        page.controller.onUpdateVideoTimes(65000, 120000)
        // 65000 ms and 120000 ms are shown as minutes and seconds, 01:05 and 02:00, joined by a
        // slash.
        assertEquals("01:05/02:00", vod.timeTv.text.toString())
        page.controller.setControllerType(ControllerWarp.TYPE_LIVE)
        assertEquals(1, box.childCount)
        val live = box.getChildAt(0) as NewLiveControlView
        page.controller.setQualityTitle("高清")
        assertEquals("高清", live.qualityTv.text.toString())
        // An identity check: the warp must hand out the live view's own seek bar.
        assertTrue(page.controller.getSeekBar() === live.getSeekBar())
    }
}
