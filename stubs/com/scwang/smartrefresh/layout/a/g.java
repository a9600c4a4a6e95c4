// Stand-in for SmartRefreshLayout's RefreshKernel, under the shortened name
// com.scwang.smartrefresh.layout.a.g. SmartRefreshLayout is not served by Maven Central.
package com.scwang.smartrefresh.layout.a;

/** The layout handed to a header or footer when it is set up (the app calls nothing on it). */
public interface g {
}
