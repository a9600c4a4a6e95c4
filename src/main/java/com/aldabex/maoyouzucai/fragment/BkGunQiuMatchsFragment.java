/*
 * Lists live match records fetched from the server, each row showing a handicap pair and a
 * points-line pair of odds cells, and lets the user pick cells into the shared selectedItems map.
 * onCreateView registers with EventBus and calls initViews, which wires the confirm views and
 * filter button and then calls startLoading for the first request and a one-minute Timer of quiet
 * reloads. Each network reply rewrites the shared records list and notifies MatchAdapter, whose
 * holders read records and selectedItems on every bind. updateConfirmViews derives from the pick
 * count which confirm view shows. EventBus events change the league, reload the list or refresh
 * the balance, and onDestroy cancels the timer and unregisters.
 */
package com.aldabex.maoyouzucai.fragment;

import android.content.Intent;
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
import com.aldabex.maoyouzucai.event.Flag;
import com.aldabex.maoyouzucai.event.Sentinel;
import com.aldabex.maoyouzucai.event.NoteHolder;
import com.aldabex.maoyouzucai.event.RecordList;
import com.aldabex.maoyouzucai.activity.BkMatchDetailActivity;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.base.BaseDialogFragment;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.GunQiuMatchs;
import com.aldabex.maoyouzucai.widget.BkFilterDialog;
import com.aldabex.maoyouzucai.widget.BottomNormalOrderDialog;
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

public class BkGunQiuMatchsFragment extends Fragment {

    private View rootView;

    private SmartRefreshLayout refreshLayout;
    private StateLayout stateLayout;
    private ListView listView;

    /**
     * Picked odds cells, keyed by list position joined with a corner key, e.g. row 3's top-left
     * cell is "3topLeft"; values are copies of the cells carrying the pick data that the confirm
     * views and the bottom dialog read.
     */
    private HashMap<String, SelectableLinearLayout> selectedItems = new HashMap<>();

    /**
     * Corner suffixes for selectedItems keys; onSelect writes them and updateSelectionStates reads
     * them, so both must use these same four strings.
     */
    private final String topLeftKey = "topLeft";
    private final String topRightKey = "topRight";
    private final String botLeftKey = "botLeft";
    private final String botRightKey = "botRight";

    /**
     * Single-pick panel, visible only while exactly one cell is picked.
     */
    private NormalConfirmOrderView normalConfirmView;
    /**
     * Compact bar showing the pick count whenever at least one cell is picked.
     */
    private SmallConfirmOrderView smallConfirmView;
    /**
     * Multi-pick dialog, built anew on each check press and kept so loadMatchs can push fresh
     * records into it; null until the first such press.
     */
    private BottomNormalOrderDialog bottomOrderDialog;

    private MatchAdapter matchAdapter;
    /**
     * League filter passed to every request; null until the first NoteHolder event reaches
     * onLeagueChanged.
     */
    private String leagueId;
    /**
     * Shared by all reply handlers and the adapter; replies with what 0 or 1 replace its contents,
     * what 2 appends to them.
     */
    private List<GunQiuMatchs.Record> records = new ArrayList<>();
    /**
     * Repeating reload timer; startLoading cancels any earlier one before creating a new one, so
     * only one schedule runs.
     */
    private Timer refreshTimer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The check keeps a repeated onCreateView from registering twice, which EventBus refuses
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        rootView = inflater.inflate(R.layout.fragment_gunqiu_matchs, null);
        // initViews also starts the first load, so the views must be looked up before rootView is
        // returned.
        initViews();
        return rootView;
    }

    private void initViews() {
        listView = (ListView) rootView.findViewById(R.id.lv_gunqiu_container);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.srfl_refreshlayout);
        stateLayout = (StateLayout) rootView.findViewById(R.id.sl_container);
        smallConfirmView = (SmallConfirmOrderView) rootView.findViewById(R.id.scfov_confirm);
        normalConfirmView = (NormalConfirmOrderView) rootView.findViewById(R.id.ncov_confirm);
        normalConfirmView.setOnCloseClickListener(new NormalConfirmOrderView.OnCloseListener() {
            @Override
            public void onCloseRequested(boolean switchFragment) {
                // Only a close that switches away drops all picks; a plain close keeps them.
                if (switchFragment) {
                    selectedItems.clear();
                }
                normalConfirmView.setVisibility(View.GONE);
                // Redraws rows so cells whose picks were cleared lose their selected look.
                matchAdapter.notifyDataSetChanged();
                updateConfirmViews();
                // updateConfirmViews shows the panel again when exactly one pick remains, so this
                // check hides it once more: with one pick the panel closes while the pick and the
                // small bar stay.
                if (selectedItems.size() == 1) {
                    normalConfirmView.setVisibility(View.GONE);
                }
            }
        });
        // Created before any request is sent, since every reply handler calls notifyDataSetChanged
        // on it.
        matchAdapter = new MatchAdapter();
        listView.setAdapter(matchAdapter);

        smallConfirmView.setOnCheckClickListener(new SmallConfirmOrderView.OnCheckClickListener() {
            @Override
            public void onCheck() {
                // One pick opens the single-pick panel, two or more open the bottom dialog, and
                // with none the press does nothing.
                if (selectedItems.size() == 1) {
                    normalConfirmView.setOrders(selectedItems, true, 1);
                    normalConfirmView.setVisibility(View.VISIBLE);
                } else if (selectedItems.size() > 1) {
                    bottomOrderDialog = new BottomNormalOrderDialog().setSelectedItems(selectedItems, true, 1);
                    bottomOrderDialog.show(getFragmentManager(), "botOrder");
                    // The dialog holds the same selectedItems map, so on dismiss rows are redrawn
                    // and the confirm views recomputed from whatever the map now holds.
                    bottomOrderDialog.setOnDismissListener(new BaseDialogFragment.DismissListener() {
                        @Override
                        public void onDismiss2() {
                            matchAdapter.notifyDataSetChanged();
                            updateConfirmViews();
                        }
                    });
                }
            }
        });

        rootView.findViewById(R.id.iv_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new BkFilterDialog().withFilter(14, null).show(getFragmentManager(), "filter_dialog");
            }
        });

        setupRefresh();
        startLoading();
    }

    private void setupRefresh() {
        // Pull-to-refresh passes 1 where startLoading passes 0; the reply switch clears records
        // for both values.
        refreshLayout.a(new d() {
            @Override
            public void a_(h refreshLayout) {
                ProjectApplication.getServerApi().getBKGuessGunQiuData(1, leagueId, new RecordsListener());
            }
        });
    }

    private void startLoading() {
        // Puts a LoadingView into stateLayout while the first request runs.
        stateLayout.a(new LoadingView(getContext()));
        ProjectApplication.getServerApi().getBKGuessGunQiuData(0, leagueId, new RecordsListener());

        // startLoading runs again on every league change, so the earlier timer is cancelled first;
        // without it each change would add another once-a-minute reload.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        // Reload the live odds once a minute
        refreshTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                reloadSilently();
            }
        };
        // Delay 0 and period 60 * 1000 = 60000 ms: the first quiet reload fires at once, alongside
        // the request above, then every minute. TimerTask.run executes on the Timer's own thread,
        // not the main thread.
        refreshTimer.schedule(task, 0, 60 * 1000);
    }

    /**
     * Pick count decides the views: 0 hides both, 1 shows the bar with count 1 and fills and shows
     * the panel from selectedItems, 2 or more shows the bar with the count and hides the panel.
     */
    private void updateConfirmViews() {
        if (selectedItems.size() > 0) {
            smallConfirmView.setVisibility(View.VISIBLE);
            smallConfirmView.setNum(selectedItems.size());
        } else {
            smallConfirmView.setVisibility(View.GONE);
        }

        if (selectedItems.size() == 1) {
            normalConfirmView.setOrders(selectedItems, true, 1);
            normalConfirmView.setVisibility(View.VISIBLE);
        } else {
            normalConfirmView.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLeagueChanged(NoteHolder league) {
        this.leagueId = league.value;
        records.clear();
        selectedItems.clear();
        matchAdapter.notifyDataSetChanged();
        updateConfirmViews();

        // Also restarts the reload timer, so quiet reloads use the new leagueId.
        startLoading();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMatchsRefresh(Flag flag) {
        // A Flag event reloads through loadMatchs, which also feeds the fresh records to an open
        // confirm view.
        loadMatchs();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearSelection(Sentinel sentinel) {
        // Only asks the single-pick panel to refresh its balance; selectedItems and the list are
        // left as they are.
        normalConfirmView.refreshBalance();
    }

    /**
     * Public reload with 0 as the first request argument; on success it replaces the list and,
     * when picks exist, hands the new records to the panel for one pick or to the dialog for
     * several, so their odds follow the server.
     */
    public void loadMatchs() {
        ProjectApplication.getServerApi().getBKGuessGunQiuData(0, leagueId, new NetWorkListener(){

            @Override
            public void onSucceedString(int what, String response) {
                GunQiuMatchs gunQiuMatchs = new Gson().fromJson(response, GunQiuMatchs.class);
                switch (what) {
                    case 0:
                    case 1:
                        records.clear();
                        break;
                    case 2:
                        break;
                }
                records.addAll(gunQiuMatchs.getRecords());
                matchAdapter.notifyDataSetChanged();

                if (!selectedItems.isEmpty()) {
                    if (selectedItems.size() == 1) {
                        // The null checks matter because the dialog exists only after the check
                        // was pressed with two or more picks.
                        if (normalConfirmView != null) normalConfirmView.updateFromRecords(records);
                    } else {
                        if (bottomOrderDialog != null) bottomOrderDialog.setRecords(records);
                    }
                }
            }

            @Override
            public void onFailed(int what, n<String> response, int code, String message) {
                // On failure the unchanged records are posted as a RecordList event.
                EventBus.getDefault().post(new RecordList(records));
            }
        });
    }

    /**
     * Timer-driven reload: same list update as loadMatchs, but confirm views and stateLayout are
     * left untouched and failures are ignored.
     */
    public void reloadSilently() {
        ProjectApplication.getServerApi().getBKGuessGunQiuData(0, leagueId, new NetWorkListener(){

            @Override
            public void onSucceedString(int what, String response) {
                GunQiuMatchs gunQiuMatchs = new Gson().fromJson(response, GunQiuMatchs.class);
                switch (what) {
                    case 0:
                    case 1:
                        records.clear();
                        break;
                    case 2:
                        break;
                }
                records.addAll(gunQiuMatchs.getRecords());
                matchAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int what, n<String> response, int code, String message) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the once-a-minute reloads and EventBus delivery so neither reaches the fragment
        // after it is destroyed.
        refreshTimer.cancel();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Binds records to rows; the row count is records.size(), and every bind reads the live
     * records list and selectedItems.
     */
    private class MatchAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            // Ids are plain positions, the same numbers that prefix selectedItems keys.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ItemViewHolder holder = null;
            // Holder reuse: a new row is inflated and tagged with a fresh holder, a recycled row
            // takes the holder already in its tag.
            if (view == null) {
                view = View.inflate(viewGroup.getContext(), R.layout.gunqiu_team_item, null);
                holder = new ItemViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ItemViewHolder) view.getTag();
            }

            // Position must be set before restoring states, since the restore builds its keys from
            // it; a recycled holder still has the previous row's position.
            holder.setPosition(i);
            holder.updateSelectionStates();

            final GunQiuMatchs.Record record = records.get(i);
            // A fresh click listener on each bind captures this row's record, so the detail screen
            // gets the right team names and match id.
            holder.matchsContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), BkMatchDetailActivity.class);
                    intent.putExtra("leftTeam", record.getHomeTeam());
                    intent.putExtra("rightTeam", record.getAwayTeam());
                    intent.putExtra("matchId", record.getMatchId());
                    startActivity(intent);
                }
            });

            holder.groupNameText.setText(record.getLeagueName());
            holder.timeText.setText(record.getTime());
            holder.topNameText.setText(record.getHomeTeam());
            holder.topScoreText.setText(String.valueOf(record.getHomeScore()));
            holder.bottomNameText.setText(record.getAwayTeam());
            holder.bottomScoreText.setText(String.valueOf(record.getAwayScore()));

            holder.currentRangqiuText.setText(R.string.current_rangfen);
            String chandicap = record.getChandicap();
            String hostcOdds = record.getHostcOdds();
            String guestcOdds = record.getGuestcOdds();

            // The handicap pair is usable only when the line and both odds are present and not
            // "-"; otherwise both left cells become unselectable and show "- -".
            if (chandicap == null || "-".equals(chandicap) ||
                    hostcOdds == null || "-".equals(hostcOdds) ||
                    guestcOdds == null || "-".equals(guestcOdds)) {
                holder.topLeftItem.setSelectable(false);
                holder.botLeftItem.setSelectable(false);
                holder.topOddsLeftText.setText("- -");
                holder.topOddsRightText.setText("- -");
                holder.bottomOddsLeftText.setText("- -");
                holder.bottomOddsRightText.setText("- -");
            } else {
                holder.topLeftItem.setSelectable(true);
                holder.botLeftItem.setSelectable(true);
                // A line without a leading minus gets a plus sign for the home side, e.g. "3.5"
                // shows "+3.5" while "-2.5" stays "-2.5".
                holder.topOddsLeftText.setText(chandicap.startsWith("-") ? chandicap : "+" + chandicap);
                holder.topOddsRightText.setText(hostcOdds);

                // The away side gets the handicap with the opposite sign
                String targetString = chandicap;
                // E.g. "3.5" becomes "-3.5" and "-2.5" becomes "+2.5"; replace swaps every minus
                // in the string, which for a signed number is the leading one.
                if (!chandicap.startsWith("-")) {
                    targetString = "-" + chandicap;
                } else {
                    targetString = chandicap.replace("-", "+");
                }

                holder.bottomOddsLeftText.setText(targetString);
                holder.bottomOddsRightText.setText(guestcOdds);
            }

            String mlhandicap = record.getMlhandicap();
            String bigmlOdds = record.getBigmlOdds();
            String smallmlOdds = record.getSmallmlOdds();
            // Same rule for the points line: both right cells lose selectability when the line or
            // either odds is missing or "-".
            if (mlhandicap == null || "-".equals(mlhandicap) ||
                    bigmlOdds == null || "-".equals(bigmlOdds) ||
                    smallmlOdds == null || "-".equals(smallmlOdds)) {
                holder.topRightItem.setSelectable(false);
                holder.botRightItem.setSelectable(false);
                holder.topBigSmallLeftText.setText("- -");
                holder.topBigSmallRightText.setText("- -");
                holder.bottomBigSmallLeftText.setText("- -");
                holder.bottomBigSmallRightText.setText("- -");
            } else {
                holder.topRightItem.setSelectable(true);
                holder.botRightItem.setSelectable(true);
                // Both rows show the same line; only the odds differ, bigmlOdds on top and
                // smallmlOdds below.
                holder.topBigSmallLeftText.setText(mlhandicap);
                holder.topBigSmallRightText.setText(String.valueOf(bigmlOdds));
                holder.bottomBigSmallLeftText.setText(mlhandicap);
                holder.bottomBigSmallRightText.setText(String.valueOf(smallmlOdds));
            }

            return view;
        }

        /**
         * Holds one row's views and listens to its four selectable cells; id is the position this
         * holder is bound to, rewritten on each bind.
         */
        private class ItemViewHolder implements SelectableLinearLayout.SelectListener {

            private int id;

            private LinearLayout matchsContainer;

            private TextView groupNameText;
            private TextView timeText;
            private TextView topNameText;
            private TextView topScoreText;
            private TextView topOddsLeftText;
            private TextView topOddsRightText;
            private TextView topBigText;
            private TextView topBigSmallLeftText;
            private TextView topBigSmallRightText;
            private TextView bottomNameText;
            private TextView bottomScoreText;
            private TextView bottomOddsLeftText;
            private TextView bottomOddsRightText;
            private TextView botSmallText;
            private TextView bottomBigSmallLeftText;
            private TextView bottomBigSmallRightText;
            private TextView currentRangqiuText;

            private SelectableLinearLayout topLeftItem;
            private SelectableLinearLayout topRightItem;
            private SelectableLinearLayout botLeftItem;
            private SelectableLinearLayout botRightItem;

            private ItemViewHolder(View view) {
                matchsContainer = (LinearLayout) view.findViewById(R.id.ll_matchs_container);
                groupNameText = (TextView) view.findViewById(R.id.tv_group_name);
                timeText = (TextView) view.findViewById(R.id.tv_time);
                topNameText = (TextView) view.findViewById(R.id.tv_top_name);
                topScoreText = (TextView) view.findViewById(R.id.tv_top_score);
                topOddsLeftText = (TextView) view.findViewById(R.id.tv_top_odds_left);
                topOddsRightText = (TextView) view.findViewById(R.id.tv_top_odds_right);
                topBigText = (TextView) view.findViewById(R.id.tv_top_big);
                topBigSmallLeftText = (TextView) view.findViewById(R.id.tv_top_big_small_left);
                topBigSmallRightText = (TextView) view.findViewById(R.id.tv_top_big_small_right);
                bottomNameText = (TextView) view.findViewById(R.id.tv_bottom_name);
                bottomScoreText = (TextView) view.findViewById(R.id.tv_bottom_score);
                bottomOddsLeftText = (TextView) view.findViewById(R.id.tv_bottom_odds_left);
                bottomOddsRightText = (TextView) view.findViewById(R.id.tv_bottom_odds_right);
                botSmallText = (TextView) view.findViewById(R.id.tv_bot_small);
                bottomBigSmallLeftText = (TextView) view.findViewById(R.id.tv_bottom_big_small_left);
                bottomBigSmallRightText = (TextView) view.findViewById(R.id.tv_bottom_big_small_right);

                topLeftItem = (SelectableLinearLayout) view.findViewById(R.id.ll_top_item_left);
                topRightItem = (SelectableLinearLayout) view.findViewById(R.id.ll_top_item_right);
                botLeftItem = (SelectableLinearLayout) view.findViewById(R.id.ll_bot_item_left);
                botRightItem = (SelectableLinearLayout) view.findViewById(R.id.ll_bot_item_right);
                currentRangqiuText = (TextView) view.findViewById(R.id.tv_current_rangqiu);

                // One listener for all four cells, so onSelect and applyTextColors tell them apart
                // by view id.
                topLeftItem.setOnSelectListener(this);
                topRightItem.setOnSelectListener(this);
                botLeftItem.setOnSelectListener(this);
                botRightItem.setOnSelectListener(this);
            }

            private void setPosition(int position) {
                this.id = position;
            }

            @Override
            public void onSelect(View view, boolean selected, boolean isTouched) {
                // Colors change for every selection event, but selectedItems changes only when
                // isTouched is true, so a restore on bind never adds or removes picks.
                applyTextColors(view, selected);

                if (isTouched) {
                    // The record comes from the holder's current position, so a pick reflects the
                    // row shown when it was touched.
                    GunQiuMatchs.Record record = records.get(id);
                    // A selection keeps a copy of the cell, since the recycled cell is later bound
                    // to another row. The values set on the copy are what the confirm views read.
                    SelectableLinearLayout item = selected
                            ? new SelectableLinearLayout(view.getContext()).copyFrom((SelectableLinearLayout) view)
                            : (SelectableLinearLayout) view;
                    // Every pick from this list gets the home team as subtitle, the away team as
                    // code and index 1.
                    if (selected) {
                        item.subtitle = record.getHomeTeam();
                        item.code = record.getAwayTeam();
                        item.index = 1;
                    }

                    // Selections are keyed by list position plus the cell's corner
                    switch (item.getId()) {
                        // Top left is the home handicap: type 13, label home team plus line,
                        // weight the home odds, title the line with any plus removed plus "|0",
                        // e.g. "+3.5" gives "3.5|0"; sortOrder holds the match id.
                        case R.id.ll_top_item_left: {
                            if (selected) {
                                selectedItems.put(id + topLeftKey, item);
                                item.type = 13;
                                item.label = record.getHomeTeam() + record.getChandicap();
                                // Double.valueOf throws NumberFormatException on non-numeric text;
                                // getView makes this cell selectable only when the odds are
                                // neither null nor "-".
                                item.weight = Double.valueOf(record.getHostcOdds());
                                item.title = record.getChandicap().replace("+", "") + "|0";
                                item.sortOrder = record.getMatchId();
                            } else {
                                selectedItems.remove(id + topLeftKey);
                            }
                            break;
                        }

                        // Top right: type 14, label a fixed prefix plus the line, weight the bigml
                        // odds, title the line plus "|0".
                        case R.id.ll_top_item_right: {
                            if (selected) {
                                selectedItems.put(id + topRightKey, item);
                                item.type = 14;
                                item.label = "高于 " + record.getMlhandicap();
                                item.weight = Double.valueOf(record.getBigmlOdds());
                                item.title = record.getMlhandicap() + "|0";
                                item.sortOrder = record.getMatchId();
                            } else {
                                selectedItems.remove(id + topRightKey);
                            }
                            break;
                        }

                        // Bottom left is the away handicap: the label uses the sign-flipped line
                        // as in getView, e.g. "3.5" gives the away team plus "-3.5", while the
                        // title keeps the unflipped line with "|1" instead of the home pick's
                        // "|0".
                        case R.id.ll_bot_item_left: {
                            if (selected) {
                                selectedItems.put(id + botLeftKey, item);
                                item.type = 13;
                                String chandicap = record.getChandicap();
                                String targetString = chandicap;
                                if (!chandicap.startsWith("-")) {
                                    targetString = "-" + chandicap;
                                } else {
                                    targetString = chandicap.replace("-", "+");
                                }
                                item.label = record.getAwayTeam() + targetString;
                                item.weight = Double.valueOf(record.getGuestcOdds());
                                item.title = record.getChandicap().replace("+", "") + "|1";
                                item.sortOrder = record.getMatchId();
                            } else {
                                selectedItems.remove(id + botLeftKey);
                            }
                            break;
                        }

                        // Bottom right: type 14 like the top right, but weight the smallml odds,
                        // its own prefix and "|1" in the title.
                        case R.id.ll_bot_item_right: {
                            if (selected) {
                                selectedItems.put(id + botRightKey, item);
                                item.type = 14;
                                item.label = "低于 " + record.getMlhandicap();
                                item.weight = Double.valueOf(record.getSmallmlOdds());
                                item.title = record.getMlhandicap() + "|1";
                                item.sortOrder = record.getMatchId();
                            } else {
                                selectedItems.remove(id + botRightKey);
                            }
                            break;
                        }
                    }

                    // Recomputed after every touched change, e.g. adding a second pick hides the
                    // single-pick panel and the bar shows 2.
                    updateConfirmViews();
                }
            }

            /**
             * Sets every corner explicitly from selectedItems for the current position, so a
             * recycled row never keeps the previous row's look; e.g. with only "3topLeft" in the
             * map, row 3 shows its top-left cell selected and the other three not.
             */
            private void updateSelectionStates() {
                if (selectedItems.get(id + topLeftKey) != null) {
                    topLeftItem.setSelected(true, false);
                } else {
                    topLeftItem.setSelected(false, false);
                }
                if (selectedItems.get(id + topRightKey) != null) {
                    topRightItem.setSelected(true, false);
                } else {
                    topRightItem.setSelected(false, false);
                }

                if (selectedItems.get(id + botLeftKey) != null) {
                    botLeftItem.setSelected(true, false);
                } else {
                    botLeftItem.setSelected(false, false);
                }
                if (selectedItems.get(id + botRightKey) != null) {
                    botRightItem.setSelected(true, false);
                } else {
                    botRightItem.setSelected(false, false);
                }
            }

            /**
             * Selected cells turn their texts white (0xFFFFFFFF), unselected ones go back to black
             * with orange odds; the local id is the view id and shadows the holder's position.
             */
            private void applyTextColors(View view, boolean selected) {
                int id = view.getId();
                switch (id) {
                    case R.id.ll_top_item_left: {
                        if (selected) {
                            topOddsLeftText.setTextColor(0xFFFFFFFF);
                            topOddsRightText.setTextColor(0xFFFFFFFF);
                        } else {
                            topOddsLeftText.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                            topOddsRightText.setTextColor(ResourceUtil.getColor2(R.color.colorOrange_FF5));
                        }
                        break;
                    }

                    case R.id.ll_top_item_right: {
                        if (selected) {
                            topBigText.setTextColor(0xFFFFFFFF);
                            topBigSmallLeftText.setTextColor(0xFFFFFFFF);
                            topBigSmallRightText.setTextColor(0xFFFFFFFF);
                        } else {
                            topBigText.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                            topBigSmallLeftText.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                            topBigSmallRightText.setTextColor(ResourceUtil.getColor2(R.color.colorOrange_FF5));
                        }
                        break;
                    }

                    case R.id.ll_bot_item_left: {
                        if (selected) {
                            bottomOddsLeftText.setTextColor(0xFFFFFFFF);
                            bottomOddsRightText.setTextColor(0xFFFFFFFF);
                        } else {
                            bottomOddsLeftText.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                            bottomOddsRightText.setTextColor(ResourceUtil.getColor2(R.color.colorOrange_FF5));
                        }
                        break;
                    }

                    case R.id.ll_bot_item_right: {
                        if (selected) {
                            botSmallText.setTextColor(0xFFFFFFFF);
                            bottomBigSmallLeftText.setTextColor(0xFFFFFFFF);
                            bottomBigSmallRightText.setTextColor(0xFFFFFFFF);
                        } else {
                            botSmallText.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                            bottomBigSmallLeftText.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                            bottomBigSmallRightText.setTextColor(ResourceUtil.getColor2(R.color.colorOrange_FF5));
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Reply handler for startLoading and pull refresh: it makes its refresh and state layout calls
     * before parsing, replaces records for what 0 or 1 or appends them for what 2, and an empty
     * list gets one extra stateLayout call before the adapter redraws.
     */
    private class RecordsListener extends NetWorkListener {

        @Override
        public void onSucceedString(int what, String response) {
            refreshLayout.g(200);
            refreshLayout.h(200);
            stateLayout.g();
            GunQiuMatchs gunQiuMatchs = new Gson().fromJson(response, GunQiuMatchs.class);
            switch (what) {
                case 0:
                case 1:
                    records.clear();
                    break;
                case 2:
                    break;
            }

            records.addAll(gunQiuMatchs.getRecords());
            // Checked after adding, so an append onto existing rows is never treated as empty.
            if (records.isEmpty()) {
                stateLayout.b();
            }
            matchAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFailed(int what, n<String> response, int code, String message) {
            // On failure records stay unchanged and only the layouts are updated.
            stateLayout.a();
            refreshLayout.g(200);
            refreshLayout.h(200);
        }
    }
}
