/*
 * Inflates a row with an icon, a title and a detail text and adds it to this frame. The icon and
 * title come from the MineItem XML attributes when the view is built. The detail text is set only
 * through setDetail.
 */
package com.aldabex.maoyouzucai.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.util.ResourceUtil;

public class MineItemView extends FrameLayout {

    private ImageView icon;
    private TextView title;
    private TextView detail;
    private Context context;

    private int iconRes;
    private int titleRes;

    public MineItemView(@NonNull Context context) {
        this(context, null);
    }

    public MineItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MineItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        View view = View.inflate(context, R.layout.mine_item_layout, null);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MineItem);
        // Indexes 0 and 1 are positions in the MineItem styleable array. When an attribute is
        // absent, the launcher icon and the app name string are used.
        iconRes = typedArray.getResourceId(0, R.mipmap.ic_launcher);
        titleRes = typedArray.getResourceId(1, R.string.app_name);

        icon = ((ImageView) view.findViewById(R.id.iv_mine_item_icon));
        title = ((TextView) view.findViewById(R.id.iv_mine_item_title));
        detail = ((TextView) view.findViewById(R.id.iv_mine_item_detail));
        icon.setImageResource(iconRes);
        // The title is a string resource id, so it is resolved to text through ResourceUtil before
        // it is shown.
        title.setText(ResourceUtil.getString2(titleRes));

        addView(view);
    }

    /**
     * The detail view is the only part that can change after construction. It is not read from
     * XML.
     */
    public void setDetail(String detailText) {
        detail.setText(detailText);
    }
}
