/*
 * ImageView that draws a dim overlay while pressed. A pressed-state change calls invalidate, and
 * onDraw then paints the color over the drawn image. It also adds a click overload that takes an
 * OnPressedListener.
 */
package com.aldabex.maoyouzucai.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.aldabex.maoyouzucai.R;

/**
 * 按下时变暗的ImageView: 按下期间在图片上盖一层半透明的暗色
 */
public class PressedImageView extends AppCompatImageView {

    private final int dimColor;

    public PressedImageView(Context context) {
        this(context, null);
    }

    public PressedImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PressedImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dimColor = ContextCompat.getColor(context, R.color.widgets_dim);
        // Clickable so it receives the pressed state even before any listener is set.
        setClickable(true);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraws on every state change so the overlay appears and disappears with the press.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isPressed()) {
            // drawColor fills the whole clip, so padding is dimmed as well as the image.
            canvas.drawColor(dimColor);
        }
    }

    /**
     * 点击时回调 listener.onPressed(本View)
     */
    public void setOnClickListener(final OnPressedListener listener) {
        if (listener == null) {
            // The cast selects View's overload; without it, the null call would be ambiguous
            // between the two setOnClickListener methods.
            setOnClickListener((View.OnClickListener) null);
            return;
        }
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPressed(v);
            }
        });
    }

    /**
     * 点击的监听
     */
    public interface OnPressedListener {
        void onPressed(View v);
    }
}
