/*
 * Static helpers for views, drawables, resource lookup, the clipboard and toasts, plus format
 * checks for mobile numbers and resident ID numbers.
 */
package com.fenralia.app.assembly.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import androidx.core.graphics.drawable.DrawableCompat;

public class Utility {
    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(View root, int id) {
        // The cast is unchecked, so a wrong target type fails where the caller assigns the result.
        return (T) root.findViewById(id);
    }

    public static Drawable tintDrawable(int color, Drawable drawable) {
        if (drawable == null) return null;
        // mutate gives the drawable its own state, so the tint does not spread to other drawables
        // loaded from the same resource.
        Drawable d = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(d, color);
        return d;
    }

    public static int getResId(Context context, String name, String type) {
        // getIdentifier also returns 0 when no resource of that name and type exists.
        return name == null ? 0 : context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static void copyText(String text, Context context) {
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static boolean isMobileNO(String mobile) {
        // Accepts exactly 11 digits: a 1, then a digit from 3 to 9, then nine more.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    /** 18-digit resident ID: birth date and the ISO 7064 check digit are verified. */
    public static boolean isPersonID(String id) {
        if (id == null || !id.matches("\\d{6}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9Xx]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        // Each of the first 17 digits is multiplied by its weight, and the sum modulo 11 picks the
        // expected last character; a remainder of 2 expects X, in either case.
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
