/*
 * Cycles win announcements through two rows that slide up in turn, refilling each row with the
 * next entry of winInfos once it has scrolled away. setDatas fills both rows with the first two
 * entries and, one second later, starts a chain that never ends on its own: an up pass, a
 * two-second pause, a down pass, another pause, and again. Every step is posted on the one handler
 * and reads the shared index, stopped flag and animators. stopScroll ends the chain, and fillDatas
 * swaps the entries while it keeps running.
 */
package com.aldabex.maoyouzucai.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.listener.AnimatorEndListener;
import com.aldabex.maoyouzucai.network.models.HomeGuessPage;
import com.scwang.smartrefresh.layout.d.c;

import java.util.ArrayList;
import java.util.List;


public class MarqueenView extends FrameLayout {

    private LinearLayout topLayout;
    private LinearLayout bottomLayout;

    private TextView firstTitle;
    private TextView firstLeft;
    private TextView firstName;
    private TextView firstStore;
    private TextView firstGoods;

    private TextView lastTitle;
    private TextView lastLeft;
    private TextView lastName;
    private TextView lastStore;
    private TextView lastGoods;

    private int itemHeight;

    /**
     * Never empty after setDatas or fillDatas, because both add three built-in entries when given
     * none. The steps below rely on this for get(index).
     */
    private List<HomeGuessPage.WinInfo> winInfos = new ArrayList<>();
    /**
     * Position of the entry written most recently into a row. Each step increments it before
     * reading and wraps it to 0 on reaching the size.
     */
    private int index = 1;
    /**
     * Bound to the looper of the thread that constructs the view, so every delayed step runs on
     * that thread.
     */
    private Handler handler = new Handler();
    /**
     * Starts false. stopScroll sets it, and only the runnable posted by setDatas clears it again.
     */
    private boolean stopped;
    private ValueAnimator upAnimator;
    private ValueAnimator downAnimator;

    public MarqueenView(@NonNull Context context) {
        this(context, null);
    }

    public MarqueenView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MarqueenView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = View.inflate(context, R.layout.marquenn_view, null);

        topLayout = ((LinearLayout) view.findViewById(R.id.ll_top));
        bottomLayout = ((LinearLayout) view.findViewById(R.id.ll_bot));

        firstTitle = ((TextView) view.findViewById(R.id.tv_first_title));
        firstLeft = ((TextView) view.findViewById(R.id.tv_first_left));
        firstName = ((TextView) view.findViewById(R.id.tv_first_name));
        firstStore = ((TextView) view.findViewById(R.id.tv_first_store));
        firstGoods = ((TextView) view.findViewById(R.id.tv_first_goods));

        lastTitle = ((TextView) view.findViewById(R.id.tv_last_title));
        lastLeft = ((TextView) view.findViewById(R.id.tv_last_left));
        lastName = ((TextView) view.findViewById(R.id.tv_last_name));
        lastStore = ((TextView) view.findViewById(R.id.tv_last_store));
        lastGoods = ((TextView) view.findViewById(R.id.tv_last_goods));

        // Distance that each pass moves the rows, and the offset at which a row that has scrolled
        // away is parked. Both animators read it.
        itemHeight = c.a(37.0F);

        addView(view);
    }

    /**
     * Returns at once when stopped is set. Otherwise it builds a fresh linear 1000 ms animator, so
     * a stale one is never reused.
     */
    private void startUpScroll() {
        if (!stopped) {
            upAnimator = ValueAnimator.ofFloat(0, itemHeight);
            upAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedValue = (float) animation.getAnimatedValue();
                    // Both rows move in step. With itemHeight 100 they go from translation 0 to
                    // -100.
                    topLayout.setTranslationY(-animatedValue);
                    bottomLayout.setTranslationY(-animatedValue);
                }
            });
            upAnimator.addListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The top row is parked at +itemHeight (100 in the example), the point from
                    // which the down pass brings it back to 0 holding the entry chosen below.
                    topLayout.setTranslationY(itemHeight);
                    index++;
                    // With three entries and index 2, the increment gives 3, which wraps to 0.
                    if (index >= winInfos.size()) {
                        index = 0;
                    }
                    HomeGuessPage.WinInfo winInfo = winInfos.get(index);
                    // TextUtils.isEmpty is also true for a null name. Such an entry is shown under
                    // the system-notice title with the left, name and store views hidden.
                    // Otherwise it appears under the win-notice title with those views shown.
                    if (TextUtils.isEmpty(winInfo.getName())) {
                        firstTitle.setText("系统公告");
                        firstLeft.setVisibility(GONE);
                        firstName.setVisibility(GONE);
                        firstStore.setVisibility(GONE);
                        firstGoods.setText(winInfo.getGoods());
                    } else {
                        firstTitle.setText("中奖公告");
                        firstLeft.setVisibility(VISIBLE);
                        firstName.setVisibility(VISIBLE);
                        firstStore.setVisibility(VISIBLE);
                        firstName.setText(winInfo.getName());
                        firstGoods.setText(winInfo.getGoods());
                    }
                    // Posted on the field handler, so stopScroll's removeCallbacksAndMessages
                    // removes it.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startDownScroll();
                        }
                    }, 2000);
                }
            });
            upAnimator.setInterpolator(new LinearInterpolator());
            upAnimator.setDuration(1000);
            upAnimator.start();
        }
    }

    /**
     * Second half of the cycle. It returns when stopped is set and otherwise runs the same 1000 ms
     * linear timing.
     */
    private void startDownScroll() {
        if (!stopped) {
            downAnimator = ValueAnimator.ofFloat(0, itemHeight);
            downAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedValue = (float) animation.getAnimatedValue();
                    // With itemHeight 100, the top row comes down from 100 to 0 while the bottom
                    // row goes up from -100 to -200.
                    topLayout.setTranslationY(itemHeight - animatedValue);
                    bottomLayout.setTranslationY(-(animatedValue + itemHeight));
                }
            });
            downAnimator.addListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The bottom row returns to 0 so the next up pass starts both rows from the
                    // same origin.
                    bottomLayout.setTranslationY(0);
                    index++;
                    if (index >= winInfos.size()) {
                        index = 0;
                    }
                    HomeGuessPage.WinInfo winInfo = winInfos.get(index);
                    if (TextUtils.isEmpty(winInfo.getName())) {
                        lastTitle.setText("系统公告");
                        lastLeft.setVisibility(GONE);
                        lastName.setVisibility(GONE);
                        lastStore.setVisibility(GONE);
                        lastGoods.setText(winInfo.getGoods());
                    } else {
                        lastTitle.setText("中奖公告");
                        lastLeft.setVisibility(VISIBLE);
                        lastName.setVisibility(VISIBLE);
                        lastStore.setVisibility(VISIBLE);
                        lastName.setText(winInfo.getName());
                        lastGoods.setText(winInfo.getGoods());
                    }
                    // Closes the loop. After a two-second pause the up pass runs again, also on
                    // the shared handler.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startUpScroll();
                        }
                    }, 2000);
                }
            });
            downAnimator.setInterpolator(new LinearInterpolator());
            downAnimator.setDuration(1000);
            downAnimator.start();
        }
    }

    /**
     * Copies the given entries into the view's own list and fills the two rows directly. An empty
     * input becomes three built-in entries.
     */
    public void setDatas(List<HomeGuessPage.WinInfo> winInfos) {
        this.winInfos.clear();
        this.winInfos.addAll(winInfos);
        if (this.winInfos.size() <= 0) {
            this.winInfos.add(new HomeGuessPage.WinInfo("小星星","100元话费卡"));
            this.winInfos.add(new HomeGuessPage.WinInfo("球场小白","iPhone X"));
            this.winInfos.add(new HomeGuessPage.WinInfo("Rocky","500元京东卡"));
        }


        HomeGuessPage.WinInfo winInfo1 = this.winInfos.get(0);
        // Entry 1 is now in the bottom row, so the first completed up pass writes entry 2. With
        // three entries the rows then show 0, 1, 2, 0, 1 and so on.
        index = 1;
        HomeGuessPage.WinInfo winInfo2;
        // With a single entry, both rows show it, and each later step wraps straight back to 0.
        if (this.winInfos.size() == 1) {
            winInfo2 = this.winInfos.get(0);
        } else {
            winInfo2 = this.winInfos.get(1);
        }
        if (TextUtils.isEmpty(winInfo1.getName())) {
            firstTitle.setText("系统公告");
            firstLeft.setVisibility(GONE);
            firstName.setVisibility(GONE);
            firstStore.setVisibility(GONE);
            firstGoods.setText(winInfo1.getGoods());
        } else {
            firstTitle.setText("中奖公告");
            firstLeft.setVisibility(VISIBLE);
            firstName.setVisibility(VISIBLE);
            firstStore.setVisibility(VISIBLE);
            firstName.setText(winInfo1.getName());
            firstGoods.setText(winInfo1.getGoods());
        }
        if (TextUtils.isEmpty(winInfo2.getName())) {
            lastTitle.setText("系统公告");
            lastLeft.setVisibility(GONE);
            lastName.setVisibility(GONE);
            lastStore.setVisibility(GONE);
            lastGoods.setText(winInfo2.getGoods());
        } else {
            lastTitle.setText("中奖公告");
            lastLeft.setVisibility(VISIBLE);
            lastName.setVisibility(VISIBLE);
            lastStore.setVisibility(VISIBLE);
            lastName.setText(winInfo2.getName());
            lastGoods.setText(winInfo2.getGoods());
        }
        // Clears stopped inside the delayed start, so calling setDatas after stopScroll resumes
        // the cycle. A stopScroll within that second removes this start.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopped = false;
                startUpScroll();
            }
        }, 1000);

    }

    /**
     * cancel() also delivers onAnimationEnd, so the end handlers still advance index and post the
     * next step; that step is removed afterwards with the other pending callbacks.
     */
    public void stopScroll() {
        // Set first, so that startUpScroll and startDownScroll return without animating if they
        // are reached again.
        stopped = true;
        if (handler != null) {
            if (null != upAnimator) {
                upAnimator.cancel();
            }
            if (null != downAnimator) {
                downAnimator.cancel();
            }
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Replaces the entries without touching the rows or the index, so a running cycle shows the
     * new list from its next step. An index at or past the new size wraps to 0 there.
     */
    public void fillDatas(List<HomeGuessPage.WinInfo> datas) {
        winInfos.clear();
        winInfos.addAll(datas);
        if (this.winInfos.size() <= 0) {
            this.winInfos.add(new HomeGuessPage.WinInfo("小星星","100元话费卡"));
            this.winInfos.add(new HomeGuessPage.WinInfo("球场小白","iPhone X"));
            this.winInfos.add(new HomeGuessPage.WinInfo("Rocky","500元京东卡"));
        }
    }
}
