/*
 * Starts an activity for a result, with the bundle as its extras. The extension is exposed to Java
 * as startForResult, and the top-level function forwards to it.
 */
package com.talberio.assistantwrite.utils

import android.app.Activity
import android.content.Intent
import android.os.Bundle

@JvmName("startForResult")
fun Activity.openActivityForResult(cls: Class<*>, bundle: Bundle, requestCode: Int) =
    startActivityForResult(Intent(this, cls).putExtras(bundle), requestCode)

fun openActivityForResult(activity: Activity, cls: Class<*>, bundle: Bundle, requestCode: Int) =
    activity.openActivityForResult(cls, bundle, requestCode)
