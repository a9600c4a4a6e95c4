/*
 * Shows three text tabs, exactly one of them marked selected (the first at start), and reports
 * taps as positions 0 to 2 to an optional listener. Both taps and setCurrentTab go through
 * onClick, so the selection and the notification never diverge.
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

public class NoScrollHorizontal3Tab extends FrameLayout implements View.OnClickListener {

    private View view;
    private TextView tab1;
    private TextView tab2;
    private TextView tab3;
    private OnTabClickListener listener;

    public NoScrollHorizontal3Tab(@NonNull Context context) {
        this(context, null);
    }

    public NoScrollHorizontal3Tab(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public NoScrollHorizontal3Tab(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        view = View.inflate(context, R.layout.no_scroll_horizontal_3_tab, null);
        tab1 = ((TextView) view.findViewById(R.id.tv_tab1));
        tab2 = ((TextView) view.findViewById(R.id.tv_tab2));
        tab3 = ((TextView) view.findViewById(R.id.tv_tab3));
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab3.setOnClickListener(this);
        // The first tab starts selected without any listener call, because no listener can be
        // registered yet inside the constructor.
        tab1.setSelected(true);

        addView(view);
    }

    /**
     * Applies the labels in order only for an array of exactly three. Any other length leaves all
     * labels unchanged.
     */
    public void setTabs(String[] tabs) {
        if (tabs.length == 3) {
            tab1.setText(tabs[0]);
            tab2.setText(tabs[1]);
            tab3.setText(tabs[2]);
        }
    }

    @Override
    public void onClick(View v) {
        // Each case selects its own tab, clears the other two and then notifies. Tapping the tab
        // that is already selected notifies again.
        switch (v.getId()) {
            case R.id.tv_tab1:
                tab1.setSelected(true);
                tab2.setSelected(false);
                tab3.setSelected(false);
                if (null != listener) {
                    listener.onTabClick(0);
                }
                break;
            case R.id.tv_tab2:
                tab1.setSelected(false);
                tab2.setSelected(true);
                tab3.setSelected(false);
                if (null != listener) {
                    listener.onTabClick(1);
                }
                break;
            case R.id.tv_tab3:
                tab1.setSelected(false);
                tab2.setSelected(false);
                tab3.setSelected(true);
                if (null != listener) {
                    listener.onTabClick(2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Selects by simulating a click, so the listener hears the change just as it would for a tap.
     * Values other than 0, 1 and 2 do nothing.
     */
    public void setCurrentTab(int tab) {
        if (tab == 0) {
            tab1.performClick();
        }
        if (tab == 1) {
            tab2.performClick();
        }
        if (tab == 2) {
            tab3.performClick();
        }
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    /**
     * Positions are 0-based in tab order: tv_tab1 is 0, tv_tab2 is 1 and tv_tab3 is 2.
     */
    public interface OnTabClickListener {
        void onTabClick(int position);
    }
}
