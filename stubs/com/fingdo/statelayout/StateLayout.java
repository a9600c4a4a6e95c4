// Stand-in for StateLayout (com.fingdo.statelayout.StateLayout), with the shortened member names the
// app calls. StateLayout is not served by Maven Central.
package com.fingdo.statelayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * A FrameLayout around its content children that shows either the content or one state view in
 * their place: loading (a view given by the caller), error, empty or no network.
 */
public class StateLayout extends FrameLayout {
    private View stateView;
    /** Content children hidden while a state view shows, with the visibility to give back. */
    private final Map<View, Integer> hiddenContent = new IdentityHashMap<>();

    public StateLayout(Context context) {
        this(context, null);
    }

    public StateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the content. */
    public void g() {
        showState(null);
    }

    /** Shows loadingView (e.g. a LoadingView) in place of the content. */
    public void a(View loadingView) {
        showState(loadingView);
    }

    /** Shows 加载失败 in place of the content. */
    public void a() {
        showState(textView("加载失败"));
    }

    /** Shows 暂无数据 in place of the content. */
    public void b() {
        showState(textView("暂无数据"));
    }

    /** Shows 网络不可用 in place of the content. */
    public void d() {
        showState(textView("网络不可用"));
    }

    /** Content added while a state view shows stays hidden until g(). */
    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (stateView != null && child != stateView) {
            hiddenContent.put(child, child.getVisibility());
            child.setVisibility(GONE);
        }
    }

    /** Replaces the current state view with state, or shows the content again when state is null. */
    private void showState(View state) {
        if (stateView != null && stateView != state) {
            removeView(stateView);
        }
        stateView = state;
        if (state == null) {
            for (Map.Entry<View, Integer> hidden : hiddenContent.entrySet()) {
                if (hidden.getKey().getParent() == this) {
                    hidden.getKey().setVisibility(hidden.getValue());
                }
            }
            hiddenContent.clear();
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != state && !hiddenContent.containsKey(child)) {
                hiddenContent.put(child, child.getVisibility());
                child.setVisibility(GONE);
            }
        }
        if (state.getParent() != this) {
            if (state.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) state.getParent()).removeView(state);
            }
            addView(state, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        state.setVisibility(VISIBLE);
    }

    private TextView textView(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setTextColor(Color.parseColor("#999999"));
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
