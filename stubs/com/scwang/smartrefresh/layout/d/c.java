// Stand-in for SmartRefreshLayout's DensityUtil, under the shortened name
// com.scwang.smartrefresh.layout.d.c the app calls. SmartRefreshLayout is not served by Maven Central.
package com.scwang.smartrefresh.layout.d;

import android.content.res.Resources;

/** Density conversion. */
public class c {
    /** dp to pixels, rounded. */
    public static int a(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
