// Stand-in for SmartRefreshLayout's OnRefreshListener (com.scwang.smartrefresh.layout.listener), under
// its real name. SmartRefreshLayout is not served by Maven Central.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Called when a refresh begins. */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
