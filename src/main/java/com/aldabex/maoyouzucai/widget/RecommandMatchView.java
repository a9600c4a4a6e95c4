/*
 * A match card: setData copies a carousel match into the league, status, flag, team, score,
 * play-type and plan-count views, and a tap opens that match through openMatchDetail. The card
 * starts INVISIBLE and goes back to INVISIBLE on setData(null), so it keeps its place in the
 * layout. The click handler reads the match field that setData stores, so a tap always acts on the
 * match shown last. Matches with an id below 1000000 are handed to GuessUtils; all others open
 * MatchDetailActivity directly, with the card's texts passed as extras.
 */
package com.aldabex.maoyouzucai.widget;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.activity.MatchDetailActivity;
import com.aldabex.maoyouzucai.network.models.RecommandData;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.bumptech.glide.Glide;

/**
 * 资讯推荐页顶部的推荐比赛卡片: 联赛、状态、两队队旗和队名、比分(未开赛为 VS)、玩法数和方案数。
 * 点击打开比赛详情的竞猜页。setData(null) 时隐藏(保留位置)。
 */
public class RecommandMatchView extends FrameLayout {

    private TextView groupNameText;
    private TextView timeText;
    private ImageView leftIcon;
    private TextView leftNameText;
    private ImageView rightIcon;
    private TextView rightNameText;
    private TextView vsText;
    private TextView playTypesText;
    private RecommandIconView planNumView;
    /**
     * Set only by setData and read only by the click handler; it is null before the first setData
     * and after setData(null).
     */
    private RecommandData.CarouselMatch match;

    public RecommandMatchView(@NonNull Context context) {
        this(context, null);
    }

    public RecommandMatchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommandMatchView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = View.inflate(context, R.layout.view_recommand_match, this);
        groupNameText = (TextView) view.findViewById(R.id.tv_match_group_name);
        timeText = (TextView) view.findViewById(R.id.tv_match_time);
        leftIcon = (ImageView) view.findViewById(R.id.iv_team_left_icon);
        leftNameText = (TextView) view.findViewById(R.id.tv_team_left_name);
        rightIcon = (ImageView) view.findViewById(R.id.iv_team_right_icon);
        rightNameText = (TextView) view.findViewById(R.id.tv_team_right_name);
        vsText = (TextView) view.findViewById(R.id.tv_vs);
        playTypesText = (TextView) view.findViewById(R.id.tv_total_play_type);
        planNumView = (RecommandIconView) view.findViewById(R.id.riv_plan_num);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click can still come before any data or after setData(null), so it does
                // nothing while no match is held.
                if (match != null) {
                    openMatchDetail(match);
                }
            }
        });
        // 没有数据前不显示
        setVisibility(INVISIBLE);
    }

    /**
     * 显示一场比赛, 为 null 时隐藏
     */
    public void setData(RecommandData.CarouselMatch match) {
        // The match is stored before the null check, so setData(null) also clears it and later
        // taps are ignored.
        this.match = match;
        if (match == null) {
            setVisibility(INVISIBLE);
            return;
        }
        setVisibility(VISIBLE);
        groupNameText.setText(match.getLeagueName());
        timeText.setText(match.getStatus());
        // Glide is given the application rather than this view's screen, and R.mipmap.flag shows
        // until the flag image arrives; the same holds for the away flag below.
        Glide.with(ProjectApplication.getInstance()).load(GuessUtils.prependResourceUrl(match.getHomeFlag()))
                .placeholder(R.mipmap.flag).into(leftIcon);
        leftNameText.setText(match.getHomeTeam());
        Glide.with(ProjectApplication.getInstance()).load(GuessUtils.prependResourceUrl(match.getAwayFlag()))
                .placeholder(R.mipmap.flag).into(rightIcon);
        rightNameText.setText(match.getAwayTeam());
        // A score is shown only when both sides have one, e.g. 2 and 1 give "2 : 1"; if either is
        // null, the VS text is shown instead.
        if (match.getHomeScore() == null || match.getAwayScore() == null) {
            vsText.setText(R.string.vs);
        } else {
            vsText.setText(match.getHomeScore() + " : " + match.getAwayScore());
        }
        playTypesText.setText(String.format(getContext().getString(R.string.total_play_type), match.getTypeCount()));
        // A null or zero plan count hides the badge with GONE, so unlike the card itself it gives
        // up its space.
        Integer planNum = match.getPlanNum();
        if (planNum != null && planNum > 0) {
            planNumView.setVisibility(VISIBLE);
            planNumView.setNum(planNum);
        } else {
            planNumView.setVisibility(GONE);
        }
    }

    /**
     * 足球比赛带上头部信息打开 MatchDetailActivity(比分未开赛为 "-1"); 篮球比赛(id 小于 1000000)交给 GuessUtils
     */
    private void openMatchDetail(RecommandData.CarouselMatch match) {
        // Ids below 1000000 leave this view through GuessUtils with the fixed argument 1; e.g. an
        // id of 999999 takes this branch, while 1000000 builds the intent below.
        if (match.getMatchId() < 1000000) {
            GuessUtils.openMatchDetail(getContext(), 1, match.getMatchId());
            return;
        }
        Intent intent = new Intent(getContext(), MatchDetailActivity.class);
        intent.putExtra("groupName", match.getLeagueName());
        // The card has no followed state, so the detail screen always gets false here.
        intent.putExtra("isLike", false);
        intent.putExtra("time", match.getStatus());
        intent.putExtra("leftTeam", match.getHomeTeam());
        intent.putExtra("rightTeam", match.getAwayTeam());
        // A missing score is sent as the string "-1", e.g. a match with no home score sends
        // leftScore "-1"; both scores travel as strings.
        intent.putExtra("leftScore", match.getHomeScore() == null ? "-1" : String.valueOf(match.getHomeScore()));
        intent.putExtra("rightScore", match.getAwayScore() == null ? "-1" : String.valueOf(match.getAwayScore()));
        intent.putExtra("matchId", match.getMatchId());
        getContext().startActivity(intent);
    }
}
