package com.fenralia.app

import android.view.View
import androidx.fragment.app.Fragment
import com.fenralia.app.appfactory.R
import com.fenralia.app.nav2.AppHome21Style
import com.google.android.material.tabs.TabLayout
import org.robolectric.Robolectric

/** Starts the launcher (or takes [home], whose tabs are loaded) and opens the tab named [name]; answers the launcher and the tab's page. */
fun openTab(name: String, home: AppHome21Style = Robolectric.buildActivity(AppHome21Style::class.java).setup().get()): Pair<AppHome21Style, Fragment> {
    val tabs = home.findViewById<TabLayout>(R.id.home_tabs)
    if (tabs.tabCount == 0) TestServer.waitUntil { tabs.tabCount > 0 }
    (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == name }.select()
    return home to home.supportFragmentManager.findFragmentById(R.id.home_content)!!
}

/** Detaches and re-attaches [page], so its view is rebuilt while the instance is kept. */
fun reattach(page: Fragment) {
    page.parentFragmentManager.beginTransaction().detach(page).commitNow()
    page.parentFragmentManager.beginTransaction().attach(page).commitNow()
}

/** Lays [view] out on a 1080x4000 screen so its rows exist. */
fun layOut(view: View) {
    view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    view.layout(0, 0, 1080, 4000)
}
