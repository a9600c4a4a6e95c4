/*
 * A tappable option row whose background follows its selected state, with a listener told of every
 * change. onClick and setSelected(state, flag) both go through View.setSelected, which switches
 * the background, and then call the listener, while copyFrom changes the state without calling it.
 * The public fields are plain data that copyFrom copies from another row, and setSelectable only
 * blocks the tap path.
 */
package com.aldabex.maoyouzucai.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.aldabex.maoyouzucai.R;

/**
 * 可选中的选项条目(一个投注选项)
 * A tap toggles the selected state and reports it with fromUser true; setSelected(state, notify)
 * changes it from code and reports it with the given flag, so listeners can repaint on every
 * change and touch their order maps only when the flag is true.
 * The public fields carry the bet the option stands for: type the play type, weight the odds,
 * title the selection sent to the server, label the text shown for it, sortOrder the match id,
 * subtitle and code the home and away teams, index the odds type, groupId the stake.
 */
public class SelectableLinearLayout extends LinearLayout implements View.OnClickListener {

    public int type;
    public double weight;
    public String title;
    public String label;
    public int sortOrder;
    public String subtitle;
    public String code;
    public int index;
    public int groupId;

    /**
     * Only onClick reads this; setSelected(state, flag) and copyFrom still change the state of a
     * row that cannot be selected.
     */
    private boolean selectable = true;
    private SelectListener selectListener;

    public SelectableLinearLayout(Context context) {
        this(context, null);
    }

    public SelectableLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectableLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 布局给的背景作为未选中时的背景(未给时用默认的), 选中时换成选中背景
        Drawable normal = getBackground();
        if (normal == null) {
            normal = ContextCompat.getDrawable(context, R.drawable.widgets_selectable_item_normal);
        }
        StateListDrawable background = new StateListDrawable();
        // A StateListDrawable uses the first entry whose states match, so the selected entry comes
        // first and the empty set, which matches any state, comes last; in the other order the
        // normal background would always win.
        background.addState(new int[]{android.R.attr.state_selected},
                ContextCompat.getDrawable(context, R.drawable.widgets_selectable_item_selected));
        background.addState(new int[]{}, normal);
        setBackground(background);
        // The row listens to its own clicks, so a caller that sets another click listener replaces
        // the toggling.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // When selection is blocked, a tap changes nothing and the listener is not called.
        if (!selectable) {
            return;
        }
        setSelected(!isSelected(), true);
    }

    /**
     * 设置选中状态
     *
     * @param selected 是否选中
     * @param fromUser 传给监听的标志: true 表示按用户操作处理
     */
    public void setSelected(boolean selected, boolean fromUser) {
        // The listener is called even when the state was already the same, e.g. setSelected(true,
        // false) on a selected row still reports true.
        setSelected(selected);
        if (selectListener != null) {
            selectListener.onSelect(this, selected, fromUser);
        }
    }

    /**
     * 不可选时点击不再改变选中状态
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setOnSelectListener(SelectListener listener) {
        this.selectListener = listener;
    }

    /**
     * 复制另一个条目的投注数据、id 和选中状态(不复制监听), 返回自身
     */
    public SelectableLinearLayout copyFrom(SelectableLinearLayout other) {
        // The id is copied too, so a copy can stand in for the original wherever rows are found by
        // id.
        setId(other.getId());
        type = other.type;
        weight = other.weight;
        title = other.title;
        label = other.label;
        sortOrder = other.sortOrder;
        subtitle = other.subtitle;
        code = other.code;
        index = other.index;
        groupId = other.groupId;
        selectable = other.selectable;
        // The single-argument View.setSelected is used, so the listener is not called; the
        // selectListener is not copied either.
        setSelected(other.isSelected());
        return this;
    }

    /**
     * 选中状态改变的监听
     */
    public interface SelectListener {
        /**
         * @param v        状态改变的条目
         * @param selected 新的选中状态
         * @param fromUser 点击时为 true; 代码设置时为调用者传入的值
         */
        void onSelect(View v, boolean selected, boolean fromUser);
    }
}
