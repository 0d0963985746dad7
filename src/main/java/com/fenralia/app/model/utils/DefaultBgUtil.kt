/*
 * Reads the tint color string from the server config and parses it; Color.parseColor throws
 * IllegalArgumentException on a string it cannot parse.
 */
package com.fenralia.app.model.utils

import android.content.Context
import android.graphics.Color
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig

object DefaultBgUtil {
    @JvmStatic
    fun getTintColor(context: Context): Int = Color.parseColor(AppFactoryGlobalConfig.getAppServerConfigInfo(context).color)
}
