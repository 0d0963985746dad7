/*
 * Reacts to a location fix by switching the area fragment's ViewPager to the first tab whose title
 * appears in the address.
 */
package com.dralania.fragment

import androidx.viewpager.widget.ViewPager
import com.baidu.location.BDLocation
import com.fenralia.app.model.interfaces.ILocation
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.microlive.MicroLiveTableAdaptor

/** Moves the area tabs to the first area whose name occurs in the located address. */
class AreaLocationListener(val adapter: MicroLiveTableAdaptor, val fragment: AreaNewsFragment) : ILocation {
    override fun onLocation(location: BDLocation) {
        val address = location.address?.address ?: return
        for (i in 0 until adapter.count) {
            val area = adapter.titile[i]
            // The first match wins, so with tabs "North" then "North Bay", an address in North Bay
            // selects "North". Empty titles are skipped because contains would match them in any
            // address.
            if (!area.isNullOrEmpty() && address.contains(area)) {
                fragment.view?.findViewById<ViewPager>(R.id.viewPager)?.currentItem = i
                return
            }
        }
    }

    override fun onFail() {}
}
