// Stand-in for SmartRefreshLayout's OnRefreshListener, under the shortened name
// com.scwang.smartrefresh.layout.c.d the app calls. SmartRefreshLayout is not served by Maven Central.
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.a.h;

/** Called when a refresh begins (pull down released past the header, or auto refresh). */
public interface d {
    void a_(h refreshLayout);
}
