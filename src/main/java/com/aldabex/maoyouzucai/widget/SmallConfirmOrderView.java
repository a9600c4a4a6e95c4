/*
 * A FrameLayout that inflates a small bar with back, count and check labels and adds it as a
 * child. Clicks on the back and check labels both go to the same listener's onCheck and do nothing
 * while no listener is set.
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

public class SmallConfirmOrderView extends FrameLayout {
    private TextView backView;
    private TextView numView;
    private TextView checkView;
    private OnCheckClickListener listener;

    public SmallConfirmOrderView(@NonNull Context context) {
        this(context, null);
    }

    public SmallConfirmOrderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // The one- and two-argument constructors both end in the three-argument one, so the
        // inflation and wiring below run for every construction path.
        this(context, attrs, -1);
    }

    public SmallConfirmOrderView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated without a parent and then attached through addView.
        View view = inflate(context, R.layout.small_confirm_order_layout, null);
        backView = (TextView) view.findViewById(R.id.tv_do_back);
        numView = (TextView) view.findViewById(R.id.tv_num);
        checkView = (TextView) view.findViewById(R.id.tv_check);
        checkView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCheck();
                }
            }
        });
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCheck();
                }
            }
        });
        addView(view);
    }

    /**
     * Shows the number in decimal form, for example 12 becomes "12".
     */
    public void setNum(int num) {
        numView.setText(String.valueOf(num));
    }

    /**
     * Replaces any earlier listener; passing null turns both clicks into no-ops.
     */
    public void setOnCheckClickListener(OnCheckClickListener listener1) {
        listener = listener1;
    }

    public interface OnCheckClickListener {
        void onCheck();
    }
}
