/*
 * Shows the signed-in user's followed matches as date groups in an expandable list, with
 * pull-to-refresh, paging and per-match follow toggles. Each server request passes a request type;
 * a shared listener parses the JSON reply into records. An initial or refresh reply replaces
 * records, while a next-page reply is appended. The adapter reads records directly by position,
 * and the follow toggle edits it in place. EventBus is registered in onCreateView and unregistered
 * in onDestroy, and its handlers reload the list from outside events.
 */
package com.aldabex.maoyouzucai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fingdo.statelayout.StateLayout;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.activity.LoginActivity;
import com.aldabex.maoyouzucai.activity.MatchDetailActivity;
import com.aldabex.maoyouzucai.base.MatchResultHolder;
import com.aldabex.maoyouzucai.event.HeightHolder;
import com.aldabex.maoyouzucai.event.IdList;
import com.aldabex.maoyouzucai.event.IndexHolder;
import com.aldabex.maoyouzucai.event.PositionHolder;
import com.aldabex.maoyouzucai.event.Placeholder;
import com.aldabex.maoyouzucai.event.Stub;
import com.aldabex.maoyouzucai.event.WidthHolder;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.HomeConcernMatchs;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.StubLogger;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.widget.DefaultProgressDialog;
import com.aldabex.maoyouzucai.widget.LoadingView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.c.d;
import com.yanzhenjie.a.h.n;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ConcernMatchFragment extends Fragment {
    private SmartRefreshLayout refreshLayout;
    private ExpandableListView expandableList;
    private StateLayout stateLayout;
    /**
     * One entry per date group, each holding its matches through getDetail; the listener, the
     * adapter, the next-page handler and the follow toggle all read or change this same list.
     */
    private ArrayList<HomeConcernMatchs.Record> records = new ArrayList<>();
    private ConcernMatchAdapter adapter;
    /**
     * Mirrors the last setUserVisibleHint value; loadInitialData reads it, so the load at view
     * creation runs only if the hint was already true by then.
     */
    private boolean isUserVisible = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onCreateView can run again for the same fragment while it stays registered until
        // onDestroy, and EventBus throws if a subscriber registers twice, so the check guards
        // re-creation.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View view = View.inflate(getContext(), R.layout.fragment_home_concern_layout, null);
        expandableList = (ExpandableListView) view.findViewById(R.id.elv_list);

        // Groups always stay expanded, so group clicks are consumed.
        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true;
            }
        });
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.sr_refreshLayout);
        stateLayout = (StateLayout) view.findViewById(R.id.sl_container);
        // Runs before the adapter exists; the adapter only has to be set before a reply arrives,
        // since the listener re-attaches it.
        loadInitialData();
        setupRefresh();
        adapter = new ConcernMatchAdapter();
        // The adapter holds no copy of the data, so this one instance is re-attached after each
        // load to show the current records.
        expandableList.setAdapter(adapter);

        return view;
    }

    // Request types: 0 = initial load, 1 = refresh, 2 = next page from the last match's cursor.
    private void setupRefresh() {
        refreshLayout.a(false);
        refreshLayout.a(new d() {
            @Override
            public void a_(h refreshLayout) {
                // A refresh sends no cursor and its reply replaces every group.
                ProjectApplication.getServerApi().getConcernMacthData(1, null, new ConcernMatchListener());
            }
        });

        refreshLayout.a(new com.scwang.smartrefresh.layout.c.b_2() {
            @Override
            public void a(h refreshLayout) {
                // The cursor comes from the last match of the last date group, so the next page
                // continues after what is shown; with groups A of three matches and B of two, it
                // is B's second match's cursor.
                List<com.aldabex.maoyouzucai.network.models.Match> list = records.get(records.size() - 1).getDetail();
                ProjectApplication.getServerApi().getConcernMacthData(2,
                        list.get(list.size() - 1).getCursor(),
                        new ConcernMatchListener());
            }
        });
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isUserVisible = isVisibleToUser;
        // Acts only when visible and nothing is loaded yet: with no local user it opens login,
        // otherwise it makes the same refresh-layout call the event handlers make, here with 0.
        if (isUserVisible && records.isEmpty()) {
            // The hint can arrive before onCreateView, when refreshLayout is still null and
            // getContext may be null; the resulting exception is caught and only logged.
            try {
                if (GuessUtils.getLocalUser() == null) {
                    getContext().startActivity(new Intent(getContext(), LoginActivity.class));
                } else {
                    refreshLayout.i(0);
                }
            } catch (Exception e) {
                StubLogger.logInfo("dev", "isVisible2User");
            }
        }
    }

    /**
     * Request type 0 with no cursor; the loading view goes into the state layout first so the
     * screen is not blank while waiting.
     */
    private void loadInitialData() {
        if (isUserVisible) {
            if (GuessUtils.getLocalUser() == null) {
                getContext().startActivity(new Intent(getContext(), LoginActivity.class));
            } else {
                stateLayout.a(new LoadingView(getContext()));
                ProjectApplication.getServerApi().getConcernMacthData(0, null, new ConcernMatchListener());
            }
        }


    }

    /**
     * One listener class serves all three request types; the what value is checked against those
     * types to tell an appended page from a full reload.
     */
    private class ConcernMatchListener extends NetWorkListener {
        @Override
        public void onSucceedString(int what, String response) {
            // The same two refresh-layout calls with 200 run on success and on failure, before any
            // parsing.
            refreshLayout.h(200);
            refreshLayout.g(200);
            stateLayout.g();
            HomeConcernMatchs homeConcernMatchs = new Gson().fromJson(response, HomeConcernMatchs.class);
            // A next-page result is appended; any other result replaces the list.
            if (what != 2) {
                records.clear();
            }
            records.addAll(homeConcernMatchs.getRecords());
            // The empty state is shown only for a full reload that returned no groups; an empty
            // next page leaves the rows already shown.
            if (what != 2 && records.isEmpty()) {
                stateLayout.b();
            }
            // A fresh adapter binding starts with no group expanded, so expandAllGroups must
            // follow or every date group would show collapsed.
            expandableList.setAdapter(adapter);
            expandAllGroups();
        }

        @Override
        public void onFailed(int what, n<String> response, int code, String message) {
            refreshLayout.h(200);
            refreshLayout.g(200);
            // A failed next page keeps the shown rows and only shows the toast; a failed initial
            // load or refresh switches the state layout instead.
            if (what != 2) {
                stateLayout.a();
            }
            ToastUtils.showToast(message);
        }

    }

    /**
     * Goes through every group index from 0 to size minus one; together with the consumed group
     * clicks this keeps all groups open after each data change.
     */
    private void expandAllGroups() {
        int num = records.size();
        for (int i = 0; i < num; i++) {
            expandableList.collapseGroup(i);
            expandableList.expandGroup(i);
        }
    }

    /**
     * Group count is records.size() and child count is each group's detail size; getGroup and
     * getChild return null and ids are 0 with hasStableIds false, so the view methods look up
     * records by position themselves.
     */
    private class ConcernMatchAdapter extends BaseExpandableListAdapter {


        @Override
        public int getGroupCount() {
            return records.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return records.get(groupPosition).getDetail().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            // Group views ignore convertView and inflate a new row on every call.
            View view = View.inflate(parent.getContext(), R.layout.home_concern_date_group, null);
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_date);
            tvTitle.setText(formatGroupTitle(records.get(groupPosition).getDate()));
            return view;
        }

        /**
         * Puts the weekday name for the parsed date in parentheses before the raw string: for a
         * date string s it returns "(" + weekday + ")" + s.
         */
        private String formatGroupTitle(String str) {
            return "(" + GuessUtils.getWeekdayName(GuessUtils.parseDate(str)) + ")" + str;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            MatchResultHolder holder;
            View rootView;
            // Rows are recycled, with the MatchResultHolder kept in the view tag, so every field
            // below is set on each bind, both visible and hidden states, or a reused row would
            // keep the last match's values.
            if (convertView == null) {
                rootView = View.inflate(parent.getContext(), R.layout.matchs_list_item_layout,
                        null);
                holder = new MatchResultHolder(rootView);
                rootView.setTag(holder);
            } else {
                rootView = convertView;
                holder = (MatchResultHolder) rootView.getTag();
            }

            final List<com.aldabex.maoyouzucai.network.models.Match> list = records.get(
                    groupPosition)
                    .getDetail();
            final com.aldabex.maoyouzucai.network.models.Match match = list.get(childPosition);

            holder.leagueName.setText(match.getLeagueName());
            holder.time.setText(match.getMatchStartTime());
            Integer homeRedCard = match.getHomeRed();
            Integer homeYellowCard = match.getHomeYellow();
            // Card counts show only when non-null and above zero; a null or 0 hides the badge with
            // GONE so it takes no space.
            if (homeRedCard != null && homeRedCard > 0) {
                holder.homeRedCard.setVisibility(View.VISIBLE);
                holder.homeRedCard.setText(String.valueOf(homeRedCard));
            } else {
                holder.homeRedCard.setVisibility(View.GONE);
            }
            if (homeYellowCard != null && homeYellowCard > 0) {
                holder.homeYellowCard.setVisibility(View.VISIBLE);
                holder.homeYellowCard.setText(String.valueOf(homeYellowCard));
            } else {
                holder.homeYellowCard.setVisibility(View.GONE);
            }

            holder.homeName.setText(match.getHomeTeam());
            holder.homeLeftOdds.setText(match.getHomeCOdds());
            holder.homeMiddleOdds.setText(match.getHandicap());
            // The home row shows the home odds, the handicap and the away odds, using "_" when the
            // away odds value is null.
            holder.homeRightOdds.setText(match.getAwayCOdds() == null ? "_" : match.getAwayCOdds());
            Integer homeScore = match.getHomeScore();
            Integer guestScore = match.getAwayScore();
            Integer homeHalfScore = match.getHomeHalfScore();
            Integer guestHalfScore = match.getAwayHalfScore();
            // Half-time score hides (INVISIBLE, keeping its space) if either side is null or
            // negative: half values 1 and -1 hide it, while 2 and 1 are formatted through the
            // _half_bifen_ string.
            if (homeHalfScore == null || homeHalfScore < 0 || guestHalfScore == null || guestHalfScore < 0) {
                holder.halfScore.setVisibility(View.INVISIBLE);
            } else {
                holder.halfScore.setText(String.format(ResourceUtil.getString2(R.string._half_bifen_), homeHalfScore, guestHalfScore));
                holder.halfScore.setVisibility(View.VISIBLE);
            }
            // Full-time scores follow the same rule, and both sides are shown or hidden together.
            if (homeScore == null || homeScore < 0 || guestScore == null || guestScore < 0) {
                holder.homeScore.setVisibility(View.INVISIBLE);
                holder.guestScore.setVisibility(View.INVISIBLE);
            } else {
                holder.homeScore.setText(String.valueOf(homeScore));
                holder.guestScore.setText(String.valueOf(guestScore));
                holder.homeScore.setVisibility(View.VISIBLE);
                holder.guestScore.setVisibility(View.VISIBLE);
            }
            final String status = match.getStatus();
            holder.status.setText(status);
            // Status text is matched against the not_start string resource: gray when it matches,
            // the title color for any other status.
            if (ResourceUtil.getString2(R.string.not_start).equals(status)) {
                holder.status.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
            } else {
                holder.status.setTextColor(ResourceUtil.getColor2(R.color.titleColor));
            }
            // When isVestApp is true both extra views are hidden; otherwise the guess view follows
            // isCanGuess and the plan view shows only for a count above zero, overriding the
            // VISIBLE set just before.
            if (!GuessUtils.isVestApp()) {
                holder.caiqiuView.setVisibility(View.VISIBLE);
                holder.recommandView.setVisibility(View.VISIBLE);

                if (match.isCanGuess()) {
                    holder.caiqiuView.setVisibility(View.VISIBLE);
                } else {
                    holder.caiqiuView.setVisibility(View.GONE);
                }

                Integer plansNum = match.getPlanNum();
                if (plansNum != null && plansNum > 0) {
                    holder.recommandView.setVisibility(View.VISIBLE);
                    holder.recommandView.setNum(plansNum);
                } else {
                    holder.recommandView.setVisibility(View.GONE);
                }
            } else {
                holder.caiqiuView.setVisibility(View.GONE);
                holder.recommandView.setVisibility(View.GONE);
            }
            holder.guestName.setText(match.getAwayTeam());
            Integer awayRedCard = match.getAwayRed();
            Integer awayYellowCard = match.getAwayYellow();
            if (awayRedCard != null && awayRedCard > 0) {
                holder.guestRedCard.setVisibility(View.VISIBLE);
                holder.guestRedCard.setText(String.valueOf(awayRedCard));
            } else {
                holder.guestRedCard.setVisibility(View.GONE);
            }
            if (awayYellowCard != null && awayYellowCard > 0) {
                holder.guestYellowCard.setVisibility(View.VISIBLE);
                holder.guestYellowCard.setText(String.valueOf(awayYellowCard));
            } else {
                holder.guestYellowCard.setVisibility(View.GONE);
            }
            // The guest row shows home odds ("_" when null), tied odds and away odds.
            holder.guestLeftOdds.setText(match.getHomeOdds() == null ? "_" : match.getHomeOdds());
            holder.guestMiddleOdds.setText(match.getTiedOdds());
            holder.guestRightOdds.setText(match.getAwayOdds());

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen always gets the matchId; the extra "position" of 2 is
                    // added only when the status equals the wan_chang string.
                    Intent intent = new Intent(parent.getContext(), MatchDetailActivity.class);
                    intent.putExtra("matchId", match.getMatchId());
                    if (status.equals(ResourceUtil.getString2(R.string.wan_chang))) {
                        intent.putExtra("position", 2);
                    }
                    parent.getContext().startActivity(intent);
                }
            });
            // The checkbox is reset from isIsConcern on each bind because a recycled row keeps its
            // previous check state.
            if (match.isIsConcern()) {
                holder.likeCheckBox.setChecked(true);
            } else {
                holder.likeCheckBox.setChecked(false);
            }
            // A final copy lets the anonymous listener below reach this row's holder.
            final MatchResultHolder finalHolder = holder;
            holder.likeCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A CheckBox toggles before its click listener runs, so this is the new state,
                    // sent as 1 when checked and 0 when unchecked.
                    final boolean isConcern = finalHolder.likeCheckBox.isChecked();
                    // A progress dialog stays up until the request either succeeds or fails.
                    final DefaultProgressDialog dialog = new DefaultProgressDialog();
                    dialog.show(getActivity().getSupportFragmentManager(), "default");
                    ProjectApplication.getServerApi().doConcernMatch(match.getMatchId(), isConcern ? 1 : 0, false, new NetWorkListener() {
                        @Override
                        public void onSucceedJSON(int what, JSONObject response) {
                            dialog.dismiss();
                            // The match leaves this list; an emptied date group is dropped as well.
                            list.remove(childPosition);
                            if (list.isEmpty()) {
                                // list, childPosition and groupPosition are the ones captured when
                                // this row was bound.
                                records.remove(groupPosition);
                            }
                            adapter.notifyDataSetChanged();
                            expandAllGroups();
                            // The event posted depends on the new state: WidthHolder with the
                            // match id when it is now followed, PositionHolder when it is not.
                            if (isConcern) {
                                EventBus.getDefault().post(new WidthHolder(match.getMatchId()));
                            } else {
                                EventBus.getDefault().post(new PositionHolder(match.getMatchId()));
                            }
                            // Removing the last match of the last group leaves no records, so the
                            // empty state is shown.
                            if (records.isEmpty()) {
                                stateLayout.b();
                            }
                        }

                        @Override
                        public void onFailed(int what, n<String> response, int code, String message) {
                            dialog.dismiss();
                            ToastUtils.showToast(message);
                            // On failure the checkbox goes back to its state before the click, so
                            // it matches the server again.
                            finalHolder.likeCheckBox.setChecked(!isConcern);

                        }
                    });
                }
            });
            return rootView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows are not selectable; clicks on a row go through the listener set in
            // getChildView.
            return false;
        }
    }

    /**
     * Each of these five subscribers runs on the main thread and makes the same refresh-layout
     * call with 500, whatever the event carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConcernUpdateEvent(Stub stub) {
        refreshLayout.i(500);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMatchUpdateEvent(Placeholder stub) {
        refreshLayout.i(500);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlanUpdateEvent(IndexHolder stub) {
        refreshLayout.i(500);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(HeightHolder stub) {
        refreshLayout.i(500);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScoreUpdateEvent(IdList idList) {
        refreshLayout.i(500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here rather than when the view is destroyed means events keep arriving
        // while the fragment lives, and handlers use the refreshLayout from the last created view.
        EventBus.getDefault().unregister(this);
    }
}
