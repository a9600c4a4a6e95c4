/*
 * A small badge that inflates its own layout into itself and shows a plan count, formatted through
 * the widgets_recommand_num string by setNum; RecommandMatchView shows it only when the count is
 * above zero.
 */
package com.aldabex.maoyouzucai.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aldabex.maoyouzucai.R;

/**
 * 比赛的推荐方案图标, 带方案数目
 */
public class RecommandIconView extends FrameLayout {

    private TextView numText;

    public RecommandIconView(@NonNull Context context) {
        this(context, null);
    }

    public RecommandIconView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommandIconView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this view as the root puts the layout's children directly under this
        // FrameLayout, so the returned view is this badge and the lookup on the next line finds
        // its text.
        View view = View.inflate(context, R.layout.view_recommand_icon, this);
        numText = (TextView) view.findViewById(R.id.tv_recommand_num);
    }

    /**
     * 设置方案数目
     */
    public void setNum(int num) {
        // The number is a format argument of the string resource, so the resource decides where
        // the count sits in the text.
        numText.setText(getContext().getString(R.string.widgets_recommand_num, num));
    }
}
