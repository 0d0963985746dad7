/*
 * Paints its text with a horizontal gradient that is rebuilt on every size change, because the
 * gradient ends at the view's width.
 */
package com.fenralia.app.newsmodule.view

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.fenralia.app.model.utils.DefaultBgUtil

/** TextView whose text is painted with a left-to-right gradient of the theme colour. */
class GradientColorTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val c = DefaultBgUtil.getTintColor(context)
        // The end colour keeps the tint's RGB and sets its alpha byte to 0x99, so 0xFF123456 fades
        // to 0x99123456. CLAMP holds the edge colours beyond that span.
        paint.shader = LinearGradient(0f, 0f, w.toFloat(), 0f, c, (c and 0x00FFFFFF) or 0x99000000.toInt(), Shader.TileMode.CLAMP)
    }
}
