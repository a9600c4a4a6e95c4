// Stand-in for SmartRefreshLayout's RefreshState enum, under the shortened name
// com.scwang.smartrefresh.layout.b.b_2. SmartRefreshLayout is not served by Maven Central.
package com.scwang.smartrefresh.layout.b;

/** The states of a SmartRefreshLayout. */
public enum b_2 {
    /** Idle. */
    None,
    /** Pulled down, not far enough to refresh on release. */
    PullDownToRefresh,
    /** Pulled down far enough: refreshes on release. */
    ReleaseToRefresh,
    /**
     * Unlike SmartRefreshLayout's RefreshState, this stub lacks states such as PullDownCanceled
     * and RefreshReleased.
     */
    Refreshing,
    /** The refresh is done; the header shows it before closing. */
    RefreshFinish,
    /** Pulled up, not far enough to load more on release. */
    PullToUpLoad,
    /** Pulled up far enough: loads more on release. */
    ReleaseToLoad,
    Loading,
    /** Loading is done; the footer shows it before closing. */
    LoadFinish
}
