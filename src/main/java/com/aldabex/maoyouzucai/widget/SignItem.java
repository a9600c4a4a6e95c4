/*
 * One day of a sign-in row: a reward badge, a signed mask and label, and a day caption. The
 * caption comes from android:text in the layout if set; otherwise, once attached, the view counts
 * the SignItems under the root view in depth-first order and writes its own position. useDiamond
 * switches the badge to the diamond background and text, and setSelectState shows or hides the
 * signed views and recolours the texts.
 */
package com.aldabex.maoyouzucai.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aldabex.maoyouzucai.R;

/**
 * 签到中的一天: 奖励图标(金币, useDiamond 后为钻石)、已签到标记和"第N天"。
 * 天数取布局中的 android:text; 未给时按它在所在页面中 SignItem 的先后次序(从1起)。
 */
public class SignItem extends FrameLayout {

    private TextView rewardText;
    private View signedMask;
    private TextView signedText;
    private TextView dayText;
    /**
     * True when the layout supplied a caption, so onAttachedToWindow leaves the caption alone.
     */
    private boolean hasDayText;

    public SignItem(@NonNull Context context) {
        this(context, null);
    }

    public SignItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignItem(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = View.inflate(context, R.layout.view_sign_item, this);
        rewardText = (TextView) view.findViewById(R.id.tv_sign_reward);
        signedMask = view.findViewById(R.id.v_sign_signed);
        signedText = (TextView) view.findViewById(R.id.tv_sign_signed);
        dayText = (TextView) view.findViewById(R.id.tv_sign_day);

        // Only android:text is read; a missing attribute makes getText return null, and the
        // caption keeps the inflated layout's text until the view is attached.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        CharSequence text = a.getText(0);
        a.recycle();
        if (text != null) {
            dayText.setText(text);
            hasDayText = true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The position is counted from the root view on every attach, so a view moved between rows
        // gets the caption for where it now sits; a day of 0 leaves the caption unchanged.
        if (!hasDayText) {
            // A one-element array so that all levels of the recursion share and increase one
            // count.
            int[] counter = new int[]{0};
            int day = findOrder(getRootView(), counter);
            if (day > 0) {
                dayText.setText(getContext().getString(R.string.widgets_sign_day, day));
            }
        }
    }

    /**
     * 本View在 root 下所有 SignItem 中的次序(从1起), 找不到时为0
     */
    private int findOrder(View view, int[] counter) {
        // Every SignItem met raises the count, and only this view returns it: with three items in
        // a row, the search from the second one counts 1 for the first and returns 0, then counts
        // 2 for itself and returns 2.
        if (view instanceof SignItem) {
            counter[0]++;
            // The search does not go inside a SignItem, so any SignItem nested inside one is not
            // counted.
            return view == this ? counter[0] : 0;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                int order = findOrder(group.getChildAt(i), counter);
                // The first non-zero result ends the search, since only this view returns one.
                if (order > 0) {
                    return order;
                }
            }
        }
        return 0;
    }

    /**
     * 这一天的奖励改为钻石
     */
    public void useDiamond() {
        rewardText.setBackgroundResource(R.drawable.widgets_sign_diamond_bg);
        rewardText.setText(R.string.widgets_sign_diamond);
    }

    /**
     * 设置是否已签到: 已签到的一天图标变暗, 显示"已签"
     */
    public void setSelectState(boolean signed) {
        signedMask.setVisibility(signed ? View.VISIBLE : View.GONE);
        signedText.setVisibility(signed ? View.VISIBLE : View.GONE);
        // A signed day makes the reward text transparent so only its background shows, and colours
        // the caption with the accent colour instead of gray.
        rewardText.setTextColor(ContextCompat.getColor(getContext(),
                signed ? android.R.color.transparent : R.color.widgets_white));
        dayText.setTextColor(ContextCompat.getColor(getContext(),
                signed ? R.color.widgets_accent : R.color.widgets_text_gray));
    }
}
