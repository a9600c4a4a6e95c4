// Stand-in for SmartRefreshLayout's OnLoadmoreListener (com.scwang.smartrefresh.layout.listener), under
// its real name. SmartRefreshLayout is not served by Maven Central.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Called when loading more begins. */
public interface OnLoadmoreListener {
    void onLoadmore(RefreshLayout refreshLayout);
}
