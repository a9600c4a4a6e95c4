/*
 * Builds one row of a match event timeline: a time label between a left and a right column, each
 * column holding up to two entries of an icon and a name, with connector lines above and below.
 * The constructor inflates the layout and caches every child. Callers then set the time and fill
 * the entries with setLeftTopEvent and its siblings, which pick the icon from an event type code.
 * updateContainers shows or hides each column and its bottom entry, and hideTopLine and
 * hideBotLine let a row drop either connector line.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldabex.maoyouzucai.R;

public class LiveCastItemView extends FrameLayout {
    /**
     * Connector lines, hidden individually by hideTopLine and hideBotLine.
     */
    private View topLine, botLine;
    private TextView timeText;
    private TextView leftTopName, leftBotName, rightTopName, rightBotName;
    private ImageView leftTopEvent, leftBotEvent, rightTopEvent, rightBotEvent;
    /**
     * Column wrappers for each side; hiding one hides both of its entries at once.
     */
    private LinearLayout leftContainer, rightContainer;

    public LiveCastItemView(@NonNull Context context) {
        this(context, null);
    }

    public LiveCastItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LiveCastItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View rootView = View.inflate(context, R.layout.live_cast_item, null);
        bindViews(rootView);

        addView(rootView);
    }

    private void bindViews(View rootView) {
        topLine = rootView.findViewById(R.id.v_top_line);
        botLine = rootView.findViewById(R.id.v_bot_line);
        timeText = (TextView) rootView.findViewById(R.id.tv_time);

        leftTopName = (TextView) rootView.findViewById(R.id.tv_left_top_name);
        leftTopEvent = (ImageView) rootView.findViewById(R.id.iv_left_top_event);
        leftBotName = (TextView) rootView.findViewById(R.id.tv_left_bot_name);
        leftBotEvent = (ImageView) rootView.findViewById(R.id.iv_left_bot_event);
        rightTopName = (TextView) rootView.findViewById(R.id.tv_right_top_name);
        rightTopEvent = (ImageView) rootView.findViewById(R.id.iv_right_top_event);
        rightBotName = (TextView) rootView.findViewById(R.id.tv_right_bot_name);
        rightBotEvent = (ImageView) rootView.findViewById(R.id.iv_right_bot_event);

        leftContainer = (LinearLayout) rootView.findViewById(R.id.ll_left_container);
        rightContainer = (LinearLayout) rootView.findViewById(R.id.ll_right_container);
    }

    public void hideBotLine () {
        // GONE removes the line's space from the layout, whereas hideTopLine uses INVISIBLE, which
        // keeps it.
        botLine.setVisibility(GONE);
    }

    public void hideTopLine () {
        topLine.setVisibility(INVISIBLE);
    }

    public void setEventTime (String time) {
        timeText.setText(time);
    }

    /**
     * The bottom-entry flags take effect only when the matching top flag is true. While a column
     * is hidden, its bottom entry keeps whatever visibility it had, so a later call that shows the
     * column again must pass the bottom flag it wants. Example: (true, true, false, false) shows
     * only the left column, with just its top entry.
     */
    public void updateContainers (boolean leftTopVisible, boolean leftBotHidden, boolean rightTopVisible, boolean rightBotHidden) {
        if (leftTopVisible) {
            leftContainer.setVisibility(VISIBLE);
            if (leftBotHidden) {
                leftBotName.setVisibility(GONE);
                leftBotEvent.setVisibility(GONE);
            } else {
                leftBotName.setVisibility(VISIBLE);
                leftBotEvent.setVisibility(VISIBLE);
            }
        } else {
            leftContainer.setVisibility(GONE);
        }

        if (rightTopVisible) {
            rightContainer.setVisibility(VISIBLE);
            if (rightBotHidden) {
                rightBotName.setVisibility(GONE);
                rightBotEvent.setVisibility(GONE);
            } else {
                rightBotName.setVisibility(VISIBLE);
                rightBotEvent.setVisibility(VISIBLE);
            }
        } else {
            rightContainer.setVisibility(GONE);
        }
    }

    /**
     * Each of the four setters sets the icon through setEventIcon and then the name; whether the
     * entry is shown is handled separately by updateContainers.
     */
    public void setLeftTopEvent (int type, String name) {
        setEventIcon(type, leftTopEvent);
        leftTopName.setText(name);
    }

    public void setLeftBotEvent (int type, String name) {
        setEventIcon(type, leftBotEvent);
        leftBotName.setText(name);
    }

    public void setRightTopEvent (int type, String name) {
        setEventIcon(type, rightTopEvent);
        rightTopName.setText(name);
    }

    public void setRightBotEvent (int type, String name) {
        setEventIcon(type, rightBotEvent);
        rightBotName.setText(name);
    }

    /**
     * Maps one of the EVENT_ constants to its icon; any other type leaves the view's current image
     * unchanged.
     */
    public void setEventIcon (int type, ImageView view) {
        switch (type) {
            // EVENT_NONE still sets an image rather than clearing it.
            case EVENT_NONE:
                view.setImageResource(R.mipmap.uron);
                break;
            case EVENT_GOAL:
                view.setImageResource(R.mipmap.goal);
                break;
            case EVENT_CHANGE_DOWN:
                view.setImageResource(R.mipmap.change_down);
                break;
            case EVENT_CHANGE_ON:
                view.setImageResource(R.mipmap.change_on);
                break;
            case EVENT_RED_CARD:
                view.setImageResource(R.mipmap.red_card);
                break;
            case EVENT_RED_YELLOW_CARD:
                view.setImageResource(R.mipmap.red_yellow_card);
                break;
            case EVENT_YELLOW_CARD:
                view.setImageResource(R.mipmap.yellow_card);
                break;
            case EVENT_PENALTY:
                view.setImageResource(R.mipmap.penalty);
                break;
        }
    }

    /**
     * Type codes accepted by setEventIcon and the four entry setters: EVENT_NONE is -1 and the
     * rest run from 0 to 6.
     */
    public static final int EVENT_NONE = -1;
    public static final int EVENT_GOAL = 0;// 进球
    public static final int EVENT_PENALTY = 1;// 点球
    public static final int EVENT_YELLOW_CARD = 2;// 黄牌
    public static final int EVENT_RED_YELLOW_CARD = 3;// 两黄变一红
    public static final int EVENT_RED_CARD = 4;// 红色卡
    public static final int EVENT_CHANGE_ON = 5;// 补充上场
    public static final int EVENT_CHANGE_DOWN = 6;// 替补下场
}
