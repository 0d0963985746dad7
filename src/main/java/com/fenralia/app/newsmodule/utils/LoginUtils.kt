/*
 * Starts LoginActivity, either with no result from any context or for a result from an activity.
 */
package com.fenralia.app.newsmodule.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.fenralia.app.login.LoginActivity

/** Opens the sign-in screen; it saves the user through UserInfo. */
object LoginUtils {
    @JvmStatic
    fun invokeLogin(context: Context?) {
        // A null context opens nothing. A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to
        // start an activity.
        context ?: return
        context.startActivity(Intent(context, LoginActivity::class.java).apply { if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })
    }

    /**
     * setClass retargets the caller's intent and keeps its extras. The result returns to the
     * activity's onActivityResult with requestCode.
     */
    @JvmStatic
    fun invokeLogin(activity: Activity, intent: Intent, requestCode: Int) =
        activity.startActivityForResult(intent.setClass(activity, LoginActivity::class.java), requestCode)
}
