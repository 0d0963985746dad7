/*
 * Opens the home activity, selects the "用户协议" tab and checks that UserAgreementFragment loads each
 * of three texts into its WebView, then that the last page gates its logoff button behind a
 * checkbox. Type 0 is the page the tab shows; types 1 and 2 are swapped into home_content with
 * commitNow, so the new fragment is in place before polling starts. The expected HTML comes from
 * the same seed.json the server serves, so the test follows the seed instead of hard-coding the
 * texts.
 */
package com.fenralia.app.appfactory.fragment.user.agreement

import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import com.fenralia.app.TestServer
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.activity.sign.UserLogoutActivity
import com.fenralia.app.nav2.AppHome21Style
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UserAgreementFragmentTest {
    @Test
    fun showsAgreementPrivacyAndCancellationNotes() {
        TestServer.start()
        // texts maps the keys statement, privacy and account_log_off to the exact strings each
        // page must pass to its WebView.
        val texts = com.google.gson.JsonParser.parseString(java.io.File("stubs/server/seed.json").readText()).asJsonObject["texts"].asJsonObject
        val home = Robolectric.buildActivity(AppHome21Style::class.java).setup().get()
        val tabs = home.findViewById<TabLayout>(R.id.home_tabs)
        TestServer.waitUntil { tabs.tabCount > 0 }
        tabs.getTabAt((0 until tabs.tabCount).first { tabs.getTabAt(it)!!.text == "用户协议" })!!.select()
        fun page() = home.supportFragmentManager.findFragmentById(R.id.home_content) as UserAgreementFragment
        // Reads the data last handed to loadDataWithBaseURL on the shadow WebView, or null before
        // any load.
        fun shown() = shadowOf(page().requireView().findViewById<WebView>(R.id.wb_user_agreement_content)).lastLoadDataWithBaseURL?.data
        for ((type, key) in listOf(0 to "statement", 1 to "privacy", 2 to "account_log_off")) {
            if (type > 0) home.supportFragmentManager.beginTransaction().replace(R.id.home_content, UserAgreementFragment.getInstance(type)).commitNow()
            TestServer.waitUntil { shown() == texts[key].asString }
            // Only type 2 shows the agree checkbox; types 0 and 1 must hide it.
            assertEquals(if (type == 2) View.VISIBLE else View.GONE, page().requireView().findViewById<View>(R.id.check_agree).visibility)
        }
        val agree = page().requireView().findViewById<CheckBox>(R.id.check_agree)
        val logoff = page().requireView().findViewById<Button>(R.id.logout_account)
        // The logoff button starts disabled, so the logoff click starts an activity only because
        // the checkbox was ticked first.
        assertFalse(logoff.isEnabled)
        agree.performClick()
        logoff.performClick()
        assertEquals(UserLogoutActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }
}
