/*
 * Shows the detail screen for one match: a header with league, team names, icons, live score and
 * per-period scores, and below it a tabbed pager of three or five fragments. The first score
 * request is sent from initViews. Each later request is scheduled through the shared handler,
 * either on resume or 60 seconds after a successful response, so the header refreshes about once a
 * minute while the screen is in the foreground. A like checkbox sends a concern request and rolls
 * the box back on failure, and an orders button is shown only on tab index 4. expandHeader and
 * collapseHeader animate the header between a short title bar and its full height, with the
 * collapsed flag keeping the two calls in turn.
 */
package com.aldabex.maoyouzucai.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bumptech.glide.Glide;
import com.namhofstadter.smoothtablayout_master.SmoothTabLayout;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.event.Anchor;
import com.aldabex.maoyouzucai.event.IdList;
import com.aldabex.maoyouzucai.event.PositionHolder;
import com.aldabex.maoyouzucai.event.Slot;
import com.aldabex.maoyouzucai.event.Spacer;
import com.aldabex.maoyouzucai.event.WidthHolder;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.base.BaseActivity;
import com.aldabex.maoyouzucai.base.BaseDialogFragment;
import com.aldabex.maoyouzucai.fragment.BkAnalysisFragment;
import com.aldabex.maoyouzucai.fragment.BkLiveTelecastFragment;
import com.aldabex.maoyouzucai.fragment.BkMatchRecommandPlayFragment;
import com.aldabex.maoyouzucai.fragment.BkOddsFragment;
import com.aldabex.maoyouzucai.fragment.BkSpeculateFragment;
import com.aldabex.maoyouzucai.greendao.models.User;
import com.aldabex.maoyouzucai.listener.AnimatorEndListener;
import com.aldabex.maoyouzucai.listener.OnViewPagerPageSelectedListener;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.BkMatchScore;
import com.aldabex.maoyouzucai.widget.LimitViewPager;
import com.aldabex.maoyouzucai.widget.SuspendDetailDialog;
import com.scwang.smartrefresh.layout.d.c;
import com.umeng.a.c_2;
import com.umeng.socialize.UMShareAPI;
import com.yanzhenjie.a.h.n;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class BkMatchDetailActivity extends BaseActivity {

    private RelativeLayout rlTitle;
    private RelativeLayout rlTeamContainer;
    private LinearLayout llGroup;
    private TextView tvGroupName;
    private TextView tvTime;
    private TextView tvType;
    private CircleImageView ivLeftIcon;
    private CircleImageView ivRightIcon;
    private LinearLayout llLeftName;
    private TextView tvHomeName;
    private LinearLayout llRightName;
    private TextView tvAwayName;
    private TextView tvHomeScore;
    private TextView tvAwayScore;
    private LinearLayout llVs;
    private TextView tvVs;
    private TextView tvOrderCount;
    private RelativeLayout rlOrders, rlLeftCion, rlRightCion;
    private CheckBox likeCheckBox;
    private LimitViewPager viewPager;

    /**
     * Header geometry values are never used raw: each one is passed through c.a before it becomes
     * a pixel height or margin. Each LESS/MORE pair gives the two end points that the header
     * animators move between.
     */
    private static final int TITLE_BAR_HEIGHT = 75;
    private static final int HEADER_HEIGHT_LESS = 176;
    private static final int HEADER_HEIGHT_MORE = 228;
    private static final int TEAM_MARGIN_TOP = 20;
    private static final int TEAM_EXPANDED_MARGIN_TOP = 76;
    private static final int VS_MARGIN_LESS = 0;
    private static final int VS_MARGIN_MORE = 8;
    private static final int NAME_MARGIN_LESS = 10;
    private static final int NAME_MARGIN_MORE = 5;
    private static final int CION_HEIGHT_LESS = 0;
    private static final int CION_HEIGHT_MORE = 52;

    /**
     * Columns 1 to 4 hold period scores, column 5 holds the overtime score, and the total views
     * hold the latest running score. Each column has one home view and one guest view.
     */
    private TextView tvGuestTotalScore, tvHomeTotalScore, tvHomeScore1, tvHomeScore2, tvHomeScore3, tvHomeScore4, tvHomeScore5, tvGuestScore1, tvGuestScore2, tvGuestScore3, tvGuestScore4, tvGuestScore5;
    /**
     * Filled first from the intent extras, then replaced by the home and away names from every
     * successful score response, so the getters return whatever arrived last.
     */
    private String leftTeam, rightTeam;
    /**
     * Stays -1 when the intent carries no "matchId". In that case initViews shows a toast and
     * finishes instead of requesting scores.
     */
    private int matchId;

    /**
     * The order must match pageTitles, because the adapter takes the title and the fragment at the
     * same index. Only three fragments are added in the vest app, and getCount follows this list,
     * so in that case the last two titles are not shown.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private String[] pageTitles = new String[]{"分析", "赔率", "直播", "推荐", "竞猜"};
    private LinearLayout llBifenContainer;

    /**
     * Holds true after expandHeader and false after collapseHeader. It starts as true, so the
     * first of the two calls that has any effect is collapseHeader.
     */
    private boolean collapsed = true;
    /**
     * True until the first successful score response. While it is true, that response sets the
     * header height, and a failed request closes the screen.
     */
    private boolean firstLoad = true;
    /**
     * Carries the delayed score refreshes. onDestroy sets it to null, and every use checks for
     * null first, so no refresh is scheduled after destruction.
     */
    private Handler handler = new Handler();
    /**
     * All ten animators are built lazily, once, and reused on later expand and collapse calls.
     */
    private ValueAnimator teamMarginExpandAnimator;
    private LinearLayout.LayoutParams vsParams;
    private ViewGroup.LayoutParams titleParams;
    private RelativeLayout.LayoutParams teamContainerParams;
    private LinearLayout.LayoutParams leftCionParams, rightCionParams;
    /**
     * Set on first load to HEADER_HEIGHT_LESS when the match has no score to show, and to
     * HEADER_HEIGHT_MORE when the period score row is shown. The title-height animators take it as
     * one of their end points.
     */
    private float headerHeight = HEADER_HEIGHT_LESS;
    private LinearLayout.LayoutParams leftNameParams;
    private LinearLayout.LayoutParams rightNameParams;
    private ValueAnimator titleHeightExpandAnimator;
    private ValueAnimator cionHeightExpandAnimator;
    private ValueAnimator nameMarginExpandAnimator;
    private ValueAnimator vsMarginExpandAnimator;
    private ValueAnimator teamMarginCollapseAnimator;
    private ValueAnimator titleHeightCollapseAnimator;
    private ValueAnimator cionHeightCollapseAnimator;
    private ValueAnimator nameMarginCollapseAnimator;
    private ValueAnimator vsMarginCollapseAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bk_match_detail);
        qiu.niorgai.b_2.a(this);
        qiu.niorgai.b_2.a(this, true);
        // Must run before initViews, because the pager adapter set there reads this list for its
        // count and its pages.
        initFragments();
        initViews();
    }

    private void initFragments() {
        fragments.add(new BkAnalysisFragment());
        fragments.add(new BkOddsFragment());
        fragments.add(new BkLiveTelecastFragment());
        // The last two pages exist only outside the vest app, which gives index 4 to
        // BkSpeculateFragment there.
        if (!GuessUtils.isVestApp()) {
            fragments.add(new BkMatchRecommandPlayFragment());
            fragments.add(new BkSpeculateFragment());
        }
    }

    private void initViews() {
        // The guard skips a second registration of the same subscriber, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        rlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        rlTeamContainer = (RelativeLayout) findViewById(R.id.rl_team_container);
        llGroup = (LinearLayout) findViewById(R.id.ll_group);
        tvGroupName = (TextView) findViewById(R.id.tv_group_name);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvType = (TextView) findViewById(R.id.tv_type);
        ivLeftIcon = (CircleImageView) findViewById(R.id.iv_left_icon);
        ivRightIcon = (CircleImageView) findViewById(R.id.iv_right_icon);
        llLeftName = (LinearLayout) findViewById(R.id.ll_left_name);
        tvHomeName = (TextView) findViewById(R.id.tv_home_name);
        llRightName = (LinearLayout) findViewById(R.id.ll_right_name);
        tvAwayName = (TextView) findViewById(R.id.tv_away_name);
        tvHomeScore = (TextView) findViewById(R.id.tv_home_score);
        tvAwayScore = (TextView) findViewById(R.id.tv_away_score);
        llVs = (LinearLayout) findViewById(R.id.ll_vs);
        tvVs = (TextView) findViewById(R.id.tv_vs);
        rlOrders = (RelativeLayout) findViewById(R.id.rl_orders);
        tvOrderCount = (TextView) findViewById(R.id.tv_order_count);
        rlLeftCion = (RelativeLayout) findViewById(R.id.rl_left_cion_c);
        rlRightCion = (RelativeLayout) findViewById(R.id.rl_right_cion_c);
        likeCheckBox = (CheckBox) findViewById(R.id.cb_matchs_list_like);
        likeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox toggles itself before its click listener runs, so isChecked already
                // returns the state the user asked for.
                CheckBox box = (CheckBox) v;
                User user = GuessUtils.getLocalUser();
                boolean currentChecked = box.isChecked();
                if (user == null) {
                    startActivity(new Intent(BkMatchDetailActivity.this, LoginActivity.class));
                    // 未登录时跳转到登录页，并把checkBox的选中状态恢复
                    if (currentChecked) {
                        box.setChecked(false);
                    } else {
                        box.setChecked(true);
                    }
                } else {
                    if (currentChecked) {   // 收藏
                        // The second argument is 1 when the box became checked and 0 when it
                        // became unchecked. The listener is given the requested state so it can
                        // undo the toggle if the request fails.
                        ProjectApplication.getServerApi().doConcernMatch(matchId, 1, true, new ConcernListener(box, true));
                    } else {    // 取消收藏
                        ProjectApplication.getServerApi().doConcernMatch(matchId, 0, true, new ConcernListener(box, false));
                    }
                }
            }
        });

        viewPager = (LimitViewPager) findViewById(R.id.vp_container);
        viewPager.setAdapter(new MatchPagerAdapter(getSupportFragmentManager()));
        SmoothTabLayout magicIndicator = (SmoothTabLayout) findViewById(R.id.magic_indicator1);

        // 根据版本设置两侧padding
        if (!GuessUtils.isVestApp()) {
            // The tab strip gets a narrower side padding when there are five tabs and a wider one
            // when there are three.
            magicIndicator.setPaddingLeftAndRight(c.a(25));
        } else {
            magicIndicator.setPaddingLeftAndRight(c.a(40));
        }
        magicIndicator.setViewPager(viewPager);

        // init header
        Intent intent = getIntent();
        // These intent values fill the header right away. The first score response then overwrites
        // the group name, the like state and the team names.
        tvGroupName.setText(intent.getStringExtra("groupName"));
        likeCheckBox.setChecked(intent.getBooleanExtra("isLike", false));
        leftTeam = intent.getStringExtra("leftTeam");
        tvHomeName.setText(leftTeam);
        rightTeam = intent.getStringExtra("rightTeam");
        tvAwayName.setText(rightTeam);
        // The check below parses both scores with Integer.valueOf, so any non-null extra is
        // expected to be an integer string. For example, "-1" and "3" hide both score views and
        // show the vs text.
        String leftScore = intent.getStringExtra("leftScore");
        String rightScore = intent.getStringExtra("rightScore");

        // 比分为空或为-1时，隐藏分数并显示vs
        if (leftScore == null || rightScore == null || Integer.valueOf(leftScore) == -1 || Integer.valueOf(rightScore) == -1) {
            tvHomeScore.setVisibility(View.INVISIBLE);
            tvAwayScore.setVisibility(View.INVISIBLE);
            tvVs.setText(R.string.vs);
        } else {
            tvHomeScore.setText(leftScore);
            tvAwayScore.setText(rightScore);
        }
        // The -1 default doubles as the "missing" marker, so a caller that sends no "matchId"
        // extra gets the data_exception toast and the screen closes.
        matchId = intent.getIntExtra("matchId", -1);
        if (matchId == -1) {
            ToastUtils.showToast(ResourceUtil.getString2(R.string.data_exception));
            finish();
        } else {
            ProjectApplication.getServerApi().getBKMatchScoreData(matchId, new ScoreListener());
        }
        // The default tab is 0 in the vest app and 4, the fifth page, otherwise. A "position"
        // extra overrides either default.
        int defaultPosition;
        if (GuessUtils.isVestApp()) {
            defaultPosition = 0;
            defaultPosition = intent.getIntExtra("position", defaultPosition);
        } else {
            defaultPosition = 4;
            defaultPosition = intent.getIntExtra("position", defaultPosition);
        }

        rlOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is hidden while the dialog is open. The dismiss listener below makes
                // it visible again.
                rlOrders.setVisibility(View.INVISIBLE);
                int viewPagerHeight = viewPager.getMeasuredHeight();
                // The order count is read back from the label text, so that label must hold an
                // integer string when the button is clicked.
                SuspendDetailDialog dialog = new SuspendDetailDialog().setSuspendData(matchId, viewPagerHeight, Integer.valueOf(tvOrderCount.getText().toString()));
                dialog.show(getSupportFragmentManager(), "suspend_detail");
                dialog.setOnDismissListener(new BaseDialogFragment.DismissListener() {
                    @Override
                    public void onDismiss2() {
                        rlOrders.setVisibility(View.VISIBLE);
                    }
                });
				// 点击挂单按钮
                c_2.c(BkMatchDetailActivity.this, "matchs_detail_suspend_click_count");
            }
        });
        // The page is selected before the change listener is added, so this first selection does
        // not count as a user tab click. The explicit updateOrdersVisibility call below sets the
        // button state for the starting page instead.
        viewPager.setCurrentItem(defaultPosition);
        viewPager.addOnPageChangeListener(new OnViewPagerPageSelectedListener() {
            @Override
            public void onPageSelected(int position) {
                // The button is shown or hidden on every page change. The counter events are sent
                // only for pages 0, 2 and 3.
                updateOrdersVisibility(position);
                if (position == 0) {    // 分析
                    c_2.c(BkMatchDetailActivity.this, "matchs_detail_analysis_click_count");
                } else if (position == 2) { // 直播
                    c_2.c(BkMatchDetailActivity.this, "matchs_detail_live_click_count");
                } else if (position == 3) { // 投方案
                    c_2.c(BkMatchDetailActivity.this, "matchs_detail_plan_click_count");
                }
            }
        });
        updateOrdersVisibility(defaultPosition);

        llBifenContainer = (LinearLayout) findViewById(R.id.ll_bifen_container);
        tvHomeScore1 = (TextView) findViewById(R.id.tv_home_score_1);
        tvHomeScore2 = (TextView) findViewById(R.id.tv_home_score_2);
        tvHomeScore3 = (TextView) findViewById(R.id.tv_home_score_3);
        tvHomeScore4 = (TextView) findViewById(R.id.tv_home_score_4);
        tvHomeScore5 = (TextView) findViewById(R.id.tv_home_score_5);
        tvHomeTotalScore = (TextView) findViewById(R.id.tv_home_total_score);
        tvGuestScore1 = (TextView) findViewById(R.id.tv_guest_score_1);
        tvGuestScore2 = (TextView) findViewById(R.id.tv_guest_score_2);
        tvGuestScore3 = (TextView) findViewById(R.id.tv_guest_score_3);
        tvGuestScore4 = (TextView) findViewById(R.id.tv_guest_score_4);
        tvGuestScore5 = (TextView) findViewById(R.id.tv_guest_score_5);
        tvGuestTotalScore = (TextView) findViewById(R.id.tv_guest_total_score);
    }

    /**
     * Example: on page 4 with 0 selected items the button is shown, with 2 selected it is hidden,
     * and on any other page it is hidden. Page 4 is cast to BkSpeculateFragment, so this method
     * relies on index 4 holding that fragment whenever position 4 is passed.
     */
    private void updateOrdersVisibility(int position) {
        // 仅在竞猜页且计数不大于0时显示挂单按钮
        if (position == 4) {
            if (((BkSpeculateFragment) fragments.get(position)).getSelectedCount() <= 0) {
                rlOrders.setVisibility(View.VISIBLE);
            } else {
                rlOrders.setVisibility(View.INVISIBLE);
            }
        } else {
            rlOrders.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Each entry in scores is a "home,guest" string. The entries follow period order and the last
     * one is the running total. For type 0 the list holds four quarters; for any other type it
     * holds two halves, shown in columns 1 and 3 while columns 2 and 4 stay hidden.
     */
    private void updateScores(int type, int status, List<String> scores) {
        // Columns 2 and 4 are hidden once here, and only the type-0 branches below make them
        // visible again.
        if (type != 0) {
            tvHomeScore2.setVisibility(View.INVISIBLE);
            tvHomeScore4.setVisibility(View.INVISIBLE);
            tvGuestScore2.setVisibility(View.INVISIBLE);
            tvGuestScore4.setVisibility(View.INVISIBLE);
        }
        // The last entry is used as the total. Example: ["20,18","22,25","61,58"] gives 61 for
        // home and 58 for guest.
        String[] currentScore = scores.get(scores.size() - 1).split(",");
        tvHomeTotalScore.setText(currentScore[0]);
        tvGuestTotalScore.setText(currentScore[1]);
        // Each in-play status turns the current period's column white and fills every column up to
        // it. Text colors set here are not reset by later calls in the code shown.
        switch (status) {
            // Status 2001 is shown by updateStatusText as first_section, so only column 1 is
            // filled.
            case 2001: {
                tvHomeScore1.setTextColor(Color.WHITE);
                tvGuestScore1.setTextColor(Color.WHITE);

                String[] sec1 = scores.get(0).split(",");
                tvHomeScore1.setText(sec1[0]);
                tvGuestScore1.setText(sec1[1]);

                break;
            }

            case 2002: {
                tvHomeScore2.setTextColor(Color.WHITE);
                tvGuestScore2.setTextColor(Color.WHITE);

                String[] sec1 = scores.get(0).split(",");
                tvHomeScore1.setText(sec1[0]);
                tvGuestScore1.setText(sec1[1]);

                tvHomeScore2.setVisibility(View.VISIBLE);
                tvGuestScore2.setVisibility(View.VISIBLE);
                String[] sec2 = scores.get(1).split(",");
                tvHomeScore2.setText(sec2[0]);
                tvGuestScore2.setText(sec2[1]);

                break;
            }

            // Status 2003 fills columns 1 to 3 from the first three entries, so scores needs at
            // least four items, the total included.
            case 2003: {
                tvHomeScore3.setTextColor(Color.WHITE);
                tvGuestScore3.setTextColor(Color.WHITE);

                String[] sec1 = scores.get(0).split(",");
                tvHomeScore1.setText(sec1[0]);
                tvGuestScore1.setText(sec1[1]);

                tvHomeScore2.setVisibility(View.VISIBLE);
                tvGuestScore2.setVisibility(View.VISIBLE);
                String[] sec2 = scores.get(1).split(",");
                tvHomeScore2.setText(sec2[0]);
                tvGuestScore2.setText(sec2[1]);

                tvHomeScore3.setVisibility(View.VISIBLE);
                tvGuestScore3.setVisibility(View.VISIBLE);
                String[] sec3 = scores.get(2).split(",");
                tvHomeScore3.setText(sec3[0]);
                tvGuestScore3.setText(sec3[1]);

                break;
            }

            case 2004: {
                tvHomeScore4.setTextColor(Color.WHITE);
                tvGuestScore4.setTextColor(Color.WHITE);

                String[] sec1 = scores.get(0).split(",");
                tvHomeScore1.setText(sec1[0]);
                tvGuestScore1.setText(sec1[1]);

                tvHomeScore2.setVisibility(View.VISIBLE);
                tvGuestScore2.setVisibility(View.VISIBLE);
                String[] sec2 = scores.get(1).split(",");
                tvHomeScore2.setText(sec2[0]);
                tvGuestScore2.setText(sec2[1]);

                tvHomeScore3.setVisibility(View.VISIBLE);
                tvGuestScore3.setVisibility(View.VISIBLE);
                String[] sec3 = scores.get(2).split(",");
                tvHomeScore3.setText(sec3[0]);
                tvGuestScore3.setText(sec3[1]);

                tvHomeScore4.setVisibility(View.VISIBLE);
                tvGuestScore4.setVisibility(View.VISIBLE);
                String[] sec4 = scores.get(3).split(",");
                tvHomeScore4.setText(sec4[0]);
                tvGuestScore4.setText(sec4[1]);

                break;
            }

            // 上半场
            case 2005: {
                tvHomeScore1.setTextColor(Color.WHITE);
                tvGuestScore1.setTextColor(Color.WHITE);

                String[] sec1 = scores.get(0).split(",");
                tvHomeScore1.setText(sec1[0]);
                tvGuestScore1.setText(sec1[1]);

                break;
            }

            // 中场
            case 2007: {
                // type为0时显示前两节比分，否则只显示第一个比分
                if (type == 0) {
                    String[] sec1 = scores.get(0).split(",");
                    tvHomeScore1.setText(sec1[0]);
                    tvGuestScore1.setText(sec1[1]);

                    tvHomeScore2.setVisibility(View.VISIBLE);
                    tvGuestScore2.setVisibility(View.VISIBLE);
                    String[] sec2 = scores.get(1).split(",");
                    tvHomeScore2.setText(sec2[0]);
                    tvGuestScore2.setText(sec2[1]);
                } else {
                    String[] sec1 = scores.get(0).split(",");
                    tvHomeScore1.setText(sec1[0]);
                    tvGuestScore1.setText(sec1[1]);
                }

                break;
            }

            // Status 2006 is the second half. Entry 1 goes to column 3, because columns 2 and 4
            // are hidden for the halves layout.
            case 2006: {
                tvHomeScore3.setTextColor(Color.WHITE);
                tvGuestScore3.setTextColor(Color.WHITE);

                String[] sec1 = scores.get(0).split(",");
                tvHomeScore1.setText(sec1[0]);
                tvGuestScore1.setText(sec1[1]);

                String[] sec3 = scores.get(1).split(",");
                tvHomeScore3.setText(sec3[0]);
                tvGuestScore3.setText(sec3[1]);

                break;
            }

            // Overtime: column 5 is colored and filled from the entry just before the total.
            case 2016: {
                tvHomeScore5.setTextColor(Color.WHITE);
                tvGuestScore5.setTextColor(Color.WHITE);
                if (type == 0) {
                    String[] sec1 = scores.get(0).split(",");
                    tvHomeScore1.setText(sec1[0]);
                    tvGuestScore1.setText(sec1[1]);

                    tvHomeScore2.setVisibility(View.VISIBLE);
                    tvGuestScore2.setVisibility(View.VISIBLE);
                    String[] sec2 = scores.get(1).split(",");
                    tvHomeScore2.setText(sec2[0]);
                    tvGuestScore2.setText(sec2[1]);

                    tvHomeScore3.setVisibility(View.VISIBLE);
                    tvGuestScore3.setVisibility(View.VISIBLE);
                    String[] sec3 = scores.get(2).split(",");
                    tvHomeScore3.setText(sec3[0]);
                    tvGuestScore3.setText(sec3[1]);

                    tvHomeScore4.setVisibility(View.VISIBLE);
                    tvGuestScore4.setVisibility(View.VISIBLE);
                    String[] sec4 = scores.get(3).split(",");
                    tvHomeScore4.setText(sec4[0]);
                    tvGuestScore4.setText(sec4[1]);
                } else {    // 没有第2、4节的比分
                    String[] sec1 = scores.get(0).split(",");
                    tvHomeScore1.setText(sec1[0]);
                    tvGuestScore1.setText(sec1[1]);

                    String[] sec3 = scores.get(1).split(",");
                    tvHomeScore3.setText(sec3[0]);
                    tvGuestScore3.setText(sec3[1]);
                }


                // Example: ["20,18","22,25","19,21","24,21","10,8","95,93"] gives size-2 = index
                // 4, so "10,8" is the overtime column and "95,93" is the total.
                String[] timeScore = scores.get(scores.size() - 2).split(",");
                tvHomeScore5.setText(timeScore[0]);
                tvGuestScore5.setText(timeScore[1]);

                break;
            }

            // Finished match. Type 0 needs at least six entries (four quarters, overtime, total)
            // before column 5 is filled. Example: five entries hide column 5, while six take index
            // 4 for it.
            case 3000: {
                if (type == 0) {
                    String[] sec1 = scores.get(0).split(",");
                    tvHomeScore1.setText(sec1[0]);
                    tvGuestScore1.setText(sec1[1]);

                    tvHomeScore2.setVisibility(View.VISIBLE);
                    tvGuestScore2.setVisibility(View.VISIBLE);
                    String[] sec2 = scores.get(1).split(",");
                    tvHomeScore2.setText(sec2[0]);
                    tvGuestScore2.setText(sec2[1]);

                    tvHomeScore3.setVisibility(View.VISIBLE);
                    tvGuestScore3.setVisibility(View.VISIBLE);
                    String[] sec3 = scores.get(2).split(",");
                    tvHomeScore3.setText(sec3[0]);
                    tvGuestScore3.setText(sec3[1]);

                    tvHomeScore4.setVisibility(View.VISIBLE);
                    tvGuestScore4.setVisibility(View.VISIBLE);
                    String[] sec4 = scores.get(3).split(",");
                    tvHomeScore4.setText(sec4[0]);
                    tvGuestScore4.setText(sec4[1]);

                    // 比分数量不足6个时没有加时比分，不显示
                    if (scores.size() < 6) {
                        tvHomeScore5.setVisibility(View.INVISIBLE);
                        tvGuestScore5.setVisibility(View.INVISIBLE);
                    } else {
                        String[] timeScore = scores.get(scores.size() - 2).split(",");
                        tvHomeScore5.setText(timeScore[0]);
                        tvGuestScore5.setText(timeScore[1]);
                    }

                } else {    // 没有第2、4节的比分
                    String[] sec1 = scores.get(0).split(",");
                    tvHomeScore1.setText(sec1[0]);
                    tvGuestScore1.setText(sec1[1]);

                    String[] sec3 = scores.get(1).split(",");
                    tvHomeScore3.setText(sec3[0]);
                    tvGuestScore3.setText(sec3[1]);

                    // For halves the threshold is four: two halves and a total make three entries
                    // and hide column 5, while adding an overtime entry makes four and fills
                    // column 5 from index 2.
                    if (scores.size() < 4) {
                        tvHomeScore5.setVisibility(View.INVISIBLE);
                        tvGuestScore5.setVisibility(View.INVISIBLE);
                    } else {
                        String[] timeScore = scores.get(scores.size() - 2).split(",");
                        tvHomeScore5.setText(timeScore[0]);
                        tvGuestScore5.setText(timeScore[1]);
                    }
                }

                break;
            }
        }
    }

    /**
     * Chooses between two displays. The statuses listed below show only the start time in tvType,
     * while in-play statuses show a period label in tvType and the remaining time in tvTime.
     * Statuses 2007, 2016 and 3000 hide tvType and put a fixed label in tvTime instead.
     */
    private void updateStatusText(int status, long startTime, String remainTime) {
        // 这些状态下只显示开赛时间
        if (status == 1000
                || status == 4000
                || status == 5000
                || status == 6000
                || status == 7000
                ) {
            // Example: a start time that falls on the 5th of March at 19:30 is shown as "03/05
            // 19:30". tvTime is removed from the layout with GONE.
            tvType.setText(GuessUtils.formatDate(startTime, "MM/dd HH:mm"));
            tvTime.setVisibility(View.GONE);
        } else {
            // Any status not listed above makes tvTime visible. A status that matches no case
            // leaves both texts as they were.
            tvTime.setVisibility(View.VISIBLE);
            switch (status) {
                case 2001: {
                    tvType.setVisibility(View.VISIBLE);
                    tvType.setText(R.string.first_section);
                    tvTime.setText(remainTime);
                    break;
                }

                case 2002: {
                    tvType.setVisibility(View.VISIBLE);
                    tvType.setText(R.string.second_section);
                    tvTime.setText(remainTime);
                    break;
                }

                case 2003: {
                    tvType.setVisibility(View.VISIBLE);
                    tvType.setText(R.string.third_section);
                    tvTime.setText(remainTime);
                    break;
                }

                case 2004: {
                    tvType.setVisibility(View.VISIBLE);
                    tvType.setText(R.string.fourth_section);
                    tvTime.setText(remainTime);
                    break;
                }

                // 上半场
                case 2005: {
                    tvType.setVisibility(View.VISIBLE);
                    tvType.setText(R.string.up_half);
                    tvTime.setText(remainTime);
                    break;
                }

                // 中场休息没有倒计时
                case 2007: {
                    tvType.setVisibility(View.GONE);
                    tvTime.setText(R.string.middle_match);
                    break;
                }

                case 2006: {
                    tvType.setVisibility(View.VISIBLE);
                    tvType.setText(R.string.down_half);
                    tvTime.setText(remainTime);
                    break;
                }

                // 加时赛
                case 2016: {
                    tvType.setVisibility(View.GONE);
                    tvTime.setText(R.string.add_time);
                    break;
                }

                // 完场
                case 3000: {
                    tvType.setVisibility(View.GONE);
                    tvTime.setText(R.string.wan_chang);
                    break;
                }
            }
        }
    }

    /**
     * Has an effect only while collapsed is false, that is, after collapseHeader has run. It grows
     * the title area, the team margin, the icon areas and the name and vs margins together.
     */
    public void expandHeader() {
        if (!collapsed) {
            // The layout params are read again on each call, so the update listeners below always
            // modify the params objects the views currently hold.
            vsParams = (LinearLayout.LayoutParams) llVs.getLayoutParams();
            titleParams = rlTitle.getLayoutParams();
            teamContainerParams = (RelativeLayout.LayoutParams) rlTeamContainer.getLayoutParams();
            leftCionParams = (LinearLayout.LayoutParams) rlLeftCion.getLayoutParams();
            rightCionParams = (LinearLayout.LayoutParams) rlRightCion.getLayoutParams();
            leftNameParams = (LinearLayout.LayoutParams) llLeftName.getLayoutParams();
            rightNameParams = (LinearLayout.LayoutParams) llRightName.getLayoutParams();
            // The end values are fixed when an animator is first built. In particular the title's
            // target height uses the headerHeight value that held at that moment.
            if (teamMarginExpandAnimator == null) {
                teamMarginExpandAnimator = ValueAnimator.ofInt(c.a(TEAM_MARGIN_TOP), c.a(TEAM_EXPANDED_MARGIN_TOP));
            }
            if (titleHeightExpandAnimator == null) {
                titleHeightExpandAnimator = ValueAnimator.ofInt(c.a(TITLE_BAR_HEIGHT), c.a(headerHeight));
            }
            if (cionHeightExpandAnimator == null) {
                cionHeightExpandAnimator = ValueAnimator.ofInt(c.a(CION_HEIGHT_LESS), c.a(CION_HEIGHT_MORE));
            }
            if (nameMarginExpandAnimator == null) {
                nameMarginExpandAnimator = ValueAnimator.ofInt(c.a(NAME_MARGIN_LESS), c.a(NAME_MARGIN_MORE));
            }
            if (vsMarginExpandAnimator == null) {
                vsMarginExpandAnimator = ValueAnimator.ofInt(c.a(VS_MARGIN_LESS), c.a(VS_MARGIN_MORE));
            }
            vsMarginExpandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    vsParams.setMargins(0, value, 0, 0);
                }
            });
            nameMarginExpandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int margin = (int) animation.getAnimatedValue();
                    leftNameParams.setMargins(0, margin, 0, 0);
                    rightNameParams.setMargins(0, margin, 0, 0);
                }
            });
            cionHeightExpandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int height = (int) animation.getAnimatedValue();
                    leftCionParams.height = height;
                    rightCionParams.height = height;
                    rlLeftCion.setLayoutParams(leftCionParams);
                    rlRightCion.setLayoutParams(rightCionParams);
                }
            });
            teamMarginExpandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int margin = (int) animation.getAnimatedValue();
                    teamContainerParams.setMargins(0, margin, 0, 0);
                    rlTeamContainer.setLayoutParams(teamContainerParams);
                }
            });
            titleHeightExpandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int height = (int) animation.getAnimatedValue();
                    titleParams.height = height;
                    rlTitle.setLayoutParams(titleParams);
                }
            });
            // The five animators start together and share a 500 ms duration, which overrides any
            // duration each one had.
            AnimatorSet set = new AnimatorSet();
            set.playTogether(teamMarginExpandAnimator, titleHeightExpandAnimator, cionHeightExpandAnimator, nameMarginExpandAnimator, vsMarginExpandAnimator);
            set.setDuration(500);
            set.start();
            // The group row starts fully transparent but visible. When the set ends it fades in
            // over another 500 ms, and the score row's visibility is chosen from headerHeight
            // during that fade.
            llGroup.setAlpha(0f);
            llGroup.setVisibility(View.VISIBLE);
            set.addListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
                    animator.setDuration(500);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            llGroup.setAlpha(value);
                            if (headerHeight == HEADER_HEIGHT_MORE) {
                                llBifenContainer.setVisibility(View.VISIBLE);
                            } else {
                                llBifenContainer.setVisibility(View.GONE);
                            }
                        }
                    });
                    animator.start();
                }
            });
            // Setting the flag here, while the animation is still running, blocks a second expand
            // call in the meantime.
            collapsed = true;
        }
    }

    /**
     * Has an effect only while collapsed is true: it shrinks the header back to the title bar
     * height and then clears the flag.
     */
    public void collapseHeader() {
        if (collapsed) {
            // The score row and the group row are hidden at once, before the shrinking animation
            // starts, so they do not show while the header gets smaller.
            llBifenContainer.setVisibility(View.GONE);
            vsParams = (LinearLayout.LayoutParams) llVs.getLayoutParams();
            titleParams = rlTitle.getLayoutParams();
            teamContainerParams = (RelativeLayout.LayoutParams) rlTeamContainer.getLayoutParams();
            leftCionParams = (LinearLayout.LayoutParams) rlLeftCion.getLayoutParams();
            rightCionParams = (LinearLayout.LayoutParams) rlRightCion.getLayoutParams();
            leftNameParams = (LinearLayout.LayoutParams) llLeftName.getLayoutParams();
            rightNameParams = (LinearLayout.LayoutParams) llRightName.getLayoutParams();
            llGroup.setVisibility(View.INVISIBLE);
            if (teamMarginCollapseAnimator == null) {
                teamMarginCollapseAnimator = ValueAnimator.ofInt(c.a(TEAM_EXPANDED_MARGIN_TOP), c.a(TEAM_MARGIN_TOP));
            }
            if (titleHeightCollapseAnimator == null) {
                titleHeightCollapseAnimator = ValueAnimator.ofInt(c.a(headerHeight), c.a(TITLE_BAR_HEIGHT));
            }
            if (cionHeightCollapseAnimator == null) {
                cionHeightCollapseAnimator = ValueAnimator.ofInt(c.a(35), c.a(CION_HEIGHT_LESS));
            }
            if (nameMarginCollapseAnimator == null) {
                nameMarginCollapseAnimator = ValueAnimator.ofInt(c.a(NAME_MARGIN_MORE), c.a(NAME_MARGIN_LESS));
            }
            if (vsMarginCollapseAnimator == null) {
                vsMarginCollapseAnimator = ValueAnimator.ofInt(c.a(VS_MARGIN_MORE), c.a(VS_MARGIN_LESS));
            }
            vsMarginCollapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    vsParams.setMargins(0, value, 0, 0);
                }
            });
            nameMarginCollapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int margin = (int) animation.getAnimatedValue();
                    leftNameParams.setMargins(0, margin, 0, 0);
                    rightNameParams.setMargins(0, margin, 0, 0);
                }
            });
            cionHeightCollapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int height = (int) animation.getAnimatedValue();
                    leftCionParams.height = height;
                    rightCionParams.height = height;
                    rlLeftCion.setLayoutParams(leftCionParams);
                    rlRightCion.setLayoutParams(rightCionParams);
                }
            });
            teamMarginCollapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int margin = (int) animation.getAnimatedValue();
                    teamContainerParams.setMargins(0, margin, 0, 0);
                    rlTeamContainer.setLayoutParams(teamContainerParams);
                }
            });
            titleHeightCollapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int height = (int) animation.getAnimatedValue();
                    titleParams.height = height;
                    rlTitle.setLayoutParams(titleParams);
                }
            });
            AnimatorSet set = new AnimatorSet();
            set.playTogether(teamMarginCollapseAnimator, titleHeightCollapseAnimator, cionHeightCollapseAnimator, nameMarginCollapseAnimator, vsMarginCollapseAnimator);
            set.setDuration(500);
            set.start();
            collapsed = false;
        }
    }

    /**
     * Click handler for the back view. It opens the splash screen first when the page was opened
     * from a notification, then closes this screen.
     */
    public void back(View view) {
        returnToSplashIfNotified();
        finish();
    }

    /**
     * Backed directly by the fragments list and pageTitles, so adding a page needs an entry in
     * both at the same index.
     */
    private class MatchPagerAdapter extends FragmentPagerAdapter {

        private MatchPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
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

    public int getMatchId() {
        return matchId;
    }

    public String getLeftTeam() {
        return leftTeam;
    }

    public String getRightTeam() {
        return rightTeam;
    }

    /**
     * Posts a score request on resume. On first start this comes in addition to the request sent
     * from initViews.
     */
    @Override
    protected void onResume() {
        super.onResume();
        c_2.b(this);
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ProjectApplication.getServerApi().getBKMatchScoreData(matchId, new ScoreListener());
                }
            });
        }
    }

    /**
     * Drops any pending refresh, so polling stops while the screen is paused. The next onResume
     * starts it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        c_2.a(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * On a login event the pending refresh is replaced by an immediate request, and the like box
     * is set to checked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(IdList msg) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        ProjectApplication.getServerApi().getBKMatchScoreData(matchId, new ScoreListener());
        likeCheckBox.setChecked(true);
    }

    /**
     * Hides the orders button on this event, whatever page is showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideOrdersEvent(Slot msg) {
        rlOrders.setVisibility(View.GONE);
    }

    /**
     * Shows the orders button again, but only when the pager is on page 4.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowOrdersEvent(Anchor msg) {
        if (viewPager.getCurrentItem() == 4) {
            rlOrders.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears pending refreshes and nulls the handler so that no callback schedules another one,
     * then unregisters from EventBus.
     */
    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
            EventBus.getDefault().unregister(this);
            super.onDestroy();
        }
    }

    /**
     * Handles each score response: it refreshes the header text, the status, the scores, the icons
     * and the order count, schedules the next refresh, and does its first-load work once.
     */
    private class ScoreListener extends NetWorkListener {

        @Override
        public void onSucceedString(int code, String json) {
            // The response body is parsed with Gson into BkMatchScore. The fields read below come
            // from that object.
            BkMatchScore score = new Gson().fromJson(json, BkMatchScore.class);
            tvGroupName.setText(score.getLeagueName());
            likeCheckBox.setChecked(score.isConcern());
            int status = score.getStatus();
            updateStatusText(status, score.getStartTime(), score.getMatchRemainTime());

            tvHomeName.setText(score.getHomeTeam());
            tvAwayName.setText(score.getAwayTeam());
            leftTeam = score.getHomeTeam();
            rightTeam = score.getAwayTeam();

            List<String> scores = score.getScores();

            // These statuses match the start-time-only set in updateStatusText, so they show "vs"
            // in place of a score and no period row.
            if (status == 1000
                    || status == 4000
                    || status == 5000
                    || status == 6000
                    || status == 7000
                    ) {
                tvHomeScore.setVisibility(View.INVISIBLE);
                tvAwayScore.setVisibility(View.INVISIBLE);
                tvVs.setText(R.string.vs);
                llBifenContainer.setVisibility(View.GONE);

                // The header height is fixed only on the first response. Later refreshes keep the
                // height chosen then, even if the status moves into play.
                if (firstLoad) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rlTitle.getLayoutParams();
                    params.height = c.a(HEADER_HEIGHT_LESS);
                    rlTitle.setLayoutParams(params);
                    headerHeight = HEADER_HEIGHT_LESS;
                    llBifenContainer.setVisibility(View.GONE);
                }
            } else {
                // Every other status is treated as having scores, so scores must hold at least one
                // "home,guest" entry here.
                tvHomeScore.setVisibility(View.VISIBLE);
                tvAwayScore.setVisibility(View.VISIBLE);
                tvVs.setText(":");

                // 显示最近的比分
                String[] latestScore = scores.get(scores.size() - 1).split(",");
                tvHomeScore.setText(latestScore[0]);
                tvAwayScore.setText(latestScore[1]);

                llBifenContainer.setVisibility(View.VISIBLE);
                // 更新比分情况(每次刷新)
                updateScores(score.getMatchType(), status, scores);

                if (firstLoad) {
                    // A match with scores gets the taller header so the period row fits.
                    // headerHeight records the choice for the expand animation.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rlTitle.getLayoutParams();
                    params.height = c.a(HEADER_HEIGHT_MORE);
                    rlTitle.setLayoutParams(params);

                    headerHeight = HEADER_HEIGHT_MORE;
                    llBifenContainer.setVisibility(View.VISIBLE);
                }
            }

            // 设置队标
            Glide.with(getApplicationContext())
                    .load(GuessUtils.prependResourceUrl(score.getHomeIcon()))
                    .error(R.mipmap.sheild_gray)
                    .placeholder(R.mipmap.sheild_gray)
                    .dontAnimate()
                    .into(ivLeftIcon);

            Glide.with(getApplicationContext())
                    .load(GuessUtils.prependResourceUrl(score.getAwayIcon()))
                    .error(R.mipmap.sheild_gray)
                    .placeholder(R.mipmap.sheild_gray)
                    .dontAnimate()
                    .into(ivRightIcon);

            // 显示挂单数
            Integer orderCount = score.getOrderNum();
            // A null or zero order count hides the label. INVISIBLE keeps its space in the layout.
            if (orderCount != null && orderCount > 0) {
                tvOrderCount.setVisibility(View.VISIBLE);
                tvOrderCount.setText(String.valueOf(orderCount));
            } else {
                tvOrderCount.setVisibility(View.INVISIBLE);
            }

            // 每隔1分钟刷新比赛信息
            if (handler != null) {
                // Each successful response schedules the next request 60 seconds later, which
                // keeps polling going without a repeating timer. onPause and onDestroy cancel it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ProjectApplication.getServerApi().getBKMatchScoreData(matchId, new ScoreListener());
                    }
                }, 60000);
            }

            // 首次加载完成后发送事件
            if (firstLoad) {
                // The Spacer event is posted once, after the first successful load, and firstLoad
                // then turns false, so later failures no longer close the screen.
                EventBus.getDefault().post(new Spacer());
                firstLoad = false;
            }
        }

        @Override
        public void onFailed(int errorCode, n<String> response, int resultCode, String result) {
            // 加载失败时提示; 首次加载失败才关闭页面, 每分钟的刷新失败不关
            ToastUtils.showToast(result);
            if (firstLoad) {
                finish();
            }
        }
    }

	/*-------------------------- 关注--------------------------*/

    private class ConcernListener extends NetWorkListener {
        /**
         * The box that was clicked, and the state it was toggled to, which onFailed uses to undo
         * that toggle.
         */
        private CheckBox box;
        private boolean concerned;

        private ConcernListener(CheckBox box, boolean concerned) {
            this.box = box;
            this.concerned = concerned;
        }

        @Override
        public void onSucceedJSON(int method, JSONObject json) {
            // Posts PositionHolder with the match id when method is 0, and WidthHolder for any
            // other value.
            if (method == 0) {
                EventBus.getDefault().post(new PositionHolder(matchId));
            } else {
                EventBus.getDefault().post(new WidthHolder(matchId));
            }
        }

        @Override
        public void onFailed(int errorCode, n<String> response, int resultCode, String result) {
            ToastUtils.showToast(result);
            // 收藏失败，需要把选中状态弹回去
            if (concerned) {
                box.setChecked(false);
            } else {
                box.setChecked(true);
            }
        }
    }

    /**
     * The default back action runs first. The splash screen is then opened if the page came from a
     * notification.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        returnToSplashIfNotified();
    }

    /**
     * 如果是从通知打开的，返回时启动splash页面
     */
    private void returnToSplashIfNotified() {
        // The "isNotification" extra defaults to false, so a normal launch just returns to
        // whatever screen came before.
        if (getIntent().getBooleanExtra("isNotification", false)) {
            startActivity(new Intent(this, SplashActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        /** 将结果交给友盟分享处理 */
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
