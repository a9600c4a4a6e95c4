/*
 * Gives empty bodies to ten of the eleven methods of c, so a subclass supplies only the abstract
 * a(e, float, int, int, int) and ignores every other method.
 */
package com.aldabex.maoyouzucai.listener;

import com.scwang.smartrefresh.layout.a.d;
import com.scwang.smartrefresh.layout.a.e;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.b.b_2;
import com.scwang.smartrefresh.layout.c.c;

public abstract class SmartRefreshAdapter implements c {
    @Override
    public void a(h refreshState) {

    }

    @Override
    public void a_(h refreshState) {

    }

    @Override
    public void a(h refreshState, b_2 oldState, b_2 newState) {

    }

    /**
     * It is re-declared abstract so the compiler forces subclasses to implement it; overriding any
     * of the other ten methods is optional.
     */
    @Override
    public abstract void a(e refreshLayout, float percent, int offset, int heightTouchingBlow, int extendHeight);

    @Override
    public void b(e refreshLayout, float thresholdTouchedHead, int offset, int headContentHeight, int touchSpinner) {

    }

    @Override
    public void a(e refreshLayout, int headContentHeight, int extendHeight) {

    }

    @Override
    public void a(e refreshLayout, boolean success) {

    }

    @Override
    public void a(d refreshFooter, float thresholdTouchedBenead, int offset, int footContentHeight, int touchBlow) {

    }

    @Override
    public void b(d refreshFooter, float thresholdTouchedFoot, int offset, int footContentHeight, int scrollTouch) {

    }

    @Override
    public void a(d refreshFooter, int thresholdTouchedFoot, int footContentHeight) {

    }

    @Override
    public void a(d refreshFooter, boolean success) {

    }
}
