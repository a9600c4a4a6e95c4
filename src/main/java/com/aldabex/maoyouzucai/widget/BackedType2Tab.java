/*
 * Two-option selector tab: a left and a right SelectableLinearLayout, each showing a name and
 * odds. Selection changes from either item are forwarded to one SelectListener with a side index,
 * 0 for left and 1 for right. setData fills the texts and the items' label fields. clearSelection,
 * selectSide and the visibility methods change the state of both items from code.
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

/*************************************************
 *
 * Class: 类型为两种选择的tab
 *
 *************************************************/
public class BackedType2Tab extends FrameLayout {
    private TextView leftNameView;
    private TextView leftOddsView;
    private TextView rightNameView;
    private TextView rightOddsView;

    /**
     * Public, so callers can reach the items directly as well as through the methods below.
     */
    public SelectableLinearLayout leftItem;
    public SelectableLinearLayout rightItem;

    private SelectListener selectListener;


    public BackedType2Tab(@NonNull Context context) {
        this(context, null);
    }

    public BackedType2Tab(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BackedType2Tab(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflated without a parent and added at the end of the constructor, after the listeners
        // are bound to the views found in it.
        View rootView = View.inflate(context, R.layout.backed_type_2_tab, null);
        leftNameView = (TextView) rootView.findViewById(R.id.tv_left_team);
        leftOddsView = (TextView) rootView.findViewById(R.id.tv_left_odds);
        rightNameView = (TextView) rootView.findViewById(R.id.tv_right_team);
        rightOddsView = (TextView) rootView.findViewById(R.id.tv_right_odds);
        leftItem = ((SelectableLinearLayout) rootView.findViewById(R.id.sll_left_item));
        rightItem = ((SelectableLinearLayout) rootView.findViewById(R.id.sll_right_item));

        bindListeners();

        addView(rootView);
    }

    private void bindListeners() {
        leftItem.setOnSelectListener(new SelectableLinearLayout.SelectListener() {
            @Override
            public void onSelect(View v, boolean isSelected, boolean fromUserAction) {
                if (selectListener != null) {
                    // Forwards leftItem itself rather than the callback's view, and tags it as
                    // side 0.
                    selectListener.onSelect(leftItem, isSelected, fromUserAction, 0);
                }
            }
        });
        rightItem.setOnSelectListener(new SelectableLinearLayout.SelectListener() {
            @Override
            public void onSelect(View v, boolean isSelected, boolean fromUserAction) {
                if (selectListener != null) {
                    // Same as the left callback, tagged as side 1.
                    selectListener.onSelect(rightItem, isSelected, fromUserAction, 1);
                }
            }
        });
    }

    public void setData(String leftTeam, String leftOdds, String rightTeam, String rightOdds) {
        leftNameView.setText(leftTeam);
        // Copies the team name into the item's label field as well as its text view, so code
        // holding only the item can read the name.
        leftItem.label = leftTeam;
        leftOddsView.setText(leftOdds);

        rightNameView.setText(rightTeam);
        rightItem.label = rightTeam;
        rightOddsView.setText(rightOdds);
    }

    /**
     * These getters read back from the text views, so they return what setData last set, or the
     * layout's initial text before that.
     */
    public String getLeftName() {
        return leftNameView.getText().toString();
    }

    public String getLeftOdds() {
        return leftOddsView.getText().toString();
    }

    public String getRightName() {
        return rightNameView.getText().toString();
    }

    public String getRightOdds() {
        return rightOddsView.getText().toString();
    }

    /**
     * Both items get setSelected(false, false). selectSide also passes false as the second
     * argument.
     */
    public void clearSelection() {
        leftItem.setSelected(false, false);
        rightItem.setSelected(false, false);
    }

    /**
     * 0 selects left and 1 selects right. Any other value does nothing. The other side is not
     * deselected here; clearSelection does that.
     */
    public void selectSide(int setBackedSide) {
        if (setBackedSide == 0) {
            leftItem.setSelected(true, false);
        } else if (setBackedSide == 1) {
            rightItem.setSelected(true, false);
        }
    }

    public void hideRightItem() {
        // INVISIBLE keeps the right item's space in the layout, so the left item does not shift.
        // showItems makes it visible again.
        rightItem.setVisibility(INVISIBLE);
    }

    public void showItems(){
        leftItem.setVisibility(VISIBLE);
        rightItem.setVisibility(VISIBLE);
    }

    /**
     * The method name is setOnSelctedListener, as shown. Passing null stops forwarding, because
     * both callbacks check for null.
     */
    public void setOnSelctedListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * 选中监听
     * side 为0为左边选中事件，1为右边选中事件
     */
    public interface SelectListener {
        void onSelect(SelectableLinearLayout itemView, boolean isSelected, boolean userAction, int side);
    }
}
