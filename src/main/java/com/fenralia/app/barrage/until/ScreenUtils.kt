/*
 * Converts dp to pixels: 10 dp at density 3 gives 30 pixels.
 */
package com.fenralia.app.barrage.until

import android.content.Context

object ScreenUtils {
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density
}
