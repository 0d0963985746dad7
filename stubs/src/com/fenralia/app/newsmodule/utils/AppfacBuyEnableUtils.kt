// Stand-in for the purchase check: always answers "not purchased" unless a test calls setPurchased.
package com.fenralia.app.newsmodule.utils

import android.app.Activity
import android.widget.Toast

object AppfacBuyEnableUtils {
    @Volatile private var purchased = false

    @JvmStatic fun setPurchased(value: Boolean) { purchased = value }

    /** Content that needs a purchase (appfacBuy) is closed when the app is unpaid. */
    @JvmStatic
    fun refresh(activity: Activity?, appfacBuy: Boolean) {
        if (activity == null || !appfacBuy || purchased) return
        Toast.makeText(activity, "该内容需购买后观看", Toast.LENGTH_SHORT).show()
        activity.finish()
    }
}
