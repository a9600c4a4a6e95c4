// Stand-in for SmartRefreshLayout's RefreshHeader, under the shortened name
// com.scwang.smartrefresh.layout.a.e the app's header implements. SmartRefreshLayout is not served by
// Maven Central.
package com.scwang.smartrefresh.layout.a;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/** A refresh header (all members in RefreshHeader). */
public interface e extends RefreshHeader {
}
