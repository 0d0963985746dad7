/*
 * Sends the message to Android's log at warning level under the given tag.
 */
package com.fenralia.app.user.utils;

import android.util.Log;

public class LogUtil {
    public static void logw(String tag, String msg) {
        Log.w(tag, msg);
    }
}
