package com.dralania.activity

import com.fenralia.app.newsmodule.R
import com.flyco.tablayout.SlidingTabLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MyMailActivityTest {
    @Test
    fun startsWithThreeTabs() {
        val activity = Robolectric.buildActivity(MyMailActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val tabs = activity.findViewById<SlidingTabLayout>(R.id.mTabLayout)
        assertEquals(listOf("全部", "已受理", "已回复"), (0 until tabs.tabCount).map { tabs.getTitleView(it).text.toString() })
    }
}
