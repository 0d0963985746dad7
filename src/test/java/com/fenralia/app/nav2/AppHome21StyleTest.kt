/*
 * Builds the home activity and compares its tabs, in order, with the names of the served catalogs
 * whose parent_id is "0". It then checks how selection is handled. "问政" swaps the content
 * fragment, while "我的信件" and "草稿箱" start activities instead, and the selection stays on the last
 * fragment tab.
 */
package com.fenralia.app.nav2

import com.dralania.activity.MyMailActivity
import com.dralania.fragment.FirstSceneFragment
import com.dralania.fragment.PoliticsListFragmentX
import com.fenralia.app.TestServer
import com.fenralia.app.appfactory.R
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppHome21StyleTest {
    @Test
    fun showsServedCatalogsAndOpensTheirPages() {
        val server = TestServer.start()
        val home = Robolectric.buildActivity(AppHome21Style::class.java).setup().get()
        val tabs = home.findViewById<TabLayout>(R.id.home_tabs)
        TestServer.waitUntil { tabs.tabCount > 0 }

        val served = server.table("catalogs").map { it.asJsonObject }.filter { it["parent_id"].asString == "0" }.map { it["name"].asString }
        assertEquals(served, (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // Before any tap, the first tab's page is FirstSceneFragment.
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.home_content) is FirstSceneFragment)

        tabs.getTabAt(served.indexOf("问政"))!!.select()
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.home_content) is PoliticsListFragmentX)

        tabs.getTabAt(served.indexOf("我的信件"))!!.select()
        assertEquals(MyMailActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        // After the letters tab starts its activity, the selection is back on "问政", so a tab that
        // only launches an activity does not stay selected.
        assertEquals(served.indexOf("问政"), tabs.selectedTabPosition)

        tabs.getTabAt(served.indexOf("草稿箱"))!!.select()
        // The drafts tab must pass works_type 2; the default of 0 makes a missing extra fail too.
        assertEquals(2, shadowOf(home).nextStartedActivity.getIntExtra("works_type", 0))
    }
}
