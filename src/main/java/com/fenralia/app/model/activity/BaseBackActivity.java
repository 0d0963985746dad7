/*
 * Builds a base screen in code: a vertical root holding a title bar, hidden by default, above a
 * frame hosting the subclass layout. Subclasses supply the layout and may override hooks for
 * window fitting, bar colour, bar text colour and logout behaviour. The activity registers with
 * the default EventBus in onCreate and unregisters in onDestroy, so a logout event can close pages
 * that opt in. setTitle and showMoreIcon touch views made in onCreate and must not run before it.
 */
package com.fenralia.app.model.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenralia.app.model.eventbus.event.LoginEvent;
import com.fenralia.app.model.view.StateViews;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseBackActivity extends AppCompatActivity {
    /**
     * Simple name of the concrete subclass, not of this class.
     */
    protected final String TAG = getClass().getSimpleName();
    public View mRootView;
    public View mTitileBar;
    public View loadingView;
    /**
     * Set on finish or destroy, so callers can tell the page is closing.
     */
    public boolean isFinish;
    private TextView titleText, moreIcon;

    public abstract int getLayoutResID();

    protected boolean getFitSystemWindow() {
        return true;
    }

    /**
     * Color.parseColor throws IllegalArgumentException for an unparsable colour string.
     */
    public int getStatusBarColor() {
        return Color.parseColor(getContent_show_top_color());
    }

    protected boolean whenOfflineFinishPage() {
        return false;
    }

    /**
     * true gives white bar text, false a fixed dark colour.
     */
    protected boolean getBarTextColorIsDefault() {
        return true;
    }

    protected String getContent_show_top_color() {
        return AppFactoryGlobalConfig.getTopBarColor(this);
    }

    protected void refreshStatusBarColor() {
        getWindow().setStatusBarColor(getStatusBarColor());
    }

    protected void moreClicked() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setFitsSystemWindows(getFitSystemWindow());
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.parseColor(getContent_show_top_color()));
        // 12dp in pixels, e.g. 24px at density 2.0.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        int textColor = getBarTextColorIsDefault() ? Color.WHITE : Color.parseColor("#333333");
        TextView back = new TextView(this);
        back.setText("〈");
        back.setTextColor(textColor);
        back.setPadding(pad, pad, pad, pad);
        back.setOnClickListener(v -> finish());
        titleText = new TextView(this);
        titleText.setTextColor(textColor);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextSize(17);
        moreIcon = new TextView(this);
        moreIcon.setText("⋯");
        moreIcon.setTextColor(textColor);
        moreIcon.setPadding(pad, pad, pad, pad);
        moreIcon.setVisibility(View.INVISIBLE);
        moreIcon.setOnClickListener(v -> moreClicked());
        bar.addView(back);
        // Zero width with weight 1 lets the title fill the space between the two icons.
        bar.addView(titleText, new LinearLayout.LayoutParams(0, -2, 1));
        bar.addView(moreIcon);
        // Stays hidden until setTitle gets non-empty text or showMoreIcon runs.
        bar.setVisibility(View.GONE);
        mTitileBar = bar;
        root.addView(bar, -1, -2);
        FrameLayout content = new FrameLayout(this);
        // Passing the frame as parent without attaching keeps the layout's own root layout params.
        mRootView = getLayoutInflater().inflate(getLayoutResID(), content, false);
        content.addView(mRootView);
        root.addView(content, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(root);
        refreshStatusBarColor();
        EventBus.getDefault().register(this);
    }

    /**
     * Null or empty text hides the whole bar, the more icon with it.
     */
    public void setTitle(String title) {
        titleText.setText(title);
        mTitileBar.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void showMoreIcon() {
        moreIcon.setVisibility(View.VISIBLE);
        mTitileBar.setVisibility(View.VISIBLE);
    }

    public void hideKeyBroad() {
        View v = getCurrentFocus();
        if (v != null) ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public void showStateView(String type, boolean transparent) {
        StateViews.show(loadingView, type, transparent);
    }

    public void closeStateView() {
        StateViews.close(loadingView);
    }

    @Subscribe
    public void onLoginEvent(LoginEvent event) {
        // Only a logout closes the page, and only if whenOfflineFinishPage returns true.
        if (!event.isLogin && whenOfflineFinishPage()) finish();
    }

    @Override
    public void finish() {
        isFinish = true;
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Also set here because destruction can happen without finish.
        isFinish = true;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
