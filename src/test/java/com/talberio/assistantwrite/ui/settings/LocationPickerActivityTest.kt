/*
 * Robolectric test of the location picker. It is started at a given LatLng and then recreated, and
 * must then hold exactly one MapFragment. It must list nearby places, and narrow the list to one
 * place when a keyword is typed. The tapped place must come back in the activity result as an
 * Address.
 */
package com.talberio.assistantwrite.ui.settings

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.ListView
import com.baidu.mapapi.model.LatLng
import com.fenralia.app.TestServer
import com.talberio.assistantwrite.Assist
import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.fragment.MapFragment
import com.talberio.repository.model.manuscript.Address
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocationPickerActivityTest {
    @Test
    fun searchesNearbyAndByKeywordAndReturnsPickedPlaceAsAddress() {
        Assist.start()
        val app = RuntimeEnvironment.getApplication()
        // a rotation recreates the screen: it keeps one map, the restored one
        val picker = Robolectric.buildActivity(LocationPickerActivity::class.java,
            Intent(app, LocationPickerActivity::class.java).putExtra("latlng", LatLng(34.2612, 108.9421))).setup().recreate().get()
        assertEquals(1, picker.supportFragmentManager.fragments.filterIsInstance<MapFragment>().size)
        val list = picker.findViewById<ListView>(R.id.poiList)
        // The list fills asynchronously, so the test polls until the adapter has rows instead of
        // reading it at once.
        TestServer.waitUntil { list.adapter.count > 0 }
        // Each item is a String whose first line is the place name; text after the first newline
        // is dropped, so only names are compared.
        val names = { (0 until list.adapter.count).map { (list.adapter.getItem(it) as String).substringBefore('\n') } }
        assertEquals(listOf("西安钟楼", "回民街", "西安鼓楼", "永宁门", "小雁塔", "西安火车站", "陕西历史博物馆"), names())

        picker.findViewById<EditText>(R.id.poiKeyword).setText("大雁塔")
        TestServer.waitUntil { names() == listOf("大雁塔") }
        // Tapping row 0, the only match, should set RESULT_OK and put the place under the
        // "address" extra.
        list.performItemClick(null, 0, 0)

        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        val a = shadowOf(picker).resultIntent.getParcelableExtra<Address>("address")!!
        // Latitude and longitude compare equal to strings here, so Address holds them as text.
        assertEquals(listOf("陕西省", "西安市", "雁塔区", "陕西省西安市雁塔区雁塔路大慈恩寺内", "34.2186", "108.964"),
            listOf(a.province, a.city, a.county, a.address, a.latitude, a.longitude))
    }
}
