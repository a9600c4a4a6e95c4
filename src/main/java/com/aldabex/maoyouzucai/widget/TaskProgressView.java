/*
 * Draws a horizontal pill-shaped progress bar with a centered "progress/max" label. The
 * constructor reads colors, max, progress and text size from styled attributes. The setters change
 * them later, rebuild the paints when colors or text size change, and request a redraw.
 * onSizeChanged caches the view size that onDraw uses for the track, the fill and the label
 * position.
 */
package com.aldabex.maoyouzucai.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.aldabex.maoyouzucai.R;
import com.scwang.smartrefresh.layout.d.c;

public class TaskProgressView extends View {

    private int trackColor;
    private int progressColor;
    private int textColor;
    private int max;
    private int progress;
    private Paint trackPaint;
    private Paint progressPaint;
    private Paint textPaint;
    private Context context;
    private int viewWidth;
    private int viewHeight;
    private int proTextSize;
    private float textTop;
    private float textBottom;

    public TaskProgressView(Context context) {
        this(context, null);
    }

    public TaskProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Reads the styled attributes by index. When an attribute is absent, the defaults are gray
     * track, green fill, black text, max 3, progress 1 and text size 9.
     */
    public TaskProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TaskProgressView);
        trackColor = typedArray.getColor(0, Color.GRAY);
        progressColor = typedArray.getColor(1, Color.GREEN);
        textColor = typedArray.getColor(2, Color.BLACK);
        max = typedArray.getInteger(4, 3);
        progress = typedArray.getInteger(3, 1);
        proTextSize = typedArray.getInteger(5, 9);
        initPaints();
    }

    public void setColors(int trackcolor, int progressColor, int textColor) {
        this.trackColor = trackcolor;
        this.progressColor = progressColor;
        this.textColor = textColor;
        initPaints();
        invalidate();
    }

    public void setColorRes(int trackColorRes, int progressColorRes, int textColorRes) {
        this.trackColor = context.getResources().getColor(trackColorRes);
        this.progressColor = context.getResources().getColor(progressColorRes);
        this.textColor = context.getResources().getColor(textColorRes);
        initPaints();
        invalidate();
    }

    public void setProgress(int progress, int max) {
        this.progress = progress;
        this.max = max;
        invalidate();
    }

    public void setProTextSize(int sp) {
        this.proTextSize = sp;
        initPaints();
        invalidate();
    }

    /**
     * Rebuilds all three paints from the current fields, so color and size changes take effect
     * only through this method. It also caches the font top and bottom that onDraw uses to center
     * the label vertically.
     */
    private void initPaints() {
        trackPaint = new Paint();
        progressPaint = new Paint();
        textPaint = new Paint();

        trackPaint.setAntiAlias(true);
        progressPaint.setAntiAlias(true);
        textPaint.setAntiAlias(true);

        trackPaint.setColor(trackColor);
        trackPaint.setStyle(Paint.Style.FILL);

        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.FILL);

        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(c.a(proTextSize));

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        textTop = fontMetrics.top;
        textBottom = fontMetrics.bottom;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF track = new RectF(0, 0, viewWidth, viewHeight);
        RectF progressRect = null;

        // With max zero or below, no fill is drawn, which avoids dividing by zero. Example:
        // progress 2, max 4 and width 200 give a fill 100 wide.
        if (max > 0) {
            progressRect = new RectF(0, 0, (progress * 1.0f / max) * viewWidth, viewHeight);
        }

        // A corner radius of half the height rounds both ends into a pill; the integer division
        // drops any odd half pixel.
        canvas.drawRoundRect(track, viewHeight / 2, viewHeight / 2, trackPaint);
        if (progressRect != null)
            canvas.drawRoundRect(progressRect, viewHeight / 2, viewHeight / 2, progressPaint);

        String text = progress + "/" + max;
        // 文字垂直居中的基线
        int drawY = (int) (track.centerY() - (textTop / 2) - (textBottom / 2));
        canvas.drawText(text, track.centerX(), drawY, textPaint);
    }
}
