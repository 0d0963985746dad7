/*
 * Base screen that fixes the setup order in onCreate: setContentView comes first, so initTheme and
 * initViewData can find views, and initBundleData runs before both. It also owns one lazily built
 * progress dialog, shared by showDialog and dismissDialog.
 */
package com.talberio.assistantwrite.ui;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;

import com.talberio.common.base.AppConvergentActivity;
import com.talberio.config.AppConfigManager;

import cc.cloudist.acplibrary.ACProgressFlower;

/** Screens of the writing assistant: layout, then extras, theme and views, in that order; theme colours from the app settings. */
public abstract class BaseActivity extends AppConvergentActivity {
    /**
     * Built on the first showDialog call and reused after that.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayoutResId());
        initBundleData();
        initTheme();
        initViewData();
    }

    public abstract int setLayoutResId();

    public abstract void initBundleData();

    public abstract void initTheme();

    public abstract void initViewData();

    public void refreshStatusView() {
    }

    public Bundle getExtras() {
        return getIntent().getExtras();
    }

    public int getColor() {
        // Color.parseColor throws IllegalArgumentException if the configured string is not a valid
        // colour.
        return Color.parseColor(AppConfigManager.getInstance().get().theme.color);
    }

    public int getTopBarTextColor() {
        return Color.parseColor(AppConfigManager.getInstance().get().theme.topbarColor);
    }

    /** Top-bar text colour when enabled, a faded one when disabled. */
    public ColorStateList getColorStateList() {
        int color = getTopBarTextColor();
        // The disabled state is listed first because the empty state set matches everything. For
        // example, 0xFF112233 becomes 0x66112233 when disabled, which keeps the RGB and sets the
        // alpha to 0x66.
        return new ColorStateList(new int[][]{{-android.R.attr.state_enabled}, {}},
                new int[]{(color & 0x00FFFFFF) | 0x66000000, color});
    }

    public void showDialog() {
        if (dialog == null) {
            dialog = new ACProgressFlower.Builder(this).direction(100).bgColor(Color.parseColor("#ff555555"))
                    .bgAlpha(0.9f).sizeRatio(0.2f).themeColor(Color.WHITE).fadeColor(Color.DKGRAY).build();
            dialog.setCanceledOnTouchOutside(false);
        }
        // Showing is skipped once the activity is finishing.
        if (!isFinishing()) dialog.show();
    }

    public void dismissDialog() {
        // Does nothing if showDialog never ran or the dialog is already hidden.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
