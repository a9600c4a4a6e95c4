package com.aldabex.maoyouzucai.base;

import android.view.View;

/**
 * 即时、赛果和关注列表的足球赛事条目，与赛程列表共用 matchs_list_item_layout，控件同 ViewHolder。
 */
public class MatchResultHolder extends ViewHolder {

    public MatchResultHolder(View view) {
        super(view);
    }
}
