/*
 * Shows the hot guess play list for the match whose id and team names come from the hosting
 * BkMatchDetailActivity, lets the user pick odds tabs, and drives the order confirmation widgets
 * from those picks. loadData and PlayListCallback fill typeList from getBKHotGuessData, and
 * SpeculateAdapter turns each entry into a BackedTypeItemView whose tab labels carry the odds
 * after an underscore. Tab picks land in selectedItems, keyed row_column_idx_subIdx, and
 * updateConfirmState reflects their count in the small confirm bar, the inline confirm view and
 * EventBus posts. When a response reports oddsType 1, a Timer re-fetches the list every 60 seconds
 * until onDestroy cancels it.
 */
package com.aldabex.maoyouzucai.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.fingdo.statelayout.StateLayout;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.event.Anchor;
import com.aldabex.maoyouzucai.event.Sentinel;
import com.aldabex.maoyouzucai.event.Slot;
import com.aldabex.maoyouzucai.event.Spacer;
import com.aldabex.maoyouzucai.event.Token;
import com.aldabex.maoyouzucai.activity.BkMatchDetailActivity;
import com.aldabex.maoyouzucai.base.BaseDialogFragment;
import com.aldabex.maoyouzucai.base.Constants;
import com.aldabex.maoyouzucai.listener.SmartRefreshAdapter;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.BkPlayList;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.NetworkHelper;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.widget.BackedTypeItemView;
import com.aldabex.maoyouzucai.widget.BottomNormalOrderDialog;
import com.aldabex.maoyouzucai.widget.LoadingView;
import com.aldabex.maoyouzucai.widget.NormalConfirmOrderView;
import com.aldabex.maoyouzucai.widget.SelectableLinearLayout;
import com.aldabex.maoyouzucai.widget.SmallConfirmOrderView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.e;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.c.d;
import com.yanzhenjie.a.h.n;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BkSpeculateFragment extends Fragment {
    private ListView listView;
    private SpeculateAdapter adapter;
    private int matchId;
    private StateLayout stateLayout;
    private NormalConfirmOrderView confirmView;
    private SmallConfirmOrderView smallConfirmView;
    /**
     * Set from each PlayListCallback response. 0 makes the confirm widgets receive false as their
     * second argument, and any other value makes it true. 1 also starts polling. The value is
     * copied into each newly picked view's index.
     */
    private int oddsType;
    /**
     * Each entry is one adapter row, and a null entry renders as a collapsed row. The list is
     * cleared and refilled whole on every successful response.
     */
    private ArrayList typeList = new ArrayList<>();
    private BottomNormalOrderDialog orderDialog;
    private SmartRefreshLayout refreshLayout;
    private String homeName, awayName;
    /**
     * Coin amount read from the single-pick confirm view in onStop and written back in onResume.
     */
    private int backedCoins;
    private View rootView;
    /**
     * Guards onLoginEvent so that a Spacer event triggers loadData at most once for this instance.
     */
    private boolean dataLoaded = false;
    /**
     * Created at most once, by the first response with oddsType 1, and cancelled in onDestroy.
     */
    private Timer refreshTimer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {

        // Registration is guarded because onCreateView can run again for the same instance when
        // its view is recreated, and EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The cast requires the host to be BkMatchDetailActivity. Any other host throws
        // ClassCastException here.
        matchId = ((BkMatchDetailActivity) getActivity()).getMatchId();
        homeName = ((BkMatchDetailActivity) getActivity()).getLeftTeam();
        awayName = ((BkMatchDetailActivity) getActivity()).getRightTeam();
        rootView = inflater.inflate(R.layout.fragment_bk_speculate_layout, null);
        listView = (ListView) rootView.findViewById(R.id.fl_data_container);
        stateLayout = (StateLayout) rootView.findViewById(R.id.sl_container);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.sr_refreshLayout);
        refreshLayout.a(false);
        // Must run after listView and refreshLayout are looked up, since setupListeners
        // dereferences both.
        setupListeners();
        smallConfirmView = (SmallConfirmOrderView) rootView.findViewById(R.id.scfov_confirm);
        confirmView = (NormalConfirmOrderView) rootView.findViewById(R.id.ncov_confirm);
        confirmView.setOnCloseClickListener(new NormalConfirmOrderView.OnCloseListener() {
            @Override
            public void onCloseRequested(boolean confirmIsRequested) {
                // A true flag drops every pick. Otherwise the picks stay and only the inline view
                // is hidden before the state is recomputed.
                if (confirmIsRequested) {
                    selectedItems.clear();
                }
                confirmView.setVisibility(View.GONE);
                // Rebinds the rows so their tabs are restored from the updated selectedItems.
                adapter.notifyDataSetChanged();
                updateConfirmState();
                // updateConfirmState has just shown the inline view again for a single pick.
                // Hiding it here keeps the close in effect while the pick and the small bar
                // remain.
                if (selectedItems.size() == 1) {
                    confirmView.setVisibility(View.GONE);
                }
                // Hands the current picks, possibly an empty map, back to the confirm view.
                confirmView.resetBackedMoney(selectedItems);
            }
        });

        smallConfirmView.setOnCheckClickListener(new SmallConfirmOrderView.OnCheckClickListener() {
            @Override
            public void onCheck() {
                // One pick opens the inline confirm view, two or more open a bottom dialog, and
                // zero picks do nothing.
                if (selectedItems.size() == 1) {
                    confirmView.setOrders(selectedItems, !(oddsType == 0), 0);
                    confirmView.setVisibility(View.VISIBLE);
                } else if (selectedItems.size() > 1) {
                    orderDialog = new BottomNormalOrderDialog().setSelectedItems(selectedItems, !(oddsType == 0), 0);

                    orderDialog.show(getFragmentManager(), "botOrder");
                    // On dismiss, the rows and confirm widgets are rebuilt so they match
                    // selectedItems after the dialog closes.
                    orderDialog.setOnDismissListener(new BaseDialogFragment.DismissListener() {
                        @Override
                        public void onDismiss2() {
                            adapter.notifyDataSetChanged();
                            updateConfirmState();
                        }
                    });
                }
            }
        });
        // Pull-to-refresh reloads through loadData, whose response lands in PlayListCallback.
        refreshLayout.a(new d() {
            @Override
            public void a_(h refreshLayout) {
                loadData();
            }
        });
        // The footer is added once per view creation. getCount covers typeList only, so the footer
        // is not an adapter row.
        listView.addFooterView(LayoutInflater.from(
                getContext()).inflate(R.layout.guess_detail_footer, null));
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Skipped while typeList is empty. This also covers the time before loadData has created
        // the adapter, since entries only arrive after it.
        if (isVisibleToUser && !typeList.isEmpty()) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume issues a fresh request. The selection map is kept, so the confirm widgets
        // are rebuilt from it right after.
        loadData();
        updateConfirmState();
        // Restores the coin amount saved in onStop for the single inline pick.
        if (selectedItems.size() == 1) {
            confirmView.setSingleBackedCoins(backedCoins);
        }
    }

    private void loadData() {

        // Team names are reread from the activity on every load, so labels built in getView use
        // the latest values.
        homeName = ((BkMatchDetailActivity) getActivity()).getLeftTeam();
        awayName = ((BkMatchDetailActivity) getActivity()).getRightTeam();
        // The adapter is created once and kept across reloads. setAdapter below reattaches it on
        // every call.
        if (adapter == null) {
            adapter = new SpeculateAdapter();
        }
        // A LoadingView is passed to the state layout only while typeList is empty, so reloads
        // over an existing list skip it.
        if (typeList.size() <= 0) {
            stateLayout.a(new LoadingView(getContext()));
        }
        // PlayListCallback is the only path that reads oddsType and may start the polling timer.
        ProjectApplication.getServerApi().getBKHotGuessData(matchId, new PlayListCallback());
        listView.setAdapter(adapter);
    }

    /**
     * Reapplies saved picks to a new or recycled row view. Each key whose first two parts equal
     * cId and pos selects the tab named by parts three and four. For example, with cId 1 and pos
     * 3, key 1_3_0_1 selects tab 0, sub-tab 1. Integer.valueOf results are unboxed against the int
     * operands, so the comparisons are by value.
     */
    private void restoreSelection(int cId, BackedTypeItemView backedTypeItemView, int pos) {
        // Runs before any selectTab call for this row.
        backedTypeItemView.refreshTabs();
        // Keys have the form row_column_idx_subIdx
        Set<String> strings = selectedItems.keySet();
        for (String key : strings) {
            if (Integer.valueOf(key.split("_")[0]) == cId && Integer.valueOf(key.split("_")[1]) == pos) {
                backedTypeItemView.selectTab(Integer.valueOf(key.split("_")[2]), Integer.valueOf(key.split("_")[3]));
            }
        }

    }

    private void setupListeners() {

        // Expands the activity header once the pull offset reaches the threshold that the
        // library's c.a returns for Constants.IMAGE_RATIO.
        refreshLayout.a(new SmartRefreshAdapter() {
            @Override
            public void a(e refreshHeader, float percent, int offset, int headerHeight, int extendHeight) {

                if (offset >= com.scwang.smartrefresh.layout.d.c.a(Constants.IMAGE_RATIO)) {
                    ((BkMatchDetailActivity) getActivity()).expandHeader();
                }
            }
        });

        // Drags down past that same threshold expand the header, but only while the first visible
        // child's top is 0. Drags up past it collapse the header. Returning false leaves scrolling
        // and clicks to the ListView.
        listView.setOnTouchListener(new View.OnTouchListener() {
            private float startY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // startY is reset on each press, so deltaY measures only the current
                        // gesture.
                        startY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Example with a threshold of 40: moving from y=100 to y=150 gives deltaY
                        // 50, which expands only at the list top. Moving to y=55 gives -45, which
                        // collapses.
                        float deltaY = event.getY() - startY;
                        if (deltaY >= com.scwang.smartrefresh.layout.d.c.a(Constants.IMAGE_RATIO) &&
                                listView.getChildAt(0).getTop() == 0) {
                            ((BkMatchDetailActivity) getActivity()).expandHeader();
                        } else if (deltaY <= -com.scwang.smartrefresh.layout.d.c.a(Constants.IMAGE_RATIO)) {
                            ((BkMatchDetailActivity) getActivity()).collapseHeader();
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Derives all confirm UI from the size of selectedItems. Any picks show the small bar with the
     * count and post Slot. No picks hide it and post Anchor. Exactly one pick also fills and shows
     * the inline confirm view, and otherwise that view is hidden.
     */
    private void updateConfirmState() {

        if (selectedItems.size() > 0) {
            smallConfirmView.setVisibility(View.VISIBLE);
            smallConfirmView.setNum(selectedItems.size());
            // Posted on every call that has picks, not only when the count first rises from zero.
            EventBus.getDefault().post(new Slot());
        } else {
            smallConfirmView.setVisibility(View.GONE);
            EventBus.getDefault().post(new Anchor());
        }

        if (selectedItems.size() == 1) {
            confirmView.setOrders(selectedItems, !(oddsType == 0), 0);
            confirmView.setVisibility(View.VISIBLE);
        } else {
            confirmView.setVisibility(View.GONE);
        }
    }

    /**
     * Delivered on the main thread, so the confirm view is updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConfirmClearEvent(Sentinel event) {
        confirmView.refreshBalance();
    }

    /**
     * Timer-driven re-fetch. It replaces typeList as PlayListCallback does, but does not read
     * oddsType, touch refreshLayout or change the selection.
     */
    private void refreshPlayList() {
        ProjectApplication.getServerApi().getBKHotGuessData(matchId, new NetWorkListener() {
            @Override
            public void onSucceedJSON(int what, JSONObject response) {
                try {
                    JSONArray playList = response.getJSONObject("data").getJSONArray("playList");
                    BkPlayList bkPlayList = NetworkHelper.parseBkPlayList(playList);
                    // Clearing and refilling keeps the same list instance that the adapter reads.
                    typeList.clear();
                    typeList.addAll(bkPlayList.typeList);
                    if (bkPlayList.getSize() > 0) {
                        stateLayout.g();
                        adapter.notifyDataSetChanged();
                    } else {
                        stateLayout.b();
                    }
                } catch (JSONException e) {
                    stateLayout.a();
                }

            }

            @Override
            public void onFailed(int what, n<String> response, int responseCode, String
                    networkMillis) {

            }
        });
    }

    /**
     * Handles responses to requests started by loadData. It stores oddsType, starts the poller at
     * most once, then replaces typeList.
     */
    private class PlayListCallback extends NetWorkListener {

        @Override
        public void onSucceedJSON(int what, JSONObject response) {
            // Called on both success and failure, before any parsing.
            refreshLayout.g(200);
            try {
                JSONArray playList = response.getJSONObject("data").getJSONArray("playList");
                oddsType = response.getJSONObject("data").getInt("oddsType");
                // Poll the play list every minute while oddsType is 1
                if (refreshTimer == null && oddsType == 1) {
                    refreshTimer = new Timer();
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            refreshPlayList();
                        }
                    };
                    // The first run has delay 0, so a refreshPlayList request follows right after
                    // this response, and later runs come every 60000 ms. The null check stops
                    // later responses from starting more timers. A later change of oddsType leaves
                    // a running timer in place.
                    refreshTimer.schedule(timerTask, 0, 60000);
                }
                BkPlayList bkPlayList = NetworkHelper.parseBkPlayList(playList);
                typeList.clear();
                typeList.addAll(bkPlayList.typeList);
                // getSize picks the list branch or the empty branch; typeList has already been
                // replaced either way.
                if (bkPlayList.getSize() > 0) {
                    stateLayout.g();
                    adapter.notifyDataSetChanged();
                } else {
                    stateLayout.b();
                }
            } catch (JSONException e) {
                // Reached when data, playList or oddsType is missing or of the wrong type.
                stateLayout.a();
            }

        }

        @Override
        public void onFailed(int what, n<String> response, int responseCode, String networkMillis) {
            refreshLayout.g(200);
            stateLayout.a();
        }
    }

    /**
     * A Token event re-fetches the list and also pushes the new odds into whichever confirm UI
     * applies.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(Token event) {
        refreshPlayListWithDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(Spacer spacer) {
        // Only the first Spacer event loads. onResume loads anyway, so this adds at most one extra
        // request.
        if (!dataLoaded) {
            loadData();
            dataLoaded = true;
        }
    }


    /**
     * Works like refreshPlayList, then updates the confirm UI. A single pick refreshes the inline
     * view. Otherwise an existing orderDialog gets the new list, and since orderDialog keeps its
     * last instance after dismissal, that happens whenever a dialog was ever created.
     */
    private void refreshPlayListWithDialog() {
        ProjectApplication.getServerApi().getBKHotGuessData(matchId, new NetWorkListener() {
            @Override
            public void onSucceedJSON(int what, JSONObject response) {
                try {
                    JSONArray playList = response.getJSONObject("data").getJSONArray("playList");
                    BkPlayList bkPlayList = NetworkHelper.parseBkPlayList(playList);
                    typeList.clear();
                    typeList.addAll(bkPlayList.typeList);
                    if (bkPlayList.getSize() > 0) {
                        stateLayout.g();
                        adapter.notifyDataSetChanged();
                    } else {
                        stateLayout.b();
                    }
                    if (selectedItems.size() == 1) {
                        confirmView.updateFromBkPlayList(bkPlayList);
                    } else {
                        if (orderDialog != null) {
                            orderDialog.setBkPlayList(bkPlayList);
                        }
                    }
                } catch (JSONException e) {
                    stateLayout.a();
                }

            }

            @Override
            public void onFailed(int what, n<String> response, int responseCode, String networkMillis) {
            }
        });
    }


    /**
     * One row per typeList entry. getItem returns null, so row data is read from typeList
     * directly.
     */
    private class SpeculateAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return typeList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            // Recycled views are cast to BackedTypeItemView below, which holds because this
            // adapter creates no other kind.
            if (convertView == null) {
                view = new BackedTypeItemView(parent.getContext());
            } else {
                view = convertView;
            }
            Object type = typeList.get(position);
            // A null entry collapses to a 1-pixel gone view. The else branch resets the params and
            // visibility because a recycled view may have been collapsed earlier.
            if (type == null) {
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.MATCH_PARENT);
                layoutParams.height = 1;
                view.setLayoutParams(layoutParams);
                view.setVisibility(View.GONE);
            } else {
                view.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.MATCH_PARENT));
                view.setVisibility(View.VISIBLE);

                // Each play-type branch builds labels of the form text, underscore, one odds
                // value, and passes 2 as the first argument of bindTabs. The two DSResult branches
                // also call showTitle.
                if (type instanceof BkPlayList.BkWholeMatchRangQiu) {
                    ((BackedTypeItemView) view).setTopLineGone(false);
                    ArrayList<BkPlayList.BkWholeMatchRangQiuBean> bkWholeMatchRangQius = ((BkPlayList.BkWholeMatchRangQiu) type).results;
                    // Two slots per result: index i*2 holds the home side and i*2+1 the away side.
                    String[] strings = new String[bkWholeMatchRangQius.size() * 2];
                    for (int i = 0; i < bkWholeMatchRangQius.size(); i++) {
                        BkPlayList.BkWholeMatchRangQiuBean bkWholeMatchRangQiu = bkWholeMatchRangQius.get(i);
                        String handicap = bkWholeMatchRangQiu.handicap;
                        // A handicap with no leading minus gets a plus, so its sign can be flipped
                        // for the away side. Example: handicap 3.5 with odds 1.85,1.95 gives home
                        // +3.5 with 1.85 and away -3.5 with 1.95. Handicap -2.5 gives home -2.5
                        // and away +2.5.
                        if (!handicap.startsWith("-")) {
                            handicap = "+" + handicap;
                        }
                        strings[i * 2] = GuessUtils.ellipsize(homeName) + " " + handicap +
                                "_" + bkWholeMatchRangQiu.odds.split(",")[0];
                        if (handicap.startsWith("-")) {
                            strings[i * 2 + 1] = GuessUtils.ellipsize(awayName) + " " + handicap.replace("-", "+") + "_" + bkWholeMatchRangQiu.odds.split(",")[1];
                        } else {
                            strings[i * 2 + 1] = GuessUtils.ellipsize(awayName) + " " + handicap.replace("+", "-") + "_" + bkWholeMatchRangQiu.odds.split(",")[1];
                        }
                    }
                    ((BackedTypeItemView) view).bindTabs(2, strings, matchId, ((BkPlayList.BkWholeMatchRangQiu) type).playType, homeName, awayName);
                    ((BackedTypeItemView) view).setIconResource(GuessUtils.getPlayTypeIconRes(((BkPlayList.BkWholeMatchRangQiu) type).playType)).setNameText(ResourceUtil.getString2(GuessUtils.getPlayTypeTitleRes(((BkPlayList.BkWholeMatchRangQiu) type).playType))).setDetailText(((BkPlayList.BkWholeMatchRangQiu) type).desc).hideScore();
                } else if (type instanceof BkPlayList.BkWholeMatchBS) {
                    ((BackedTypeItemView) view).setTopLineGone(false);

                    // Same two-slot layout, but with fixed text prefixes and the handicap
                    // unsigned. Odds part 0 goes to the first label and part 1 to the second.
                    ArrayList<BkPlayList.BkWholeMatchBSBean> bkWholeMatchBSes = ((BkPlayList.BkWholeMatchBS) type).results;
                    String[] strings = new String[bkWholeMatchBSes.size() * 2];
                    for (int i = 0; i < bkWholeMatchBSes.size(); i++) {
                        BkPlayList.BkWholeMatchBSBean bkWholeMatchBS = bkWholeMatchBSes.get(i);
                        String handicap = bkWholeMatchBS.handicap;
                        strings[i * 2] = "高于 " + handicap + "_" + bkWholeMatchBS.odds.split(",")[0];
                        strings[i * 2 + 1] = "低于 " + handicap + "_" + bkWholeMatchBS.odds.split(",")[1];
                    }
                    ((BackedTypeItemView) view).bindTabs(2, strings, matchId, ((BkPlayList.BkWholeMatchBS) type).playType, homeName, awayName);
                    ((BackedTypeItemView) view).setIconResource(GuessUtils.getPlayTypeIconRes(((BkPlayList.BkWholeMatchBS) type).playType)).setNameText(ResourceUtil.getString2(GuessUtils.getPlayTypeTitleRes(((BkPlayList.BkWholeMatchBS) type).playType))).setDetailText(((BkPlayList.BkWholeMatchBS) type).desc).hideScore();
                } else if (type instanceof BkPlayList.BkHalfMatchRangQiu) {
                    ((BackedTypeItemView) view).setTopLineGone(false);

                    // Half-match counterpart, with the same sign handling as the whole-match
                    // branch above.
                    ArrayList<BkPlayList.BkHalfMatchRangQiuBean> bkHalfMatchRangQius = ((BkPlayList.BkHalfMatchRangQiu) type).results;
                    String[] strings = new String[bkHalfMatchRangQius.size() * 2];
                    for (int i = 0; i < bkHalfMatchRangQius.size(); i++) {
                        BkPlayList.BkHalfMatchRangQiuBean bkHalfMatchRangQiu = bkHalfMatchRangQius.get(i);
                        String handicap = bkHalfMatchRangQiu.handicap;
                        if (!handicap.startsWith("-")) {
                            handicap = "+" + handicap;
                        }
                        strings[i * 2] = GuessUtils.ellipsize(homeName) + " " + handicap + "_" + bkHalfMatchRangQiu.odds.split(",")[0];
                        if (handicap.startsWith("-")) {
                            strings[i * 2 + 1] = GuessUtils.ellipsize(awayName) + " " + handicap.replace("-", "+") + "_" + bkHalfMatchRangQiu.odds.split(",")[1];
                        } else {
                            strings[i * 2 + 1] = GuessUtils.ellipsize(awayName) + " " + handicap.replace("+", "-") + "_" + bkHalfMatchRangQiu.odds.split(",")[1];
                        }
                    }
                    ((BackedTypeItemView) view).bindTabs(2, strings, matchId, ((BkPlayList.BkHalfMatchRangQiu) type).playType, homeName, awayName);
                    ((BackedTypeItemView) view).setIconResource(GuessUtils.getPlayTypeIconRes(((BkPlayList.BkHalfMatchRangQiu) type).playType)).setNameText(ResourceUtil.getString2(GuessUtils.getPlayTypeTitleRes(((BkPlayList.BkHalfMatchRangQiu) type).playType))).setDetailText(((BkPlayList.BkHalfMatchRangQiu) type).desc).hideScore();
                } else if (type instanceof BkPlayList.BkHalfMatchBS) {
                    ((BackedTypeItemView) view).setTopLineGone(false);

                    // Half-match counterpart of the fixed-prefix branch above.
                    ArrayList<BkPlayList.BkHalfMatchBSBean> bkHalfMatchBSes = ((BkPlayList.BkHalfMatchBS) type).results;
                    String[] strings = new String[bkHalfMatchBSes.size() * 2];
                    for (int i = 0; i < bkHalfMatchBSes.size(); i++) {
                        BkPlayList.BkHalfMatchBSBean bkHalfMatchBS = bkHalfMatchBSes.get(i);
                        String handicap = bkHalfMatchBS.handicap;
                        strings[i * 2] = "高于 " + handicap + "_" + bkHalfMatchBS.odds.split(",")[0];
                        strings[i * 2 + 1] = "低于 " + handicap + "_" + bkHalfMatchBS.odds.split(",")[1];
                    }
                    ((BackedTypeItemView) view).bindTabs(2, strings, matchId, ((BkPlayList.BkHalfMatchBS) type).playType, homeName, awayName);
                    ((BackedTypeItemView) view).setIconResource(GuessUtils.getPlayTypeIconRes(((BkPlayList.BkHalfMatchBS) type).playType)).setNameText(ResourceUtil.getString2(GuessUtils.getPlayTypeTitleRes(((BkPlayList.BkHalfMatchBS) type).playType))).setDetailText(((BkPlayList.BkHalfMatchBS) type).desc).hideScore();
                } else if (type instanceof BkPlayList.BkWholeMatchDSResult) {
                    ((BackedTypeItemView) view).setTopLineGone(false);

                    // Only the first oddsList entry is used. Its split parts are relabelled in
                    // place, giving two labels when the odds hold two comma-separated values.
                    String[] strings = ((BkPlayList.BkWholeMatchDSResult) type).oddsList.get(0).odds.split(",");
                    strings[0] = "单数 _" + strings[0];
                    strings[1] = "双数 _" + strings[1];
                    ((BackedTypeItemView) view).bindTabs(2, strings, matchId, ((BkPlayList.BkWholeMatchDSResult) type).playType, homeName, awayName);
                    ((BackedTypeItemView) view).setIconResource(GuessUtils.getPlayTypeIconRes(((BkPlayList.BkWholeMatchDSResult) type).playType)).setNameText(ResourceUtil.getString2(GuessUtils.getPlayTypeTitleRes(((BkPlayList.BkWholeMatchDSResult) type).playType))).setDetailText(((BkPlayList.BkWholeMatchDSResult) type).desc).showTitle().hideScore();
                } else if (type instanceof BkPlayList.BkHalfMatchDSResult) {
                    ((BackedTypeItemView) view).setTopLineGone(false);
                    // Half-match counterpart of the branch above.
                    String[] strings = ((BkPlayList.BkHalfMatchDSResult) type).oddsList.get(0).odds.split(",");
                    strings[0] = "单数 _" + strings[0];
                    strings[1] = "双数 _" + strings[1];
                    ((BackedTypeItemView) view).bindTabs(2, strings, matchId, ((BkPlayList.BkHalfMatchDSResult) type).playType, homeName, awayName);
                    ((BackedTypeItemView) view).setIconResource(GuessUtils.getPlayTypeIconRes(((BkPlayList.BkHalfMatchDSResult) type).playType)).setNameText(ResourceUtil.getString2(GuessUtils.getPlayTypeTitleRes(((BkPlayList.BkHalfMatchDSResult) type).playType))).setDetailText(((BkPlayList.BkHalfMatchDSResult) type).desc).showTitle().hideScore();
                }
                ((BackedTypeItemView) view).setOnSelctedListener(new SelectionListener(1, position));
                // The row part is always 1 here, matching the SelectionListener set just above, so
                // this row's keys are found by position.
                restoreSelection(1, (BackedTypeItemView) view, position);
            }
            return view;

        }

    }

    /**
     * Maps row_column_idx_subIdx to the picked view. The same map is handed to the confirm view
     * and the order dialog. Deselecting removes the key, and picking the same tab again overwrites
     * the entry.
     */
    private HashMap<String, SelectableLinearLayout> selectedItems = new HashMap<>();

    /**
     * Number of current picks.
     */
    public int getSelectedCount() {
        return selectedItems.size();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a single inline pick has an amount to keep.
        if (selectedItems.size() == 1) {
            backedCoins = confirmView.getSingleBackedCoins();
        }
    }

    /**
     * Builds keys from the row and column fixed at bind time plus the tab indexes from the event.
     * For example, row 1, column 4, idx 2, subIdx 0 gives key 1_4_2_0.
     */
    private class SelectionListener implements BackedTypeItemView.OnTabSelectedListener {
        private int row, column;

        private SelectionListener(int row, int column) {
            this.column = column;
            this.row = row;
        }

        @Override
        public void onTabSelected(SelectableLinearLayout selectedView, boolean isSelected, int idx, int subIdx) {
            if (isSelected) {
                // Tags the picked view with the oddsType current at the time of the pick.
                selectedView.index = oddsType;
                selectedItems.put(row + "_" + column + "_" + idx + "_" + subIdx, selectedView);
            } else {
                selectedItems.remove(row + "_" + column + "_" + idx + "_" + subIdx);
            }
            // Runs after both selects and deselects.
            updateConfirmState();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onCreateView.
        EventBus.getDefault().unregister(this);
        // refreshTimer is still null when no response had oddsType 1. Cancelling it stops further
        // refreshPlayList runs.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }
}
