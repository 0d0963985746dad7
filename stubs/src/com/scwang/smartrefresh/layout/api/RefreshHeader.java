// Stand-in for SmartRefreshLayout 1.x (not served): header marker interface.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
}
