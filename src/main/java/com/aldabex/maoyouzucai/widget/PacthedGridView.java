/*
 * Adds a public measuring flag to a grid view so other code can tell whether a measure pass is
 * under way.
 */
package com.aldabex.maoyouzucai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PacthedGridView extends GridView {

    public PacthedGridView(Context context) {
        super(context);
    }

    public PacthedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PacthedGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // True from the start of a measure pass until the following layout pass
    public boolean measuring;
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Set before the super call, so anything run during the measure pass already sees true.
        measuring = true;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Cleared before the super call, so work done while laying out sees false.
        measuring = false;
        super.onLayout(changed, l, t, r, b);
    }
}
