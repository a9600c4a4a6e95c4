/*
 * Builds a five-tab bottom navigation bar from an inflated layout and reports taps to one
 * OnTabSelectedListener. A tap clears the selected state of every tab, marks the tapped tab's icon
 * and title selected through setItemChecked, and passes its index to onTabSelected2. The indexes
 * are 0 news, 1 match, 2 guess, 3 recommand and 4 mine, which differs from the order the click
 * handlers are registered in. hideTabs can take the guess and recommand tabs out of view.
 */
package com.aldabex.maoyouzucai.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldabex.maoyouzucai.R;

public class BottomBar extends FrameLayout implements View.OnClickListener {
    private View rootView;
    private ImageView icon1, icon2, icon3, icon4, icon5;
    private TextView title1, title2, title3, title4, title5;
    /**
     * Package-private field. While it is null, taps change nothing, not even which tab is
     * highlighted.
     */
    OnTabSelectedListener listener;

    public BottomBar(@NonNull Context context) {
        this(context, null);
    }

    public BottomBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Passes -1 as defStyleAttr so every constructor ends in the three-argument one, which
        // does all the setup.
        this(context, attrs, -1);
    }

    public BottomBar(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated without a parent and then added as the only child of this FrameLayout.
        rootView = View.inflate(context, R.layout.bottom_bar_layout, null);
        rootView.findViewById(R.id.ll_bottem_match).setOnClickListener(this);
        rootView.findViewById(R.id.ll_bottem_guess).setOnClickListener(this);
        rootView.findViewById(R.id.ll_bottem_mine).setOnClickListener(this);
        rootView.findViewById(R.id.ll_bottem_news).setOnClickListener(this);
        rootView.findViewById(R.id.ll_bottem_recommand).setOnClickListener(this);
        icon1 = (ImageView) rootView.findViewById(R.id.iv_bottombar_icon1);
        icon2 = (ImageView) rootView.findViewById(R.id.iv_bottombar_icon2);
        icon3 = (ImageView) rootView.findViewById(R.id.iv_bottombar_icon3);
        icon4 = (ImageView) rootView.findViewById(R.id.iv_bottombar_icon4);
        icon5 = (ImageView) rootView.findViewById(R.id.iv_bottombar_icon5);
        title1 = (TextView) rootView.findViewById(R.id.iv_bottombar_title1);
        title2 = (TextView) rootView.findViewById(R.id.iv_bottombar_title2);
        title3 = (TextView) rootView.findViewById(R.id.iv_bottombar_title3);
        title4 = (TextView) rootView.findViewById(R.id.iv_bottombar_title4);
        title5 = (TextView) rootView.findViewById(R.id.iv_bottombar_title5);
        addView(rootView);
    }


    @Override
    public void onClick(View v) {

        // The null check also wraps the highlight change, so a bar without a listener never moves
        // its highlight on tap.
        if (listener != null) {
            // Clearing before setItemChecked leaves exactly one tab highlighted, because
            // setItemChecked only turns selection on.
            clearSelection();
            switch (v.getId()) {
                case R.id.ll_bottem_news:
                    setItemChecked(0);
                    listener.onTabSelected2(0);
                    break;
                case R.id.ll_bottem_match:
                    setItemChecked(1);
                    listener.onTabSelected2(1);
                    break;
                case R.id.ll_bottem_guess:
                    setItemChecked(2);
                    listener.onTabSelected2(2);
                    break;
                case R.id.ll_bottem_recommand:
                    setItemChecked(3);
                    listener.onTabSelected2(3);
                    break;
                case R.id.ll_bottem_mine:
                    setItemChecked(4);
                    listener.onTabSelected2(4);
                    break;
            }
        }
    }

    /**
     * @param number : tab index 0,1,2,3,4
     */
    public void setItemChecked(int number) {
        // Only marks the chosen tab's icon and title selected and never clears the others. Numbers
        // outside 0 to 4 change nothing, so code that selects a tab directly should call
        // clearSelection first to keep a single highlight.
        switch (number) {
            case 0:
                icon1.setSelected(true);
                title1.setSelected(true);
                break;
            case 1:
                icon2.setSelected(true);
                title2.setSelected(true);
                break;
            case 2:
                icon3.setSelected(true);
                title3.setSelected(true);
                break;
            case 3:
                icon4.setSelected(true);
                title4.setSelected(true);
                break;
            case 4:
                icon5.setSelected(true);
                title5.setSelected(true);
                break;
        }
    }

    /**
     * Turns off the selected state of all five icons and all five titles.
     */
    public void clearSelection() {
        icon1.setSelected(false);
        title1.setSelected(false);
        icon2.setSelected(false);
        title2.setSelected(false);
        icon3.setSelected(false);
        title3.setSelected(false);
        icon4.setSelected(false);
        title4.setSelected(false);
        icon5.setSelected(false);
        title5.setSelected(false);
    }

    /**
     * Replaces any earlier listener, and passing null stops taps from changing the highlight.
     */
    public void setOnItemClickListener(OnTabSelectedListener listener) {
        this.listener = listener;

    }

    /**
     * Only hides the two containers. Indexes 2 and 3 still work in setItemChecked, which marks
     * their hidden views selected.
     */
    public void hideTabs() {
        rootView.findViewById(R.id.ll_bottem_guess).setVisibility(GONE);
        rootView.findViewById(R.id.ll_bottem_recommand).setVisibility(GONE);
    }

    public interface OnTabSelectedListener {
        void onTabSelected2(int numberOfTab);
    }
}
