/*
 * A fluent wrapper over AlertDialog.Builder. builder(activity) must come first, since every other
 * call uses the platform builder it creates. create then returns the dialog without showing it.
 */
package com.fenralia.appcloud.project.gxapp.view.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

public class CommonDialog {
    public static class Builder {
        private AlertDialog.Builder builder;

        public Builder builder(Activity activity) {
            // Each call starts a fresh builder.
            builder = new AlertDialog.Builder(activity);
            return this;
        }

        public Builder setTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setMsg(String msg) {
            builder.setMessage(msg);
            return this;
        }

        public Builder setLeftButton(String text) {
            // The left button only closes the dialog.
            builder.setNegativeButton(text, (d, w) -> d.dismiss());
            return this;
        }

        public Builder setRightButton(String text, DialogInterface.OnClickListener listener) {
            // The platform closes the dialog after the right button's listener runs.
            builder.setPositiveButton(text, listener);
            return this;
        }

        public Dialog create() {
            return builder.create();
        }
    }
}
