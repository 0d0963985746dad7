// Stand-in for SmartRefreshLayout 1.x (not served): a FrameLayout around its content that runs the
// refresh / load-more states and listeners; a header (top) or footer (bottom) shows while active.
// A drag down at the content's top refreshes, a drag up at its end loads more (no drag physics).
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private RefreshState mState = RefreshState.None;
    private boolean mEnableRefresh = true, mEnableLoadMore = true, mNoMoreData;
    private RefreshHeader mHeader;
    private RefreshFooter mFooter;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private float mDownY;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && mHeader == null) setRefreshHeader((RefreshHeader) child);
            else if (child instanceof RefreshFooter && mFooter == null) setRefreshFooter((RefreshFooter) child);
        }
    }

    public void setRefreshHeader(RefreshHeader header) {
        mHeader = header;
        attach(header, Gravity.TOP);
    }

    public void setRefreshFooter(RefreshFooter footer) {
        mFooter = footer;
        attach(footer, Gravity.BOTTOM);
        footer.setNoMoreData(mNoMoreData);
    }

    /**
     * Header and footer overlay the content inside this FrameLayout and stay hidden until used;
     * the library instead lays them beside the content and shifts the content by the drag.
     */
    private void attach(RefreshInternal part, int gravity) {
        View v = part.getView();
        if (v.getParent() == this) removeView(v);
        v.setVisibility(GONE);
        addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mRefreshListener = listener;
        mLoadMoreListener = listener;
    }

    @Override
    public void setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
    }

    @Override
    public void setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
    }

    public void setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        if (mFooter != null) mFooter.setNoMoreData(noMoreData);
    }

    public RefreshState getState() {
        return mState;
    }

    public boolean autoRefresh() {
        return autoRefresh(0);
    }

    /** Starts a refresh after {@code delayed} ms (posted on the main looper); false if one cannot start. */
    public boolean autoRefresh(int delayed) {
        if (mState != RefreshState.None || !mEnableRefresh) return false;
        Runnable start = () -> {
            if (mState != RefreshState.None || !mEnableRefresh) return;
            show(mHeader);
            setState(RefreshState.PullDownToRefresh);
            setState(RefreshState.Refreshing);
            if (mRefreshListener != null) mRefreshListener.onRefresh(this);
        };
        if (delayed > 0) mHandler.postDelayed(start, delayed);
        else start.run();
        return true;
    }

    /** Starts a load-more now when enabled, idle and not marked as having no more data. */
    public boolean autoLoadMore() {
        if (mState != RefreshState.None || !mEnableLoadMore || mNoMoreData) return false;
        show(mFooter);
        setState(RefreshState.PullUpToLoad);
        setState(RefreshState.Loading);
        if (mLoadMoreListener != null) mLoadMoreListener.onLoadMore(this);
        return true;
    }

    /** Ends a refresh; a refresh also clears the no-more-data mark. */
    @Override
    public void finishRefresh() {
        finishRefresh(true);
    }

    public void finishRefresh(boolean success) {
        setNoMoreData(false);
        if (mState == RefreshState.Refreshing) finish(mHeader, success);
    }

    @Override
    public void finishLoadMore() {
        finishLoadMore(true);
    }

    public void finishLoadMore(boolean success) {
        if (mState == RefreshState.Loading) finish(mFooter, success);
    }

    public void finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        setNoMoreData(true);
    }

    /**
     * With no header or footer set, nothing appears during a refresh or load here, whereas the
     * library supplies a default header and footer.
     */
    private void show(RefreshInternal part) {
        if (part != null) part.getView().setVisibility(VISIBLE);
    }

    private void finish(RefreshInternal part, boolean success) {
        int duration = part == null ? 0 : part.onFinish(this, success);
        // The state drops straight to None; the library also passes through finish states such as
        // RefreshFinish and LoadFinish, which this stub never sets.
        setState(RefreshState.None);
        if (part != null) mHandler.postDelayed(() -> {
            if (mState == RefreshState.None) part.getView().setVisibility(GONE);
        }, duration);
    }

    private void setState(RefreshState state) {
        RefreshState old = mState;
        mState = state;
        RefreshInternal part = state == RefreshState.PullUpToLoad || state == RefreshState.Loading
                || old == RefreshState.Loading ? mFooter : mHeader;
        if (part != null) part.onStateChanged(this, old, state);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) mDownY = ev.getY();
        else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - mDownY, min = 80 * getResources().getDisplayMetrics().density;
            View content = content();
            if (content != null && dy > min && !content.canScrollVertically(-1)) autoRefresh();
            else if (content != null && dy < -min && !content.canScrollVertically(1)) autoLoadMore();
        }
        return super.dispatchTouchEvent(ev);
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (!(v instanceof RefreshInternal)) return v;
        }
        return null;
    }
}
