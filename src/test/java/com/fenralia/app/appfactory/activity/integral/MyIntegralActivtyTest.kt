/*
 * Robolectric tests of the points screen against the test server. The first test logs in through
 * LoginActivity and reaches the screen from the launcher's 我的积分 tab. It checks the automatic daily
 * sign-in dialog and result, the total, the task caps, a task sheet and the screen's links, then
 * checks that a task's do button finishes back to the home tab. Others check that a second open on
 * the same day adds no sign-in entry, that step counter readings give points once per full
 * thousand steps, and that a screen destroyed at once shows no dialog and counts no steps.
 */
package com.fenralia.app.appfactory.activity.integral

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.fenralia.app.TestServer
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.activity.invite.InviteActivity
import com.fenralia.app.login.LoginActivity
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.nav2.AppHome21Style
import com.fenralia.app.user.model.UserInfo
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast
import standin.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class MyIntegralActivtyTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Counts integral_log rows in the test server with the given action, so the tests compare what
     * the screen recorded rather than what it displays.
     */
    private fun logEntries(server: StandInServer, action: Int) = server.table("integral_log").count { it.asJsonObject["action"].asInt == action }

    private fun open(intent: Intent): MyIntegralActivty {
        val a = Robolectric.buildActivity(MyIntegralActivty::class.java, intent).setup().get()
        // Four task rows mean the screen has finished loading.
        TestServer.waitUntil { a.findViewById<ListView>(R.id.intagral_list).adapter.count == 4 }
        return a
    }

    private fun row(a: MyIntegralActivty, name: String): Int {
        val list = a.findViewById<ListView>(R.id.intagral_list)
        // Finds a task's position by inflating each row with getView and matching its title; first
        // throws if no row matches.
        return (0 until list.adapter.count).first { list.adapter.getView(it, null, list).findViewById<TextView>(R.id.item_integral_text).text == name }
    }

    /**
     * Only the name field is filled before the login button is tapped.
     */
    private fun signIn(name: String) = Robolectric.setupActivity(LoginActivity::class.java).apply {
        findViewById<EditText>(R.id.et_login_name).setText(name)
        findViewById<View>(R.id.btn_login).performClick()
    }

    @Test
    fun signsInOnceShowsTasksSheetLinksAndDoTask() {
        val server = TestServer.start()
        val refused = signIn("nobody")
        TestServer.waitUntil { ShadowToast.getTextOfLatestToast() == "用户不存在" }
        // A refused login keeps the login screen open and stores no user.
        assertFalse(refused.isFinishing || UserInfo.isLogin(app))
        val login = signIn("zhangwei")
        TestServer.waitUntil { login.isFinishing }
        assertEquals("1" to "tk-zhangwei", UserInfo.getUserInfo(app).let { it.userid to it.token })
        val home = Robolectric.buildActivity(AppHome21Style::class.java).setup().get()
        val tabs = home.findViewById<TabLayout>(R.id.home_tabs)
        TestServer.waitUntil { tabs.tabCount > 0 }
        // Remembered so the end of the test can check that finishing the screen returns to this
        // tab.
        val homeTab = tabs.selectedTabPosition
        tabs.getTabAt((0 until tabs.tabCount).first { tabs.getTabAt(it)!!.text == "广播" })!!.select()
        tabs.getTabAt((0 until tabs.tabCount).first { tabs.getTabAt(it)!!.text == "我的积分" })!!.select()
        // Selecting 我的积分 starts MyIntegralActivty instead of showing a page; the captured intent
        // is used below to build the screen.
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(MyIntegralActivty::class.java.name, intent.component!!.className)

        val a = open(intent)
        TestServer.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tips).text.contains("5"))
        // Signing in sets REQUEST_CODE as the result, with isSign true in the result intent.
        assertEquals(MyIntegralActivty.REQUEST_CODE, shadowOf(a).resultCode)
        assertTrue(shadowOf(a).resultIntent.getBooleanExtra("isSign", false))
        TestServer.waitUntil { a.findViewById<TextView>(R.id.integral_text).text == "125" }
        assertEquals("今日累计积分：5", a.findViewById<TextView>(R.id.tv_record).text.toString())
        // Exactly one log entry with action 1 is written for the sign-in.
        assertEquals(1, logEntries(server, 1))

        val list = a.findViewById<ListView>(R.id.intagral_list)
        // Reads the cap text from a freshly inflated row for the named task.
        fun cap(name: String) = list.adapter.getView(row(a, name), null, list).findViewById<TextView>(R.id.text_most).text.toString()
        assertEquals(listOf("每日上限5分", "每日上限20分", "每日上限60分"), listOf("每日签到", "运动步数", "邀请注册").map(::cap))
        val read = row(a, "阅读文章")
        // Clicking a task row opens a sheet; for 阅读文章 it lists two entries.
        list.performItemClick(list.adapter.getView(read, null, list), read, 0)
        val sheet = ShadowDialog.getLatestDialog()
        assertEquals("阅读文章任务", sheet.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(2, sheet.findViewById<RecyclerView>(R.id.rv_produce).adapter!!.itemCount)
        sheet.dismiss()

        a.findViewById<TextView>(R.id.tv_record).performClick()
        assertEquals(ScoreRecordActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        a.findViewById<TextView>(R.id.text_rule).performClick()
        assertEquals(IntevalRuleActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        a.findViewById<android.view.View>(R.id.layout_shop).performClick()
        // The shop link opens with an ArticleItem whose url is the server base URL plus
        // shop/index.html.
        assertEquals(server.url() + "shop/index.html", shadowOf(a).nextStartedActivity.getParcelableExtra<ArticleItem>("data")!!.url)

        assertEquals("已完成", list.adapter.getView(row(a, "每日签到"), null, list).findViewById<TextView>(R.id.img_do).text.toString())
        // A task's do button finishes the screen and leaves the home tab that was selected before.
        list.adapter.getView(read, null, list).findViewById<TextView>(R.id.img_do).performClick()
        assertTrue(a.isFinishing)
        assertEquals(homeTab, tabs.selectedTabPosition)
    }

    @Test
    fun secondSignInSameDayGivesNoPointsAndInviteTaskOpensInvite() {
        val server = TestServer.start()
        UserInfo.save(app, "1", "zhangwei", "张伟", "", "tk-zhangwei", "13800000001")
        // The first open signs in and writes one log entry; finish() ends that screen before the
        // second open.
        open(Intent(app, MyIntegralActivty::class.java)).finish()
        assertEquals(1, logEntries(server, 1))
        server.refuse("api/integral/sign_status")
        val a = open(Intent(app, MyIntegralActivty::class.java))
        // getLatestDialog may be null, and then ?. yields null, which also passes, so this waits
        // until no sign-in dialog with a tips view is the latest.
        TestServer.waitUntil { ShadowDialog.getLatestDialog()?.findViewById<android.view.View>(R.id.tips) == null }
        assertEquals(1, logEntries(server, 1))
        // Without a new sign-in the result stays RESULT_CANCELED and the total stays 125.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).resultCode)
        assertEquals("125", a.findViewById<TextView>(R.id.integral_text).text.toString())

        val list = a.findViewById<ListView>(R.id.intagral_list)
        list.adapter.getView(row(a, "邀请注册"), null, list).findViewById<TextView>(R.id.img_do).performClick()
        assertEquals(InviteActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    private fun stepSensor(): (Float) -> Unit {
        // Step counting needs the ACTIVITY_RECOGNITION grant and a TYPE_STEP_COUNTER sensor, both
        // set up before the screen registers its listener.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION)
        val sm = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER))
        // Returns a function that sends one cumulative counter reading to each registered
        // listener.
        return { steps -> shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sm.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)).setValues(floatArrayOf(steps)).build()) }
    }

    @Test
    fun eachFullThousandStepsAddsPointsOnce() {
        val server = TestServer.start()
        UserInfo.save(app, "1", "zhangwei", "张伟", "", "tk-zhangwei", "13800000001")
        val walk = stepSensor()
        open(Intent(app, MyIntegralActivty::class.java))
        // The counter runs since boot: 12000 are earlier days' steps; 300 comes after a reboot.
        for ((steps, total) in listOf(12000f to 0, 15500f to 3, 15900f to 3, 16100f to 4, 300f to 4, 1400f to 5)) {
            // 12000 sets the baseline with no entry; 15500 is 3500 above it, so 3; 15900 is still
            // 3; 16100 passes 4000 for a 4th; 300 falls below the last reading and adds nothing;
            // 1400 is 1100 past 300, a 5th.
            walk(steps)
            TestServer.waitUntil { logEntries(server, 18) == total }
        }
        // The pause gives any extra entry time to land; the count must still be 5, so no thousand
        // is counted twice.
        Thread.sleep(300)
        assertEquals(5, logEntries(server, 18))
    }

    @Test
    fun leftScreenShowsNoSignInDialogAndCountsNoSteps() {
        val server = TestServer.start()
        UserInfo.save(app, "1", "zhangwei", "张伟", "", "tk-zhangwei", "13800000001")
        val walk = stepSensor()
        // Backed out at once, before the sign-in answers arrive.
        Robolectric.buildActivity(MyIntegralActivty::class.java, Intent(app, MyIntegralActivty::class.java)).create().destroy()
        // The sign-in still reaches the server; only its dialog must stay unshown.
        TestServer.waitUntil { logEntries(server, 1) == 1 }
        // Readings sent after destruction must add no log entries with action 18.
        walk(12000f); walk(15500f)
        Thread.sleep(300); TestServer.waitUntil { true }
        assertEquals(0, logEntries(server, 18))
        // A null latest dialog means no dialog was shown during this test.
        assertEquals(null, ShadowDialog.getLatestDialog())
    }
}
