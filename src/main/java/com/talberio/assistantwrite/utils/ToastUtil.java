/*
 * Shows a message in a toast built from a custom layout; showCustomView is the centered,
 * short-duration shortcut into showToastV2, which does the work.
 */
package com.talberio.assistantwrite.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talberio.assistantwrite.R;

public class ToastUtil {
    public static void showCustomView(Context context, String message) {
        showToastV2(context, message, Gravity.CENTER, Toast.LENGTH_SHORT );
    }

    public static void showToastV2 (Context context, String message, int gravity, int duration) {
        if(context == null) {
            return;
        }

        // A plain Context, such as an application or service context, counts as active; only an
        // Activity is checked, and if it is finishing or destroyed nothing is shown.
        boolean isActive = true;
        if(context instanceof Activity) {
            isActive = (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed());
        }

        if(isActive) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_toast_center, null, false);
            TextView tvContent = view.findViewById(R.id.tv_content);
            tvContent.setText(message);
            tvContent.setVisibility(View.VISIBLE);
            // The toast is created with the application context rather than the passed one, though
            // the layout is still inflated with the passed context.
            Toast toast = new Toast(context.getApplicationContext());
            toast.setDuration(duration);
            toast.setGravity(gravity, 0, 0);
            toast.setView(view);
            toast.show();
        }
    }
}
