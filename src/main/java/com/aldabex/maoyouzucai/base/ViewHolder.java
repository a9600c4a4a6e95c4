package com.aldabex.maoyouzucai.base;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.widget.CaiQiuIconView;
import com.aldabex.maoyouzucai.widget.RecommandIconView;

/**
 * 足球赛事列表条目(matchs_list_item_layout)的控件持有者。
 * 上一行是主队：联赛、时间、红黄牌、队名、让球赔率、半场比分、主队比分；
 * 下一行是客队：状态、猜球/推介图标、队名、红黄牌、胜平负赔率、客队比分；右侧是关注按钮。
 */
public class ViewHolder {

    public TextView leagueName;
    public TextView time;
    public TextView status;
    public TextView halfScore;

    public TextView homeName;
    public TextView homeRedCard;
    public TextView homeYellowCard;
    public TextView homeScore;
    public TextView homeLeftOdds;
    public TextView homeMiddleOdds;
    public TextView homeRightOdds;

    public TextView guestName;
    public TextView guestRedCard;
    public TextView guestYellowCard;
    public TextView guestScore;
    public TextView guestLeftOdds;
    public TextView guestMiddleOdds;
    public TextView guestRightOdds;

    public CaiQiuIconView caiqiuView;
    public RecommandIconView recommandView;
    public CheckBox likeCheckBox;

    public ViewHolder(View view) {
        leagueName = (TextView) view.findViewById(R.id.tv_league_name);
        time = (TextView) view.findViewById(R.id.tv_match_time);
        status = (TextView) view.findViewById(R.id.tv_match_status);
        halfScore = (TextView) view.findViewById(R.id.tv_half_score);

        homeName = (TextView) view.findViewById(R.id.tv_home_name);
        homeRedCard = (TextView) view.findViewById(R.id.tv_home_red_card);
        homeYellowCard = (TextView) view.findViewById(R.id.tv_home_yellow_card);
        homeScore = (TextView) view.findViewById(R.id.tv_home_score);
        homeLeftOdds = (TextView) view.findViewById(R.id.tv_home_left_odds);
        homeMiddleOdds = (TextView) view.findViewById(R.id.tv_home_middle_odds);
        homeRightOdds = (TextView) view.findViewById(R.id.tv_home_right_odds);

        guestName = (TextView) view.findViewById(R.id.tv_guest_name);
        guestRedCard = (TextView) view.findViewById(R.id.tv_guest_red_card);
        guestYellowCard = (TextView) view.findViewById(R.id.tv_guest_yellow_card);
        guestScore = (TextView) view.findViewById(R.id.tv_guest_score);
        guestLeftOdds = (TextView) view.findViewById(R.id.tv_guest_left_odds);
        guestMiddleOdds = (TextView) view.findViewById(R.id.tv_guest_middle_odds);
        guestRightOdds = (TextView) view.findViewById(R.id.tv_guest_right_odds);

        caiqiuView = (CaiQiuIconView) view.findViewById(R.id.tv_caiqiu);
        recommandView = (RecommandIconView) view.findViewById(R.id.tv_riv);
        likeCheckBox = (CheckBox) view.findViewById(R.id.cb_matchs_list_like);
    }
}
