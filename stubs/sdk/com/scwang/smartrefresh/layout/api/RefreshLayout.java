// Stand-in for SmartRefreshLayout 1.x's RefreshLayout: the refresh container a header reports to.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
