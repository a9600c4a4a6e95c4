/*
 * Caches the views of one not-started basketball row, looked up once per inflated row. The adapter
 * fills the public fields directly and sets a CheckClickListener on each bind. The like check
 * box's own listener forwards clicks to whichever one was set last.
 */
package com.aldabex.maoyouzucai.base;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.widget.CaiQiuIconView;
import com.aldabex.maoyouzucai.widget.RecommandIconView;

/**
 * 篮球未开赛条目(bk_not_start_matchs_list_item_layout)的控件持有者。
 * 点击关注按钮时(按钮已切换选中状态)回调 CheckClickListener。
 */
public class MatchListHolder {

    /**
     * Shares ids with MatchDetailHolder for the common fields, but state reads tv_match_status,
     * and this row has no section or score views.
     */
    public TextView leagueName;
    public TextView time;
    public TextView state;
    public TextView homeName;
    public TextView guestName;
    public TextView handicap;
    public CaiQiuIconView caiqiuView;
    public RecommandIconView recommandView;
    public CheckBox likeCheckBox;

    /**
     * Null until the adapter sets one; clicks then only toggle the box.
     */
    private CheckClickListener checkClickListener;

    public MatchListHolder(View view) {
        leagueName = (TextView) view.findViewById(R.id.tv_league_name);
        time = (TextView) view.findViewById(R.id.tv_match_time);
        state = (TextView) view.findViewById(R.id.tv_match_status);
        homeName = (TextView) view.findViewById(R.id.tv_home_name);
        guestName = (TextView) view.findViewById(R.id.tv_guest_name);
        handicap = (TextView) view.findViewById(R.id.tv_handicap);
        caiqiuView = (CaiQiuIconView) view.findViewById(R.id.tv_caiqiu);
        recommandView = (RecommandIconView) view.findViewById(R.id.tv_riv);
        likeCheckBox = (CheckBox) view.findViewById(R.id.cb_matchs_list_like);
        // One listener per row, forwarding to the current checkClickListener, so rebinding never
        // adds listeners.
        likeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
