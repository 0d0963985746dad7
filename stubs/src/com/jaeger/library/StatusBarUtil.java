// Stand-in for com.jaeger.library.StatusBarUtil: status bar icon mode and a transparent bar.
package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

public class StatusBarUtil {
    /**
     * The library also sets MIUI and Flyme dark-icon flags; this stub only toggles the
     * light-status-bar flag.
     */
    public static void setLightMode(Activity activity) { setFlag(activity, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, true); }

    public static void setDarkMode(Activity activity) { setFlag(activity, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, false); }

    public static void setTransparentForWindow(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        setFlag(activity, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE, true);
    }

    private static void setFlag(Activity activity, int flag, boolean on) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(on ? flags | flag : flags & ~flag);
    }
}
