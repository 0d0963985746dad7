/*
 * Tints a drawable with a single color, mutating it first so that the tint does not reach other
 * drawables that share its state.
 */
package com.yoake.photo.manager.utils

import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.DrawableCompat

object SkxDrawableHelper {
    @JvmStatic
    fun tintDrawable(drawable: Drawable, color: Int): Drawable =
        DrawableCompat.wrap(drawable.mutate()).also { DrawableCompat.setTint(it, color) }
}
