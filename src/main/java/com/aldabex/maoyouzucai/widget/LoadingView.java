/*
 * Shows a spinning icon with a waiting label, starting the spin as soon as the view is
 * constructed. The rotation is cancelled when the view is detached from its window, and
 * setWhiteStyle switches to the white icon and a fixed text color.
 */
package com.aldabex.maoyouzucai.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldabex.maoyouzucai.R;

public class LoadingView extends FrameLayout {
    private RotateAnimation spinAnim;
    private ImageView icon;
    private TextView waitingText;

    public LoadingView(@NonNull Context context) {
        this(context, null);
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View rootView = View.inflate(context, R.layout.loading_view, null);
        icon = (ImageView) rootView.findViewById(R.id.iv_loading_icon);
        waitingText = (TextView) rootView.findViewById(R.id.tv_waiting);
        addView(rootView);

        // One second per full turn about the icon's center, linear so the speed stays even,
        // repeating until cancelled.
        spinAnim = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        spinAnim.setDuration(1000);
        spinAnim.setInterpolator(new LinearInterpolator());
        spinAnim.setRepeatMode(RotateAnimation.RESTART);
        spinAnim.setRepeatCount(RotateAnimation.INFINITE);

        icon.startAnimation(spinAnim);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Stops the endless rotation once the view is detached.
        spinAnim.cancel();
    }

    public void setWhiteStyle () {
        icon.setImageResource(R.mipmap.refreshing_icon_white);
        // Only the icon and the text color change; the running rotation is left as it is.
        waitingText.setTextColor(Color.parseColor("#A8D451"));
    }
}
