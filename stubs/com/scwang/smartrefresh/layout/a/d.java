// Stand-in for SmartRefreshLayout's RefreshFooter, under the shortened name
// com.scwang.smartrefresh.layout.a.d the app's footer implements. SmartRefreshLayout is not served by
// Maven Central.
package com.scwang.smartrefresh.layout.a;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

/** A refresh footer (all members in RefreshFooter). */
public interface d extends RefreshFooter {
}
