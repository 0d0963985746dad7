/*
 * Renders a laid-out view into a new ARGB_8888 bitmap of the same size.
 */
package com.fenralia.app.assembly.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

object BitmapUtil {
    @JvmStatic
    fun convertViewToBitmap(view: View): Bitmap? {
        // A view that is not yet measured has zero size, so null is returned instead.
        if (view.width <= 0 || view.height <= 0) return null
        return Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
    }
}
