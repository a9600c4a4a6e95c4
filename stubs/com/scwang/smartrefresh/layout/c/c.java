// Stand-in for SmartRefreshLayout's OnMultiPurposeListener, under the shortened name
// com.scwang.smartrefresh.layout.c.c the app's SmartRefreshAdapter implements. SmartRefreshLayout is not
// served by Maven Central.
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.a.d;
import com.scwang.smartrefresh.layout.a.e;
import com.scwang.smartrefresh.layout.a.h;

/**
 * Hears everything: refresh and load more, state changes, and every move of the header and footer.
 */
public interface c extends com.scwang.smartrefresh.layout.c.d, b_2 {
    /** The layout's state changed. */
    void a(h refreshLayout, com.scwang.smartrefresh.layout.b.b_2 oldState, com.scwang.smartrefresh.layout.b.b_2 newState);

    /** The header is pulled: offset pixels of headerHeight. */
    void a(e header, float percent, int offset, int headerHeight, int extendHeight);

    /** The header moves by itself after release. */
    void b(e header, float percent, int offset, int headerHeight, int extendHeight);

    /** The header opens for a refresh. */
    void a(e header, int headerHeight, int extendHeight);

    /** The header finishes its refresh. */
    void a(e header, boolean success);

    /** The footer is pulled: offset pixels of footerHeight. */
    void a(d footer, float percent, int offset, int footerHeight, int extendHeight);

    /** The footer moves by itself after release. */
    void b(d footer, float percent, int offset, int footerHeight, int extendHeight);

    /** The footer opens for loading. */
    void a(d footer, int footerHeight, int extendHeight);

    /** The footer finishes loading. */
    void a(d footer, boolean success);
}
