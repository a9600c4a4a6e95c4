// Stand-in for SmartRefreshLayout's RefreshLayout interface, under the shortened name
// com.scwang.smartrefresh.layout.a.h the app calls. SmartRefreshLayout is not served by Maven Central.
package com.scwang.smartrefresh.layout.a;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.c.b_2;
import com.scwang.smartrefresh.layout.c.c;
import com.scwang.smartrefresh.layout.c.d;

/**
 * The refresh layout as the app drives it; SmartRefreshLayout implements it.
 */
public interface h extends RefreshLayout {
    /** Enables or disables loading more by pulling up at the end (enabled by default). */
    void a(boolean enable);

    /** Same as a(boolean): enables or disables loading more. */
    void C(boolean enable);

    /** Sets the refresh listener. */
    void a(d listener);

    /** Same as a(d): sets the refresh listener. */
    void b(d listener);

    /** Sets the load-more listener. */
    void a(b_2 listener);

    /** Sets the listener that hears every state change and every move of header and footer. */
    void a(c listener);

    /** Finishes the refresh after delayed milliseconds. */
    void g(int delayed);

    /** Same as g(int): finishes the refresh after delayed milliseconds. */
    void l(int delayed);

    /** Finishes the refresh at once. */
    void n();

    /** Finishes loading more after delayed milliseconds. */
    void h(int delayed);

    /** Same as h(int): finishes loading more after delayed milliseconds. */
    void k(int delayed);

    /** Opens the header and starts a refresh after delayed milliseconds. */
    void i(int delayed);

    /** Sets the header height in dp (the pull distance that triggers a refresh). */
    void b(float heightDp);
}
