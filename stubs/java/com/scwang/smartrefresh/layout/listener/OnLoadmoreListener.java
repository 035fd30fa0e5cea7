// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), not served: the load-more listener
// (1.0.x spelling).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadmoreListener {
    void onLoadmore(RefreshLayout refreshlayout);
}
