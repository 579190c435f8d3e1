// Stand-in for SmartRefreshLayout's RefreshLayout interface (com.scwang.smartrefresh, not served by the registry).
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /** Ends the refresh after the given delay in milliseconds. */
    RefreshLayout finishRefresh(int delayed);
}
