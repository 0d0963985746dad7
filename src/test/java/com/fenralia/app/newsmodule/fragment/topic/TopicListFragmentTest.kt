/*
 * Opens the "专题" tab and checks TopicListFragment. Two topics must be listed through
 * TopicNewsListItemStyleAdaptor with no banner, and the list must be cached under key "60". When
 * the list endpoint is refused, the cached list is shown, and a tap on a topic must open
 * NewsDetailActivity with type 8.
 */
package com.fenralia.app.newsmodule.fragment.topic

import com.fenralia.app.TestServer
import com.fenralia.app.newsmodule.activity.NewsDetailActivity
import com.fenralia.app.newsmodule.adaptor.topic.TopicNewsListItemStyleAdaptor
import com.fenralia.app.newsmodule.utils.readData
import com.fenralia.app.openTab
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TopicListFragmentTest {
    @Test
    fun listsTopicsWithoutBannerCachesAndOpensAsType8() {
        val server = TestServer.start()
        val (home, page) = openTab("专题")
        val topic = page as TopicListFragment
        TestServer.waitUntil { topic.adaptor.count == 2 }
        assertTrue(topic.adaptor is TopicNewsListItemStyleAdaptor)
        assertEquals(listOf("专题：奋进新征程", "专题：美丽乡村行"), topic.adaptor.listContentData.map { it.title })
        assertFalse(topic.haveBanner)
        assertTrue(topic.bufferComponentContainer.childCount > 0)
        assertTrue(readData(home, "60")!!.contains("专题：美丽乡村行"))
        // With api/content/list refused, the reopened tab still counts two items, which can only
        // come from the cache.
        server.refuse("api/content/list", 5)
        assertEquals(2, (openTab("专题").second as TopicListFragment).adaptor.count)

        val list = topic.mCatalogContentItemListView
        // ListView positions include the header views, so headerViewsCount + 1 is the second
        // topic.
        list.performItemClick(null, list.headerViewsCount + 1, 0)
        val open = shadowOf(home).nextStartedActivity
        assertEquals(NewsDetailActivity::class.java.name, open.component!!.className)
        assertEquals(8, open.getIntExtra("type", 0))
    }
}
