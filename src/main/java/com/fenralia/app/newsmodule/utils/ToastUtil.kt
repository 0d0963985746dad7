/*
 * Shows short toasts through the application context and ignores a null context or empty text.
 */
package com.fenralia.app.newsmodule.utils

import android.content.Context
import android.widget.Toast

object ToastUtil {
    @JvmStatic
    fun show(context: Context?, text: String?) {
        if (context != null && !text.isNullOrEmpty()) Toast.makeText(context.applicationContext, text, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun show(context: Context?, resId: Int) = show(context, context?.getString(resId))
}
