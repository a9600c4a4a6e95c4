// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout.SmartRefreshLayout), with the real
// member names and the shortened ones (interface a.h) the app calls. SmartRefreshLayout is not served
// by Maven Central.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.scwang.smartrefresh.layout.a.e;
import com.scwang.smartrefresh.layout.a.g;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.b.b_2;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Wraps one content view. Pulling down where the content cannot scroll further up shows the header
 * and, released past the header height, starts a refresh; pulling up where it cannot scroll further
 * down shows the footer and, released past the footer height, loads more (while enabled). Each
 * stays open until finished with g(ms) / h(ms); with no listener set it finishes by itself.
 */
public class SmartRefreshLayout extends ViewGroup implements h {
    private static final float DRAG_RATE = 0.5f;
    private static final int ANIMATION_DURATION = 250;
    private static final int DEFAULT_HEADER_HEIGHT_DP = 100;
    private static final int DEFAULT_FOOTER_HEIGHT_DP = 60;
    private static final int NO_LISTENER_REFRESH_FINISH_MS = 3000;
    private static final int NO_LISTENER_LOADMORE_FINISH_MS = 2000;

    private static DefaultRefreshHeaderCreater headerCreater;
    private static DefaultRefreshFooterCreater footerCreater;

    private final g kernel = new g() {
    };
    private final int touchSlop;

    private View content;
    private RefreshHeader header;
    private RefreshFooter footer;
    private int headerHeight = -1;
    private int footerHeight = -1;
    private int fixedHeaderHeight = -1;
    private int[] primaryColors;

    private boolean loadmoreEnabled = true;
    private com.scwang.smartrefresh.layout.c.d refreshListener;
    private com.scwang.smartrefresh.layout.c.b_2 loadmoreListener;
    private com.scwang.smartrefresh.layout.c.c multiListener;

    private b_2 state = b_2.None;
    private int spinner;
    private ValueAnimator animator;

    private float downX;
    private float downY;
    private float dragStartY;
    private boolean dragging;
    private int dragDirection;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Sets the creator of the header of every layout that has none of its own. */
    public static void setDefaultRefreshHeaderCreater(DefaultRefreshHeaderCreater creater) {
        headerCreater = creater;
    }

    /** Sets the creator of the footer of every layout that has none of its own. */
    public static void setDefaultRefreshFooterCreater(DefaultRefreshFooterCreater creater) {
        footerCreater = creater;
    }

    // ---------------------------------------------------------------- children

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findChildren();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        findChildren();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.end();
        }
    }

    /** Sorts the children into header, footer and content, then adds the default header and footer. */
    private void findChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && header == null) {
                header = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter && footer == null) {
                footer = (RefreshFooter) child;
            } else if (content == null && (header == null || child != header.getView())
                    && (footer == null || child != footer.getView())) {
                content = child;
            }
        }
        // If there is no header child and no creator has been set, this stub leaves the layout
        // without a header, and likewise without a footer. SmartRefreshLayout instead falls back
        // to built-in default views for both.
        if (header == null && headerCreater != null) {
            header = headerCreater.createRefreshHeader(getContext(), this);
            addView(header.getView(), 0, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            if (primaryColors != null) {
                header.setPrimaryColors(primaryColors);
            }
        }
        if (footer == null && footerCreater != null) {
            footer = footerCreater.createRefreshFooter(getContext(), this);
            addView(footer.getView(), new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            if (primaryColors != null) {
                footer.setPrimaryColors(primaryColors);
            }
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    // ---------------------------------------------------------------- measure and layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int contentWidth = 0;
        int contentHeight = 0;
        if (content != null && content.getVisibility() != GONE) {
            measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            contentWidth = content.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            contentHeight = content.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        int width = resolveSize(Math.max(contentWidth + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth()), widthMeasureSpec);
        int height = resolveSize(Math.max(contentHeight + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(width, height);

        int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        if (header != null) {
            int newHeight = measureEdge(header.getView(), childWidthSpec, fixedHeaderHeight, DEFAULT_HEADER_HEIGHT_DP);
            if (newHeight != headerHeight) {
                headerHeight = newHeight;
                header.a(kernel, headerHeight, extendHeight(headerHeight));
            }
        }
        if (footer != null) {
            int newHeight = measureEdge(footer.getView(), childWidthSpec, -1, DEFAULT_FOOTER_HEIGHT_DP);
            if (newHeight != footerHeight) {
                footerHeight = newHeight;
                footer.a(kernel, footerHeight, extendHeight(footerHeight));
            }
        }
    }

    /** Measures a header or footer: the fixed height, else its own, else the default; returns it. */
    private int measureEdge(View view, int widthSpec, int fixedHeight, int defaultDp) {
        int edgeHeight = fixedHeight;
        if (edgeHeight < 0) {
            LayoutParams lp = view.getLayoutParams();
            if (lp != null && lp.height > 0) {
                edgeHeight = lp.height;
            } else {
                view.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                edgeHeight = view.getMeasuredHeight() > 0 ? view.getMeasuredHeight()
                        : com.scwang.smartrefresh.layout.d.c.a(defaultDp);
            }
        }
        view.measure(widthSpec, MeasureSpec.makeMeasureSpec(edgeHeight, MeasureSpec.EXACTLY));
        return edgeHeight;
    }

    /** How far past its height a header or footer of that height can be pulled. */
    private static int extendHeight(int height) {
        return Math.max((int) (height * 2.5f), com.scwang.smartrefresh.layout.d.c.a(150)) - height;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (content != null && content.getVisibility() != GONE) {
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            int contentLeft = left + lp.leftMargin;
            int contentTop = top + lp.topMargin;
            content.layout(contentLeft, contentTop, contentLeft + content.getMeasuredWidth(), contentTop + content.getMeasuredHeight());
        }
        if (header != null) {
            View view = header.getView();
            view.layout(left, top - view.getMeasuredHeight(), left + view.getMeasuredWidth(), top);
        }
        if (footer != null) {
            View view = footer.getView();
            int bottom = b - t - getPaddingBottom();
            view.layout(left, bottom, left + view.getMeasuredWidth(), bottom + view.getMeasuredHeight());
        }
        // A refresh or load started before the first layout opens to the now known height.
        boolean animating = animator != null && animator.isRunning();
        if (!animating && state == b_2.Refreshing && spinner != Math.max(headerHeight, 0)) {
            animateSpinner(Math.max(headerHeight, 0));
        } else if (!animating && state == b_2.Loading && spinner != -Math.max(footerHeight, 0)) {
            animateSpinner(-Math.max(footerHeight, 0));
        }
        applySpinner();
    }

    private void applySpinner() {
        if (content != null) {
            content.setTranslationY(spinner);
        }
        if (header != null) {
            header.getView().setTranslationY(spinner);
        }
        if (footer != null) {
            footer.getView().setTranslationY(spinner);
        }
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && state == b_2.None) {
                    float dy = ev.getY() - downY;
                    float dx = ev.getX() - downX;
                    if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                        if (dy > 0 && content != null && !canScroll(content, -1, downX, downY)) {
                            startDrag(1, ev);
                        } else if (dy < 0 && content != null && loadmoreEnabled && footer != null
                                && !canScroll(content, 1, downX, downY)) {
                            startDrag(-1, ev);
                        }
                    }
                }
                if (dragging) {
                    drag(ev);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startDrag(int direction, MotionEvent ev) {
        dragging = true;
        dragDirection = direction;
        if (animator != null) {
            animator.cancel();
        }
        dragStartY = ev.getY() - spinner / DRAG_RATE;
        // The children lose the gesture from here on.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    private void drag(MotionEvent ev) {
        float pulled = (ev.getY() - dragStartY) * DRAG_RATE;
        if (dragDirection > 0) {
            int max = headerHeight + extendHeight(Math.max(headerHeight, 0));
            moveSpinner((int) Math.max(0, Math.min(pulled, max)), true);
            setState(spinner > 0 && spinner >= headerHeight ? b_2.ReleaseToRefresh : b_2.PullDownToRefresh);
            if (header != null && header.a() && getWidth() > 0) {
                header.a(ev.getX() / getWidth(), (int) ev.getX(), getWidth());
            }
        } else {
            int max = footerHeight + extendHeight(Math.max(footerHeight, 0));
            moveSpinner((int) Math.min(0, Math.max(pulled, -max)), true);
            setState(-spinner > 0 && -spinner >= footerHeight ? b_2.ReleaseToLoad : b_2.PullToUpLoad);
            if (footer != null && footer.a() && getWidth() > 0) {
                footer.a(ev.getX() / getWidth(), (int) ev.getX(), getWidth());
            }
        }
    }

    private void release() {
        if (state == b_2.ReleaseToRefresh) {
            startRefresh();
        } else if (state == b_2.ReleaseToLoad) {
            startLoadmore();
        } else {
            setState(b_2.None);
            animateSpinner(0);
        }
    }

    /** Whether view, or a view inside it under (x, y) (view's parent coordinates), can scroll that way. */
    private static boolean canScroll(View view, int direction, float x, float y) {
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            float localX = x - view.getLeft() - view.getTranslationX() + view.getScrollX();
            float localY = y - view.getTop() - view.getTranslationY() + view.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                float childX = localX - child.getLeft() - child.getTranslationX();
                float childY = localY - child.getTop() - child.getTranslationY();
                if (childX >= 0 && childY >= 0 && childX < child.getWidth() && childY < child.getHeight()
                        && canScroll(child, direction, localX, localY)) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- spinner and state

    private void animateSpinner(int to) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (spinner == to) {
            return;
        }
        animator = ValueAnimator.ofInt(spinner, to);
        animator.setDuration(ANIMATION_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Integer) animation.getAnimatedValue(), false);
            }
        });
        animator.start();
    }

    /** Moves content, header and footer to offset value and reports the move. */
    private void moveSpinner(int value, boolean byTouch) {
        int old = spinner;
        spinner = value;
        applySpinner();
        if (value > 0 || old > 0) {
            int offset = Math.max(value, 0);
            int height = Math.max(headerHeight, 0);
            int extend = extendHeight(height);
            float percent = height > 0 ? offset / (float) height : (offset > 0 ? 1f : 0f);
            if (byTouch) {
                if (header != null) {
                    header.a_(percent, offset, height, extend);
                }
                if (multiListener != null) {
                    multiListener.a(headerAlias(), percent, offset, height, extend);
                }
            } else {
                if (header != null) {
                    header.b(percent, offset, height, extend);
                }
                if (multiListener != null) {
                    multiListener.b(headerAlias(), percent, offset, height, extend);
                }
            }
        }
        if (value < 0 || old < 0) {
            int offset = Math.max(-value, 0);
            int height = Math.max(footerHeight, 0);
            int extend = extendHeight(height);
            float percent = height > 0 ? offset / (float) height : (offset > 0 ? 1f : 0f);
            if (byTouch) {
                if (footer != null) {
                    footer.a_(percent, offset, height, extend);
                }
                if (multiListener != null) {
                    multiListener.a(footerAlias(), percent, offset, height, extend);
                }
            } else {
                if (footer != null) {
                    footer.b(percent, offset, height, extend);
                }
                if (multiListener != null) {
                    multiListener.b(footerAlias(), percent, offset, height, extend);
                }
            }
        }
    }

    private void setState(b_2 newState) {
        if (state == newState) {
            return;
        }
        b_2 oldState = state;
        state = newState;
        if (header != null) {
            header.a(this, oldState, newState);
        }
        if (footer != null) {
            footer.a(this, oldState, newState);
        }
        if (multiListener != null) {
            multiListener.a(this, oldState, newState);
        }
    }

    /** The header under its shortened type for the multi-purpose listener, or null. */
    private e headerAlias() {
        return header instanceof e ? (e) header : null;
    }

    /** The footer under its shortened type for the multi-purpose listener, or null. */
    private com.scwang.smartrefresh.layout.a.d footerAlias() {
        return footer instanceof com.scwang.smartrefresh.layout.a.d ? (com.scwang.smartrefresh.layout.a.d) footer : null;
    }

    private void startRefresh() {
        int height = Math.max(headerHeight, 0);
        setState(b_2.Refreshing);
        animateSpinner(height);
        if (header != null) {
            header.a(this, height, extendHeight(height));
        }
        if (multiListener != null) {
            multiListener.a(headerAlias(), height, extendHeight(height));
        }
        if (refreshListener != null) {
            refreshListener.a_(this);
        } else {
            g(NO_LISTENER_REFRESH_FINISH_MS);
        }
        if (multiListener != null) {
            multiListener.a_(this);
        }
    }

    private void startLoadmore() {
        int height = Math.max(footerHeight, 0);
        setState(b_2.Loading);
        animateSpinner(-height);
        if (footer != null) {
            footer.a(this, height, extendHeight(height));
        }
        if (multiListener != null) {
            multiListener.a(footerAlias(), height, extendHeight(height));
        }
        if (loadmoreListener != null) {
            loadmoreListener.a(this);
        } else {
            h(NO_LISTENER_LOADMORE_FINISH_MS);
        }
        if (multiListener != null) {
            multiListener.a(this);
        }
    }

    private void finishRefreshNow() {
        if (state != b_2.Refreshing) {
            return;
        }
        setState(b_2.RefreshFinish);
        int wait = header != null ? header.a(this, true) : 0;
        if (multiListener != null) {
            multiListener.a(headerAlias(), true);
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == b_2.RefreshFinish) {
                    setState(b_2.None);
                    animateSpinner(0);
                }
            }
        }, Math.max(wait, 0));
    }

    private void finishLoadmoreNow() {
        if (state != b_2.Loading) {
            return;
        }
        setState(b_2.LoadFinish);
        int wait = footer != null ? footer.a(this, true) : 0;
        if (multiListener != null) {
            multiListener.a(footerAlias(), true);
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == b_2.LoadFinish) {
                    setState(b_2.None);
                    animateSpinner(0);
                }
            }
        }, Math.max(wait, 0));
    }

    // ---------------------------------------------------------------- a.h (shortened names)

    @Override
    public void d(int... primaryColorIds) {
        int[] colors = new int[primaryColorIds.length];
        for (int i = 0; i < primaryColorIds.length; i++) {
            colors[i] = ContextCompat.getColor(getContext(), primaryColorIds[i]);
        }
        primaryColors = colors;
        if (header != null) {
            header.setPrimaryColors(colors);
        }
        if (footer != null) {
            footer.setPrimaryColors(colors);
        }
    }

    @Override
    public void a(boolean enable) {
        loadmoreEnabled = enable;
    }

    @Override
    public void C(boolean enable) {
        a(enable);
    }

    @Override
    public void a(com.scwang.smartrefresh.layout.c.d listener) {
        refreshListener = listener;
    }

    @Override
    public void b(com.scwang.smartrefresh.layout.c.d listener) {
        a(listener);
    }

    @Override
    public void a(com.scwang.smartrefresh.layout.c.b_2 listener) {
        loadmoreListener = listener;
    }

    @Override
    public void a(com.scwang.smartrefresh.layout.c.c listener) {
        multiListener = listener;
    }

    @Override
    public void g(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                finishRefreshNow();
            }
        }, Math.max(delayed, 0));
    }

    @Override
    public void l(int delayed) {
        g(delayed);
    }

    @Override
    public void n() {
        finishRefreshNow();
    }

    @Override
    public void h(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                finishLoadmoreNow();
            }
        }, Math.max(delayed, 0));
    }

    @Override
    public void k(int delayed) {
        h(delayed);
    }

    @Override
    public void i(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == b_2.None && !dragging) {
                    startRefresh();
                }
            }
        }, Math.max(delayed, 0));
    }

    @Override
    public void b(float heightDp) {
        fixedHeaderHeight = com.scwang.smartrefresh.layout.d.c.a(heightDp);
        requestLayout();
    }

    // ---------------------------------------------------------------- real names

    public void setOnRefreshListener(final OnRefreshListener listener) {
        a(new com.scwang.smartrefresh.layout.c.d() {
            @Override
            public void a_(h refreshLayout) {
                listener.onRefresh(refreshLayout);
            }
        });
    }

    /**
     * In this stub, these real-named setters and finish calls return nothing. In
     * SmartRefreshLayout they return the layout so calls can be chained.
     */
    public void setOnLoadmoreListener(final OnLoadmoreListener listener) {
        a(new com.scwang.smartrefresh.layout.c.b_2() {
            @Override
            public void a(h refreshLayout) {
                listener.onLoadmore(refreshLayout);
            }
        });
    }

    /**
     * In this stub, autoRefresh returns nothing. In SmartRefreshLayout it returns whether the
     * refresh was started.
     */
    public void autoRefresh(int delayed) {
        i(delayed);
    }

    public void finishRefresh(int delayed) {
        g(delayed);
    }

    public void finishLoadmore(int delayed) {
        h(delayed);
    }
}
