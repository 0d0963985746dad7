/*
 * Drives the FM tab end to end against the test server. It waits for two channels, checks they sit
 * under a single component header and share one identical idle icon, then taps a row to start and
 * stop playback through AudioLiveManager. The icon check compares by identity, so the playing row
 * must swap to a different drawable while the other row keeps the shared one. Finally it appends a
 * third article to the server's articles table and pulls to refresh, expecting three channels and
 * still only one header.
 */
package com.fenralia.app.appfactory.fragment.home

import android.net.Uri
import android.widget.ImageView
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.fenralia.app.TestServer
import com.fenralia.app.appfactory.R
import com.fenralia.app.layOut
import com.fenralia.app.openTab
import com.google.gson.JsonParser
import kotlinx.android.synthetic.main.fm_fragment.componentContainer
import kotlinx.android.synthetic.main.fm_fragment.refresh_layout
import kotlinx.android.synthetic.main.fm_fragment.rvFm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class FMFragmentTest {
    @Test
    fun listsChannelsUnderOneHeaderPlaysAndStopsOnTapAndReloadsOnRefresh() {
        val server = TestServer.start()
        val fm = openTab("广播").second as FMFragment
        TestServer.waitUntil { fm.fmAdapter!!.data.size == 2 }
        assertEquals(1, fm.componentContainer.childCount)
        val app = RuntimeEnvironment.getApplication()
        // Each channel url is registered with ShadowMediaPlayer as 60000 ms long with a 0
        // preparation delay, so the player can prepare without a real stream.
        for (item in fm.fmAdapter!!.data) ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(item.url)), ShadowMediaPlayer.MediaInfo(60000, 0))
        // row calls layOut on the list every time, so reads taken after a click see the rows as
        // they are after that click; the !! fails the test if the position has no holder.
        fun row(i: Int) = fm.rvFm.also { layOut(it) }.findViewHolderForAdapterPosition(i)!!.itemView
        fun icon(i: Int) = row(i).findViewById<ImageView>(R.id.tvIsplay).drawable
        assertEquals(listOf("新闻广播 FM101.1", "交通广播 FM98.6"), (0..1).map { row(it).findViewById<TextView>(R.id.tvName).text.toString() })
        assertSame(icon(0), icon(1))

        val manager = AudioLiveManager.getInstance(app)
        row(0).performClick()
        // Idling the main looper lets posted playback work run before the manager is checked.
        ShadowLooper.idleMainLooper()
        assertEquals("新闻广播 FM101.1", manager.current!!.title)
        assertTrue(manager.isPlaying())
        assertNotSame(icon(0), icon(1))
        // A second tap on the playing row stops it, and the test expects current to be null at
        // once, with no looper idle in between.
        row(0).performClick()
        assertNull(manager.current)
        assertSame(icon(0), icon(1))

        // The stored row keeps a literal $HOST in its url, the same prefix the other tests replace
        // with server.url().
        server.table("articles").add(JsonParser.parseString("""{"id": 530, "catalog_id": "70", "type": 10, "title": "音乐广播 FM90.0", "url": "${'$'}HOST/files/s9/fm900.mp3", "publishdate": "2026-12-02 00:00:00"}"""))
        fm.refresh_layout.autoRefresh()
        TestServer.waitUntil { fm.fmAdapter!!.data.size == 3 }
        // Still one header after the refresh, so reloading must replace the header rather than add
        // another.
        assertEquals(1, fm.componentContainer.childCount)
    }
}
