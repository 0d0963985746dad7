/*
 * Converts dp to pixels using the context's density, or the system's when no context is given, and
 * rounds a double half up to a fixed scale.
 */
package com.yoake.photo.manager.utils

import android.content.Context
import android.content.res.Resources
import java.math.BigDecimal
import java.math.RoundingMode

object Utils {
    /**
     * For example, 10 dp at density 2.75 gives 27.5, and adding 0.5 before truncating yields 28.
     */
    @JvmStatic
    fun dip2px(context: Context?, dp: Float): Int =
        (dp * (context?.resources ?: Resources.getSystem()).displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun formatPoint(value: Double, scale: Int): String =
        BigDecimal(value).setScale(scale, RoundingMode.HALF_UP).toPlainString()
}
