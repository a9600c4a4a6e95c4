/*
 * Draws a horizontal bar whose filled length is a percentage of the view's width, over a
 * background covering the whole view. setProgress stores the percentage and the side and requests
 * a redraw. onDraw then fills from the right edge in one color when aligned right, or from the
 * left edge in another color otherwise, using the size recorded in onSizeChanged.
 */
package com.aldabex.maoyouzucai.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.util.ResourceUtil;

public class LiveCastRectView extends View {
    private boolean alignRight;
    /**
     * Cached in onSizeChanged; zero until the first size change, so a draw before then paints
     * nothing.
     */
    private int viewWidth, viewHeight;
    /**
     * Percent of the width to fill.
     */
    private float progress = 0;
    private Paint fillPaint;
    private Paint backgroundPaint;

    public LiveCastRectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);

        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(ResourceUtil.getColor2(R.color.colorGray_F4));
    }

    public LiveCastRectView(Context context) {
        this(context, null);
    }

    public LiveCastRectView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The rects and fill color are rebuilt on every draw because alignRight and progress may
        // have changed since the last one.
        Rect backgroundRect = new Rect(0, 0, viewWidth, viewHeight);
        Rect rect;

        if (alignRight) {
            fillPaint.setColor(ResourceUtil.getColor2(R.color.colorOrange_FFC));
            // Example: width 200 and progress 40 give a fill of round(0.4 × 200) = 80, so this
            // rect spans x 120 to 200; the left-aligned branch would span 0 to 80.
            rect = new Rect(viewWidth - Math.round(progress / 100 * viewWidth), 0, viewWidth, viewHeight);
        } else {
            fillPaint.setColor(ResourceUtil.getColor2(R.color.colorBlue_25));
            rect = new Rect(0, 0, Math.round(progress / 100 * viewWidth), viewHeight);
        }
        // The background goes down first so the fill lands on top of it.
        canvas.drawRect(backgroundRect, backgroundPaint);
        canvas.drawRect(rect, fillPaint);
    }

    public void setProgress (float progress, boolean isTeamA) {
        // isTeamA selects right alignment and the orange color; false fills from the left in blue.
        alignRight = isTeamA;
        this.progress = progress;
        invalidate();
    }
}
