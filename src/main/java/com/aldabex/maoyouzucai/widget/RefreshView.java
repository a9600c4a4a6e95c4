/*
 * A pull-to-refresh header that is its own view: a small indeterminate spinner beside a state
 * text, laid out side by side and centred. The refresh layout drives it through the implemented
 * callbacks; only the state-change callback and the finish callback change what is shown, and
 * every other callback is left empty. setPrimaryColors can replace the background and the colour
 * of the text and spinner. The spinner is shown only while the state is Refreshing and is hidden
 * again by the finish callback.
 */
package com.aldabex.maoyouzucai.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.scwang.smartrefresh.layout.a.e;
import com.scwang.smartrefresh.layout.a.g;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.b.b_2;
import com.scwang.smartrefresh.layout.d.c;

/**
 * 下拉刷新头部: a spinner and a line of text that follow the refresh state (下拉刷新, 释放立即刷新,
 * 正在刷新..., 刷新完成). Its height, c.a(headerHeight), is the pull distance that starts a refresh.
 */
public class RefreshView extends LinearLayout implements e {
    /**
     * Used only to set the minimum height in the constructor.
     */
    private final float headerHeight = 80.0f;
    private ProgressBar progressBar;
    private TextView stateText;

    public RefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // A minimum height, so the header keeps that height even though its children are smaller.
        setMinimumHeight(c.a(headerHeight));

        // Shown only while refreshing.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        // The spinner is indeterminate and starts GONE, so at first only the pulling text takes
        // space.
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.GONE);
        // The gap sits on the spinner's right, so it separates the spinner from the text only
        // while the spinner is shown.
        LayoutParams progressParams = new LayoutParams(c.a(20), c.a(20));
        progressParams.rightMargin = c.a(10);
        addView(progressBar, progressParams);

        stateText = new TextView(context);
        stateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // This default text colour holds until setPrimaryColors is given at least two colours.
        stateText.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_6B));
        stateText.setText(R.string.refresh_header_pulling);
        addView(stateText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public RefreshView(Context context) {
        this(context, null);
    }

    public RefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    @NonNull
    public View getView() {
        // The header itself is the view the refresh layout places.
        return this;
    }

    @Override
    public com.scwang.smartrefresh.layout.b.c getSpinnerStyle() {
        return com.scwang.smartrefresh.layout.b.c.Translate;
    }

    /**
     * [0] is the background, [1] the colour of the text and the spinner (ProjectApplication sets
     * colorPrimary and white).
     */
    @Override
    public void setPrimaryColors(@ColorInt int... primaryColors) {
        // Each colour is applied only if it was passed: an empty array changes nothing, and a
        // single colour changes only the background.
        if (primaryColors.length > 0) {
            setBackgroundColor(primaryColors[0]);
        }
        if (primaryColors.length > 1) {
            stateText.setTextColor(primaryColors[1]);
            // The tint list exists only from Lollipop on, so on older systems only the text takes
            // the second colour and the spinner keeps its own.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressBar.setIndeterminateTintList(ColorStateList.valueOf(primaryColors[1]));
            }
        }
    }

    /**
     * This callback and the other empty ones below leave the header unchanged; only the finish and
     * state-change callbacks update it.
     */
    @Override
    public void a(g refreshKernel, int height, int extendHeight) {

    }

    @Override
    public boolean a() {
        return false;
    }

    @Override
    public void a(float percent, int offset, int height) {

    }

    @Override
    public void a(h refreshLayout, int height, int extendHeight) {

    }

    /**
     * Shows 刷新完成 (or 刷新失败) and keeps the header open 500 ms so it can be read.
     */
    @Override
    public int a(h layout, boolean success) {
        progressBar.setVisibility(View.GONE);
        // The success flag alone chooses between the finished and failed texts, and the spinner is
        // hidden in both cases.
        stateText.setText(success ? R.string.refresh_header_finish : R.string.refresh_header_failed);
        return 500;
    }

    @Override
    public void a(h refreshLayout, b_2 oldState, b_2 newState) {
        // Only the new state is read. None and PullDownToRefresh both reset to the pulling text
        // with the spinner hidden; ReleaseToRefresh leaves the spinner as it was; other states
        // change nothing.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                progressBar.setVisibility(View.GONE);
                stateText.setText(R.string.refresh_header_pulling);
                break;
            case ReleaseToRefresh:
                stateText.setText(R.string.refresh_header_release);
                break;
            case Refreshing:
                progressBar.setVisibility(View.VISIBLE);
                stateText.setText(R.string.refresh_header_refreshing);
                break;
            default:
                break;
        }
    }

    @Override
    public void a_(float percent, int offset, int height, int extendHeight) {

    }

    @Override
    public void b(float percent, int offset, int height, int extendHeight) {

    }
}
