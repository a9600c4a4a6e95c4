/*
 * A reusable header that rebuilds itself from one shared layout each time setupType is called,
 * then shows or hides its left area, right icon, right text, title and a two-tab switcher
 * according to the type. Clicks on the left area, the right area and the right text go to an
 * OnIconClickListener. Tab clicks go to an OnTabSelectedListener and recolour the two tabs.
 * setupType must run before any setter, because the child view fields are assigned only there. The
 * header can also collapse its height to zero with an animation and later restore the recorded
 * height.
 */
package com.aldabex.maoyouzucai.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.base.Constants;
import com.aldabex.maoyouzucai.util.ResourceUtil;

public class TitleBar extends FrameLayout{

    /**
     * Values for setupType; the switch has no default case, so any other value leaves the layout
     * as inflated, the same as TYPE_DEFAULT.
     */
    public static final int TYPE_DEFAULT = 0;            //默认布局
    public static final int TYPE_RIGHT_ICON = 1;         //隐藏左侧，显示右侧Icon
    public static final int TYPE_NO_ICONS = 2;           //隐藏左侧Icon
    public static final int TYPE_RIGHT_ICONS = 3;        //显示右侧Icon
    public static final int TYPE_RIGHT_TEXT = 4;         //隐藏左侧，显示右侧Text
    public static final int TYPE_RIGHT_TEXT_ONLY = 5;    //显示右侧Text
    public static final int TYPE_TABS_RIGHT = 6;         //右侧Icon + 两个Tab
    public static final int TYPE_TABS_LEFT = 7;          //左侧Icon + 两个Tab

    private RelativeLayout leftContainer,rightContainer;
    private View bottomLine;
    private LinearLayout ballsContainer;
    private ImageView leftIcon, rightIcon;
    private TextView rightText,titleText;
    private OnIconClickListener iconClickListener;
    private OnTabSelectedListener tabSelectedListener;
    /**
     * -1 means setupType has not run yet; getType returns it unchanged.
     */
    private int type = -1;          //默认
    private TextView footballTab, basketballTab;
    /**
     * Starts at the int default 0 and is not reset by setupType, so the selected tab survives a
     * type change.
     */
    private int currentTabPos;  //当前Tab标签的位置

    /**
     * True from hideWithAnimation until showWithAnimation; the update listener sets the view GONE
     * only while this is true.
     */
    private boolean hiding = false;
    /**
     * Full height captured on a hide while this is still 0; it stays 0 if the bar was never
     * hidden, and then showWithAnimation does nothing.
     */
    private int savedHeight;
    private ValueAnimator heightAnimator;

    public TitleBar(Context context) {
        this(context,null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs,-1);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     *  切换导航栏的类型
     * @param context
     */
    public void setupType(Context context, int type){
        this.type = type;
        // Old children are removed first, so repeated calls replace the header instead of stacking
        // a second one.
        removeAllViews();
        LinearLayout titleBarLayout = (LinearLayout) View.inflate(context, R.layout.default_title_bar_layout, null);
        leftContainer = (RelativeLayout) titleBarLayout.findViewById(R.id.rl_left_cion);
        rightContainer = (RelativeLayout) titleBarLayout.findViewById(R.id.rl_right_cion);
        leftIcon = (ImageView) titleBarLayout.findViewById(R.id.title_bar_icon_left);
        rightIcon = (ImageView) titleBarLayout.findViewById(R.id.title_bar_icon_right);
        rightText = (TextView) titleBarLayout.findViewById(R.id.title_bar_login_right);
        titleText = (TextView) titleBarLayout.findViewById(R.id.title_bar_title);
        ballsContainer = (LinearLayout) titleBarLayout.findViewById(R.id.ll_balls_container);
        bottomLine = titleBarLayout.findViewById(R.id.v_bot_line);
        addView(titleBarLayout);
        // Only visibilities change here, each starting from the layout file's values; e.g.
        // TYPE_RIGHT_TEXT hides the left area and shows the right text, leaving the rest as
        // inflated.
        switch (type) {
            case TYPE_DEFAULT:
                break;
            case TYPE_RIGHT_ICON:
                leftContainer.setVisibility(View.GONE);
                rightIcon.setVisibility(View.VISIBLE);
                break;
            case TYPE_NO_ICONS:
                leftContainer.setVisibility(View.GONE);
                leftIcon.setVisibility(View.GONE);
                break;
            case TYPE_RIGHT_ICONS:
                rightContainer.setVisibility(View.VISIBLE);
                rightIcon.setVisibility(View.VISIBLE);
                break;
            case TYPE_RIGHT_TEXT:
                leftContainer.setVisibility(View.GONE);
                rightText.setVisibility(View.VISIBLE);
                break;
            case TYPE_RIGHT_TEXT_ONLY:
                rightText.setVisibility(View.VISIBLE);
                break;
            case TYPE_TABS_RIGHT:
                leftContainer.setVisibility(View.GONE);
                rightContainer.setVisibility(View.VISIBLE);
                rightIcon.setVisibility(View.VISIBLE);
                rightText.setVisibility(View.GONE);
                titleText.setVisibility(View.GONE);
                ballsContainer.setVisibility(View.VISIBLE);
                break;
            case TYPE_TABS_LEFT:
                leftContainer.setVisibility(View.VISIBLE);
                rightContainer.setVisibility(View.GONE);
                rightIcon.setVisibility(View.GONE);
                rightText.setVisibility(GONE);
                titleText.setVisibility(View.GONE);
                ballsContainer.setVisibility(View.VISIBLE);
                break;
        }

        //左侧点击监听
        leftContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iconClickListener != null){
                    iconClickListener.onLeftIconClick();
                }
            }
        });
        //右侧点击监听
        rightContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iconClickListener != null){
                    iconClickListener.onRightIconClick();
                }
            }
        });
        rightText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iconClickListener != null){
                    iconClickListener.onRightTextClick();
                }
            }
        });
        // The tabs are looked up and wired for every type, even when their container stays hidden.
        footballTab = (TextView) titleBarLayout.findViewById(R.id.tv_football);
        basketballTab = (TextView) titleBarLayout.findViewById(R.id.tv_basketball);
        //足球Tab点击
        footballTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the tab that is already selected, or one made with no tab listener
                // set, changes nothing, not even the colours; otherwise the listener hears the new
                // index before the field and colours change.
                if (currentTabPos != Constants.SHARE_INDEX_0 && tabSelectedListener != null){
                    tabSelectedListener.onTabSelected(Constants.SHARE_INDEX_0);
                    currentTabPos = Constants.SHARE_INDEX_0;
                    footballTab.setTextColor(Color.WHITE);
                    basketballTab.setTextColor(ResourceUtil.getColor2(R.color.colorWhite_FF9));
                }
            }
        });
        //篮球Tab点击
        basketballTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTabPos != Constants.SHARE_INDEX_1 && tabSelectedListener != null){
                    tabSelectedListener.onTabSelected(Constants.SHARE_INDEX_1);
                    currentTabPos = Constants.SHARE_INDEX_1;
                    footballTab.setTextColor(ResourceUtil.getColor2(R.color.colorWhite_FF9));
                    basketballTab.setTextColor(Color.WHITE);
                }
            }
        });

    }

    /**
     * Only stores the position; call refreshTabs afterwards to make the tab colours match it.
     */
    public void setCurrentTabPos(int currentTabPos) {
        this.currentTabPos = currentTabPos;
    }

    public int getType() {
        return type;
    }

    /**
     * 设置右侧Icon资源
     *
     * @param resId
     */
    public void setRightIcon(int resId) {
        // Like the other setters, this needs setupType to have run first; before that the view
        // field is still null.
        rightIcon.setImageResource(resId);
    }

    /**
     * 设置左侧Icon资源
     *
     * @param resId
     */
    public void setLeftIcon(int resId) {
        leftIcon.setImageResource(resId);
    }

    /**
     *  设置标题文字
     */
    public void setTitle(String title){
        titleText.setText(title);
    }

    /**
     *  隐藏右边的Text
     */
    public void hideRightText() {
        rightText.setVisibility(GONE);
    }

    /**
     *  显示右边的Text
     */
    public void showRightText() {
        rightText.setVisibility(VISIBLE);
    }

    /**
     *  设置标题文字的颜色
     */
    public void setTitleColor(int color){
        titleText.setTextColor(color);
    }

    /**
     *  设置右边的Text的文字
     */
    public void setRightText(String text){
        rightText.setText(text);
    }

    /**
     *  设置右边的Text的文字颜色
     */
    public void setRightTextColor(int color){
        rightText.setTextColor(color);
    }

    /**
     *  设置底部的分割线的颜色
     */
    public void setBotLineColor(int color){
        bottomLine.setBackgroundColor(color);
    }

    /**
     *  显示或者隐藏右侧的Icon
     */
    public void setRightIconGone(boolean isGone){
        // Acts on the right container rather than on rightIcon, so the container's click listener
        // is hidden or shown along with it.
        if (isGone){
            rightContainer.setVisibility(GONE);
        } else {
            rightContainer.setVisibility(VISIBLE);
        }
    }


    /**
     * 隐藏导航栏
     */
    public void hideWithAnimation() {
        // Set before the animation starts, because the update listener checks it on every frame.
        hiding = true;
        // The height is recorded only while nothing is saved, so a second hide after a restore
        // reuses the full height instead of a partly shrunk one.
        if (savedHeight <= 0) {
            savedHeight = getHeight();
        }

        final ViewGroup.LayoutParams params = getLayoutParams();
        // Animates from the saved height down to 0 over 100 ms and writes each value into the
        // layout params; e.g. from 120 px the height shrinks frame by frame, and at 0 the view is
        // set GONE.
        heightAnimator = ValueAnimator.ofInt(savedHeight, 0);
        heightAnimator.setDuration(100);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (int) valueAnimator.getAnimatedValue();
                params.height = val;
                setLayoutParams(params);

                if (val <= 0 && hiding) {
                    setVisibility(GONE);
                }
            }
        });
        heightAnimator.start();
    }

    /**
     * 显示导航栏
     */
    public void showWithAnimation() {
        hiding = false;
        // Cancelling stops a running hide, so it cannot go on shrinking the height that is
        // restored below.
        if (heightAnimator != null) {
            heightAnimator.cancel();
        }
        // With savedHeight still 0 nothing changes; otherwise the full height comes back in one
        // step, without animation.
        if (savedHeight != 0) {
            setVisibility(VISIBLE);
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = savedHeight;
            setLayoutParams(params);
        }
    }

    /**
     * Any position other than SHARE_INDEX_0 marks the second tab as selected.
     */
    public void refreshTabs() {
        if (currentTabPos == Constants.SHARE_INDEX_0) {
            footballTab.setTextColor(Color.WHITE);
            basketballTab.setTextColor(ResourceUtil.getColor2(R.color.colorWhite_FF9));
        } else {
            footballTab.setTextColor(ResourceUtil.getColor2(R.color.colorWhite_FF9));
            basketballTab.setTextColor(Color.WHITE);
        }
    }

    public interface OnIconClickListener {
        void onRightIconClick();

        void onLeftIconClick();

        void onRightTextClick();
    }

    public void setOnIconClickListener(OnIconClickListener iconClickListener) {
        this.iconClickListener = iconClickListener;
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener tabSelectedListener) {
        this.tabSelectedListener = tabSelectedListener;
    }

}
