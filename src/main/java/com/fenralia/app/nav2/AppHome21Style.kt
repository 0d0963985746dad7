package com.fenralia.app.nav2

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dralania.activity.MyMailActivity
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.activity.integral.MyIntegralActivty
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.utils.AppModuleUtils
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.model.NavigateListReciver
import com.fenralia.app.newsmodule.utils.NavigateDataInvoker
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.google.android.material.tabs.TabLayout
import com.talberio.assistantwrite.ui.AssistantPhotoGroupActivity
import com.talberio.assistantwrite.ui.DraftBoxActivity
import com.torvarex.project.shanshipin.bean.NotifyHomeSwitchTab
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The app's home: one tab per top-level catalog of the navigation. A page type shows its page
 * (made by AppModuleUtils); a catalog type that names an activity opens it.
 */
open class AppHome21Style : AppCompatActivity(), DataInvokeCallBack<NavigateListReciver> {
    private val activities: Map<String, Class<out Activity>> = mapOf(
        "mymail" to MyMailActivity::class.java,
        "integral" to MyIntegralActivty::class.java,
        "draftbox" to DraftBoxActivity::class.java,
        "photogroup" to AssistantPhotoGroupActivity::class.java,
    )
    private lateinit var tabs: TabLayout
    private var catalogs: List<CatalogItem> = emptyList()
    private var shown = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        tabs = findViewById(R.id.home_tabs)
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = open(tab.position)
            override fun onTabReselected(tab: TabLayout.Tab) = open(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
        })
        EventBus.getDefault().register(this)
        NavigateDataInvoker(this).invokeNavigate()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /** A points task to do at home (IntehrallistAdapter): back to the home tab. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSwitchHome(event: NotifyHomeSwitchTab) {
        tabs.getTabAt(homeTab())?.select()
    }

    /** The first page tab, the one the launcher opens on (-1 before the navigation loads). */
    private fun homeTab() = catalogs.indexOfFirst { it.type !in activities }

    override fun success(data: NavigateListReciver?) {
        catalogs = data?.catalogs.orEmpty()
        tabs.removeAllTabs()
        catalogs.forEach { tabs.addTab(tabs.newTab().setText(it.name), false) }
        tabs.getTabAt(homeTab())?.select()
    }

    override fun fault(data: Any?) {
        ToastUtil.show(this, data?.toString() ?: "")
    }

    private fun open(position: Int) {
        val catalog = catalogs[position]
        val activity = activities[catalog.type]
        if (activity != null) {
            // works_type 2: the draft box lists the photo groups this app writes
            startActivity(Intent(this, activity).putExtra("title", catalog.name).putExtra("works_type", 2))
            tabs.getTabAt(shown)?.select()
            return
        }
        if (position == shown) return
        (supportFragmentManager.findFragmentById(R.id.home_content) as? HqyNavFragment)?.unChosoed()
        val page = AppModuleUtils.getViewContentFragment(this, catalog)
        supportFragmentManager.beginTransaction().replace(R.id.home_content, page).commitNow()
        page.userVisibleHint = true // pages that load when first shown (FMFragment) are told, as a pager would
        (page as? HqyNavFragment)?.choosed()
        shown = position
    }
}
