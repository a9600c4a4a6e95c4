/*
 * A FrameLayout that inflates the caiqiu_icon_view layout and adds it as its only child, so the
 * icon can be placed in layouts as a single view.
 */
package com.aldabex.maoyouzucai.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.aldabex.maoyouzucai.R;

/**
 * 混合过关钱球图标
 */

public class CaiQiuIconView extends FrameLayout {

    public CaiQiuIconView(@NonNull Context context) {
        // Both shorter constructors chain into the three-argument one, which does the inflation.
        this(context,null);
    }

    public CaiQiuIconView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,-1);
    }

    public CaiQiuIconView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View view = View.inflate(context, R.layout.caiqiu_icon_view, null);
        addView(view);
    }
}
