package com.talberio.common

import android.content.res.ColorStateList

object Utils {
    @JvmStatic
    fun getColorStateList(color: Int): ColorStateList = ColorStateList.valueOf(color)
}
