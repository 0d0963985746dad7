// Stand-in for SmartRefreshLayout 1.x (not served): footer interface.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
    void setNoMoreData(boolean noMoreData);
}
