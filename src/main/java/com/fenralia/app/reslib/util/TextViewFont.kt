/*
 * Applies the asset font named by the "font" setting; an absent setting leaves the typeface
 * unchanged.
 */
package com.fenralia.app.reslib.util

import android.graphics.Typeface
import android.widget.TextView
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig

fun setTextViewFont(textView: TextView) {
    val font = AppFactoryGlobalConfig.getSetting(textView.context, "font")
    if (font.isNotEmpty()) textView.typeface = Typeface.createFromAsset(textView.context.assets, font)
}
