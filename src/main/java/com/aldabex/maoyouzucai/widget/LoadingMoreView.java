/*
 * Grows with a reported drag offset and spins an icon once that offset reaches a fixed height, as
 * an implementation of the smartrefresh library's d interface. a_ and b both resize the inflated
 * content to the offset and start the spin at the threshold. The state-change callback cancels the
 * spin when the new state is None. The animating flag shared by these calls keeps the spin from
 * restarting on every offset update while it runs.
 */
package com.aldabex.maoyouzucai.widget;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;

import com.aldabex.maoyouzucai.R;
import com.scwang.smartrefresh.layout.a.d;
import com.scwang.smartrefresh.layout.a.g;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.b.b_2;
import com.scwang.smartrefresh.layout.d.c;

public class LoadingMoreView extends RelativeLayout implements d {
    private View contentView;
    /**
     * Threshold for starting the spin, passed through c.a before being compared with offsets; also
     * used as the view's minimum height.
     */
    private final float triggerHeight = 96.0f;
    private RotateAnimation loadingAnim;
    /**
     * True from the start of a spin until the None state cancels it.
     */
    private boolean animating = false;

    public LoadingMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        contentView = View.inflate(context, R.layout.loading_more_view, null);
        // The content starts at height 0 and is resized on each offset callback.
        addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, 0);
        setMinimumHeight(c.a(triggerHeight));
    }

    public LoadingMoreView(Context context) {
        this(context, null);
    }

    public LoadingMoreView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Builds a fresh one-second, linear, endlessly repeating rotation about the icon's center;
     * called each time a spin starts, replacing the previous animation object.
     */
    private void getLodingMoreAnim() {
        loadingAnim = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        loadingAnim.setDuration(1000);
        loadingAnim.setInterpolator(new LinearInterpolator());
        loadingAnim.setRepeatMode(RotateAnimation.RESTART);
        loadingAnim.setRepeatCount(RotateAnimation.INFINITE);
    }

    @Override
    public void a_(float percent, int offset, int height, int extendHeight) {
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // Content height follows the offset one to one, so an offset of 50 makes the content 50
        // tall.
        layoutParams.height = offset;
        contentView.setLayoutParams(layoutParams);

        // Starts at most once per cycle: later offsets at or above the threshold are ignored while
        // animating is true.
        if (offset >= c.a(triggerHeight) && !animating) {
            getLodingMoreAnim();
            View icon = contentView.findViewById(R.id.iv_icon);
            icon.startAnimation(loadingAnim);
            animating = true;
        }
    }

    @Override
    public void b(float percent, int offset, int height, int extendHeight) {
        // Handled exactly like a_, so either offset callback can resize the content and start the
        // spin.
        a_(percent, offset, height, extendHeight);
    }

    @Override
    public boolean a(boolean success) {
        return false;
    }

    @Override
    @NonNull
    public View getView() {
        return this;
    }

    @Override
    public com.scwang.smartrefresh.layout.b.c getSpinnerStyle() {
        return com.scwang.smartrefresh.layout.b.c.Translate;
    }

    @Override
    public void setPrimaryColors(@ColorInt int... primaryColors) {

    }

    @Override
    public void a(g refreshKernel, int height, int extendHeight) {

    }

    @Override
    public void a(float percent, int offset, int height) {

    }

    @Override
    public void a(h refreshLayout, int height, int extendHeight) {

    }

    @Override
    public int a(h layout, boolean success) {
        return 0;
    }

    @Override
    public boolean a() {
        return false;
    }

    @Override
    public void a(h refreshLayout, b_2 oldState, b_2 newState) {
        // Only the None state is handled. Cancelling resets animating so the next offset past the
        // threshold can start a fresh spin; if no spin was ever built, loadingAnim is null and
        // nothing happens.
        switch (newState) {
            case None:
                if (loadingAnim != null) {
                    loadingAnim.cancel();
                    animating = false;
                }
                break;
        }
    }
}
