/*
 * Decides per touch event whether the pager takes the gesture from its children. The press
 * position is stored on ACTION_DOWN, each ACTION_MOVE is judged only against that stored point,
 * and all other actions go to the normal ViewPager logic.
 */
package com.aldabex.maoyouzucai.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.scwang.smartrefresh.layout.d.c;

/**
 * 横向移动大于纵向移动且超过阈值时才拦截触摸事件
 */

public class LimitViewPager extends ViewPager {
    /**
     * Position of the last ACTION_DOWN; every ACTION_MOVE measures its travel from here.
     */
    private float downX, downY;

    public LimitViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
            // ACTION_DOWN has no break and falls through here, so the base class still sees the
            // press and sets up its own drag tracking.
            default:
                result = super.onInterceptTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = ev.getX();
                float currentY = ev.getY();
                // Example: moving 20 right and 8 down intercepts if 20 exceeds c.a(5.0f); moving 8
                // right and 20 down never does. The base class is not consulted for move events.
                result = Math.abs(currentX - downX) > Math.abs(currentY - downY) && (Math.abs(currentX - downX) > c.a(5.0f) ? true : false);
                break;
        }
        return result;
    }
}
