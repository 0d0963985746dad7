/*
 * Sets a fragment view's top padding to the system status-bar height, or 0 if none is found,
 * keeping the other sides.
 */
package com.fenralia.app.fbnavsk

import androidx.fragment.app.Fragment
import com.fenralia.app.model.fragment.BaseFragment

fun Fragment.navPaddingTopMatch() {
    // BaseFragments opt out by clearing navPaddingTopMatch.
    if (this is BaseFragment && !navPaddingTopMatch) return
    val v = view ?: return
    val id = resources.getIdentifier("status_bar_height", "dimen", "android")
    v.setPadding(v.paddingLeft, if (id > 0) resources.getDimensionPixelSize(id) else 0, v.paddingRight, v.paddingBottom)
}
