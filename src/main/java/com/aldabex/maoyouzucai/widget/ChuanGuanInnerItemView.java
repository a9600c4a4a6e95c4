/*
 * Renders one game inside a parlay (串关) record: teams, match time, chosen outcome, play type, odds
 * and order status. The constructor inflates chuanguan_inner_item once and caches its text views.
 * setData then fills them from a GuessRecodsAtTime game and can be called again to rebind the same
 * view. The score at order time is hidden when either side is missing, and the current score falls
 * back to the vs label. Play-type titles and status texts come from GuessUtils, and the status
 * code also picks the text color.
 */
package com.aldabex.maoyouzucai.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.network.models.GuessRecodsAtTime;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;

public class ChuanGuanInnerItemView extends FrameLayout {

    private TextView timeText,leftNameText,rightNameText,backedTypeText,
            winnerText,vsText,vsScoreText,gunqiuText,howManyTimesText,orderStatusText;

    private View contentView;

    public ChuanGuanInnerItemView(@NonNull Context context) {
        this(context,null);
    }

    public ChuanGuanInnerItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,-1);
    }

    public ChuanGuanInnerItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        contentView = View.inflate(context, R.layout.chuanguan_inner_item, null);
        winnerText = (TextView) contentView.findViewById(R.id.tv_order_winner);//主客队
        vsScoreText = (TextView) contentView.findViewById(R.id.tv_vs_score);//下单时比分
        backedTypeText = (TextView) contentView.findViewById(R.id.tv_backed_type);// 玩法
        gunqiuText = (TextView) contentView.findViewById(R.id.tv_gunqiu);//滚球
        leftNameText = (TextView) contentView.findViewById(R.id.tv_left_name);//主队名
        rightNameText = (TextView) contentView.findViewById(R.id.tv_right_name);
        timeText = (TextView) contentView.findViewById(R.id.tv_time);//比赛时间
        howManyTimesText = (TextView) contentView.findViewById(R.id.tv_how_many_times);//赔率
        orderStatusText = (TextView) contentView.findViewById(R.id.tv_order_status); //订单状态
        vsText = (TextView) contentView.findViewById(R.id.tv_vs);//当前比分
        addView(contentView);
    }

    public void setData(GuessRecodsAtTime.Record.Item.Game game) {
        // Both order-time scores must be present; if either is null the whole line is hidden
        // rather than showing half a score.
        if (game.getOrderHomeScore() == null || game.getOrderAwayScore() == null) {
            vsScoreText.setVisibility(GONE);
        }else{
            vsScoreText.setVisibility(VISIBLE);
            vsScoreText.setText(String.format(ResourceUtil.getString2(R.string.order_scores),game.getOrderHomeScore(),game.getOrderAwayScore()));
        }
        // If either current score is null, the plain vs label takes the place of the score.
        if (game.getHomeScore() == null || game.getAwayScore() == null) {
            vsText.setText(R.string.vs);
        }else {
            vsText.setText(String.format(ResourceUtil.getString2(R.string.bifen),game.getHomeScore(),game.getAwayScore()));
        }
        winnerText.setText(game.getSelect());
        backedTypeText.setText(ResourceUtil.getString2(GuessUtils.getPlayTypeTitleRes(game.getPlayType())));
        // Rolling games get the gunqiu label with a colored background, and other games get the
        // pre-match label in gray with no background. Each branch sets text, color, background and
        // size, so a rebound view never keeps part of the other state.
        if (game.isIsRolling()) {
            gunqiuText.setText(ResourceUtil.getString2(R.string.gunqiu));
            gunqiuText.setTextColor(ResourceUtil.getColor2(R.color.titleColor));
            gunqiuText.setBackgroundResource(R.drawable.shape_gunqiu_bg);
            gunqiuText.setTextSize(9);
        }else {
            gunqiuText.setText(ResourceUtil.getString2(R.string.before_battle));
            gunqiuText.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
            gunqiuText.setBackgroundDrawable(null);
            gunqiuText.setTextSize(9);
        }
        leftNameText.setText(game.getHomeTeam());
        rightNameText.setText(game.getAwayTeam());
        // The time shows as month/day hour:minute, for example 03/07 19:45.
        timeText.setText(GuessUtils.formatDate(game.getTime(), "MM/dd HH:mm"));
        howManyTimesText.setText(String.valueOf(game.getOdds()));
        // Codes 1, 2 or 5, and 3 or 6 each pick their own color; any other code falls through to
        // blue.
        switch (game.getStatus()) {
            case 1:
                orderStatusText.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                break;
            case 2:
            case 5:
                orderStatusText.setTextColor(ResourceUtil.getColor2(R.color.colorOrange_FF5));
                break;
            case 3:
            case 6:
                orderStatusText.setTextColor(ResourceUtil.getColor2(R.color.colorGreen_06));
                break;
            default:
                orderStatusText.setTextColor(ResourceUtil.getColor2(R.color.colorBlue_26));
                break;
        }
        // The label text is looked up apart from the color, so a new status code needs both the
        // switch and GuessUtils to know it.
        orderStatusText.setText(GuessUtils.getOrderStatusText(game.getStatus()));
    }
}
