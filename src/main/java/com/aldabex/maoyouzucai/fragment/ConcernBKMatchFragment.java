/*
 * Shows the matches returned by getBKConcernMacthData as an expandable list of date groups, each
 * holding that date's matches, and lets the user toggle a match's checkbox in place. Data flows
 * from getBKConcernMacthData into ConcernMatchListener, which parses the JSON with Gson into the
 * shared records list and rebinds ConcernMatchAdapter. The adapter, the refresh callbacks and the
 * checkbox click handlers all read and change that one list by position. Responses whose what is 2
 * are appended and any other value replaces the list, and a missing local user opens LoginActivity
 * instead of loading. Five EventBus subscriptions, registered in onCreateView and removed in
 * onDestroy, each call refreshLayout.i(500).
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
import com.aldabex.maoyouzucai.base.MatchDetailHolder;
import com.aldabex.maoyouzucai.base.MatchListHolder;
import com.aldabex.maoyouzucai.event.IdList;
import com.aldabex.maoyouzucai.event.OffsetHolder;
import com.aldabex.maoyouzucai.event.Placeholder;
import com.aldabex.maoyouzucai.event.PositionHolder;
import com.aldabex.maoyouzucai.event.SizeHolder;
import com.aldabex.maoyouzucai.event.Stub;
import com.aldabex.maoyouzucai.event.WidthHolder;
import com.aldabex.maoyouzucai.activity.BkMatchDetailActivity;
import com.aldabex.maoyouzucai.activity.LoginActivity;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.StubLogger;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.BKHomeConcernMatchs;
import com.aldabex.maoyouzucai.network.models.BkMatchs;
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

/**
 * Loading starts from two places, loadMatches in onCreateView and setUserVisibleHint, because the
 * visibility flag and the views are set by separate framework callbacks whose order is not fixed.
 * The checkbox handlers show a dialog through getActivity().getSupportFragmentManager(), so the
 * host must be a support FragmentActivity.
 */
public class ConcernBKMatchFragment extends Fragment {
    private ExpandableListView expandableListView;
    private SmartRefreshLayout refreshLayout;
    private StateLayout stateLayout;
    private ConcernMatchAdapter adapter;
    /**
     * Date groups in display order; each Record's getDetail list holds that group's matches. The
     * adapter's group index i and child index i1 are positions in these lists, so every removal is
     * followed by notifyDataSetChanged or setAdapter.
     */
    private ArrayList<BKHomeConcernMatchs.Record> records = new ArrayList<>();
    /**
     * Last value passed to setUserVisibleHint; loadMatches does nothing while it is false.
     */
    private boolean userVisible = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onCreateView can run again for the same instance when its view is recreated, while
        // unregistering happens only in onDestroy; EventBus throws if one subscriber registers
        // twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View rootView = View.inflate(getContext(), R.layout.fragment_home_concern_layout, null);
        expandableListView = (ExpandableListView) rootView.findViewById(R.id.elv_list);
        // Returning true consumes every group tap, so ExpandableListView never collapses or
        // expands a date group by itself; groups are opened only by expandAllGroups.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.sr_refreshLayout);
        stateLayout = (StateLayout) rootView.findViewById(R.id.sl_container);
        // Does nothing unless setUserVisibleHint already reported the fragment visible; in that
        // case the first load comes from setUserVisibleHint instead.
        loadMatches();
        initRefreshLayout();
        // The adapter keeps no data of its own and reads records directly; ConcernMatchListener
        // sets it on the list again after each response.
        adapter = new ConcernMatchAdapter();
        expandableListView.setAdapter(adapter);
        return rootView;
    }

    /**
     * Registers two callbacks on refreshLayout; both hand their response to a new
     * ConcernMatchListener, so every load ends in the same parse-and-rebind path.
     */
    private void initRefreshLayout() {
        refreshLayout.a(false);
        // This callback reloads from scratch: what is 1 and the cursor is null, so its response
        // replaces records.
        refreshLayout.a(new d() {
            @Override
            public void a_(h refreshLayout) {
                ProjectApplication.getServerApi().getBKConcernMacthData(1, null, new ConcernMatchListener());
            }
        });
        // This callback asks for the next page with what 2 and the cursor of the last match in the
        // last date group, so its response is appended.
        refreshLayout.a(new com.scwang.smartrefresh.layout.c.b_2() {
            @Override
            public void a(h refreshLayout) {
                // Requires records, and the last group's detail list, to be non-empty; with an
                // empty list get(size() - 1) becomes get(-1) and throws IndexOutOfBoundsException.
                List<BkMatchs.BkMatch> records = ConcernBKMatchFragment.this.records.get(ConcernBKMatchFragment.this.records.size() - 1).getDetail();
                ProjectApplication.getServerApi().getBKConcernMacthData(2, records.get(records.size() - 1).getCursor(), new ConcernMatchListener());
            }
        });
    }

    /**
     * Records visibility and, when the fragment becomes visible with nothing loaded, either opens
     * LoginActivity or calls refreshLayout.i(0). A tab that already shows matches is not reloaded
     * when it becomes visible again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        if (userVisible && records.isEmpty()) {
            // refreshLayout is assigned only in onCreateView and getContext is null before attach,
            // so a call before either throws; the exception is logged instead of being rethrown.
            try {
                if (GuessUtils.getLocalUser() == null)
                    getContext().startActivity(new Intent(getContext(), LoginActivity.class));
                else
                    refreshLayout.i(0);
            } catch (Exception e) {
                StubLogger.logInfo("dev", "isVisible2User");
            }
        }
    }

    /**
     * Initial load with what 0, reached only from onCreateView and only when already visible.
     */
    private void loadMatches() {
        if (userVisible) {
            // Without a local user the login screen is started and no request is made.
            if (GuessUtils.getLocalUser() == null)
                getContext().startActivity(new Intent(getContext(), LoginActivity.class));
            else {
                stateLayout.a(new LoadingView(getContext()));
                ProjectApplication.getServerApi().getBKConcernMacthData(0, null, new ConcernMatchListener());
            }
        }
    }

    /**
     * Shared completion handler for every list request in this fragment, whether initial load,
     * reload or next page.
     */
    private class ConcernMatchListener extends NetWorkListener {
        @Override
        public void onSucceedString(int what, String response) {
            // These run before parsing, so they happen even when the response then fails to parse.
            refreshLayout.h(200);
            refreshLayout.g(200);
            stateLayout.g();
            // A fresh Gson parses each response into BKHomeConcernMatchs; its records are then
            // either swapped in or added after the existing groups.
            BKHomeConcernMatchs matchs = new Gson().fromJson(response, BKHomeConcernMatchs.class);
            // Only what 2 keeps the existing groups, which matches the paging request that passes
            // 2 and a cursor; any other value starts over.
            if (what != 2)
                records.clear();
            records.addAll(matchs.getRecords());
            // The empty check runs only for replacing loads, so an empty next page leaves the
            // groups already shown in place.
            if (what != 2 && records.isEmpty())
                stateLayout.b();
            // Setting the same adapter again rebinds every group and child from records and drops
            // the list's expansion state, which is why expandAllGroups follows.
            expandableListView.setAdapter(adapter);
            expandAllGroups();
        }

        @Override
        public void onFailed(int what, n<String> response, int ErrorCode, String message) {
            refreshLayout.h(200);
            refreshLayout.g(200);
            // A failed next page keeps the current list untouched; only a failed replacing load
            // reaches stateLayout.a. The server message is shown in both cases.
            if (what != 2)
                stateLayout.a();
            ToastUtils.showToast(message);
        }
    }

    /**
     * Collapsing and then expanding leaves every group expanded whatever its earlier state. The
     * loop bound is records.size(), the same value getGroupCount returns.
     */
    private void expandAllGroups() {
        int groupCount = records.size();
        for (int i = 0; i < groupCount; i++) {
            expandableListView.collapseGroup(i);
            expandableListView.expandGroup(i);
        }
    }

    /**
     * Builds group and child rows straight from records by position. Children come in three view
     * types, and the two score types share one layout and holder class.
     */
    private class ConcernMatchAdapter extends BaseExpandableListAdapter {
        /**
         * View types returned by getChildType; they must stay within 0 to getChildTypeCount() - 1
         * so the list recycles a row only into a row of the same type.
         */
        private static final int TYPE_NOT_STARTED = 0;
        private static final int TYPE_FULL_SECTION = 1;
        private static final int TYPE_HALF_SECTION = 2;

        @Override
        public int getGroupCount() {
            return records.size();
        }

        @Override
        public int getChildrenCount(int i) {
            // Group i's child count is the size of its detail list; the checkbox handlers shrink
            // that list, which is why they notify the adapter afterwards.
            return records.get(i).getDetail().size();
        }

        @Override
        public Object getGroup(int i) {
            // getGroupView and getChildView read records by position, so these objects and ids are
            // not consulted by that code.
            return null;
        }

        @Override
        public Object getChild(int i, int i1) {
            return null;
        }

        @Override
        public long getGroupId(int i) {
            return 0;
        }

        @Override
        public long getChildId(int i, int i1) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
            // A new header view is inflated on every call; the recycled view argument is not
            // reused.
            View convertView = View.inflate(viewGroup.getContext(), R.layout.home_concern_date_group, null);
            TextView dateView = (TextView) convertView.findViewById(R.id.tv_date);
            dateView.setText(formatDateHeader(records.get(i).getDate()));
            return convertView;
        }

        private String formatDateHeader(String dateStr) {
            // Puts the weekday in brackets before the raw date string: if getWeekdayName returns W
            // for date string D, the header reads (W)D.
            String formatDateHeader = "(" + GuessUtils.getWeekdayName(GuessUtils.parseDate(dateStr)) + ")" + dateStr;
            return formatDateHeader;
        }

        @Override
        public int getChildTypeCount() {
            // Must equal the number of distinct values getChildType can return; adding a row kind
            // means changing both.
            return 3;
        }

        @Override
        public int getChildType(int i, int i1) {
            BkMatchs.BkMatch bkMatch = records.get(i).getDetail().get(i1);
            int status = bkMatch.getStatus();
            int matchType = bkMatch.getMatchType();
            // Examples: status 1000 or 4002 gives TYPE_NOT_STARTED whatever matchType is; status
            // 2003 with matchType 0 gives TYPE_FULL_SECTION; status 3000 with matchType 1 gives
            // TYPE_HALF_SECTION. Any status other than 1000 that is below 4000 uses the score
            // layout.
            if (status == 1000 || status >= 4000)
                return TYPE_NOT_STARTED;
            else if (matchType == 0)
                return TYPE_FULL_SECTION;
            else
                return TYPE_HALF_SECTION;
        }

        @Override
        public View getChildView(int i, int i1, boolean b, View convertView, ViewGroup viewGroup) {
            final BkMatchs.BkMatch bkMatch = records.get(i).getDetail().get(i1);
            // A non-null convertView was built for the same child type, so its tag already holds
            // the holder class this case casts to.
            switch (getChildType(i, i1)) {
                case TYPE_NOT_STARTED: {
                    if (convertView == null) {
                        convertView = View.inflate(viewGroup.getContext(), R.layout.bk_not_start_matchs_list_item_layout, null);
                        MatchListHolder holder = new MatchListHolder(convertView);
                        convertView.setTag(holder);
                    }
                    final MatchListHolder holder = (MatchListHolder) convertView.getTag();
                    holder.leagueName.setText(bkMatch.getLeagueName());
                    holder.time.setText(bkMatch.getMatchStartTime());
                    // Every row of this type shows the not_start text, including statuses of 4000
                    // and above.
                    holder.state.setText(R.string.not_start);
                    // The two extra views appear only when isVestApp is false; there the recommend
                    // view is hidden when getPlanNum is null or 0, and the guess view follows
                    // isCanGuess.
                    if (!GuessUtils.isVestApp()) {
                        holder.caiqiuView.setVisibility(View.VISIBLE);
                        holder.recommandView.setVisibility(View.VISIBLE);
                        // getPlanNum can be null, so it is checked before the comparison with 0
                        // unboxes it.
                        if (bkMatch.getPlanNum() == null || bkMatch.getPlanNum() == 0)
                            holder.recommandView.setVisibility(View.GONE);
                        else holder.recommandView.setNum(bkMatch.getPlanNum());
                        holder.caiqiuView.setVisibility(bkMatch.isCanGuess() ? View.VISIBLE : View.GONE);
                    } else {
                        holder.caiqiuView.setVisibility(View.GONE);
                        holder.recommandView.setVisibility(View.GONE);
                    }
                    holder.homeName.setText(bkMatch.getHomeTeam());
                    holder.guestName.setText(bkMatch.getAwayTeam());
                    holder.handicap.setText(bkMatch.getHandicap());
                    // Set in both branches because a recycled row may still carry the other
                    // checkbox state.
                    if (bkMatch.isConcern())
                        holder.likeCheckBox.setChecked(true);
                    else
                        holder.likeCheckBox.setChecked(false);
                    // Captures this group's detail list together with the bind-time positions i
                    // and i1; a successful toggle removes the match at i1 from this list.
                    final List<BkMatchs.BkMatch> records = ConcernBKMatchFragment.this.records.get(i).getDetail();
                    holder.setOnCheckClickListener(new MatchListHolder.CheckClickListener() {
                        @Override
                        public void onCheckClick() {
                            // The checkbox value read here is what gets sent: 1 when checked, 0
                            // when not. It is kept so the failure path can restore the opposite
                            // state.
                            final boolean isChecked = holder.likeCheckBox.isChecked();
                            final DefaultProgressDialog dialog = new DefaultProgressDialog();
                            // The progress dialog is dismissed in both callbacks below, success or
                            // failure.
                            dialog.show(getActivity().getSupportFragmentManager(), "default");
                            ProjectApplication.getServerApi().doConcernMatch(bkMatch.getMatchId(), isChecked ? 1 : 0, true, new NetWorkListener() {
                                @Override
                                public void onSucceedJSON(int what, JSONObject jsonObject) {
                                    dialog.dismiss();
                                    // On success the row leaves this list whichever way it was
                                    // toggled; a date group left with no matches is removed too,
                                    // so no header stays without rows.
                                    records.remove(i1);
                                    if (records.isEmpty())
                                        ConcernBKMatchFragment.this.records.remove(i);
                                    adapter.notifyDataSetChanged();
                                    expandAllGroups();
                                    // WidthHolder is posted after a checked toggle and
                                    // PositionHolder after an unchecked one, each carrying the
                                    // match id.
                                    if (isChecked) {
                                        EventBus.getDefault().post(new WidthHolder(bkMatch.getMatchId()));
                                    } else {
                                        EventBus.getDefault().post(new PositionHolder(bkMatch.getMatchId()));
                                    }
                                    if (ConcernBKMatchFragment.this.records.isEmpty())
                                        stateLayout.b();
                                }

                                @Override
                                public void onFailed(int what, n<String> response, int ErrorCode, String message) {
                                    dialog.dismiss();
                                    ToastUtils.showToast(message);
                                    // On failure the checkbox is set back to the opposite of the
                                    // value that was sent, and the row stays in the list.
                                    holder.likeCheckBox.setChecked(!isChecked);
                                }
                            });
                        }
                    });
                    break;
                }
                // Both score types share one layout and holder; they differ only in how score
                // entries map to the section columns.
                case TYPE_FULL_SECTION:
                case TYPE_HALF_SECTION:
                    if (convertView == null) {
                        convertView = View.inflate(viewGroup.getContext(), R.layout.bk_sections_halfs_matchs_list_item_layout, null);
                        MatchDetailHolder holder = new MatchDetailHolder(convertView);
                        convertView.setTag(holder);
                    }
                    final MatchDetailHolder holder = (MatchDetailHolder) convertView.getTag();
                    holder.leagueName.setText(bkMatch.getLeagueName());
                    holder.time.setText(bkMatch.getMatchStartTime());
                    // The remaining-time text is set for every score row; whether it shows is
                    // decided per status below.
                    holder.goingTime.setText(bkMatch.getMatchRemainTime());
                    holder.handicap.setText(bkMatch.getHandicap());
                    if (!GuessUtils.isVestApp()) {
                        holder.caiqiuView.setVisibility(View.VISIBLE);
                        holder.recommandView.setVisibility(View.VISIBLE);
                        if (bkMatch.getPlanNum() == null || bkMatch.getPlanNum() == 0)
                            holder.recommandView.setVisibility(View.GONE);
                        else holder.recommandView.setNum(bkMatch.getPlanNum());
                        holder.caiqiuView.setVisibility(bkMatch.isCanGuess() ? View.VISIBLE : View.GONE);
                    } else {
                        holder.caiqiuView.setVisibility(View.GONE);
                        holder.recommandView.setVisibility(View.GONE);
                    }
                    holder.homeName.setText(bkMatch.getHomeTeam());
                    holder.guestName.setText(bkMatch.getAwayTeam());
                    if (bkMatch.isConcern())
                        holder.likeCheckBox.setChecked(true);
                    else
                        holder.likeCheckBox.setChecked(false);
                    // Each entry is a "home,guest" pair split on the comma, index 0 for home and 1
                    // for guest, and the last entry is read as the total whatever the status.
                    List<String> scores = bkMatch.getScores();
                    // Full and half rows share this layout. A recycled view may still have hidden
                    // columns, scores or colours left by the other kind or by a different status, so
                    // everything is reset before the status switch.
                    resetSectionViews(holder);
                    // matchType 0 uses all four section columns plus the add column.
                    if (bkMatch.getMatchType() == 0) {
                        switch (bkMatch.getStatus()) {
                            // In each running status the label turns grey, the remaining time
                            // shows, and the current section's cells turn black_32 while the
                            // others keep the grey from resetSectionViews. Here only entry 0 fills
                            // the first section.
                            case 2001: //first
                                holder.section.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
                                holder.section.setText(R.string.first_section);
                                holder.goingTime.setVisibility(View.VISIBLE);
                                holder.homeFirstSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                                holder.guestFirstSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                                String[] firstSectionScores = scores.get(0).split(",");
                                holder.homeFirstSection.setText(firstSectionScores[0]);
                                holder.guestFirstSection.setText(firstSectionScores[1]);
                                break;
                            case 2002: //second
                                holder.section.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
                                holder.section.setText(R.string.second_section);
                                holder.goingTime.setVisibility(View.VISIBLE);
                                holder.homeSecondSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                                holder.guestSecondSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                                // Example: scores ["22,19","10,12","32,31"] shows 22 and 19 in the
                                // first section, 10 and 12 in the second, and 32 and 31 as the
                                // total from the last entry.
                                String[] span1 = scores.get(0).split(",");
                                holder.homeFirstSection.setText(span1[0]);
                                holder.guestFirstSection.setText(span1[1]);
                                String[] span2 = scores.get(1).split(",");
                                holder.homeSecondSection.setText(span2[0]);
                                holder.guestSecondSection.setText(span2[1]);
                                break;
                            case 2003: //third
                                holder.section.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
                                holder.section.setText(R.string.third_section);
                                holder.goingTime.setVisibility(View.VISIBLE);
                                holder.homeThirdSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                                holder.guestThirdSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                                // Needs at least three entries; sections one to three are filled
                                // from entries 0 to 2.
                                String[] span21 = scores.get(0).split(",");
                                holder.homeFirstSection.setText(span21[0]);
                                holder.guestFirstSection.setText(span21[1]);
                                String[] span22 = scores.get(1).split(",");
                                holder.homeSecondSection.setText(span22[0]);
                                holder.guestSecondSection.setText(span22[1]);
                                String[] span23 = scores.get(2).split(",");
                                holder.homeThirdSection.setText(span23[0]);
                                holder.guestThirdSection.setText(span23[1]);
                                break;
                            case 2004: //fourth
                                holder.section.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
                                holder.section.setText(R.string.fourth_section);
                                holder.goingTime.setVisibility(View.VISIBLE);
                                holder.homeFourthSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                                holder.guestFourthSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                                // Needs at least four entries; all four section columns are filled
                                // from entries 0 to 3.
                                String[] span31 = scores.get(0).split(",");
                                holder.homeFirstSection.setText(span31[0]);
                                holder.guestFirstSection.setText(span31[1]);
                                String[] span32 = scores.get(1).split(",");
                                holder.homeSecondSection.setText(span32[0]);
                                holder.guestSecondSection.setText(span32[1]);
                                String[] span33 = scores.get(2).split(",");
                                holder.homeThirdSection.setText(span33[0]);
                                holder.guestThirdSection.setText(span33[1]);
                                String[] span34 = scores.get(3).split(",");
                                holder.homeFourthSection.setText(span34[0]);
                                holder.guestFourthSection.setText(span34[1]);
                                break;
                            case 2016: // add time
                                holder.section.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_44));
                                holder.section.setText(R.string.add_time);
                                holder.goingTime.setVisibility(View.VISIBLE);
                                holder.homeAddSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                                holder.guestAddSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                                // Add time also reads entry 4 into the add column, so scores needs
                                // at least five entries.
                                String[] span41 = scores.get(0).split(",");
                                holder.homeFirstSection.setText(span41[0]);
                                holder.guestFirstSection.setText(span41[1]);
                                String[] span42 = scores.get(1).split(",");
                                holder.homeSecondSection.setText(span42[0]);
                                holder.guestSecondSection.setText(span42[1]);
                                String[] span43 = scores.get(2).split(",");
                                holder.homeThirdSection.setText(span43[0]);
                                holder.guestThirdSection.setText(span43[1]);
                                String[] span44 = scores.get(3).split(",");
                                holder.homeFourthSection.setText(span44[0]);
                                holder.guestFourthSection.setText(span44[1]);
                                String[] span45 = scores.get(4).split(",");
                                holder.homeAddSection.setText(span45[0]);
                                holder.guestAddSection.setText(span45[1]);
                                break;
                            // Only the first two sections are filled; the remaining-time view is
                            // made invisible, which keeps its space in the row.
                            case 2007: // middle match
                                holder.section.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_44));
                                holder.section.setText(R.string.middle_match);
                                holder.goingTime.setVisibility(View.INVISIBLE);
                                String[] span51 = scores.get(0).split(",");
                                holder.homeFirstSection.setText(span51[0]);
                                holder.guestFirstSection.setText(span51[1]);
                                String[] span52 = scores.get(1).split(",");
                                holder.homeSecondSection.setText(span52[0]);
                                holder.guestSecondSection.setText(span52[1]);
                                break;
                            // A finished full match fills all four sections from entries 0 to 3,
                            // and the add column only when there is one.
                            case 3000: // finish
                                holder.section.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_44));
                                holder.section.setText(R.string.match_finished);
                                holder.goingTime.setVisibility(View.INVISIBLE);
                                String[] span61 = scores.get(0).split(",");
                                holder.homeFirstSection.setText(span61[0]);
                                holder.guestFirstSection.setText(span61[1]);
                                String[] span62 = scores.get(1).split(",");
                                holder.homeSecondSection.setText(span62[0]);
                                holder.guestSecondSection.setText(span62[1]);
                                String[] span63 = scores.get(2).split(",");
                                holder.homeThirdSection.setText(span63[0]);
                                holder.guestThirdSection.setText(span63[1]);
                                String[] span64 = scores.get(3).split(",");
                                holder.homeFourthSection.setText(span64[0]);
                                holder.guestFourthSection.setText(span64[1]);
                                // Fewer than six entries is taken as four sections plus the total,
                                // so the add column is hidden; with six or more, entry 4 fills it.
                                // For example five entries [s1, s2, s3, s4, total] hide it.
                                if (scores.size() < 6) {
                                    holder.homeAddSection.setVisibility(View.INVISIBLE);
                                    holder.guestAddSection.setVisibility(View.INVISIBLE);
                                } else {
                                    String[] span65 = scores.get(4).split(",");
                                    holder.homeAddSection.setText(span65[0]);
                                    holder.guestAddSection.setText(span65[1]);
                                }
                                // A finished match recolours both totals to titleColor instead of
                                // the green set by resetSectionViews.
                                holder.homeTotalScore.setTextColor(ResourceUtil.getColor2(R.color.titleColor));
                                holder.guestTotalScore.setTextColor(ResourceUtil.getColor2(R.color.titleColor));
                                break;
                        }
                    } else {
                        // Half matches show the first half in the first column and the second half
                        // in the third column; the second and fourth columns are hidden here and
                        // made visible again by resetSectionViews for the next full row.
                        holder.homeSecondSection.setVisibility(View.INVISIBLE);
                        holder.guestSecondSection.setVisibility(View.INVISIBLE);
                        holder.homeFourthSection.setVisibility(View.INVISIBLE);
                        holder.guestFourthSection.setVisibility(View.INVISIBLE);
                        switch (bkMatch.getStatus()) {
                            // First half running: only entry 0 is filled and its cells turn
                            // black_32.
                            case 2005: //up
                                holder.section.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
                                holder.section.setText(R.string.up_half);
                                holder.goingTime.setVisibility(View.VISIBLE);
                                holder.homeFirstSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                                holder.guestFirstSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                                String[] span1 = scores.get(0).split(",");
                                holder.homeFirstSection.setText(span1[0]);
                                holder.guestFirstSection.setText(span1[1]);
                                break;
                            // Second half running: entry 1 goes into the third column, and those
                            // cells turn black_32.
                            case 2006: //down
                                holder.section.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
                                holder.section.setText(R.string.down_half);
                                holder.goingTime.setVisibility(View.VISIBLE);
                                holder.homeThirdSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                                holder.guestThirdSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                                String[] span2 = scores.get(0).split(",");
                                holder.homeFirstSection.setText(span2[0]);
                                holder.guestFirstSection.setText(span2[1]);
                                String[] span3 = scores.get(1).split(",");
                                holder.homeThirdSection.setText(span3[0]);
                                holder.guestThirdSection.setText(span3[1]);
                                break;
                            // Entry 2 fills the add column. Unlike the full-match add-time case,
                            // the remaining-time view is made invisible here.
                            case 2016: // add time
                                holder.section.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_44));
                                holder.section.setText(R.string.add_time);
                                holder.goingTime.setVisibility(View.INVISIBLE);
                                holder.homeAddSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                                holder.guestAddSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                                String[] span11 = scores.get(0).split(",");
                                holder.homeFirstSection.setText(span11[0]);
                                holder.guestFirstSection.setText(span11[1]);
                                String[] span12 = scores.get(1).split(",");
                                holder.homeThirdSection.setText(span12[0]);
                                holder.guestThirdSection.setText(span12[1]);
                                String[] span13 = scores.get(2).split(",");
                                holder.homeAddSection.setText(span13[0]);
                                holder.guestAddSection.setText(span13[1]);
                                break;
                            // Only the first half, from entry 0, is filled.
                            case 2007: // middle match
                                holder.section.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_44));
                                holder.section.setText(R.string.middle_match);
                                holder.goingTime.setVisibility(View.INVISIBLE);
                                String[] span21 = scores.get(0).split(",");
                                holder.homeFirstSection.setText(span21[0]);
                                holder.guestFirstSection.setText(span21[1]);
                                break;
                            // A finished half match fills both halves from entries 0 and 1, and
                            // the add column only when there is one.
                            case 3000: // finish
                                holder.section.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_44));
                                holder.section.setText(R.string.match_finished);
                                holder.goingTime.setVisibility(View.INVISIBLE);
                                String[] span31 = scores.get(0).split(",");
                                holder.homeFirstSection.setText(span31[0]);
                                holder.guestFirstSection.setText(span31[1]);
                                String[] span32 = scores.get(1).split(",");
                                holder.homeThirdSection.setText(span32[0]);
                                holder.guestThirdSection.setText(span32[1]);
                                // Fewer than four entries is taken as two halves plus the total,
                                // so the add column is hidden; otherwise entry 2 fills it.
                                if (scores.size() < 4) {
                                    holder.homeAddSection.setVisibility(View.INVISIBLE);
                                    holder.guestAddSection.setVisibility(View.INVISIBLE);
                                } else {
                                    String[] span33 = scores.get(2).split(",");
                                    holder.homeAddSection.setText(span33[0]);
                                    holder.guestAddSection.setText(span33[1]);
                                }
                                holder.homeTotalScore.setTextColor(ResourceUtil.getColor2(R.color.titleColor));
                                holder.guestTotalScore.setTextColor(ResourceUtil.getColor2(R.color.titleColor));
                                break;
                        }
                    }
                    // A status not matched by either switch still shows its total and the neutral
                    // columns left by resetSectionViews.
                    String[] span = scores.get(scores.size() - 1).split(",");
                    holder.homeTotalScore.setText(span[0]);
                    holder.guestTotalScore.setText(span[1]);
                    // Same capture as the not-started row: this group's detail list and the
                    // bind-time positions i and i1.
                    final List<BkMatchs.BkMatch> records = ConcernBKMatchFragment.this.records.get(i).getDetail();
                    holder.setOnCheckClickListener(new MatchDetailHolder.CheckClickListener() {
                        @Override
                        public void onCheckClick() {
                            {
                                final boolean isChecked = holder.likeCheckBox.isChecked();
                                final DefaultProgressDialog dialog = new DefaultProgressDialog();
                                dialog.show(getActivity().getSupportFragmentManager(), "default");
                                // Same request and handling as the not-started row: on success the
                                // match, and an emptied group, are removed and an event is posted;
                                // on failure the checkbox reverts.
                                ProjectApplication.getServerApi().doConcernMatch(bkMatch.getMatchId(), isChecked ? 1 : 0, true, new NetWorkListener() {
                                    @Override
                                    public void onSucceedJSON(int what, JSONObject jsonObject) {
                                        dialog.dismiss();
                                        records.remove(i1);
                                        if (records.isEmpty())
                                            ConcernBKMatchFragment.this.records.remove(i);
                                        adapter.notifyDataSetChanged();
                                        expandAllGroups();
                                        if (isChecked) {
                                            EventBus.getDefault().post(new WidthHolder(bkMatch.getMatchId()));
                                        } else {
                                            EventBus.getDefault().post(new PositionHolder(bkMatch.getMatchId()));
                                        }
                                        if (ConcernBKMatchFragment.this.records.isEmpty())
                                            stateLayout.b();
                                    }

                                    @Override
                                    public void onFailed(int what, n<String> response, int ErrorCode, String message) {
                                        dialog.dismiss();
                                        ToastUtils.showToast(message);
                                        holder.likeCheckBox.setChecked(!isChecked);
                                    }
                                });
                            }
                        }
                    });
                    break;
            }
            // A new click listener is set on every bind, so it refers to the match currently shown
            // in this recycled row.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(viewGroup.getContext(), BkMatchDetailActivity.class);
                    intent.putExtra("matchId", bkMatch.getMatchId());
                    // Only finished matches, status 3000, pass position 2 along with matchId.
                    if (bkMatch.getStatus() == 3000)
                        intent.putExtra("position", 2);
                    viewGroup.getContext().startActivity(intent);
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int i, int i1) {
            return true;
        }

        /**
         * Returns a shared score row to a neutral state: the only columns this adapter ever hides,
         * second, fourth and add, become visible again, all ten section cells are emptied and
         * greyed, and both totals turn green. The status branches then change only what differs.
         */
        private void resetSectionViews(MatchDetailHolder holder) {
            holder.homeSecondSection.setVisibility(View.VISIBLE);
            holder.guestSecondSection.setVisibility(View.VISIBLE);
            holder.homeFourthSection.setVisibility(View.VISIBLE);
            holder.guestFourthSection.setVisibility(View.VISIBLE);
            holder.homeAddSection.setVisibility(View.VISIBLE);
            holder.guestAddSection.setVisibility(View.VISIBLE);
            holder.homeFirstSection.setText("");
            holder.guestFirstSection.setText("");
            holder.homeSecondSection.setText("");
            holder.guestSecondSection.setText("");
            holder.homeThirdSection.setText("");
            holder.guestThirdSection.setText("");
            holder.homeFourthSection.setText("");
            holder.guestFourthSection.setText("");
            holder.homeAddSection.setText("");
            holder.guestAddSection.setText("");
            holder.homeFirstSection.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
            holder.homeSecondSection.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
            holder.homeThirdSection.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
            holder.homeFourthSection.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
            holder.homeAddSection.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
            holder.guestFirstSection.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
            holder.guestSecondSection.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
            holder.guestThirdSection.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
            holder.guestFourthSection.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
            holder.guestAddSection.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
            holder.homeTotalScore.setTextColor(ResourceUtil.getColor2(R.color.colorGreen_06));
            holder.guestTotalScore.setTextColor(ResourceUtil.getColor2(R.color.colorGreen_06));
        }
    }

    /**
     * The five subscriptions run on the main thread because they touch refreshLayout; each calls
     * refreshLayout.i(500) and none reads its event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowChangedEvent(Stub event) {
        refreshLayout.i(500);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScoreChangedEvent(Placeholder event) {
        refreshLayout.i(500);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMatchStatusEvent(OffsetHolder event) {
        refreshLayout.i(500);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStateEvent(SizeHolder event) {
        refreshLayout.i(500);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOddsChangedEvent(IdList idList) {
        refreshLayout.i(500);
    }

    /**
     * Pairs with the guarded register in onCreateView. Because unregistering happens here and not
     * when the view is destroyed, events keep arriving for as long as the fragment instance
     * exists.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
