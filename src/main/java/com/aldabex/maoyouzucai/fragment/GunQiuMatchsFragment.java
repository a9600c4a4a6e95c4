/*
 * Shows a list of in-play matches with handicap and over/under odds, lets the user pick odds cells
 * across matches, and keeps an order panel in step with those picks. Every fetch goes through
 * getGuessGunQiuData with the current leagueId; each success callback parses the JSON with Gson
 * into the shared records list (clearing it first when the callback's what is 0 or 1) and then
 * redraws the adapter. Picks live in selectedItems, which the view holder writes on click and
 * reads back when a row is rebound, while updateOrderPanel picks which panel to show from the
 * map's size. A Timer started in loadData re-fetches every minute, and EventBus events switch the
 * league, reload the list or refresh the balance; registration happens in onCreateView and is
 * undone, together with the timer, in onDestroy.
 */
package com.aldabex.maoyouzucai.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fingdo.statelayout.StateLayout;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.event.FooterHolder;
import com.aldabex.maoyouzucai.event.Flag;
import com.aldabex.maoyouzucai.event.RecordList;
import com.aldabex.maoyouzucai.event.Sentinel;
import com.aldabex.maoyouzucai.activity.MatchDetailActivity;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.base.BaseDialogFragment;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.GunQiuMatchs;
import com.aldabex.maoyouzucai.widget.BottomNormalOrderDialog;
import com.aldabex.maoyouzucai.widget.FilterDialog;
import com.aldabex.maoyouzucai.widget.LoadingView;
import com.aldabex.maoyouzucai.widget.NormalConfirmOrderView;
import com.aldabex.maoyouzucai.widget.SelectableLinearLayout;
import com.aldabex.maoyouzucai.widget.SmallConfirmOrderView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.c.d;
import com.yanzhenjie.a.h.n;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 滚球赛事列表
 */

public class GunQiuMatchsFragment extends Fragment {
    private View rootView;
    private StateLayout stateLayout;
    private MatchAdapter matchAdapter;
    private SmartRefreshLayout refreshLayout;
    private SmallConfirmOrderView smallOrderView;
    private NormalConfirmOrderView normalOrderView;

    private String leagueId;
    /**
     * Keys are the row position joined to one of the four corner keys below, so position 3's
     * top-left cell is stored as "3topLeft"; values are detached copies of the picked cell that
     * carry the bet data, and the map is handed to both order views.
     */
    private HashMap<String, SelectableLinearLayout> selectedItems = new HashMap<>();
    /**
     * Suffixes that tell apart the four odds cells of one row inside selectedItems keys.
     */
    private final String topLeftKey = "topLeft";
    private final String topRightKey = "topRight";
    private final String botLeftKey = "botLeft";
    private final String botRightKey = "botRight";
    /**
     * Shared by the adapter, all three fetch callbacks and the selection handler, which looks up
     * records.get(position), so positions in the keys only stay meaningful while this list keeps
     * its order.
     */
    private List<GunQiuMatchs.Record> records = new ArrayList<>();

    /**
     * Replaced on every loadData call and cancelled in onDestroy.
     */
    private Timer refreshTimer;
    /**
     * Only created when more than one pick is checked; reloadMatches pushes fresh records into it
     * when it is non-null.
     */
    private BottomNormalOrderDialog bottomOrderDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The guard keeps EventBus from being registered twice when the view is built again for
        // the same fragment instance, since EventBus rejects a second registration of the same
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        rootView = inflater.inflate(R.layout.fragment_gunqiu_matchs, null);
        initViews();
        return rootView;
    }

    private void initViews() {
        ListView listView = rootView.findViewById(R.id.lv_gunqiu_container);
        refreshLayout = rootView.findViewById(R.id.srfl_refreshlayout);
        stateLayout = rootView.findViewById(R.id.sl_container);
        smallOrderView = rootView.findViewById(R.id.scfov_confirm);
        normalOrderView = rootView.findViewById(R.id.ncov_confirm);
        // Closing with isClear drops every pick. Afterwards the list is redrawn so cell highlights
        // follow the map, and the panels are recomputed.
        normalOrderView.setOnCloseClickListener(new NormalConfirmOrderView.OnCloseListener() {
            @Override
            public void onCloseRequested(boolean isClear) {
                if (isClear) {
                    selectedItems.clear();
                }
                normalOrderView.setVisibility(View.GONE);
                matchAdapter.notifyDataSetChanged();
                updateOrderPanel();
                // updateOrderPanel shows the single-order view again when exactly one pick
                // remains, so it is hidden a second time here; with one pick left, a close without
                // clearing ends with only the small count view showing.
                if (selectedItems.size() == 1) {
                    normalOrderView.setVisibility(View.GONE);
                }
            }
        });
        matchAdapter = new MatchAdapter();
        listView.setAdapter(matchAdapter);

        // With one pick the inline order view opens; with two or more a bottom dialog opens
        // instead; with none nothing happens.
        smallOrderView.setOnCheckClickListener(new SmallConfirmOrderView.OnCheckClickListener() {
            @Override
            public void onCheck() {
                if (selectedItems.size() == 1) {
                    normalOrderView.setOrders(selectedItems, true,1);
                    normalOrderView.setVisibility(View.VISIBLE);
                } else if (selectedItems.size() > 1) {
                    bottomOrderDialog = new BottomNormalOrderDialog().setSelectedItems(selectedItems, true,1);
                    bottomOrderDialog.show(getFragmentManager(), "botOrder");
                    // The dialog was given the same map, so on dismiss the list and the panels are
                    // redrawn from whatever the map now holds.
                    bottomOrderDialog.setOnDismissListener(new BaseDialogFragment.DismissListener() {
                        @Override
                        public void onDismiss2() {
                            matchAdapter.notifyDataSetChanged();
                            updateOrderPanel();
                        }
                    });
                }
            }
        });
        rootView.findViewById(R.id.iv_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FilterDialog().setFilter(6,null).show(getFragmentManager(),"filter_dialog");
            }
        });

        initRefresh();
        loadData();
    }

    private void initRefresh() {
        // A pull refresh asks for data with a first argument of 1 and the current league; the
        // reply goes to MatchListListener, which replaces the list when what is 0 or 1.
        refreshLayout.a(new d() {
            @Override
            public void a_(h layout) {
                ProjectApplication.getServerApi().getGuessGunQiuData(1, leagueId, new MatchListListener());
            }
        });
    }

    /**
     * Shows the loading view, makes the first request with a first argument of 0, then restarts
     * the one-minute poll.
     */
    private void loadData() {
        stateLayout.a(new LoadingView(getContext()));
        ProjectApplication.getServerApi().getGuessGunQiuData(0, leagueId, new MatchListListener());
        /* 重新加载时停掉旧的定时器 */
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                pollMatches();
            }
        };
        /* 每分钟更新一次 */
        refreshTimer.schedule(task,0,1 * 60 * 1000);
    }

    /**
     * Derives the panels from the pick count: 0 hides both; 1 shows the small view with count 1
     * and the single-order view; 3 shows the small view with count 3 and hides the single-order
     * view.
     */
    private void updateOrderPanel() {
        if (selectedItems.size() > 0) {
            smallOrderView.setVisibility(View.VISIBLE);
            smallOrderView.setNum(selectedItems.size());
        } else {
            smallOrderView.setVisibility(View.GONE);
        }
        if (selectedItems.size() == 1) {
            normalOrderView.setOrders(selectedItems, true,1);
            normalOrderView.setVisibility(View.VISIBLE);
        } else {
            normalOrderView.setVisibility(View.GONE);
        }
    }

    /**
     * Keys in selectedItems are positional, so picks are cleared together with the records before
     * refetching; otherwise "0topLeft" would point at whatever match the new league puts first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLeagueChanged(FooterHolder holder) {
        this.leagueId = holder.value;
        records.clear();
        selectedItems.clear();
        matchAdapter.notifyDataSetChanged();
        updateOrderPanel();
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(Flag flag) {
        reloadMatches();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearEvent(Sentinel sentinel){
        normalOrderView.refreshBalance();
    }

    /**
     * Fetches like loadData but quietly. After replacing records, it feeds them to whichever order
     * view matches the pick count, so open orders follow the latest odds: the inline view for one
     * pick, the dialog for more.
     */
    public void reloadMatches() {
        ProjectApplication.getServerApi().getGuessGunQiuData(0, leagueId, new NetWorkListener() {
            @Override
            public void onSucceedString(int what, String result) {
                GunQiuMatchs gunQiuMatchs = new Gson().fromJson(result, GunQiuMatchs.class);
                // Cases 0 and 1 replace the list, 2 appends to it, and any other value also
                // appends because no case clears.
                switch (what) {
                    case 1:
                    case 0:
                        records.clear();
                        break;
                    case 2:
                        break;
                }
                records.addAll(gunQiuMatchs.getRecords());
                matchAdapter.notifyDataSetChanged();
                if (!selectedItems.isEmpty()) {
                    if (selectedItems.size() == 1) {
                        if (normalOrderView != null) {
                            normalOrderView.updateFromRecords(records);
                        }
                    } else {
                        if (bottomOrderDialog != null) {
                            bottomOrderDialog.setRecords(records);
                        }
                    }
                }
            }

            @Override
            public void onFailed(int what, n<String> response, int responseCode, String errormasg) {
                // On failure it posts the current, unchanged records as a RecordList event.
                EventBus.getDefault().post(new RecordList(records));
            }
        });
    }

    /**
     * Timer-driven refresh. It replaces the records and redraws the list, but, unlike
     * reloadMatches, does not update the order views, and failures are ignored.
     */
    public void pollMatches() {
        ProjectApplication.getServerApi().getGuessGunQiuData(0, leagueId, new NetWorkListener() {
            @Override
            public void onSucceedString(int what, String result) {
                GunQiuMatchs gunQiuMatchs = new Gson().fromJson(result, GunQiuMatchs.class);
                switch (what) {
                    case 1:
                    case 0:
                        records.clear();
                        break;
                    case 2:
                        break;
                }
                records.addAll(gunQiuMatchs.getRecords());
                matchAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int what, n<String> response, int responseCode, String errormasg) {

            }
        });
    }
    /**
     * 赛事列表的回调
     */
    private class MatchListListener extends NetWorkListener {
        @Override
        public void onSucceedString(int what, String result) {
            refreshLayout.g(200);
            refreshLayout.h(200);
            stateLayout.g();
            GunQiuMatchs guessGunQiuData = new Gson().fromJson(result, GunQiuMatchs.class);
            // 0 and 1 mean a fresh list and clear it first; 2, like any other value, appends to
            // what is already shown.
            switch (what) {
                case 1:
                case 0:
                    records.clear();
                    break;
                case 2:
                    break;
            }
            records.addAll(guessGunQiuData.getRecords());
            // Checked after the merge, so an append that adds nothing to a non-empty list does not
            // count as empty.
            if (records.isEmpty()) {
                stateLayout.b();
            }
            matchAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFailed(int what, n<String> response, int responseCode, String errormasg) {
            stateLayout.a();
            refreshLayout.g(200);
            refreshLayout.h(200);
        }
    }

    /**
     * 赛事的adapter
     */
    private class MatchAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One row per record; rows hold no data of their own and read records by position.
            return records.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the row id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            MatchViewHolder holder = null;
            // Standard holder reuse: a recycled row keeps its MatchViewHolder in the tag, so views
            // are looked up once per inflated row.
            if (view == null) {
                view = View.inflate(viewGroup.getContext(), R.layout.gunqiu_team_item, null);
                holder = new MatchViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (MatchViewHolder) view.getTag();
            }
            // The position must be set before refreshSelection, because both refreshSelection and
            // later click handling read it to build the map keys.
            holder.bindPosition(i);
            holder.refreshSelection();
            final GunQiuMatchs.Record record = records.get(i);
            // Set again on each bind so the click opens the match now shown in this recycled row,
            // not the one it showed before.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), MatchDetailActivity.class);
                    intent.putExtra("matchId", record.getMatchId());
                    intent.putExtra("leftTeam",record.getHomeTeam());
                    intent.putExtra("rightTeam",record.getAwayTeam());
                    intent.putExtra("matchId",record.getMatchId());
                    startActivity(intent);
                }
            });
            holder.groupName.setText(record.getLeagueName());
            holder.timeText.setText(record.getTime());
            holder.topNameText.setText(record.getHomeTeam());
            holder.topScoreText.setText(String.valueOf(record.getHomeScore()));
            holder.bottomNameText.setText(record.getAwayTeam());
            holder.bottomScoreText.setText(String.valueOf(record.getAwayScore()));
            /* 让球 */
            String letGoal = record.getChandicap();
            String letGoalOdds = record.getHostcOdds();
            String letGoalEvenOdds = record.getGuestcOdds();
            // Handicap cells become clickable only when the line and both odds are non-null and
            // not "-"; otherwise all four handicap texts show the "- -" placeholder.
            if (letGoal != null && !"-".equals(letGoal) && letGoalOdds != null && !"-".equals(letGoalOdds) && letGoalEvenOdds != null && !"-".equals(letGoalEvenOdds)) {
                holder.topLeftItem.setSelectable(true);
                holder.bottomLeftItem.setSelectable(true);

                String topLetGoal = "";
                // Home shows the line with an explicit sign and away shows the opposite sign:
                // "0.5" becomes "+0.5" over "-0.5", and "-1" becomes "-1" over "+1".
                if (letGoal.startsWith("-")) {
                    topLetGoal = letGoal;
                } else {
                    topLetGoal = "+" + letGoal;
                }
                holder.topLeftOddsText.setText(topLetGoal);
                holder.topRightOddsText.setText(letGoalOdds);

                String bottomLetGoal = "";
                if (letGoal.startsWith("-")) {
                    bottomLetGoal = letGoal.replace("-", "+");
                } else {
                    bottomLetGoal = "-" + letGoal;
                }
                holder.bottomLeftOddsText.setText(bottomLetGoal);
                holder.bottomRightOddsText.setText(letGoalEvenOdds);

            } else {
                /* 不可选 */
                holder.topLeftItem.setSelectable(false);
                holder.bottomLeftItem.setSelectable(false);

                holder.topLeftOddsText.setText("- -");
                holder.topRightOddsText.setText("- -");
                holder.bottomLeftOddsText.setText("- -");
                holder.bottomRightOddsText.setText("- -");
            }

            /* 大小球 */
            String bigSmallClaim = record.getMlhandicap();
            String bigSmallOdds = record.getBigmlOdds();
            String smallOdds = record.getSmallmlOdds();
            // Same rule for over/under. Both rows show the same line, the top row with the over
            // odds and the bottom row with the under odds.
            if (bigSmallClaim != null && !"-".equals(bigSmallClaim) && bigSmallOdds != null && !"-".equals(bigSmallOdds) && smallOdds != null && !"-".equals(smallOdds)) {
                holder.topRightItem.setSelectable(true);
                holder.bottomRightItem.setSelectable(true);

                /* 上面的大小球 */
                holder.topBigSmallLeftText.setText(bigSmallClaim);
                holder.topBigSmallRightText.setText(String.valueOf(bigSmallOdds));

                /* 底部的大小球 */
                holder.bottomBigSmallLeftText.setText(bigSmallClaim);
                holder.bottomBigSmallRightText.setText(String.valueOf(smallOdds));
            } else {
                holder.topRightItem.setSelectable(false);
                holder.bottomRightItem.setSelectable(false);
                holder.topBigSmallLeftText.setText("- -");
                holder.topBigSmallRightText.setText("- -");
                holder.bottomBigSmallLeftText.setText("- -");
                holder.bottomBigSmallRightText.setText("- -");
            }
            return view;
        }
    }

    /**
     * Holds the views of one recycled row and listens to its four odds cells. Because the row is
     * reused, position is rebound on every getView call and all map access goes through it.
     */
    private class MatchViewHolder implements SelectableLinearLayout.SelectListener {
        private LinearLayout container;
        private TextView groupName;
        private TextView timeText;
        private TextView topNameText;
        private TextView topScoreText;
        private TextView topLeftOddsText;
        private TextView topRightOddsText;
        private TextView bottomNameText;
        private TextView bottomScoreText;
        private TextView bottomLeftOddsText;
        private TextView bottomRightOddsText;
        private SelectableLinearLayout topLeftItem;
        private SelectableLinearLayout topRightItem;
        private SelectableLinearLayout bottomLeftItem;
        private SelectableLinearLayout bottomRightItem;

        /* 大小球相关信息 */
        private final TextView topBigText;
        private final TextView botSmallText;
        private TextView topBigSmallLeftText;
        private TextView topBigSmallRightText;
        private TextView bottomBigSmallLeftText;
        private TextView bottomBigSmallRightText;

        /* 此item在list中的位置 */
        private int position;

        private MatchViewHolder(View view) {
            container = view.findViewById(R.id.ll_matchs_container);
            groupName = view.findViewById(R.id.tv_group_name);
            timeText = view.findViewById(R.id.tv_time);
            topNameText = view.findViewById(R.id.tv_top_name);
            topScoreText = view.findViewById(R.id.tv_top_score);
            topLeftOddsText = view.findViewById(R.id.tv_top_odds_left);
            topRightOddsText = view.findViewById(R.id.tv_top_odds_right);

            topBigText = view.findViewById(R.id.tv_top_big);
            topBigSmallLeftText = view.findViewById(R.id.tv_top_big_small_left);
            topBigSmallRightText = view.findViewById(R.id.tv_top_big_small_right);

            bottomNameText = view.findViewById(R.id.tv_bottom_name);
            bottomScoreText = view.findViewById(R.id.tv_bottom_score);
            bottomLeftOddsText = view.findViewById(R.id.tv_bottom_odds_left);
            bottomRightOddsText = view.findViewById(R.id.tv_bottom_odds_right);

            botSmallText = view.findViewById(R.id.tv_bot_small);
            bottomBigSmallLeftText = view.findViewById(R.id.tv_bottom_big_small_left);
            bottomBigSmallRightText = view.findViewById(R.id.tv_bottom_big_small_right);

            topLeftItem = view.findViewById(R.id.ll_top_item_left);
            topRightItem = view.findViewById(R.id.ll_top_item_right);
            bottomLeftItem = view.findViewById(R.id.ll_bot_item_left);
            bottomRightItem = view.findViewById(R.id.ll_bot_item_right);


            // One listener serves all four cells; onSelect and applyTextColors switch on the
            // cell's view id to tell them apart.
            topLeftItem.setOnSelectListener(this);
            topRightItem.setOnSelectListener(this);
            bottomLeftItem.setOnSelectListener(this);
            bottomRightItem.setOnSelectListener(this);


        }


        /**
         * 绑定位置
         */

        private void bindPosition(int index) {
            this.position = index;
        }

        @Override
        public void onSelect(View v, boolean selected, boolean fromClick) {
            //不同的 赛事item 对应不同的 选中变色
            applyTextColors(v, selected);

            if (fromClick) {
                GunQiuMatchs.Record record = records.get(position);
                // A selection keeps a copy of the slot, since the recycled slot is later bound to
                // another match.
                SelectableLinearLayout selectableLinearLayout = selected
                        ? new SelectableLinearLayout(v.getContext()).copyFrom((SelectableLinearLayout) v)
                        : (SelectableLinearLayout) v;
                //选中时记录主客队
                if(selected){
                    // Each new pick records both teams and an index of 1 before the per-cell
                    // fields are set.
                    selectableLinearLayout.subtitle = record.getHomeTeam();
                    selectableLinearLayout.code = record.getAwayTeam();
                    selectableLinearLayout.index = 1;
                }
                switch (v.getId()) {
                    case R.id.ll_top_item_left:
                        if (selected) {
                            selectedItems.put(position+topLeftKey, selectableLinearLayout);
                            // Handicap picks use type 2. The label joins the home team with the
                            // raw line, the weight is the home odds parsed as a double, and the
                            // title is the line without "+" plus "|0", so "+0.5" gives "0.5|0".
                            // sortOrder holds the match id.
                            selectableLinearLayout.type = 2;
                            selectableLinearLayout.label = record.getHomeTeam() + record.getChandicap();
                            selectableLinearLayout.weight = Double.valueOf(record.getHostcOdds());
                            selectableLinearLayout.title = record.getChandicap().replace("+", "") + "|0";
                            selectableLinearLayout.sortOrder = record.getMatchId();
                        } else {
                            selectedItems.remove(position+topLeftKey);
                        }
                        break;
                    case R.id.ll_top_item_right:
                        if (selected) {
                            selectedItems.put(position+topRightKey, selectableLinearLayout);
                            // Over/under picks use type 3. The label prefixes the goal line, the
                            // weight is the over odds, and the title is the line plus "|0".
                            selectableLinearLayout.type = 3;
                            selectableLinearLayout.label = "高于 " + record.getMlhandicap();
                            selectableLinearLayout.weight = Double.valueOf(record.getBigmlOdds());
                            selectableLinearLayout.title = record.getMlhandicap() + "|0";
                            selectableLinearLayout.sortOrder = record.getMatchId();
                        } else {
                            selectedItems.remove(position+topRightKey);
                        }
                        break;
                    case R.id.ll_bot_item_left:
                        if (selected) {
                            selectedItems.put(position+botLeftKey, selectableLinearLayout);
                            selectableLinearLayout.type = 2;
                            // The away label flips the sign the same way getView does ("0.5"
                            // becomes "-0.5", "-1" becomes "+1"), while the title still comes from
                            // the raw line, giving "0.5|1".
                            String chandicap = record.getChandicap();
                            if (!chandicap.startsWith("-")) {
                                chandicap = "-" + chandicap;
                            } else {
                                chandicap = chandicap.replace("-", "+");
                            }
                            selectableLinearLayout.label = record.getAwayTeam() + chandicap;
                            selectableLinearLayout.weight = Double.valueOf(record.getGuestcOdds());
                            selectableLinearLayout.title = record.getChandicap().replace("+", "") + "|1";
                            selectableLinearLayout.sortOrder = record.getMatchId();
                        } else {
                            selectedItems.remove(position+botLeftKey);
                        }
                        break;
                    case R.id.ll_bot_item_right:
                        if (selected) {
                            selectedItems.put(position+botRightKey, selectableLinearLayout);
                            // Under pick: type 3, the under odds as weight, and "|1" in the title
                            // marks the bottom row.
                            selectableLinearLayout.type = 3;
                            selectableLinearLayout.label = "低于 " + record.getMlhandicap();
                            selectableLinearLayout.weight = Double.valueOf(record.getSmallmlOdds());
                            selectableLinearLayout.title = record.getMlhandicap() + "|1";
                            selectableLinearLayout.sortOrder = record.getMatchId();
                        } else {
                            selectedItems.remove(position+botRightKey);
                        }
                        break;
                }
                // Runs after every click so the count and panel choice follow the map at once.
                updateOrderPanel();
            }
        }

        /**
         * A recycled row still shows its old highlights, so all four cells are set from the map
         * for the newly bound position, passing false as the second argument to mark the change as
         * not coming from a click.
         */
        private void refreshSelection() {
            if (selectedItems.get(position+topLeftKey) != null) {
                topLeftItem.setSelected(true, false);
            } else {
                topLeftItem.setSelected(false, false);
            }
            if (selectedItems.get(position+topRightKey) != null) {
                topRightItem.setSelected(true, false);
            } else {
                topRightItem.setSelected(false, false);
            }
            if (selectedItems.get(position+botLeftKey) != null) {
                bottomLeftItem.setSelected(true, false);
            } else {
                bottomLeftItem.setSelected(false, false);
            }
            if (selectedItems.get(position+botRightKey) != null) {
                bottomRightItem.setSelected(true, false);
            } else {
                bottomRightItem.setSelected(false, false);
            }
        }

        /**
         * A selected cell's texts turn white; deselected texts go back to black labels with orange
         * odds. Only the texts belonging to the touched cell change.
         */
        private void applyTextColors(View v, boolean selected) {
            switch (v.getId()) {
                case R.id.ll_top_item_left:
                    if (selected) { //选中就变白色
                        topLeftOddsText.setTextColor(Color.WHITE);
                        topRightOddsText.setTextColor(Color.WHITE);
                    } else {
                        topLeftOddsText.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                        topRightOddsText.setTextColor(ResourceUtil.getColor2(R.color.colorOrange_FF5));
                    }
                    break;
                case R.id.ll_top_item_right:
                    if (selected) {
                        topBigText.setTextColor(Color.WHITE);
                        topBigSmallLeftText.setTextColor(Color.WHITE);
                        topBigSmallRightText.setTextColor(Color.WHITE);
                    } else {
                        topBigText.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                        topBigSmallLeftText.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                        topBigSmallRightText.setTextColor(ResourceUtil.getColor2(R.color.colorOrange_FF5));
                    }
                    break;
                case R.id.ll_bot_item_left:
                    if (selected) {
                        bottomLeftOddsText.setTextColor(Color.WHITE);
                        bottomRightOddsText.setTextColor(Color.WHITE);
                    } else {
                        bottomLeftOddsText.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                        bottomRightOddsText.setTextColor(ResourceUtil.getColor2(R.color.colorOrange_FF5));
                    }
                    break;
                case R.id.ll_bot_item_right:
                    if (selected) {
                        botSmallText.setTextColor(Color.WHITE);
                        bottomBigSmallLeftText.setTextColor(Color.WHITE);
                        bottomBigSmallRightText.setTextColor(Color.WHITE);
                    } else {
                        botSmallText.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                        bottomBigSmallLeftText.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                        bottomBigSmallRightText.setTextColor(ResourceUtil.getColor2(R.color.colorOrange_FF5));
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the minute poll so no more fetches run after the fragment is gone, then ends the
        // EventBus registration made in onCreateView.
        refreshTimer.cancel();
        EventBus.getDefault().unregister(this);
    }
}
