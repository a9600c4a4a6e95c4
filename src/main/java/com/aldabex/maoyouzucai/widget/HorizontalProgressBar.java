/*
 * Draws a rounded horizontal bar: a full-size track in the background paint, plus a fill in the
 * progress paint that starts at the left edge and whose width is a percentage of the view.
 * onMeasure caches the size, onDraw paints both shapes from those cached values, and setProgress
 * stores the percentage and requests a redraw.
 */
package com.aldabex.maoyouzucai.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.util.ResourceUtil;

public class HorizontalProgressBar extends View {

    /**
     * Cached from the last measure; both are zero before the first one, so nothing visible is
     * drawn then.
     */
    private int width, height;
    private int progress;
    private Paint bgPaint = new Paint();
    private Paint progressPaint;

    public HorizontalProgressBar(Context context) {
        this(context, null);
    }

    public HorizontalProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public HorizontalProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bgPaint.setColor(ResourceUtil.getColor2(R.color.colorGray_F4));
        bgPaint.setStyle(Paint.Style.FILL);
        progressPaint = new Paint();
        progressPaint.setColor(ResourceUtil.getColor2(R.color.colorOrange_FF5));
        progressPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        height = getMeasuredHeight();
        width = getMeasuredWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF bgRect = new RectF(0, 0, width, height);
        // The corner radius is half the height (integer division), which gives fully rounded ends.
        canvas.drawRoundRect(bgRect, height / 2, height / 2, bgPaint);
        // Progress is read as a percent of the width: with width 200 and progress 40, startX is
        // 200 * 40 / 100 = 80. The value is used as given, with no clamping.
        int startX = (int) (width * progress * 1.0f / 100);
        RectF progressRect = new RectF(0, 0, startX, height);
        canvas.drawRoundRect(progressRect, height / 2, height / 2, progressPaint);
    }


    /**
     * Accepts any int; invalidate schedules onDraw to paint with the new value.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
