/*
 * Draws the pager's underline as one rounded rectangle whose edges are blended linearly between
 * the current title and the next as the pager scrolls. onPageScrolled computes rect and the
 * optional gradient and invalidates; onDraw only paints rect.
 */
package com.fenralia.app.fbnavsk

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.view.View
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator

/** A rounded line under the current tab title, sliding with the pager; mode 2 uses [setLineWidth], other modes the title's width. */
class LinePagerIndicatorX(context: Context) : View(context), IPagerIndicator {
    var mode = 0
    var yOffset = 0f
    private var lineHeight = 0f
    private var lineWidth = 0f
    private var colors: IntArray? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    fun setLineHeight(h: Float) { lineHeight = h }
    fun setLineWidth(w: Float) { lineWidth = w }
    fun setGradientColors(start: Int, end: Int) { colors = intArrayOf(start, end) }

    override fun onPageScrolled(titles: List<View>, position: Int, positionOffset: Float) {
        // An out-of-range position keeps the last rect; on the last tab next equals cur, so the
        // line stays put.
        if (position !in titles.indices) return
        val cur = titles[position]
        val next = titles.getOrElse(position + 1) { cur }
        // Mode 2 centres a fixed-width line: width 40 under a title at 0 with width 100 starts at
        // 30.
        fun left(v: View) = if (mode == 2) v.left + (v.width - lineWidth) / 2 else v.left.toFloat()
        fun right(v: View) = if (mode == 2) left(v) + lineWidth else v.right.toFloat()
        // Cur spanning 0 to 100, next 100 to 220, offset 0.5 gives 50 to 160; the bottom sits
        // yOffset above the view's bottom.
        rect.set(left(cur) + (left(next) - left(cur)) * positionOffset, height - yOffset - lineHeight,
            right(cur) + (right(next) - right(cur)) * positionOffset, height - yOffset)
        colors?.let { paint.shader = LinearGradient(rect.left, 0f, rect.right, 0f, it[0], it[1], Shader.TileMode.CLAMP) }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawRoundRect(rect, lineHeight / 2, lineHeight / 2, paint)
    }
}
