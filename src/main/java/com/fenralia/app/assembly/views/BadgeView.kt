/*
 * The badge is drawn after the children in dispatchDraw, so it sits on top of them. Both badgeText
 * and showBadgeText trigger a redraw. Nothing shows unless the flag is on and the text is not
 * empty.
 */
package com.fenralia.app.assembly.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.FrameLayout

/** Icon container that draws a red count badge at its top-right corner. */
class BadgeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var show = false
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textSize = resources.displayMetrics.density * 9
    var badgeText: String? = null
        set(value) { field = value; invalidate() }

    init { setWillNotDraw(false) }

    fun showBadgeText(show: Boolean) { this.show = show; invalidate() }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val t = badgeText
        if (!show || t.isNullOrEmpty()) return
        paint.textSize = textSize
        // The width is the text plus one text size of padding, but never less than the height.
        // Short text gives a circle and longer text a pill; at density 2, h is 28.8 pixels.
        val w = maxOf(paint.measureText(t) + textSize, textSize * 1.6f)
        val h = textSize * 1.6f
        paint.color = Color.RED
        canvas.drawRoundRect(width - w, 0f, width.toFloat(), h, h / 2, h / 2, paint)
        paint.color = Color.WHITE
        paint.textAlign = Paint.Align.CENTER
        // Offsetting by the mean of ascent and descent centers the glyphs vertically in the badge.
        canvas.drawText(t, width - w / 2, h / 2 - (paint.descent() + paint.ascent()) / 2, paint)
    }
}
