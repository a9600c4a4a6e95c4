/*
 * Shows one statistics row: a left value, a middle label and a right value, each side with its own
 * bar. setValues updates all three texts and both bars in one call. The left bar fills from its
 * right edge and the right bar from its left edge.
 */
package com.aldabex.maoyouzucai.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aldabex.maoyouzucai.R;

public class LiveCastStaticsItemView extends FrameLayout {
    private TextView leftLabel, rightLabel, middleLabel;
    private LiveCastRectView leftBar, rightBar;

    public LiveCastStaticsItemView(@NonNull Context context) {
        this(context, null);
    }

    public LiveCastStaticsItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LiveCastStaticsItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflated with this as the parent for layout params but not attached, so the explicit
        // addView below adds it exactly once.
        View rootView = LayoutInflater.from(context).inflate(R.layout.live_cast_statics_item, this, false);
        leftLabel = (TextView) rootView.findViewById(R.id.tv_left);
        rightLabel = (TextView) rootView.findViewById(R.id.tv_right);
        middleLabel = (TextView) rootView.findViewById(R.id.tv_middle);
        leftBar = (LiveCastRectView) rootView.findViewById(R.id.lr_left);
        rightBar = (LiveCastRectView) rootView.findViewById(R.id.lr_right);

        addView(rootView);
    }

    /**
     * leftProgress and rightProgress are percentages of each bar's width, as
     * LiveCastRectView.setProgress uses them.
     */
    public void setValues (String left, String middle, String right, float leftProgress, float rightProgress) {
        leftLabel.setText(left);
        middleLabel.setText(middle);
        rightLabel.setText(right);

        leftBar.setProgress(leftProgress, true);
        rightBar.setProgress(rightProgress, false);
    }
}
