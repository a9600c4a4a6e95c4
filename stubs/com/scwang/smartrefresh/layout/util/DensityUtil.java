// Stand-in for SmartRefreshLayout's DensityUtil (com.scwang.smartrefresh.layout.util), under its real
// name. SmartRefreshLayout is not served by Maven Central.
package com.scwang.smartrefresh.layout.util;

/** Density conversion. */
public class DensityUtil {
    /** dp to pixels, rounded. */
    public static int dp2px(float dp) {
        return com.scwang.smartrefresh.layout.d.c.a(dp);
    }
}
