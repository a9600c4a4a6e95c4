// Stand-in for SmartRefreshLayout's SpinnerStyle enum, under the shortened name
// com.scwang.smartrefresh.layout.b.c. SmartRefreshLayout is not served by Maven Central.
package com.scwang.smartrefresh.layout.b;

/** How a header or footer moves: Translate, beside the content, moving with it. */
public enum c {
    /**
     * SmartRefreshLayout's SpinnerStyle also has Scale, FixedBehind, FixedFront and MatchLayout.
     */
    Translate
}
