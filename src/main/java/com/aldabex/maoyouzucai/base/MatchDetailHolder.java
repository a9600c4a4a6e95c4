/*
 * Caches the views of one basketball row for a list adapter; they are looked up once per inflated
 * row. The adapter writes the public fields directly and sets a CheckClickListener on each bind.
 * The constructor's click listener on the like check box forwards to whichever listener was set
 * last.
 */
package com.aldabex.maoyouzucai.base;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.widget.CaiQiuIconView;
import com.aldabex.maoyouzucai.widget.RecommandIconView;

/**
 * 篮球进行中/已结束条目(bk_sections_halfs_matchs_list_item_layout)的控件持有者。
 * 四节制使用一到四节和加时五列；上下半场制只用第一、第三列(第二、第四列由列表隐藏)。
 * 点击关注按钮时(按钮已切换选中状态)回调 CheckClickListener。
 */
public class MatchDetailHolder {

    /**
     * Public so the adapter can write to them without getters. Each one is assigned only in the
     * constructor.
     */
    public TextView leagueName;
    public TextView time;
    public TextView section;
    public TextView goingTime;
    public TextView homeName;
    public TextView guestName;
    public TextView handicap;
    public CaiQiuIconView caiqiuView;
    public RecommandIconView recommandView;
    public CheckBox likeCheckBox;

    /**
     * Home score columns: fields 1 to 4 read tv_home_score_1 to 4, the add section reads
     * tv_home_score_5, and the total has its own id.
     */
    public TextView homeFirstSection;
    public TextView homeSecondSection;
    public TextView homeThirdSection;
    public TextView homeFourthSection;
    public TextView homeAddSection;
    public TextView homeTotalScore;

    /**
     * The guest columns mirror the home columns one to one, in the same order.
     */
    public TextView guestFirstSection;
    public TextView guestSecondSection;
    public TextView guestThirdSection;
    public TextView guestFourthSection;
    public TextView guestAddSection;
    public TextView guestTotalScore;

    /**
     * Null until the adapter sets one; clicks then only toggle the box.
     */
    private CheckClickListener checkClickListener;

    public MatchDetailHolder(View view) {
        leagueName = (TextView) view.findViewById(R.id.tv_league_name);
        time = (TextView) view.findViewById(R.id.tv_match_time);
        section = (TextView) view.findViewById(R.id.tv_section);
        goingTime = (TextView) view.findViewById(R.id.tv_going_time);
        homeName = (TextView) view.findViewById(R.id.tv_home_name);
        guestName = (TextView) view.findViewById(R.id.tv_guest_name);
        handicap = (TextView) view.findViewById(R.id.tv_handicap);
        caiqiuView = (CaiQiuIconView) view.findViewById(R.id.tv_caiqiu);
        recommandView = (RecommandIconView) view.findViewById(R.id.tv_riv);
        likeCheckBox = (CheckBox) view.findViewById(R.id.cb_matchs_list_like);

        homeFirstSection = (TextView) view.findViewById(R.id.tv_home_score_1);
        homeSecondSection = (TextView) view.findViewById(R.id.tv_home_score_2);
        homeThirdSection = (TextView) view.findViewById(R.id.tv_home_score_3);
        homeFourthSection = (TextView) view.findViewById(R.id.tv_home_score_4);
        homeAddSection = (TextView) view.findViewById(R.id.tv_home_score_5);
        homeTotalScore = (TextView) view.findViewById(R.id.tv_home_total_score);

        guestFirstSection = (TextView) view.findViewById(R.id.tv_guest_score_1);
        guestSecondSection = (TextView) view.findViewById(R.id.tv_guest_score_2);
        guestThirdSection = (TextView) view.findViewById(R.id.tv_guest_score_3);
        guestFourthSection = (TextView) view.findViewById(R.id.tv_guest_score_4);
        guestAddSection = (TextView) view.findViewById(R.id.tv_guest_score_5);
        guestTotalScore = (TextView) view.findViewById(R.id.tv_guest_total_score);

        // Registered once per row here rather than on every bind. Binding only swaps
        // checkClickListener, so the check box keeps this single listener.
        likeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check covers a row clicked before any listener was set.
                if (checkClickListener != null) {
                    checkClickListener.onCheckClick();
                }
            }
        });
    }

    /**
     * 每次绑定数据时替换，回收复用的条目只作用于当前绑定的比赛
     */
    public void setOnCheckClickListener(CheckClickListener listener) {
        this.checkClickListener = listener;
    }

    public interface CheckClickListener {
        void onCheckClick();
    }
}
