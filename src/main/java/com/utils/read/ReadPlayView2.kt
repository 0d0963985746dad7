/*
 * Draws three bars whose heights follow a looping animator: each frame stores the animated value
 * in phase and invalidates, and onDraw turns phase into heights. start, pause and detaching from
 * the window drive that animator.
 */
package com.utils.read

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** "Playing" indicator: three bars bouncing while started, still when paused. */
class ReadPlayView2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private var phase = 0f
    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 800; repeatCount = ValueAnimator.INFINITE
        addUpdateListener { phase = it.animatedValue as Float; invalidate() }
    }

    fun setPaintColor(color: Int) { paint.color = color; invalidate() }
    fun start() { if (!animator.isRunning) animator.start() }
    /**
     * cancel leaves phase unchanged, so the bars freeze at their last heights.
     */
    fun pause() { animator.cancel() }

    override fun onDraw(canvas: Canvas) {
        // The width splits into five slots; the bars fill slots 0, 2 and 4, leaving gaps.
        val w = width / 5f
        for (i in 0..2) {
            // Each bar's phase is shifted by a third and folded into a 0-to-1 triangle wave; e.g.
            // bar 0 at phase 0.8 gives 0.2, times 2 is 0.4, so its height is 0.3+0.7*0.4 = 58% of
            // the view.
            val f = ((phase + i / 3f) % 1f).let { if (it > 0.5f) 1 - it else it } * 2
            val h = height * (0.3f + 0.7f * f)
            canvas.drawRect(w * (2 * i), height - h, w * (2 * i + 1), height.toFloat(), paint)
        }
    }

    override fun onDetachedFromWindow() { animator.cancel(); super.onDetachedFromWindow() }
}
