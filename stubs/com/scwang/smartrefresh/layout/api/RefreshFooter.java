// Stand-in for SmartRefreshLayout's RefreshFooter interface (com.scwang.smartrefresh.layout.api),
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
 * The view shown below the content while it is pulled up and while loading more.
 */
public interface RefreshFooter {
    @NonNull
    View getView();

    /** How the footer moves with the pull. */
    c getSpinnerStyle();

    /** The colors set on the layout with d(...): [0] background, [1] accent. */
    void setPrimaryColors(@ColorInt int... colors);

    /** Called once the layout knows the footer height. */
    void a(g kernel, int height, int extendHeight);

    /** Whether the footer wants a(float, int, int) during a drag. */
    boolean a();

    /** Horizontal position of the drag: percentX of offsetMax. */
    void a(float percentX, int offsetX, int offsetMax);

    /** Loading begins; the footer stays open at height. */
    void a(h layout, int height, int extendHeight);

    /** Loading is done; returns the milliseconds to wait before closing. */
    int a(h layout, boolean success);

    /** The layout's state changed. */
    void a(h layout, b_2 oldState, b_2 newState);

    /** The user pulls up: offset pixels, percent = offset / height. */
    void a_(float percent, int offset, int height, int extendHeight);

    /** The footer moves back or open by itself after the pull is released. */
    void b(float percent, int offset, int height, int extendHeight);

    /** Marks that there is no more data; returns whether the footer shows it. */
    boolean a(boolean finished);
}
