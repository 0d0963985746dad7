/*
 * Robolectric tests of the district news tab, which is opened through openTab. They cover area
 * pages built from the catalog and refresh and load-more with a page size of one, and a retry
 * after a refused load-more. They also cover no crash when areas are missing or the tab is left
 * early, and a page that still fills when content lists fail. The last test checks that a located
 * city picks its tab while each area keeps its own cache.
 */
package com.dralania.fragment

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import androidx.viewpager.widget.ViewPager
import com.fenralia.app.TestServer
import com.fenralia.app.newsmodule.R
import com.fenralia.app.openTab
import com.fenralia.app.reattach
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class AreaNewsFragmentTest {
    /**
     * These are the first area's titles, newest first. The second title comes from the carousel
     * source, as the test with content lists refused shows.
     */
    private val chengqu = listOf("城区新增三处口袋公园", "城区冬季长跑赛鸣枪", "城区老旧小区改造完工")

    private fun open() = openTab("区县").second as AreaNewsFragment
    private fun AreaNewsFragment.page(i: Int) = fragments[i] as AreaListFragment2
    private fun AreaListFragment2.titles() = adapter.listContentData.map { it.title }

    @Test
    fun areaTabsListBothSourcesNewestFirstWithRefreshAndMore() {
        TestServer.start()
        val area = open()
        // The catalog areas and the first page load asynchronously, so both must arrive before
        // anything is asserted.
        TestServer.waitUntil { area.fragments.size == 3 && area.page(0).titles().size == 3 }
        val pager = area.requireView().findViewById<ViewPager>(R.id.viewPager)
        // The three names come from the catalogs with parent_id 10, which are the rows that the
        // no-areas test removes.
        assertEquals(listOf("城区", "高新区", "南山县"), (0 until 3).map { pager.adapter!!.getPageTitle(it) })
        assertEquals("城区", area.requireView().findViewById<TextView>(R.id.areaName).text)
        assertEquals(chengqu, area.page(0).titles())

        val page = area.page(0)
        val refresh = page.requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
        // With pageSize 1, a refresh brings one content item, which together with the carousel
        // item makes two titles; each load-more then adds one more.
        page.pageSize = 1
        refresh.autoRefresh()
        TestServer.waitUntil { page.titles().size == 2 }
        assertEquals(chengqu.take(2), page.titles())
        refresh.autoLoadMore()
        TestServer.waitUntil { page.titles().size == 3 }
        assertEquals(chengqu, page.titles())

        // After reattach, the pager must get an adapter again with all three areas.
        reattach(area)
        TestServer.waitUntil { area.requireView().findViewById<ViewPager>(R.id.viewPager).adapter != null }
        assertEquals(3, area.requireView().findViewById<ViewPager>(R.id.viewPager).adapter!!.count)
    }

    @Test
    fun aFailedLoadMoreIsAskedForAgain() {
        val server = TestServer.start()
        val page = open().let { a -> TestServer.waitUntil { a.fragments.size == 3 && a.page(0).titles().size == 3 }; a.page(0) }
        val refresh = page.requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
        page.pageSize = 1
        refresh.autoRefresh()
        TestServer.waitUntil { page.titles().size == 2 }
        // With the content list refused, load-more must settle back to RefreshState.None. The next
        // load-more must still bring the third item, so the failed page is not skipped.
        server.refuse("api/content/list")
        refresh.autoLoadMore()
        TestServer.waitUntil { refresh.state == RefreshState.None }
        refresh.autoLoadMore()
        TestServer.waitUntil { page.titles().size == 3 }
        assertEquals(chengqu, page.titles())
    }

    @Test
    fun noAreasOrLeavingBeforeTheyArriveDoesNotCrash() {
        // The catalog table is edited in place: the area rows are removed here and put back below.
        val catalogs = TestServer.start().table("catalogs").asList()
        val areas = catalogs.filter { it.asJsonObject["parent_id"].asString == "10" }
        catalogs.removeAll(areas)
        // The errors collected from this point on must stay empty through both the empty load and
        // leaving the tab early.
        val errors = TestServer.rxErrors()
        val empty = open()
        TestServer.waitUntil { empty.requireView().findViewById<ViewPager>(R.id.viewPager).adapter != null }
        catalogs.addAll(areas)
        // The area tab is opened and then switched at once to 首页, before the area data can arrive.
        val home = openTab("区县").first
        val scene = openTab("首页", home).second as FirstSceneFragment
        TestServer.waitUntil { scene.fragments.isNotEmpty() && (scene.fragments[0] as FirstSceneListFragment).adapter.data.size == 3 }
        assertEquals(emptyList<Throwable>(), errors)
    }

    @Test
    fun contentListFailingStillShowsTheCarousel() {
        // With content lists refused, the page is filled only by the carousel item.
        TestServer.start().refuse("api/content/list", 10)
        val area = open()
        TestServer.waitUntil { area.fragments.size == 3 && area.page(0).titles().isNotEmpty() }
        assertEquals(listOf("城区冬季长跑赛鸣枪"), area.page(0).titles())
    }

    @Test
    @Config(shadows = [CityGeocoder::class])
    fun locatedCitySelectsItsTabAndEachAreaKeepsItsOwnCache() {
        val server = TestServer.start()
        val app = RuntimeEnvironment.getApplication()
        // Granting location permission and setting a last known GPS fix let the fragment find a
        // position without a live provider.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 33.1; longitude = 107.0; time = 1000 })
        val gaoxin = listOf("高新区企业获评专精特新", "高新区人才公寓交付")

        var area = open()
        // That position selects 南山县, the third area, so the pager must move to item 2 and areaName
        // must show 南山县.
        TestServer.waitUntil { area.fragments.size == 3 && area.requireView().findViewById<ViewPager>(R.id.viewPager).currentItem == 2 }
        TestServer.waitUntil { area.page(1).titles().size == 2 && area.page(2).titles().size == 1 }
        assertEquals("南山县", area.requireView().findViewById<TextView>(R.id.areaName).text)
        assertEquals(gaoxin, area.page(1).titles())

        // With both sources refused, a fresh open must still show each area's earlier titles,
        // which proves that each area keeps its own cache.
        server.refuse("api/content/list", 20)
        server.refuse("pdmi/carousel", 20)
        area = open()
        TestServer.waitUntil { area.fragments.size == 3 && area.page(1).view != null && area.page(1).titles().isNotEmpty() && area.page(2).titles().isNotEmpty() }
        assertEquals(gaoxin, area.page(1).titles())
        assertEquals(listOf("南山县猕猴桃丰收"), area.page(2).titles())
        val refresh = area.page(1).requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
        // A failed refresh must end in RefreshState.None and leave 高新区's cache intact for the next
        // open.
        refresh.autoRefresh()
        TestServer.waitUntil { refresh.state == RefreshState.None }
        area = open()
        TestServer.waitUntil { area.fragments.size == 3 && area.page(1).view != null && area.page(1).titles().isNotEmpty() }
        assertEquals(gaoxin, area.page(1).titles())
    }
}
