/*
 * A three-choice strip of win, draw and loss odds: it inflates a layout holding three selectable
 * items, each with a name and an odds text, and adds it as its only child. Selection events from
 * the left, middle and right items are relayed to one OnTabSelectListener, tagged with index 0, 1
 * or 2. Callers fill the texts with setTeamsAndOdds and can then set or clear the selection in
 * code, hide the middle and right items, or show all three again.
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
 * 赔率时胜、平、负相应的View
 */
public class BackedType3Tab extends FrameLayout{

    private TextView leftTeamView, leftOddsView;
    private TextView middleTeamView, middleOddsView;
    private TextView rightTeamView, rightOddsView;
    public SelectableLinearLayout leftItem, middleItem, rightItem;
    private OnTabSelectListener tabSelectListener;

    public BackedType3Tab(@NonNull Context context) {
        this(context, null);
    }

    public BackedType3Tab(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Passes -1 as the default style attribute, so the three-argument constructor does all the
        // setup.
        this(context, attrs, -1);
    }

    public BackedType3Tab(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated with no parent, so layout attributes on its root element are not
        // applied; addView below gives it the FrameLayout's default parameters.
        View root = View.inflate(context, R.layout.backed_type_3_tab, null);
        leftTeamView = (TextView) root.findViewById(R.id.tv_left_team);
        leftOddsView = (TextView) root.findViewById(R.id.tv_left_odds);
        middleTeamView = (TextView) root.findViewById(R.id.tv_middle_team);
        middleOddsView = (TextView) root.findViewById(R.id.tv_middle_odds);
        rightTeamView = (TextView) root.findViewById(R.id.tv_right_team);
        rightOddsView = (TextView) root.findViewById(R.id.tv_right_odds);
        leftItem = (SelectableLinearLayout) root.findViewById(R.id.sll_left_item);
        middleItem = (SelectableLinearLayout) root.findViewById(R.id.sll_middle_item);
        rightItem = (SelectableLinearLayout) root.findViewById(R.id.sll_right_item);

        // Must run after the lookups above, because the listeners are attached to the item fields
        // and would fail on null otherwise.
        setupSelectListeners();

        addView(root);
    }

    private void setupSelectListeners() {
        leftItem.setOnSelectListener(new SelectableLinearLayout.SelectListener() {
            @Override
            public void onSelect(View v, boolean isSelected, boolean isByClick) {
                // Events that arrive before a listener is registered are dropped; the item field
                // is passed on instead of v, together with its fixed index.
                if (tabSelectListener != null) tabSelectListener.onSelect(leftItem, isSelected, isByClick, 0);
            }
        });
        middleItem.setOnSelectListener(new SelectableLinearLayout.SelectListener() {
            @Override
            public void onSelect(View v, boolean isSelected, boolean isByClick) {
                if (tabSelectListener != null) tabSelectListener.onSelect(middleItem, isSelected, isByClick, 1);
            }
        });
        rightItem.setOnSelectListener(new SelectableLinearLayout.SelectListener() {
            @Override
            public void onSelect(View v, boolean isSelected, boolean isByClick) {
                if (tabSelectListener != null) tabSelectListener.onSelect(rightItem, isSelected, isByClick, 2);
            }
        });
    }

    /**
     * 设置球队名字和赔率
     */
    public void setTeamsAndOdds(String left, String leftOdds,
                                String middle, String middleOdds,
                                String right, String rightOdds){
        leftTeamView.setText(left);
        // The name is also stored on the item's label, so a listener that only gets the item can
        // still read it.
        leftItem.label = left;
        leftOddsView.setText(leftOdds);
        middleTeamView.setText(middle);
        middleItem.label = middle;
        middleOddsView.setText(middleOdds);
        rightTeamView.setText(right);
        rightItem.label = right;
        rightOddsView.setText(rightOdds);
    }

    public String getLeftName(){
        // Reads back from the TextView, so it returns whatever was last set, or the layout's own
        // text before setTeamsAndOdds is called.
        return leftTeamView.getText().toString();
    }

    public String getLeftOdds(){
        return leftOddsView.getText().toString();
    }

    public String getMiddleName(){
        return middleTeamView.getText().toString();
    }

    public String getMiddleOdds(){
        return middleOddsView.getText().toString();
    }

    public String getRightName(){
        return rightTeamView.getText().toString();
    }

    public String getRightOdds(){
        return rightOddsView.getText().toString();
    }

    public void clearSelection(){
        // Passes false as the second argument, the same value selectItem uses for selection made
        // in code.
        leftItem.setSelected(false,false);
        middleItem.setSelected(false,false);
        rightItem.setSelected(false,false);
    }

    public void selectItem(int index){
        // An index outside 0 to 2 does nothing, and this method itself does not deselect the other
        // items, so call clearSelection first when only one item should be selected.
        if (index == 0) leftItem.setSelected(true,false);
        else if (index == 1) middleItem.setSelected(true,false);
        else if (index == 2) rightItem.setSelected(true,false);
    }

    public void hideMiddleAndRightItems(){
        // INVISIBLE keeps the hidden items' space, so the left item stays where it is;
        // showAllItems makes them visible again.
        middleItem.setVisibility(INVISIBLE);
        rightItem.setVisibility(INVISIBLE);
    }

    public void hideRightItem(){
        rightItem.setVisibility(INVISIBLE);
    }

    public void showAllItems(){
        leftItem.setVisibility(VISIBLE);
        middleItem.setVisibility(VISIBLE);
        rightItem.setVisibility(VISIBLE);
    }

    public void setOnSelctedListener(OnTabSelectListener onSelctedListener){
        // Replaces any earlier listener; passing null stops the forwarding.
        this.tabSelectListener = onSelctedListener;
    }

    public interface OnTabSelectListener{
        /**
         * frameIndex is 0 for left, 1 for middle and 2 for right, the same numbering selectItem
         * takes.
         */
        void onSelect(SelectableLinearLayout v, boolean isSelected, boolean isByClick, int frameIndex);
    }
}
