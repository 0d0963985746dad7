// Stand-in for SmartRefreshLayout 1.x (not served): base of the classic text/arrow/progress header and footer.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public abstract class InternalClassics<T extends InternalClassics<T>> extends RelativeLayout implements RefreshInternal {
    /**
     * These two views are never created in this stub and stay null, while the library's classic
     * header and footer build and show them.
     */
    protected ImageView mArrowView;
    protected ImageView mProgressView;
    protected TextView mTitleText;
    protected int mFinishDuration = 500;

    public InternalClassics(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Adds a centred title TextView (for subclasses that build their views in code). */
    protected void addTitle(String text) {
        mTitleText = new TextView(getContext());
        mTitleText.setText(text);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        mTitleText.setPadding(0, pad, 0, pad);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(mTitleText, lp);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        return mFinishDuration;
    }
}
