/*
 * ScrollView that reports its vertical scroll position to one optional listener whenever the
 * scroll changes. The base class updates first, then the listener gets the current Y offset;
 * horizontal values are not passed on.
 */
package com.aldabex.maoyouzucai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ListenableScrollView extends ScrollView {
    private int scrollOffset;
    /**
     * Single listener; setting a new one replaces the old, and null stops reporting.
     */
    private ScrollListener scrollListener;

    public ListenableScrollView(Context context) {
        this(context, null);
    }

    public ListenableScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListenableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public void setOnScrollListener (ScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // getScrollY() here equals the new top offset t passed in.
            scrollListener.onScroll(getScrollY());
        }
    }

    public interface ScrollListener {
        void onScroll (int y);
    }
}
