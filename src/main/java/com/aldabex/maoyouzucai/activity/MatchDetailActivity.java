/*
 * Shows one match's detail screen: a header with league, time, team names, icons and score above a
 * tabbed pager of fragments. onCreate builds the fragment list and then calls initViews, which
 * fills the header from Intent extras, wires the like box and the orders badge, and sends the
 * first score request. ScoreListener replaces the header with server data and reschedules itself
 * on the shared Handler every 60 seconds. onResume and EventBus events also trigger requests,
 * while onPause and onDestroy clear pending callbacks. expandHeader and collapseHeader animate the
 * header between two sizes, guarded by the expanded flag, and fragments read match data through
 * the public getters.
 */
package com.aldabex.maoyouzucai.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bumptech.glide.Glide;
import com.namhofstadter.smoothtablayout_master.SmoothTabLayout;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.event.IdList;
import com.aldabex.maoyouzucai.event.IntegerBox;
import com.aldabex.maoyouzucai.event.Anchor;
import com.aldabex.maoyouzucai.event.PositionHolder;
import com.aldabex.maoyouzucai.event.WidthHolder;
import com.aldabex.maoyouzucai.event.Spacer;
import com.aldabex.maoyouzucai.event.Slot;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.StringUtils;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.base.BaseActivity;
import com.aldabex.maoyouzucai.base.BaseDialogFragment;
import com.aldabex.maoyouzucai.fragment.AnalysisFragment;
import com.aldabex.maoyouzucai.fragment.LiveTelecastFragment;
import com.aldabex.maoyouzucai.fragment.MatchRecommandPlayFragment;
import com.aldabex.maoyouzucai.fragment.OddsFragment;
import com.aldabex.maoyouzucai.fragment.SpeculateFragment;
import com.aldabex.maoyouzucai.greendao.models.User;
import com.aldabex.maoyouzucai.listener.AnimatorEndListener;
import com.aldabex.maoyouzucai.listener.OnViewPagerPageSelectedListener;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.MatchScore;
import com.aldabex.maoyouzucai.widget.SuspendDetailDialog;
import com.umeng.a.c_2;
import com.umeng.socialize.UMShareAPI;
import com.yanzhenjie.a.h.n;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import qiu.niorgai.b_2;

/**
 * 比赛详情
 */

public class MatchDetailActivity extends BaseActivity {

    private TextView groupNameText;
    private TextView orderCountText;
    private RelativeLayout ordersLayout;
    private ViewPager viewPager;
    private RelativeLayout.LayoutParams teamContainerParams;

    /**
     * Pager pages in tab order, filled once by initFragments before the adapter is set. It holds
     * three entries when GuessUtils.isVestApp() is true and five otherwise, and
     * updateOrdersVisibility indexes it directly.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    private LinearLayout vsLayout;
    private TextView vsText;
    private TextView homeScoreText;
    private TextView awayScoreText;
    private TextView halfScoreText;

    private LinearLayout.LayoutParams vsLayoutParams;
    private CheckBox likeCheckBox;

    private RelativeLayout leftCoinLayout;
    private RelativeLayout rightCoinLayout;
    private LinearLayout homeNameLayout;
    private LinearLayout awayNameLayout;
    private CircleImageView homeIconView;
    private CircleImageView awayIconView;
    private TextView homeNameText;
    private TextView awayNameText;
    private TextView timeText;

    private LinearLayout groupLayout;
    private RelativeLayout titleLayout;
    private RelativeLayout teamContainer;

    /**
     * Titles by page index; the adapter only asks for positions below fragments.size(), so with
     * three pages only the first three titles are used.
     */
    private String[] tabTitles = {"分析", "赔率", "直播", "推荐", "竞猜",};

    /**
     * Layout params re-read at the start of each expand or collapse; the animator update listeners
     * write margins and heights into these shared objects, so they must be fetched before the
     * animators start.
     */
    private LinearLayout.LayoutParams leftCoinParams;
    private LinearLayout.LayoutParams rightCoinParams;
    private LinearLayout.LayoutParams homeNameParams;
    private LinearLayout.LayoutParams awayNameParams;
    private ViewGroup.LayoutParams titleLayoutParams;

    /**
     * Starts true, so the first call that changes anything is collapseHeader. Each header method
     * checks this flag and flips it, so a repeated call in the same state does nothing.
     */
    private boolean expanded = true;
    /**
     * Expand animators, created on the first expand and reused after that; each runs from its
     * collapsed value to its expanded value.
     */
    private ValueAnimator teamContainerTopAnimator;
    private ValueAnimator titleHeightAnimator;
    private ValueAnimator coinHeightAnimator;
    private ValueAnimator vsMarginAnimator;
    private ValueAnimator nameMarginAnimator;

    /**
     * Collapse animators, created on the first collapse and reused; each runs from an expanded
     * value back to a collapsed one.
     */
    private ValueAnimator teamContainerTopCollapseAnimator;
    private ValueAnimator titleHeightCollapseAnimator;
    private ValueAnimator coinHeightCollapseAnimator;
    private ValueAnimator nameMarginCollapseAnimator;
    private ValueAnimator vsMarginCollapseAnimator;

    /**
     * Stays 0 until a score response sets it from MatchScore, so a fragment calling getOddsType
     * early gets 0.
     */
    private Integer oddsType = 0;
    /**
     * Becomes -1 when the Intent carries no matchId extra, in which case initViews closes the
     * screen.
     */
    private int matchId;

    private String homeTeam;
    private String awayTeam;
    /**
     * True until the first successful score response. It decides whether a failed request closes
     * the screen and whether Spacer is posted.
     */
    private boolean firstScoreLoad = true;
    /**
     * Main-thread handler for the posted and 60-second delayed score requests; onDestroy sets it
     * to null, which is why the refresh paths check it first.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_detail);
        b_2.a(this);
        b_2.a(this, true);
        // Fragments must exist before initViews, because the pager adapter and
        // updateOrdersVisibility read the list.
        initFragments();
        initViews();
    }

    /**
     * Tab order is analysis, odds and live, then the recommend and guess pages, which are added
     * only when this is not a vest app; when present, index 4 is the SpeculateFragment.
     */
    private void initFragments() {
        fragments.add(new AnalysisFragment());
        fragments.add(new OddsFragment());
        fragments.add(new LiveTelecastFragment());

        if (!GuessUtils.isVestApp()) {
            fragments.add(new MatchRecommandPlayFragment());
            fragments.add(new SpeculateFragment());
        }
    }

    private void initViews() {
        // The check keeps the same subscriber from being registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        teamContainer = (RelativeLayout) findViewById(R.id.rl_team_container);
        groupLayout = (LinearLayout) findViewById(R.id.ll_group);
        groupNameText = (TextView) findViewById(R.id.tv_group_name);
        timeText = (TextView) findViewById(R.id.tv_time);
        homeIconView = (CircleImageView) findViewById(R.id.iv_left_icon);
        awayIconView = (CircleImageView) findViewById(R.id.iv_right_icon);
        homeNameLayout = (LinearLayout) findViewById(R.id.ll_left_name);
        homeNameText = (TextView) findViewById(R.id.tv_home_name);
        awayNameLayout = (LinearLayout) findViewById(R.id.ll_right_name);
        awayNameText = (TextView) findViewById(R.id.tv_away_name);
        homeScoreText = (TextView) findViewById(R.id.tv_home_score);
        awayScoreText = (TextView) findViewById(R.id.tv_away_score);
        vsLayout = (LinearLayout) findViewById(R.id.ll_vs);
        vsText = (TextView) findViewById(R.id.tv_vs);
        halfScoreText = (TextView) findViewById(R.id.tv_half_score);
        ordersLayout = (RelativeLayout) findViewById(R.id.rl_orders);
        orderCountText = (TextView) findViewById(R.id.tv_order_count);
        leftCoinLayout = (RelativeLayout) findViewById(R.id.rl_left_cion_c);
        rightCoinLayout = (RelativeLayout) findViewById(R.id.rl_right_cion_c);
        likeCheckBox = (CheckBox) findViewById(R.id.cb_matchs_list_like);
        likeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs, the CheckBox has already toggled, so isChecked() is
                // the state the user asked for, not the previous one.
                CheckBox checkBox = (CheckBox) v;
                User events = GuessUtils.getLocalUser();
                // 本次想执行关注还是取消关注
                boolean concernTarget = checkBox.isChecked();
                // With no local user, no request is sent: login opens and the box is flipped back
                // to where it was before the click.
                if (events == null) {
                    // 未登录
                    // 指向登录页面
                    startActivity(new Intent(MatchDetailActivity.this, LoginActivity.class));
                    // 还原选中状态
                    if (concernTarget) {
                        checkBox.setChecked(false);
                    } else {
                        checkBox.setChecked(true);
                    }
                } else {
                    // Sends 1 to follow and 0 to unfollow. ConcernListener keeps the target state
                    // so it can revert the box if the request fails.
                    if (concernTarget) {
                        ProjectApplication.getServerApi().doConcernMatch(matchId, 1, false, new ConcernListener(checkBox, true));
                    } else {
                        ProjectApplication.getServerApi().doConcernMatch(matchId, 0, false, new ConcernListener(checkBox, false));
                    }
                }
            }
        });
        viewPager = (ViewPager) findViewById(R.id.vp_container);
        viewPager.setAdapter(new MatchPagerAdapter(getSupportFragmentManager()));

        SmoothTabLayout smoothTabLayout = (SmoothTabLayout) findViewById(R.id.magic_indicator1);

        // The horizontal padding argument comes from 25.0F when all five tabs exist and from 40.0F
        // when only three do, so fewer tabs get wider padding.
        if (!GuessUtils.isVestApp()) {
            smoothTabLayout.setPaddingLeftAndRight(com.scwang.smartrefresh.layout.d.c.a(25.0F));
        } else {
            smoothTabLayout.setPaddingLeftAndRight(com.scwang.smartrefresh.layout.d.c.a(40.0F));
        }
        smoothTabLayout.setViewPager(viewPager);

        // Extras give an immediate header before the score request returns; ScoreListener later
        // overwrites these values with server data.
        Intent intent = getIntent();
        groupNameText.setText(intent.getStringExtra("groupName"));
        likeCheckBox.setChecked(intent.getBooleanExtra("isLike", false));
        String time = intent.getStringExtra("time");
        if (time != null) {
            setTimeText(time);
        }
        homeTeam = intent.getStringExtra("leftTeam");
        homeNameText.setText(homeTeam);
        awayTeam = intent.getStringExtra("rightTeam");
        awayNameText.setText(awayTeam);
        String leftScore = intent.getStringExtra("leftScore");
        String rightScore = intent.getStringExtra("rightScore");

        // Scores arrive as strings. A missing extra, or -1 on either side, means the match has not
        // started. The short-circuit || means Integer.valueOf is only reached when both strings
        // are non-null. Example: leftScore "2" with rightScore "-1" shows VS and hides both
        // scores.
        if (leftScore == null || rightScore == null || Integer.valueOf(leftScore) == -1 || Integer.valueOf(rightScore) == -1) {
            // 赛前
            homeScoreText.setVisibility(View.INVISIBLE);
            awayScoreText.setVisibility(View.INVISIBLE);
            vsText.setText(R.string.vs);
        } else {
            // 赛中或赛后
            homeScoreText.setText(leftScore);
            awayScoreText.setText(rightScore);
        }

        // -1 is the default when no matchId extra was passed; without an id nothing can load, so
        // the screen closes after a toast.
        matchId = intent.getIntExtra("matchId", -1);
        if (matchId == -1) {
            ToastUtils.showToast(ResourceUtil.getString2(R.string.data_exception));
            finish();
        } else {
            ProjectApplication.getServerApi().getMatchScoreData(matchId, new ScoreListener());
        }

        // Starting tab defaults to 0 in the vest build and to 4, the guess page, otherwise; a
        // caller can override it with the position extra.
        int position;

        if (GuessUtils.isVestApp()) {
            position = intent.getIntExtra("position", 0);
        } else {
            position = intent.getIntExtra("position", 4);
        }

        // Hides the badge while the dialog is open and restores it on dismiss. The dialog gets the
        // pager's measured height and the count parsed from orderCountText, so the badge text must
        // hold a plain integer when clicked.
        ordersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ordersLayout.setVisibility(View.INVISIBLE);
                int height = viewPager.getMeasuredHeight();
                SuspendDetailDialog suspendDetailDialog = new SuspendDetailDialog().setSuspendData(matchId, height, Integer.valueOf(orderCountText.getText().toString()));
                suspendDetailDialog.show(getSupportFragmentManager(), "suspend_detail");
                suspendDetailDialog.setOnDismissListener(new BaseDialogFragment.DismissListener() {
                    @Override
                    public void onDismiss2() {
                        ordersLayout.setVisibility(View.VISIBLE);
                    }
                });

                c_2.c(MatchDetailActivity.this, "matchs_detail_suspend_click_count");
            }
        });
        // Set before the page listener is attached, so the initial page sends no tracking event;
        // the updateOrdersVisibility call at the end of this method handles that page's badge
        // instead.
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(new OnViewPagerPageSelectedListener() {
            @Override
            public void onPageSelected(int position) {
                updateOrdersVisibility(position);

                // Tracking events are sent only for pages 0, 2 and 3; pages 1 and 4 send none.
                if (position == 0) {
                    // 分析
                    // 友盟点击统计
                    c_2.c(MatchDetailActivity.this, "matchs_detail_analysis_click_count");

                } else if (position == 2) {
                    // 直播
                    // 友盟点击统计
                    c_2.c(MatchDetailActivity.this, "matchs_detail_live_click_count");

                } else if (position == 3) {
                    // 规划
                    // 友盟点击统计
                    c_2.c(MatchDetailActivity.this, "matchs_detail_plan_click_count");
                }
            }
        });

        updateOrdersVisibility(position);
    }

    /**
     * The orders badge shows only on page 4, and only while the guess page reports no selected
     * items; every other page hides it. Example: on page 4 with 2 selected items the badge is
     * hidden, and with 0 it is shown.
     */
    private void updateOrdersVisibility(int position) {
        if (position == 4) {
            // 竞猜页
            if (((SpeculateFragment) fragments.get(position)).getSelectedCount() <= 0) {
                // 未选择任何竞猜项
                ordersLayout.setVisibility(View.VISIBLE);
            } else {
                ordersLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            ordersLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void setTimeText(String time) {
        if (time != null) {
            if (time.contains("/")) {
                // Rewrites a slash form into month and day text, so "MM/DD hh:mm" becomes "MM月DD日
                // hh:mm". Every space is replaced, not just the first.
                time = time.replace("/", "月").replace(" ", "日 ");
                timeText.setTextColor(ResourceUtil.getColor2(R.color.colorWhite));
            } else {
                timeText.setTextColor(ResourceUtil.getColor2(R.color.titleColor));
            }
            // This second check overrides the colour chosen above, so the final colour is white
            // exactly when the text contains 月, whether it was converted here or arrived that way.
            if (time.contains("月")) {
                // 将时间改为白色
                timeText.setTextColor(ResourceUtil.getColor2(R.color.colorWhite) );
            }else {
                timeText.setTextColor(ResourceUtil.getColor2(R.color.titleColor) );
            }
            timeText.setText(time);
            // GuessUtils.endsWithMarker decides whether the shining animation runs. Otherwise
            // clearAnimation stops any animation left from an earlier call, so a refresh that
            // changes the status also stops the blinking.
            if (GuessUtils.endsWithMarker(time)) {
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.match_on_going_shining);
                timeText.startAnimation(animation);
            } else {
                timeText.clearAnimation();
            }
        }
    }

    /**
     * Grows the header over 500 ms: the container's top margin, title height, coin heights, name
     * margins and VS margin animate together, then the group row fades in over another 500 ms.
     * Does nothing when already expanded.
     */
    public void expandHeader() {
        if (!expanded) {

            // The half-time score reappears only if a previous score response filled it in.
            if (!StringUtils.isEmpty(halfScoreText.getText().toString())) {
                halfScoreText.setVisibility(View.VISIBLE);
            }

            // Params are re-read here because the update listeners below write into these fields
            // rather than into local copies.
            vsLayoutParams = (LinearLayout.LayoutParams) vsLayout.getLayoutParams();
            titleLayoutParams = titleLayout.getLayoutParams();
            teamContainerParams = (RelativeLayout.LayoutParams) teamContainer.getLayoutParams();

            leftCoinParams = (LinearLayout.LayoutParams) leftCoinLayout.getLayoutParams();
            rightCoinParams = (LinearLayout.LayoutParams) rightCoinLayout.getLayoutParams();

            homeNameParams = (LinearLayout.LayoutParams) homeNameLayout.getLayoutParams();
            awayNameParams = (LinearLayout.LayoutParams) awayNameLayout.getLayoutParams();

            // Each animator goes from its collapsed to its expanded argument, for example 20.0F to
            // 76.0F for the container top and 75.0F to 176.0F for the title height.
            if (teamContainerTopAnimator == null) {
                teamContainerTopAnimator = ValueAnimator.ofInt(com.scwang.smartrefresh.layout.d.c.a(20.0F), com.scwang.smartrefresh.layout.d.c.a(76.0F));
            }

            if (titleHeightAnimator == null) {
                titleHeightAnimator = ValueAnimator.ofInt(com.scwang.smartrefresh.layout.d.c.a(75.0F), com.scwang.smartrefresh.layout.d.c.a(176.0F));
            }

            if (coinHeightAnimator == null) {
                coinHeightAnimator = ValueAnimator.ofInt(com.scwang.smartrefresh.layout.d.c.a(0.0F), com.scwang.smartrefresh.layout.d.c.a(52.0F));
            }

            if (nameMarginAnimator == null) {
                // Name margins shrink on expand, from 10.0F to 5.0F, which is the opposite
                // direction to the other four animators.
                nameMarginAnimator = ValueAnimator.ofInt(com.scwang.smartrefresh.layout.d.c.a(10.0F), com.scwang.smartrefresh.layout.d.c.a(5.0F));
            }

            if (vsMarginAnimator == null) {
                vsMarginAnimator = ValueAnimator.ofInt(com.scwang.smartrefresh.layout.d.c.a(0.0F), com.scwang.smartrefresh.layout.d.c.a(8.0F));
            }

            // This listener only changes the margin on the shared params object and does not call
            // setLayoutParams.
            vsMarginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    vsLayoutParams.setMargins(0, value, 0, 0);
                }
            });

            nameMarginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    homeNameParams.setMargins(0, value, 0, 0);
                    awayNameParams.setMargins(0, value, 0, 0);
                }
            });

            // Both coin areas take the same value on every frame, so they always stay the same
            // height.
            coinHeightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    leftCoinParams.height = value;
                    rightCoinParams.height = value;

                    leftCoinLayout.setLayoutParams(leftCoinParams);
                    rightCoinLayout.setLayoutParams(rightCoinParams);

                }
            });

            teamContainerTopAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    teamContainerParams.setMargins(0, value, 0, 0);
                    teamContainer.setLayoutParams(teamContainerParams);
                }
            });

            titleHeightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    titleLayoutParams.height = value;
                    titleLayout.setLayoutParams(titleLayoutParams);
                }
            });

            // All five animators run in parallel under the set's 500 ms duration.
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(teamContainerTopAnimator, titleHeightAnimator, coinHeightAnimator, nameMarginAnimator, vsMarginAnimator);
            animatorSet.setDuration(500);

            animatorSet.start();
            // The group row is made visible at alpha 0 right after the set starts, so it takes up
            // its space but stays transparent until the fade.
            groupLayout.setAlpha(0);
            groupLayout.setVisibility(View.VISIBLE);
            // The end listener can be attached after start() because the set finishes on later
            // frames; it then fades the group row from 0 to 1.
            animatorSet.addListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ValueAnimator groupShowHideAnimator = ValueAnimator.ofFloat(0, 1);
                    groupShowHideAnimator.setDuration(500);
                    groupShowHideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            groupLayout.setAlpha(value);
                        }
                    });
                    groupShowHideAnimator.start();
                }
            });

            // Set as soon as the animation starts, not when it ends, so a collapse requested
            // during the animation is accepted at once.
            expanded = true;
        }
    }

    /**
     * Reverses expandHeader over 500 ms, but the half-time score and group row are hidden
     * immediately instead of fading. Does nothing when already collapsed.
     */
    public void collapseHeader() {
        if (expanded) {
            halfScoreText.setVisibility(View.INVISIBLE);

            vsLayoutParams = (LinearLayout.LayoutParams) vsLayout.getLayoutParams();
            titleLayoutParams = titleLayout.getLayoutParams();
            teamContainerParams = (RelativeLayout.LayoutParams) teamContainer.getLayoutParams();

            leftCoinParams = (LinearLayout.LayoutParams) leftCoinLayout.getLayoutParams();
            rightCoinParams = (LinearLayout.LayoutParams) rightCoinLayout.getLayoutParams();

            homeNameParams = (LinearLayout.LayoutParams) homeNameLayout.getLayoutParams();
            awayNameParams = (LinearLayout.LayoutParams) awayNameLayout.getLayoutParams();

            groupLayout.setVisibility(View.INVISIBLE);

            if (teamContainerTopCollapseAnimator == null) {
                // Collapse animators run from their expanded argument to their collapsed one, for
                // example 76.0F to 20.0F for the container top.
                teamContainerTopCollapseAnimator = ValueAnimator.ofInt(com.scwang.smartrefresh.layout.d.c.a(76.0F), com.scwang.smartrefresh.layout.d.c.a(20.0F));
            }

            if (titleHeightCollapseAnimator == null) {
                titleHeightCollapseAnimator = ValueAnimator.ofInt(com.scwang.smartrefresh.layout.d.c.a(160.0F), com.scwang.smartrefresh.layout.d.c.a(75.0F));
            }

            if (coinHeightCollapseAnimator == null) {
                coinHeightCollapseAnimator = ValueAnimator.ofInt(com.scwang.smartrefresh.layout.d.c.a(35.0F), com.scwang.smartrefresh.layout.d.c.a(0.0F));
            }

            if (nameMarginCollapseAnimator == null) {
                nameMarginCollapseAnimator = ValueAnimator.ofInt(com.scwang.smartrefresh.layout.d.c.a(5.0F), com.scwang.smartrefresh.layout.d.c.a(10.0F));
            }

            if (vsMarginCollapseAnimator == null) {
                vsMarginCollapseAnimator = ValueAnimator.ofInt(com.scwang.smartrefresh.layout.d.c.a(8.0F), com.scwang.smartrefresh.layout.d.c.a(0.0F));
            }

            vsMarginCollapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();

                    vsLayoutParams.setMargins(0, value, 0, 0);
                }
            });

            nameMarginCollapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();

                    homeNameParams.setMargins(0, value, 0, 0);
                    awayNameParams.setMargins(0, value, 0, 0);
                }
            });

            coinHeightCollapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();

                    leftCoinParams.height = value;
                    rightCoinParams.height = value;

                    leftCoinLayout.setLayoutParams(leftCoinParams);
                    rightCoinLayout.setLayoutParams(rightCoinParams);
                }
            });

            teamContainerTopCollapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    teamContainerParams.setMargins(0, value, 0, 0);
                    teamContainer.setLayoutParams(teamContainerParams);
                }
            });

            titleHeightCollapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    titleLayoutParams.height = value;
                    titleLayout.setLayoutParams(titleLayoutParams);
                }
            });

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(teamContainerTopCollapseAnimator, titleHeightCollapseAnimator, coinHeightCollapseAnimator, nameMarginCollapseAnimator, vsMarginCollapseAnimator);
            animatorSet.setDuration(500);
            animatorSet.start();

            expanded = false;
        }
    }

    /**
     * Opens the splash screen first when the screen was launched from a notification, then
     * finishes.
     */
    public void back(View view) {
        navigateToSplashIfNotification();
        finish();
    }

    public int getMatchId() {
        return matchId;
    }

    public String getHomeTeam() {
        return homeTeam;
    }

    public String getAwayTeam() {
        return awayTeam;
    }

    /**
     * Returns 0 until the first score response; later values are also broadcast as IntegerBox
     * events.
     */
    public Integer getOddsType() {
        return oddsType;
    }

    @Override
    protected void onResume() {
        // Asks for the score again on every resume. The request is posted to the handler so that
        // onPause can drop it if it has not run yet.
        super.onResume();
        c_2.b(this);
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ProjectApplication.getServerApi().getMatchScoreData(matchId, new ScoreListener());
                }
            });
        }
    }

    @Override
    protected void onPause() {
        // Removes the posted request and the pending 60-second refresh, so polling stops while the
        // screen is hidden. A request already in flight still reaches ScoreListener, which
        // schedules a new refresh.
        super.onPause();
        c_2.a(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConcernEvent(IdList id) {
        handler.removeCallbacksAndMessages(null);
        ProjectApplication.getServerApi().getMatchScoreData(matchId, new ScoreListener());
        likeCheckBox.setChecked(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrdersHideEvent(Slot event) {
        ordersLayout.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrdersShowEvent(Anchor event) {
        if (viewPager.getCurrentItem() == 4) {
            ordersLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
            EventBus.getDefault().unregister(this);
            super.onDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        navigateToSplashIfNotification();
    }

    private void navigateToSplashIfNotification() {
        // 如果从通知栏点击进入，则跳转回 SplashActivity
        Intent intent = getIntent();
        if (intent.getBooleanExtra("isNotification", false)) {
            startActivity(new Intent(this, SplashActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Parses a MatchScore with Gson, rewrites the header, broadcasts oddsType and schedules the
     * next request, forming a 60-second polling loop that lasts while the handler is non-null.
     */
    private class ScoreListener extends NetWorkListener {

        @Override
        public void onSucceedString(int code, String response) {
            MatchScore score = new Gson().fromJson(response, MatchScore.class);
            groupNameText.setText(score.getLeagueName());
            likeCheckBox.setChecked(score.isIsConcern());
            String time = score.getStatus();
            setTimeText(time);

            homeNameText.setText(score.getHomeTeam());
            awayNameText.setText(score.getAwayTeam());
            homeTeam = score.getHomeTeam();
            awayTeam = score.getAwayTeam();

            oddsType = score.getOddsType();
            // Posted on every response, not only when the value changes, so listeners get the
            // current odds type after each refresh.
            EventBus.getDefault().post(new IntegerBox(oddsType));

            // -1 on either side means the match has not started. Otherwise both scores are shown
            // and the separator changes from VS to a colon.
            if (score.getHomeScore() == -1 || score.getAwayScore() == -1) {
                // 赛前
                homeScoreText.setVisibility(View.INVISIBLE);
                awayScoreText.setVisibility(View.INVISIBLE);
                vsText.setText(R.string.vs);

            } else {
                // 赛中或赛后
                homeScoreText.setVisibility(View.VISIBLE);
                awayScoreText.setVisibility(View.VISIBLE);
                vsText.setText(":");
                homeScoreText.setText(String.valueOf(score.getHomeScore()));
                awayScoreText.setText(String.valueOf(score.getAwayScore()));
            }

            // Icon paths go through GuessUtils.prependResourceUrl, and the grey shield shows while
            // loading and on error. The application context ties Glide's request to the app rather
            // than to this activity.
            Glide.with(getApplicationContext()).load(GuessUtils.prependResourceUrl(score.getHomeIcon()))
                    .error(R.mipmap.sheild_gray)
                    .placeholder(R.mipmap.sheild_gray)
                    .dontAnimate()
                    .into(homeIconView);
            Glide.with(getApplicationContext()).load(GuessUtils.prependResourceUrl(score.getAwayIcon()))
                    .error(R.mipmap.sheild_gray)
                    .placeholder(R.mipmap.sheild_gray)
                    .dontAnimate()
                    .into(awayIconView);

            Integer homeHalfScore = score.getHomeHalfScore();
            Integer awayHalfScore = score.getAwayHalfScore();

            // 设置半场比分
            if (homeHalfScore == null || homeHalfScore < 0 || awayHalfScore == null || awayHalfScore < 0) {
                halfScoreText.setVisibility(View.INVISIBLE);
            } else {
                halfScoreText.setText(String.format(ResourceUtil.getString2(R.string._half_bifen_), homeHalfScore, awayHalfScore));
                if (expanded) {
                    halfScoreText.setVisibility(View.VISIBLE);
                }
            }
            // 设置订单数
            Integer orderNum = score.getOrderNum();
            // A missing, zero or negative order count hides the number; any positive count is
            // shown as text.
            if (orderNum == null || orderNum <= 0) {
                orderCountText.setVisibility(View.INVISIBLE);
            } else {
                orderCountText.setVisibility(View.VISIBLE);
                orderCountText.setText(String.valueOf(orderNum));
            }
            // Each successful response schedules one more request 60000 ms later. onPause,
            // onDestroy and onConcernEvent are the only places that cancel it.
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ProjectApplication.getServerApi().getMatchScoreData(matchId, new ScoreListener());
                    }
                }, 60000);
            }

            // Spacer is posted once, after the first successful response; later refreshes do not
            // repeat it.
            if (firstScoreLoad) {
                EventBus.getDefault().post(new Spacer());
                firstScoreLoad = false;
            }
        }

        /**
         * Any failed score request shows the message; only a failed first load closes the screen,
         * a failed periodic refresh leaves it open.
         */
        @Override
        public void onFailed(int code, n<String> response, final int errorCode, String message) {
            ToastUtils.showToast(message);
            if (firstScoreLoad) {
                finish();
            }
        }
    }

    /**
     * Remembers the box and the state the user asked for, so a failed request can flip the box
     * back.
     */
    private class ConcernListener extends NetWorkListener {

        private CheckBox checkBox;
        private boolean concernTarget;

        private ConcernListener(CheckBox checkBox, boolean concernTarget) {
            this.checkBox = checkBox;
            this.concernTarget = concernTarget;
        }

        @Override
        public void onSucceedJSON(int code, JSONObject response) {
            // Code 0 posts PositionHolder with this matchId, and any other code posts WidthHolder;
            // in both cases the box stays as the user toggled it.
            if (code == 0) {
                EventBus.getDefault().post(new PositionHolder(matchId));
            } else {
                EventBus.getDefault().post(new WidthHolder(matchId));
            }

        }

        @Override
        public void onFailed(int code, n<String> response, int errorCode, String message) {
            ToastUtils.showToast(message);

            // 还原选中状态
            if (concernTarget) {
                checkBox.setChecked(false);
            } else {
                checkBox.setChecked(true);
            }
        }
    }

    /**
     * Serves pages straight from the fragments list. FragmentPagerAdapter keeps created fragments
     * in the FragmentManager, so getItem is only called for pages not yet added.
     */
    private class MatchPagerAdapter extends FragmentPagerAdapter {

        private MatchPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions stay below getCount, which is at most five, so the index always falls
            // inside tabTitles.
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
