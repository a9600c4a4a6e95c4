/*
 * Shows one expert's plan (晒单): the expert's profile and follow button, the match, the offered
 * odds with the recommended pick, and the result once the plan is settled. initViews binds every
 * view and both container click handlers, then calls loadPlan. loadPlan checks the intent's planId
 * and the login, fetches the detail through the server API, parses the JSON with Gson and fills
 * every view in the success callback. That callback also stores matchId and starUserId, which the
 * two container click handlers read later. The follow button swaps between ConcernClickListener
 * and UnconcernClickListener, and each one installs the other after a successful request.
 */
package com.aldabex.maoyouzucai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bumptech.glide.Glide;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.StringUtils;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.base.ActionBarActivity;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.PlanDetail;
import com.yanzhenjie.a.h.n;

import de.hdodenhof.circleimageview.CircleImageView;

import me.codeboy.android.aligntextview.AlignTextView;

/**
 * Description: 晒单详情
 */
public class PlanDetailActivity extends ActionBarActivity {

    private CircleImageView avatarView;
    private TextView expertName;
    private TextView expertInfo;
    private TextView recentHistory;
    private TextView mostLuck;
    private TextView concernButton;
    private TextView planTitle;
    private TextView updateTime;
    private TextView leagueName;
    private TextView matchTime;
    private TextView homeName;
    private TextView awayName;
    private TextView vsText;
    private ImageView homeIcon;
    private ImageView awayIcon;
    private TextView playType;
    /**
     * The two icon kinds differ: a hit icon (gou) marks the column of the actual match result,
     * while a correct icon sits on the recommended column and shows whether that pick matched the
     * result.
     */
    private ImageView leftHitIcon;
    private ImageView leftCorrectIcon;
    private TextView leftOdds;
    private ImageView middleHitIcon;
    private ImageView middleCorrectIcon;
    private TextView middleOdds;
    private ImageView rightHitIcon;
    private ImageView rightCorrectIcon;
    private TextView rightOdds;
    private AlignTextView reason;
    private TextView resultText;
    private LinearLayout bottomContainer;
    private LinearLayout expertsContainer;
    /**
     * Stays 0, the default for a long, until the plan detail loads; a tap on the expert container
     * before then sends 0 as the user id.
     */
    private long starUserId;
    /**
     * Stays 0 until the plan detail loads; it is read by the bottom container's click handler to
     * open the match detail.
     */
    private int matchId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setBackgroundColor(ResourceUtil.getColor2(R.color.titleColor));
        titleBar.setupType(PlanDetailActivity.this,0);
        titleBar.setTitleColor(ResourceUtil.getColor2(R.color.colorWhite));
        titleBar.setTitle(ResourceUtil.getString2(R.string.plan_detail));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plan_detail;
    }

    @Override
    protected int getTitleResId() {
        return R.color.titleColor;
    }

    /**
     * Reads the plan id from the intent and loads the plan detail; a logged-in user is required.
     */
    private void loadPlan() {
        // -1 is the default returned when the extra is absent, so a missing planId closes the
        // activity with a data-error toast.
        int planId = getIntent().getIntExtra("planId",-1);
        if (planId == -1) {
            finish();
            ToastUtils.showToast(R.string.data_exception);
            return;
        }else {
            // The login check runs only after the planId check, so a missing planId closes the
            // activity without sending the user to LoginActivity.
            if(GuessUtils.getLocalUser() == null){
                startActivity(new Intent(PlanDetailActivity.this,LoginActivity.class));
                ToastUtils.showToast(R.string.please_login);
                finish();
                return;
            }
            // Each showLoading is matched by a hideLoading in both the success and the failure
            // callback.
            showLoading();
            ProjectApplication.getServerApi().getPlanDetailData(planId, new NetWorkListener() {
                @Override
                public void onSucceedString(int responseCode, String jsonString) {
                    hideLoading();
                    // Every view below is filled from this one parsed object; the plan and star
                    // parts are read once and then reused.
                    PlanDetail planDetail = new Gson().fromJson(jsonString, PlanDetail.class);
                    PlanDetail.Plan plan = planDetail.getPlan();
                    PlanDetail.Star star = planDetail.getStar();
                    // The avatar path gets the base URL prepended, and the gray default icon shows
                    // until the image loads.
                    Glide.with(ProjectApplication.getInstance()).load(GuessUtils.prependBaseUrl(star.getAvatar())).dontAnimate()
                            .placeholder(R.mipmap.default_user_icon_gray).into(avatarView);
                    expertName.setText(star.getNickname());
                    expertInfo.setText(star.getLabel());
                    String history = star.getPlanStatistic();
                    // The history line is hidden when the statistic string is empty, so no blank
                    // row is left in the header.
                    if (!StringUtils.isEmpty(history)){
                        recentHistory.setVisibility(View.VISIBLE);
                        recentHistory.setText(history);
                    }else {
                        recentHistory.setVisibility(View.GONE);
                    }
                    // The streak is shown only when it is positive; for example, 3 is formatted
                    // into the most_luck string, while 0 hides the view.
                    int luckCount = star.getConsecutiveVictoryCount();
                    if (luckCount>0){
                        mostLuck.setVisibility(View.VISIBLE);
                        mostLuck.setText(String.format(ResourceUtil.getString2(R.string.most_luck),luckCount));
                    }else {
                        mostLuck.setVisibility(View.GONE);
                    }
                    // The button's first state comes from the server's isFollowed flag, and its
                    // listener carries the star's userId for the follow or unfollow request.
                    if (star.isFollowed()){
                        concernButton.setText(R.string.unconcern);
                        concernButton.setBackgroundResource(R.drawable.shape_gray_e1_small_corners_bg);
                        concernButton.setOnClickListener(new UnconcernClickListener(star.getUserId()));
                    }else {
                        concernButton.setText(R.string.concern);
                        concernButton.setBackgroundResource(R.drawable.shape_orange_bg_rec);
                        concernButton.setOnClickListener(new ConcernClickListener(star.getUserId()));
                    }
                    planTitle.setText(plan.getTitle());
                    updateTime.setText(GuessUtils.formatTimeAgo(plan.getPlanCreateAt()));
                    leagueName.setText(plan.getLeagueName());
                    // The match start time is shown as month/day and hour:minute, for example
                    // "06/15 20:30".
                    matchTime.setText(GuessUtils.formatDate(plan.getMatchStartTime(), "MM/dd HH:mm"));
                    homeName.setText(plan.getHostName());
                    awayName.setText(plan.getGuestName());
                    String hostScore = plan.getHostScore();
                    String guestScore = plan.getGuestScore();
                    // The score replaces "vs" only when both scores are non-null; for example, "2"
                    // and "1" are formatted through the bifens string, and if either is null the
                    // plain vs text is shown.
                    if ((hostScore != null)&&(guestScore != null)){
                        vsText.setText(String.format(ResourceUtil.getString2(R.string.bifens), hostScore, guestScore));
                    }else {
                        vsText.setText(R.string.vs);
                    }
                    // Team logos use the resource URL prefix, not the base URL used for the
                    // avatar, and fall back to a flag placeholder.
                    Glide.with(ProjectApplication.getInstance()).load(GuessUtils.prependResourceUrl(plan.getHostLogo())).dontAnimate()
                            .placeholder(R.mipmap.flag).into(homeIcon);
                    Glide.with(ProjectApplication.getInstance()).load(GuessUtils.prependResourceUrl(plan.getGuestLogo())).dontAnimate()
                            .placeholder(R.mipmap.flag).into(awayIcon);
                    // Play types 1, 2, 3, 13 and 14 each get a label; any other value leaves the
                    // play-type text unchanged.
                    switch (plan.getPlayType()){
                        case 1://胜平负(主胜，平，客胜)
                            playType.setText(R.string.sheng_ping_fu);
                            break;
                        case 2://亚盘
                            playType.setText(R.string.ya_pan);
                            break;
                        case 3://大小球(大，盘口，小)
                            playType.setText(R.string.da_xiao_qiu);
                            break;
                        case 13:
                            playType.setText(R.string.quanchang_rangfen);
                            break;
                        case 14:
                            playType.setText(R.string.daxiao_fen);
                            break;
                    }
                    reason.setText(plan.getContent());
                    // Odds arrive as one comma-separated string. Type 1 fills three columns from
                    // three entries. The other types use two entries and put the handicap in the
                    // middle; for example, "1.85,0.95" with type 2 gives left 1.85, middle the
                    // handicap, right 0.95.
                    String[] odds = plan.getOdds().split(",");
                    switch (plan.getPlayType()){
                        case 1:
                            leftOdds.setText("" + odds[0]);
                            middleOdds.setText("" + odds[1]);
                            rightOdds.setText("" + odds[2]);
                            break;
                        case 2:
                        case 13:
                            leftOdds.setText("" + odds[0]);
                            middleOdds.setText(plan.getHandicap());
                            rightOdds.setText("" + odds[1]);
                            break;
                        case 3:
                        case 14:
                            leftOdds.setText("" + odds[0]);
                            middleOdds.setText(plan.getHandicap());
                            rightOdds.setText("" + odds[1]);
                            break;
                    }
                    // A state below 2 is treated as an open plan and 2 or more as finished.
                    // recommendOdds and matchResult share the same column index, so they can be
                    // compared directly.
                    int planState = plan.getState();
                    int recommendOdds = plan.getRecommendOdds();
                    int matchResult = plan.getMatchResult();
                    // For type 1, the indexes 0, 1 and 2 map to left, middle and right. Every
                    // other type uses 0 for left and 1 for right, so the middle column only holds
                    // the handicap and is never highlighted.
                    if (plan.getPlayType() == 1){//胜平负：左、中、右三项
                        switch (recommendOdds) {
                            case 0://选中了主胜
                                leftOdds.setTextColor(ResourceUtil.getColor2(R.color.colorWhite));
                                // While the plan is open, the picked column gets the ff5
                                // background. Once it is finished, it gets the a2 background plus
                                // a correct or dis_correct icon from comparing the pick with the
                                // result. For example, a pick of 0 with result 2 at state 2 puts
                                // dis_correct on the left column and the hit icon on the right.
                                if (planState<2) {
                                    leftOdds.setBackgroundResource(R.drawable.shape_ff5_no_corners_bg);
                                }else {
                                    leftOdds.setBackgroundResource(R.drawable.shape_a2_no_corners_bg);
                                    leftCorrectIcon.setVisibility(View.VISIBLE);
                                    if (recommendOdds == matchResult){
                                        leftCorrectIcon.setImageResource(R.mipmap.correct);
                                    }else {
                                        leftCorrectIcon.setImageResource(R.mipmap.dis_correct);
                                    }
                                }
                                break;
                            case 1://选中了平
                                middleOdds.setTextColor(ResourceUtil.getColor2(R.color.colorWhite));
                                if (planState<2) {
                                    middleOdds.setBackgroundResource(R.drawable.shape_ff5_no_corners_bg);
                                }else {
                                    middleOdds.setBackgroundResource(R.drawable.shape_a2_no_corners_bg);
                                    middleCorrectIcon.setVisibility(View.VISIBLE);
                                    if (recommendOdds == matchResult){
                                        middleCorrectIcon.setImageResource(R.mipmap.correct);
                                    }else {
                                        middleCorrectIcon.setImageResource(R.mipmap.dis_correct);
                                    }
                                }
                                break;
                            case 2://选中了客胜
                                rightOdds.setTextColor(ResourceUtil.getColor2(R.color.colorWhite));
                                if (planState<2) {
                                    rightOdds.setBackgroundResource(R.drawable.shape_ff5_no_corners_bg);
                                }else {
                                    rightOdds.setBackgroundResource(R.drawable.shape_a2_no_corners_bg);
                                    rightCorrectIcon.setVisibility(View.VISIBLE);
                                    if (recommendOdds == matchResult){
                                        rightCorrectIcon.setImageResource(R.mipmap.correct);
                                    }else {
                                        rightCorrectIcon.setImageResource(R.mipmap.dis_correct);
                                    }
                                }
                                break;
                        }
                        //如果方案结束，还要显示是否命中  对号
                        if (planState >= 2){
                            switch (matchResult) {
                                case 0://主胜
                                    leftHitIcon.setVisibility(View.VISIBLE);
                                    break;
                                case 1://平
                                    middleHitIcon.setVisibility(View.VISIBLE);
                                    break;
                                case 2://客胜
                                    rightHitIcon.setVisibility(View.VISIBLE);
                                    break;
                            }
                        }
                    }else {//其他玩法：左、右两项
                        // Same highlighting as the three-column branch, but index 1 here means the
                        // right column.
                        switch (recommendOdds) {
                            case 0://选中了左
                                leftOdds.setTextColor(ResourceUtil.getColor2(R.color.colorWhite));
                                if (planState<2) {
                                    leftOdds.setBackgroundResource(R.drawable.shape_ff5_no_corners_bg);
                                }else {
                                    leftOdds.setBackgroundResource(R.drawable.shape_a2_no_corners_bg);
                                    leftCorrectIcon.setVisibility(View.VISIBLE);
                                    if (recommendOdds == matchResult){
                                        leftCorrectIcon.setImageResource(R.mipmap.correct);
                                    }else {
                                        leftCorrectIcon.setImageResource(R.mipmap.dis_correct);
                                    }
                                }
                                break;
                            case 1://选中了右
                                rightOdds.setTextColor(ResourceUtil.getColor2(R.color.colorWhite));
                                if (planState<2) {
                                    rightOdds.setBackgroundResource(R.drawable.shape_ff5_no_corners_bg);
                                }else {
                                    rightOdds.setBackgroundResource(R.drawable.shape_a2_no_corners_bg);
                                    rightCorrectIcon.setVisibility(View.VISIBLE);
                                    if (recommendOdds == matchResult){
                                        rightCorrectIcon.setImageResource(R.mipmap.correct);
                                    }else {
                                        rightCorrectIcon.setImageResource(R.mipmap.dis_correct);
                                    }
                                }
                                break;
                        }
                        //如果方案结束，还要显示是否命中  对号
                        if (planState >= 2){
                            switch (matchResult) {
                                case 0://左
                                    leftHitIcon.setVisibility(View.VISIBLE);
                                    break;
                                case 1://右
                                    rightHitIcon.setVisibility(View.VISIBLE);
                                    break;
                            }
                        }
                    }

                    // The result badge appears only for finished plans. State 2 shows "red" on
                    // orange and 3 shows "black" on gray. States 5 and 6 take their text from
                    // getOrderStatusText, on orange and gray. Any other state of 2 or more also
                    // takes its text from getOrderStatusText, on a blue background.
                    if(planState >= 2){
                        resultText.setVisibility(View.VISIBLE);
                        switch (planState){
                            case 2://命中（红）
                                resultText.setText(R.string.red);
                                resultText.setBackgroundResource(R.drawable.shape_orange_bg_rec);
                                break;
                            case 3://未命中（黑）
                                resultText.setText(R.string.black);
                                resultText.setBackgroundResource(R.drawable.shape_gray_a2_small_corners_bg_rec);
                                break;
                            case 5:
                                resultText.setBackgroundResource(R.drawable.shape_orange_bg_rec);
                                resultText.setText(GuessUtils.getOrderStatusText(plan.getState()));
                                break;
                            case 6:
                                resultText.setBackgroundResource(R.drawable.shape_gray_a2_small_corners_bg_rec);
                                resultText.setText(GuessUtils.getOrderStatusText(plan.getState()));
                                break;
                            default://其他
                                resultText.setText(GuessUtils.getOrderStatusText(plan.getState()));
                                resultText.setBackgroundResource(R.drawable.shape_blue_58_small_corners_bg_rec);
                                break;
                        }
                    }

                    // The bottom container, which opens the match detail, is made visible only for
                    // open plans; this code never hides it.
                    if(planState<2){
                        bottomContainer.setVisibility(View.VISIBLE);
                    }
                    // These are saved last for the click handlers in initViews, so they keep their
                    // defaults if parsing or binding above throws.
                    matchId = plan.getMatchId();
                    starUserId = star.getUserId();
                }

                @Override
                public void onFailed(int responseCode, n<String> response, int errorCode, String errorString) {
                    hideLoading();
                    ToastUtils.showToast(errorString);
                    finish();
                }
            });
        }
    }

    @Override
    protected void initViews() {
        avatarView = (CircleImageView) findViewById(R.id.iv_icon);
        expertName = (TextView) findViewById(R.id.tv_expert_name);
        expertInfo = (TextView) findViewById(R.id.tv_expert_info);
        recentHistory = (TextView) findViewById(R.id.tv_recent_his);
        mostLuck = (TextView) findViewById(R.id.tv_most_luck);
        concernButton = (TextView) findViewById(R.id.tv_concern);
        planTitle = (TextView) findViewById(R.id.tv_plan_title);
        updateTime = (TextView) findViewById(R.id.tv_update_time);
        leagueName = (TextView) findViewById(R.id.tv_league_name);
        matchTime = (TextView) findViewById(R.id.tv_match_time);
        homeName = (TextView) findViewById(R.id.tv_home_name);
        awayName = (TextView) findViewById(R.id.tv_away_name);
        vsText = (TextView) findViewById(R.id.tv_vs);
        homeIcon = (ImageView) findViewById(R.id.tv_home_icon);
        awayIcon = (ImageView) findViewById(R.id.tv_away_icon);
        playType = (TextView) findViewById(R.id.tv_play_type);
        leftHitIcon = (ImageView) findViewById(R.id.iv_gou_left);
        leftCorrectIcon = (ImageView) findViewById(R.id.iv_correct_left);
        leftOdds = (TextView) findViewById(R.id.tv_left);
        middleHitIcon = (ImageView) findViewById(R.id.iv_gou_middle);
        middleCorrectIcon = (ImageView) findViewById(R.id.iv_correct_middle);
        middleOdds = (TextView) findViewById(R.id.tv_middle);
        rightHitIcon = (ImageView) findViewById(R.id.iv_gou_right);
        rightCorrectIcon = (ImageView) findViewById(R.id.iv_correct_right);
        rightOdds = (TextView) findViewById(R.id.tv_right);
        reason = (AlignTextView) findViewById(R.id.tv_bot_reason);
        resultText = (TextView) findViewById(R.id.tv_result);
        bottomContainer = (LinearLayout) findViewById(R.id.ll_bot_container);
        // Opens the match detail with type 1 and the matchId stored by loadPlan.
        bottomContainer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                GuessUtils.openMatchDetail(PlanDetailActivity.this, 1, matchId);
            }
        });
        expertsContainer = (LinearLayout) findViewById(R.id.ll_experts_container);
        // Passes starUserId as the long extra "userId" to the expert's main page.
        expertsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PlanDetailActivity.this,ExpertMainPageActivity.class);
                intent.putExtra("userId",starUserId);
                startActivity(intent);
            }
        });
        // loadPlan runs only after every view is bound, because its success callback writes to all
        // of them.
        loadPlan();
    }

    /**
     * Follows the expert whose id it was built with. Login is checked at click time; with no local
     * user, a toast is shown, the login screen opens and no request is sent.
     */
    private class ConcernClickListener implements View.OnClickListener{

        private long userId;

        private ConcernClickListener(long userId) {
            this.userId = userId;
        }

        @Override
        public void onClick(View v) {
            if(GuessUtils.getLocalUser() == null){
                ToastUtils.showToast(R.string.please_login);
                startActivity(new Intent(PlanDetailActivity.this,LoginActivity.class));
            }else {
                showLoading();
                ProjectApplication.getServerApi().doConcernExpert(userId,new NetWorkListener() {

                    @Override
                    public void onSucceed(int responseCode, n<String> response) {
                        hideLoading();
                        // Only a successful follow switches the button to its unfollow look and
                        // installs an UnconcernClickListener for the same id; a failure leaves the
                        // button as it was.
                        concernButton.setText(R.string.unconcern);
                        concernButton.setBackgroundResource(R.drawable.shape_gray_e1_small_corners_bg);
                        concernButton.setOnClickListener(new UnconcernClickListener(userId));
                    }

                    @Override
                    public void onFailed(int responseCode, n<String> response, int errorCode, String errorString) {
                        hideLoading();
                        ToastUtils.showToast(errorString);
                    }
                });
            }
        }
    }

    /**
     * Unfollows the expert whose id it was built with, with the same login check as
     * ConcernClickListener.
     */
    private class UnconcernClickListener implements View.OnClickListener{

        private long userId;

        private UnconcernClickListener(long userId) {
            this.userId = userId;
        }

        @Override
        public void onClick(View v) {
            if(GuessUtils.getLocalUser() == null){
                ToastUtils.showToast(R.string.please_login);
                startActivity(new Intent(PlanDetailActivity.this,LoginActivity.class));
            }else {
                showLoading();
                ProjectApplication.getServerApi().doUnConcernExpert(userId,new NetWorkListener() {
                    @Override
                    public void onSucceed(int responseCode, n<String> response) {
                        hideLoading();
                        // Only a successful unfollow restores the orange follow button and
                        // installs a ConcernClickListener for the same id; a failure only shows
                        // the error toast.
                        concernButton.setText(R.string.concern);
                        concernButton.setBackgroundResource(R.drawable.shape_orange_bg_rec);
                        concernButton.setOnClickListener(new ConcernClickListener(userId));
                    }

                    @Override
                    public void onFailed(int responseCode, n<String> response, int errorCode, String errorString) {
                        hideLoading();
                        ToastUtils.showToast(errorString);
                    }
                });
            }
        }
    }

}
