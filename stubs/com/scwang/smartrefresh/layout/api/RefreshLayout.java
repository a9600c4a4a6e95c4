// Stand-in for SmartRefreshLayout's RefreshLayout interface (com.scwang.smartrefresh.layout.api),
// under its real name. SmartRefreshLayout is not served by Maven Central.
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.ColorRes;

/**
 * The refresh layout as headers, footers and listeners see it; SmartRefreshLayout implements it.
 */
public interface RefreshLayout {
    /** Sets the primary colors (color resources) handed to the header and footer. */
    void d(@ColorRes int... primaryColorIds);
}
