// Stand-in for SmartRefreshLayout's OnLoadmoreListener, under the shortened name
// com.scwang.smartrefresh.layout.c.b_2 the app calls. SmartRefreshLayout is not served by Maven Central.
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.a.h;

/** Called when loading more begins (pull up at the end released past the footer). */
public interface b_2 {
    void a(h refreshLayout);
}
