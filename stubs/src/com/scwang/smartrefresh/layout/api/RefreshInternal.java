// Stand-in for SmartRefreshLayout 1.x (not served): what the layout tells its header and footer.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshInternal {
    View getView();

    void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState);

    /** Returns how long (ms) the finished header/footer stays shown. */
    int onFinish(RefreshLayout layout, boolean success);
}
