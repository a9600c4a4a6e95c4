// Stand-in for SmartRefreshLayout's RefreshHeader interface (com.scwang.smartrefresh.layout.api),
// under its real name; its members carry the shortened names the app's views implement.
// SmartRefreshLayout is not served by Maven Central.
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;

import com.scwang.smartrefresh.layout.a.g;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.b.b_2;
import com.scwang.smartrefresh.layout.b.c;

/**
 * The view shown above the content while it is pulled down and while refreshing.
 */
public interface RefreshHeader {
    @NonNull
    View getView();

    /** How the header moves with the pull. */
    c getSpinnerStyle();

    /** The colors set on the layout with d(...): [0] background, [1] accent. */
    void setPrimaryColors(@ColorInt int... colors);

    /** Called once the layout knows the header height. */
    void a(g kernel, int height, int extendHeight);

    /** Whether the header wants a(float, int, int) during a drag. */
    boolean a();

    /** Horizontal position of the drag: percentX of offsetMax. */
    void a(float percentX, int offsetX, int offsetMax);

    /** The refresh begins; the header stays open at height. */
    void a(h layout, int height, int extendHeight);

    /** The refresh is done; returns the milliseconds to wait before closing. */
    int a(h layout, boolean success);

    /** The layout's state changed. */
    void a(h layout, b_2 oldState, b_2 newState);

    /** The user pulls: offset pixels, percent = offset / height. */
    void a_(float percent, int offset, int height, int extendHeight);

    /** The header moves back or open by itself after the pull is released. */
    void b(float percent, int offset, int height, int extendHeight);
}
