/*
 * Renders a tappable league chip that shows a name and a formatted count, flips between a selected
 * and an unselected look on each tap, and reports the new state to one listener. selected is the
 * only state the look depends on. setSelect changes it and the styling without calling the
 * listener, while a tap changes both and then calls it. groupId is stored by bind, setGroupId or
 * setData but plays no part in drawing.
 */
package com.aldabex.maoyouzucai.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.util.ResourceUtil;

public class FiltterItemView extends FrameLayout {

    private LinearLayout rootLayout;
    private View rootView;
    private TextView nameView;
    private TextView countView;

    /**
     * Starts false, so the layout's default look shows until setSelect or a tap styles the chip.
     */
    private boolean selected = false;
    private long groupId;

    public FiltterItemView(@NonNull Context context) {
        this(context, null);
    }

    public FiltterItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FiltterItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The inflated layout is added as this frame's only child, and the click listener sits on
        // that child, not on the frame.
        rootView = View.inflate(context, R.layout.filter_item, null);
        rootLayout = (LinearLayout) rootView.findViewById(R.id.ll_root);
        nameView = (TextView) rootView.findViewById(R.id.tv_group_name);
        countView = (TextView) rootView.findViewById(R.id.tv_match_num);

        addView(rootView);

        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is toggled first and the listener notified afterwards, so it receives
                // the state after the tap.
                if (selected) {
                    selected = false;
                    rootLayout.setBackgroundResource(R.drawable.shape_gray_f4_coners_bg);
                    nameView.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                    countView.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
                } else {
                    selected = true;
                    rootLayout.setBackgroundResource(R.drawable.shape_orange_bg_rec);
                    nameView.setTextColor(Color.WHITE);
                    countView.setTextColor(ResourceUtil.getColor2(R.color.colorWhite_FFC1));
                }
                if (selectListener != null) {
                    selectListener.onSelect(FiltterItemView.this, selected);
                }

            }
        });
    }

    /**
     * num is inserted into the kuohao string resource by String.format, so that resource needs a
     * placeholder that accepts an int.
     */
    public void bind(String name, int num, long groupId) {
        nameView.setText(name);
        countView.setText(String.format(ResourceUtil.getString2(R.string.kuohao), num));
        this.groupId = groupId;
    }

    public FiltterItemView setGroupId(long id) {
        this.groupId = id;
        return this;
    }

    /**
     * Returned as text; setData parses it back with Long.valueOf.
     */
    public String getGroupId() {
        return String.valueOf(groupId);
    }

    /**
     * Applies the styling without notifying the listener, so marking an item from selectedIds
     * during binding does not add it to the list again.
     */
    public void setSelect(boolean select) {
        selected = select;
        if (!select) {
            rootLayout.setBackgroundResource(R.drawable.shape_white_bg_rec);
            nameView.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
            countView.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
        } else {
            rootLayout.setBackgroundResource(R.drawable.shape_orange_bg_rec);
            nameView.setTextColor(Color.WHITE);
            countView.setTextColor(Color.WHITE);
        }
    }

    public interface OnSelectListener {
        void onSelect(FiltterItemView view, boolean selected);
    }

    /**
     * Holds at most one listener; a later call replaces it, and a tap with no listener only
     * restyles the chip.
     */
    private OnSelectListener selectListener;

    public void setData(FiltterItemView itemView) {
        groupId = Long.valueOf(itemView.getGroupId());
    }

    public void setOnSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }
}
