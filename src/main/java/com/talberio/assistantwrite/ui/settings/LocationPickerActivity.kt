/*
 * Shows a themed screen that hosts a MapFragment and turns a picked point of interest into an
 * Address returned to the calling activity. onCreate styles the top bar from the app config, wires
 * the back button and attaches the fragment. onPicked builds the result and finishes. The
 * lifecycle overrides bracket each super call with NBS instrumentation markers, while the base
 * class wraps the layout with its upload progress view and binds the upload service.
 */
package com.talberio.assistantwrite.ui.settings

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.baidu.mapapi.search.core.PoiInfo
import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.fragment.MapFragment
import com.talberio.assistantwrite.fragment.OnLocationPickedListener
import com.talberio.assistantwrite.utils.AddressResolutionUtil
import com.talberio.common.Utils
import com.talberio.common.base.AppConvergentActivity
import com.talberio.config.AppConfigManager
import com.talberio.repository.model.manuscript.Address
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit

class LocationPickerActivity : AppConvergentActivity(),OnLocationPickedListener  {

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    /**
     * Tracing starts before super.onCreate and activityCreateEndIns runs last, so the traced span
     * covers base class setup, layout inflation and the fragment transaction.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.name)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_picker)
        val config = AppConfigManager.getInstance().get()

        // The theme color fills the top bar and the status bar, and topbarColor colors the title
        // and tints the back icon. Color.parseColor throws IllegalArgumentException if either
        // config string is not a valid color.
        var colorTopBar: Int = Color.parseColor(config.theme.color)
        val topbarColor: Int = Color.parseColor(config.theme.topbarColor)
        findViewById<TextView>(R.id.titleTextView).text = "新闻发生地设置"
        findViewById<RelativeLayout>(R.id.topBarLayout).setBackgroundColor(colorTopBar)
        // Hiding makeSure leaves picking a location as the only way to return a result. Back calls
        // finish() without setResult, so the caller gets RESULT_CANCELED.
        findViewById<TextView>(R.id.makeSure).visibility = View.GONE
        findViewById<TextView>(R.id.titleTextView).setTextColor(topbarColor)
        findViewById<ImageView>(R.id.back).imageTintList =
            Utils.getColorStateList(topbarColor)
        window.statusBarColor = (colorTopBar)

        findViewById<ImageView>(R.id.back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                NBSActionInstrumentation.onClickEventEnter(view, this)
                finish()
                NBSActionInstrumentation.onClickEventExit()
            }
        })

        val fragmentManager: FragmentManager = supportFragmentManager
        val transaction: FragmentTransaction = fragmentManager.beginTransaction()
        // After a recreation the restored fragment is found by its tag (its class name) and shown;
        // otherwise a new one is added.
        val fragment = fragmentManager.findFragmentByTag(MapFragment::class.java.name) as MapFragment? ?: MapFragment()
        if (!fragment.isAdded) transaction.add(R.id.fragment_container, fragment,
            fragment.javaClass.getName()) else transaction.show(fragment)
        transaction.commit()

        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * The full address, city and coordinates come straight from the PoiInfo and the country is
     * fixed. Province and county come from parsing the address text.
     */
    override fun onPicked(poiInfo: PoiInfo) {
        val intent = Intent()
        // 把返回数据存入Intent
        val address = Address()
        address.setAddress(poiInfo.address)
        address.setCountry("中国")
        address.setCity(poiInfo.city)
        // Only the first parsed entry is used. An empty list leaves province and county unset, and
        // a missing map key passes null through.
        val list =
            AddressResolutionUtil.addressResolution(poiInfo.address)
        if (list.size > 0) {
            address.setProvince(list[0]["province"])
            address.setCounty(list[0]["county"])
        }
        // Coordinates are stored as decimal strings, for example 39.915 becomes "39.915", so
        // readers must parse them back.
        address.setLatitude(poiInfo.location.latitude.toString())
        address.setLongitude(poiInfo.location.longitude.toString())

        val bundle = Bundle()
        // The caller reads the Address from the result Intent's extras under the key "address".
        bundle.putParcelable("address", address)
        intent.putExtras(bundle)
        // 设置返回数据
        setResult(Activity.RESULT_OK, intent)
        // 关闭Activity
        finish()

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Each Begin marker runs before super and each End marker after it, so the traced span covers
     * the framework and base class work of that callback.
     */
    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    /**
     * The start is reported before super.onStart, which in the base class binds the upload service
     * when inBackNeedCall is false.
     */
    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    /**
     * The stop is reported before super.onStop, where the base class may hide the progress view
     * and unbind the upload service.
     */
    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
