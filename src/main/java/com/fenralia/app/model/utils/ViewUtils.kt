/*
 * Builds a grid layout manager and walks from a wrapped context to the context it wraps.
 */
package com.fenralia.app.model.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.recyclerview.widget.GridLayoutManager

object ViewUtils {
    @JvmStatic
    fun generateRecyclerGridLayoutManager(context: Context, vertical: Boolean, span: Int) =
        GridLayoutManager(context, span, if (vertical) GridLayoutManager.VERTICAL else GridLayoutManager.HORIZONTAL, false)

    @JvmStatic
    fun searchTintContextHostActivity(context: Context): Context {
        var c = context
        // Unwraps ContextWrapper layers until it reaches an Activity, a non-wrapper or a null
        // base, so the result is not always an Activity; a theme wrapper around an activity yields
        // the activity.
        while (c !is Activity && c is ContextWrapper && c.baseContext != null) c = c.baseContext
        return c
    }
}
