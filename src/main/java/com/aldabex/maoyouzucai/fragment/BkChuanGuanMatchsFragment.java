/*
 * Loads match records from the server and shows each match as an expandable group whose child rows
 * are play options with selectable left, middle and right cells. It also tracks the user's picks
 * for an order dialog. Data flows from loadData through MatchListListener into the shared records
 * list, which MatchListAdapter reads on every bind. Two maps hold the selection state:
 * selectedItems maps keys of the form side_group_child to copies of the picked cells, and
 * groupSelectionKeys maps each group index to that group's current key. ChildViewHolder.onSelect
 * keeps both maps in step, rebuildGroupKeys re-derives the second from the first, and a
 * ContentHolder event clears everything and reloads for a new match type.
 */
package com.aldabex.maoyouzucai.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fingdo.statelayout.StateLayout;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.event.ContentHolder;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.NetworkHelper;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.base.BaseDialogFragment;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.BkChuanGuanGuess;
import com.aldabex.maoyouzucai.network.models.BkPlayList;
import com.aldabex.maoyouzucai.widget.BkFilterDialog;
import com.aldabex.maoyouzucai.widget.BottomChuanGuanOrderDialog;
import com.aldabex.maoyouzucai.widget.LoadingView;
import com.aldabex.maoyouzucai.widget.SelectableLinearLayout;
import com.aldabex.maoyouzucai.widget.SmallConfirmOrderView;
import com.yanzhenjie.a.h.n;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered on the default EventBus from onCreateView until onDestroy, so match-type events are
 * received for the whole life of the fragment instance, not only while its view exists.
 */
public class BkChuanGuanMatchsFragment extends Fragment {

    private View rootView;
    private ExpandableListView listView;
    private StateLayout stateLayout;
    private MatchListAdapter adapter;
    private SmallConfirmOrderView confirmView;
    private ImageView filterButton;
    /**
     * Group index to the one selection key held for that match; onSelect keeps at most one entry
     * per group, so each match contributes at most one pick.
     */
    private HashMap<Integer, String> groupSelectionKeys = new HashMap<>();
    /**
     * Selection key to a copy of the picked cell, e.g. "left_2_0" for the left cell of group 2's
     * first play row; its size is the count shown on confirmView and the count checked by
     * isOverLimit.
     */
    private HashMap<String, SelectableLinearLayout> selectedItems = new HashMap<>();
    /**
     * Side prefixes for selection keys; none contains an underscore, which rebuildGroupKeys relies
     * on when it reads the second underscore-separated part as the group index.
     */
    private final String leftKey = "left";
    private final String middleKey = "middle";
    private final String rightKey = "right";
    /**
     * Shared by the network listener, which refills it in place, and the adapter, which indexes it
     * by group position on every bind.
     */
    private ArrayList<BkChuanGuanGuess.Record> records = new ArrayList<>();
    /**
     * Passed unchanged to the server request; it stays null until the first ContentHolder event
     * sets it, so the load from onCreateView sends null.
     */
    private String matchType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onCreateView can run again for the same fragment instance while unregistering happens
        // only in onDestroy, so the check avoids a second register call, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Inflated without a parent, so layout parameters declared on the layout's root element
        // are not applied.
        rootView = inflater.inflate(R.layout.fragment_chuanguan_matchs, null);
        stateLayout = (StateLayout) rootView.findViewById(R.id.sl_container);
        // initViews must run before loadData because the listener callbacks use adapter, which
        // initViews creates.
        initViews();
        loadData();
        return rootView;
    }

    private void loadData() {
        // A LoadingView is installed before the request; each listener path then calls another
        // StateLayout method in its place.
        stateLayout.a(new LoadingView(getContext()));
        // The response is handled by MatchListListener, which refills records and refreshes the
        // adapter.
        ProjectApplication.getServerApi().getBKGuessChuanGuanData(matchType, new MatchListListener());
    }

    private class MatchListListener extends NetWorkListener {
        @Override
        public void onSucceedJSON(int what, JSONObject jsonObject) {
            try {
                // Any missing field or wrong type anywhere in the response throws JSONException,
                // so the whole response is dropped rather than a partial list being kept.
                JSONObject data = jsonObject.getJSONObject("data");
                JSONArray array = data.getJSONArray("records");
                // Cleared once the records array has been found, so a reload replaces the list
                // instead of appending to it.
                records.clear();
                for (int i = 0; i < array.length(); i++) {
                    BkChuanGuanGuess.Record record = new BkChuanGuanGuess.Record();
                    JSONObject jsonObject1 = array.getJSONObject(i);
                    record.awayTeam = jsonObject1.getString("awayTeam");
                    record.homeTeam = jsonObject1.getString("homeTeam");
                    record.leagueName = jsonObject1.getString("leagueName");
                    record.matchId = jsonObject1.getInt("matchId");
                    record.time = jsonObject1.getLong("time");
                    JSONArray jsonArray = jsonObject1.getJSONArray("playList");
                    BkPlayList list = NetworkHelper.parseBkPlayList(jsonArray);
                    record.playList = list;
                    records.add(record);
                }
            } catch (JSONException e) {
                // On a parse error the list is emptied and the adapter notified before
                // StateLayout.a() is called, so no rows for stale or half-parsed records remain;
                // the exception message is shown as a toast.
                records.clear();
                adapter.notifyDataSetChanged();
                stateLayout.a();
                ToastUtils.showToast(e.getMessage());
                return;
            }

            // An empty records array is not treated as an error: the adapter is still refreshed,
            // and stateLayout.b() is called instead of g().
            if (records.size() > 0) {
                //数据加载成功
                stateLayout.g();
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyDataSetChanged();
                stateLayout.b();
            }
        }

        @Override
        public void onFailed(int what, n<String> response, int responseCode, String networkMillis) {
            // Records and the adapter are left as they were; the toast text is the networkMillis
            // argument.
            stateLayout.a();
            ToastUtils.showToast(networkMillis);
        }
    }

    private void initViews() {
        filterButton = (ImageView) rootView.findViewById(R.id.iv_filter);
        listView = (ExpandableListView) rootView.findViewById(R.id.elv_chuan_guan_container);
        // The adapter reads records directly, so it can be attached before any data has arrived.
        adapter = new MatchListAdapter();
        listView.setAdapter(adapter);
        try {
            // Any exception from expanding group 0 is swallowed so view setup continues; records
            // may still be empty at this point.
            listView.expandGroup(0);
        } catch (Exception e) {

        }

        confirmView = (SmallConfirmOrderView) rootView.findViewById(R.id.scfov_confirm);
        confirmView.setOnCheckClickListener(new SmallConfirmOrderView.OnCheckClickListener() {
            @Override
            public void onCheck() {
                // The dialog is handed the live selectedItems map, and the dismiss handler below
                // re-reads it instead of assuming it is unchanged.
                BottomChuanGuanOrderDialog dialog = new BottomChuanGuanOrderDialog().setSelectedItems(selectedItems);
                dialog.show(getActivity().getSupportFragmentManager(), "chuanguan_order_dialog");
                dialog.setOnDismissListener(new BaseDialogFragment.DismissListener() {
                    @Override
                    public void onDismiss2() {
                        // Rebinding makes each visible row call refreshItemStates, so cells whose
                        // keys are gone from selectedItems draw as unselected.
                        adapter.notifyDataSetChanged();
                        int size = selectedItems.size();
                        if (size > 0) {
                            confirmView.setNum(size);
                            confirmView.setVisibility(View.VISIBLE);
                            // groupSelectionKeys is re-derived from the remaining keys so the
                            // one-pick-per-match handling in onSelect matches what is still in the
                            // map.
                            rebuildGroupKeys();
                        } else {
                            confirmView.setVisibility(View.GONE);
                            groupSelectionKeys.clear();
                        }
                    }
                });
            }
        });

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The filter dialog gets the fixed arguments 13 and null and is shown through
                // getFragmentManager, whereas the order dialog uses the activity's fragment
                // manager.
                BkFilterDialog dialog = new BkFilterDialog().withFilter(13, null);
                dialog.show(getFragmentManager(), "filter_dialog");
            }
        });
    }

    /**
     * Recomputes the group-to-key map from selectedItems. Example: keys "left_0_1" and "right_3_0"
     * give {0: "left_0_1", 3: "right_3_0"}. If two keys shared a group the one iterated last would
     * win, and HashMap order is unspecified, so this depends on onSelect keeping one key per
     * group.
     */
    private void rebuildGroupKeys() {
        groupSelectionKeys.clear();
        for (Map.Entry<String, SelectableLinearLayout> entry : selectedItems.entrySet()) {
            String key = entry.getKey();
            // Part 1 of the split is the group index because the side prefixes hold no underscore;
            // a key with fewer than two parts would throw here.
            String index = key.split("_")[1];
            groupSelectionKeys.put(Integer.valueOf(index), key);
        }
    }

    /**
     * Groups are the records in list order and children are the entries of each record's playList;
     * getGroup and getChild return null, so rows are bound straight from records.
     */
    private class MatchListAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return records.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Every parsed record gets a playList in MatchListListener, which this count relies
            // on.
            return records.get(groupPosition).playList.getSize();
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
            // Ids equal positions, so after records is refilled the same id can refer to a
            // different record.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            // A view is inflated only when no recycled one is offered, and its holder is kept in
            // the view tag for reuse.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.chuanguan_guess_title, null);
                holder = new GroupViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            // Background and arrow are set on every bind because a recycled header keeps whatever
            // the previous group left on it.
            holder.titleContainer.setBackgroundColor(ResourceUtil.getColor2(R.color.colorOrange_FE));
            if (isExpanded) {
                holder.arrowView.setImageResource(R.mipmap.up);
            } else {
                holder.arrowView.setImageResource(R.mipmap.down);
            }

            BkChuanGuanGuess.Record record = records.get(groupPosition);
            // The header shows the league name, with the home team on the left and the away team
            // on the right.
            holder.groupNameView.setText(record.leagueName);
            holder.leftTeamView.setText(record.homeTeam);
            holder.rightTeamView.setText(record.awayTeam);

            String s = GuessUtils.formatDisplayTime(record.time);
            holder.timeView.setText(s);

            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chuanguan_guess_match, parent, false);
                holder = new ChildViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            // Position must be set before refreshItemStates, which builds its lookup keys from
            // groupIndex and childIndex; otherwise a recycled row would show, and record taps
            // under, the position it displayed before.
            holder.setPosition(groupPosition, childPosition);
            holder.refreshItemStates();

            final BkChuanGuanGuess.Record record = records.get(groupPosition);
            // A null entry in typeList collapses the row to height 1 and hides it.
            Object item = records.get(groupPosition).playList.typeList.get(childPosition);
            if (item == null) {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.height = 1;
                convertView.setLayoutParams(params);
                convertView.setVisibility(View.GONE);
            } else {
                // Size and visibility are restored because a recycled view may have been collapsed
                // by an earlier null entry.
                convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                convertView.setVisibility(View.VISIBLE);

                // All three cells get the same match id, home team and away team, whatever play
                // type the row shows.
                holder.leftItem.sortOrder = record.matchId;
                holder.middleItem.sortOrder = record.matchId;
                holder.rightItem.sortOrder = record.matchId;

                holder.leftItem.subtitle = record.homeTeam;
                holder.middleItem.subtitle = record.homeTeam;
                holder.rightItem.subtitle = record.homeTeam;

                holder.leftItem.code = record.awayTeam;
                holder.middleItem.code = record.awayTeam;
                holder.rightItem.code = record.awayTeam;

                // Only these two play types are bound. Both hide the middle cell, read only the
                // first entry of results, and need odds to hold at least two comma-separated
                // numbers, left first, since split[1] and Double.valueOf throw otherwise.
                if (item instanceof BkPlayList.BkWholeMatchRangQiu) {
                    holder.typeView.setText(GuessUtils.getPlayTypeTitleRes(((BkPlayList.BkWholeMatchRangQiu) item).playType));
                    holder.iconView.setImageResource(GuessUtils.getPlayTypeIconRes(((BkPlayList.BkWholeMatchRangQiu) item).playType));
                    holder.typeDetailView.setText(((BkPlayList.BkWholeMatchRangQiu) item).desc);
                    holder.middleItem.setVisibility(View.GONE);
                    BkPlayList.BkWholeMatchRangQiuBean bkWholeMatchRangQiuBean = ((BkPlayList.BkWholeMatchRangQiu) item).results.get(0);
                    String[] split = bkWholeMatchRangQiuBean.odds.split(",");
                    String handicap = bkWholeMatchRangQiuBean.handicap;
                    // Sign handling: a handicap of "5.5" becomes "+5.5" for the home side and
                    // "-5.5" for the away side, while "-3.5" stays "-3.5" for home and becomes
                    // "+3.5" for away.
                    if (!handicap.startsWith("-")) {
                        handicap = "+" + handicap;
                    }
                    holder.leftTeamView.setText(GuessUtils.ellipsize(record.homeTeam) + "   " + handicap);

                    holder.leftOddsView.setText(split[0]);
                    // The away cell always shows the home cell's displayed handicap with its sign
                    // flipped.
                    if (handicap.startsWith("-")) {
                        holder.rightTeamView.setText(GuessUtils.ellipsize(record.awayTeam) + "   " + handicap.replace("-", "+"));
                    } else {
                        holder.rightTeamView.setText(GuessUtils.ellipsize(record.awayTeam) + "   " + handicap.replace("+", "-"));
                    }
                    holder.rightOddsView.setText(split[1]);

                    holder.leftItem.type = ((BkPlayList.BkWholeMatchRangQiu) item).playType;
                    holder.rightItem.type = ((BkPlayList.BkWholeMatchRangQiu) item).playType;

                    // The same odds strings are parsed into weight, so "1.85" becomes 1.85.
                    holder.leftItem.weight = Double.valueOf(split[0]);
                    holder.rightItem.weight = Double.valueOf(split[1]);

                    // title holds the raw handicap, not the signed display form, followed by "|0"
                    // for the left cell and "|1" for the right, e.g. "5.5|0" and "5.5|1".
                    holder.leftItem.title = bkWholeMatchRangQiuBean.handicap + "|0";
                    holder.rightItem.title = bkWholeMatchRangQiuBean.handicap + "|1";

                    // label copies the text just displayed, so it includes the ellipsized team
                    // name and the signed handicap.
                    holder.leftItem.label = holder.leftTeamView.getText().toString();
                    holder.rightItem.label = holder.rightTeamView.getText().toString();

                } else if (item instanceof BkPlayList.BkWholeMatchBS) {
                    holder.typeView.setText(GuessUtils.getPlayTypeTitleRes(((BkPlayList.BkWholeMatchBS) item).playType));
                    holder.iconView.setImageResource(GuessUtils.getPlayTypeIconRes(((BkPlayList.BkWholeMatchBS) item).playType));
                    holder.typeDetailView.setText(((BkPlayList.BkWholeMatchBS) item).desc);
                    holder.middleItem.setVisibility(View.GONE);
                    BkPlayList.BkWholeMatchBSBean bkWholeMatchBSBean = ((BkPlayList.BkWholeMatchBS) item).results.get(0);
                    String[] split = bkWholeMatchBSBean.odds.split(",");
                    // Both cells show the same handicap, prefixed "高于" on the left and "低于" on the
                    // right; type, weight, title and label then follow the same pattern as the
                    // handicap branch.
                    holder.leftTeamView.setText("高于 " + bkWholeMatchBSBean.handicap);
                    holder.leftOddsView.setText(split[0]);

                    holder.rightTeamView.setText("低于 " + bkWholeMatchBSBean.handicap);
                    holder.rightOddsView.setText(split[1]);

                    holder.leftItem.type = ((BkPlayList.BkWholeMatchBS) item).playType;
                    holder.rightItem.type = ((BkPlayList.BkWholeMatchBS) item).playType;

                    holder.leftItem.weight = Double.valueOf(split[0]);
                    holder.rightItem.weight = Double.valueOf(split[1]);

                    holder.leftItem.title = bkWholeMatchBSBean.handicap + "|0";
                    holder.rightItem.title = bkWholeMatchBSBean.handicap + "|1";

                    holder.leftItem.label = holder.leftTeamView.getText().toString();
                    holder.rightItem.label = holder.rightTeamView.getText().toString();
                }
            }

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Caches the header's views so getGroupView does not look them up on every bind.
     */
    private class GroupViewHolder {
        private TextView groupNameView;
        private TextView timeView;
        private TextView leftTeamView;
        private TextView rightTeamView;
        private LinearLayout titleContainer;
        private ImageView arrowView;

        private GroupViewHolder(View view) {
            titleContainer = (LinearLayout) view.findViewById(R.id.ll_title_container);
            groupNameView = (TextView) view.findViewById(R.id.tv_group_name);
            timeView = (TextView) view.findViewById(R.id.tv_time);
            leftTeamView = (TextView) view.findViewById(R.id.tv_left_team);
            rightTeamView = (TextView) view.findViewById(R.id.tv_right_team);
            arrowView = (ImageView) view.findViewById(R.id.iv_up_or_down);
        }
    }

    /**
     * One holder per child view and the select listener for all three of its cells; because
     * groupIndex and childIndex are reset on each bind, a tap is attributed to the row the view
     * currently shows.
     */
    private class ChildViewHolder implements SelectableLinearLayout.SelectListener {

        private final SelectableLinearLayout leftItem;
        private final SelectableLinearLayout middleItem;
        private final SelectableLinearLayout rightItem;
        private ImageView iconView;
        private TextView typeView;
        private TextView typeDetailView;
        private TextView leftTeamView;
        private TextView leftOddsView;

        private TextView middleTeamView;
        private TextView middleOddsView;

        private TextView rightTeamView;
        private TextView rightOddsView;

        private int groupIndex;
        private int childIndex;

        private ChildViewHolder(View view) {
            iconView = (ImageView) view.findViewById(R.id.iv_type_icon);
            typeView = (TextView) view.findViewById(R.id.tv_type);
            typeDetailView = (TextView) view.findViewById(R.id.tv_type_detail);

            leftTeamView = (TextView) view.findViewById(R.id.tv_left_team);
            leftOddsView = (TextView) view.findViewById(R.id.tv_left_odds);

            middleTeamView = (TextView) view.findViewById(R.id.tv_middle_team);
            middleOddsView = (TextView) view.findViewById(R.id.tv_middle_odds);

            rightTeamView = (TextView) view.findViewById(R.id.tv_right_team);
            rightOddsView = (TextView) view.findViewById(R.id.tv_right_odds);

            leftItem = (SelectableLinearLayout) view.findViewById(R.id.ll_left_item);
            middleItem = (SelectableLinearLayout) view.findViewById(R.id.ll_middle_item);
            rightItem = (SelectableLinearLayout) view.findViewById(R.id.ll_right_item);

            leftItem.setOnSelectListener(this);
            middleItem.setOnSelectListener(this);
            rightItem.setOnSelectListener(this);
        }

        private void setPosition(int groupIndex, int childIndex) {
            this.groupIndex = groupIndex;
            this.childIndex = childIndex;
        }

        /**
         * True once more than 14 options are held, so the 15th selection triggers the limit. The
         * check runs after the new key is put, so the count includes it; the match's earlier pick,
         * which the new one replaces, is not counted.
         */
        private boolean isOverLimit() {
            // Worked example: with 14 picks across 14 matches, a 15th pick in a new match gives 15
            // minus 0, over the limit, while a new pick in a match that already holds one gives 15
            // minus 1, which equals 14 and is allowed.
            String oldKey = groupSelectionKeys.get(groupIndex);
            int replaced = oldKey != null && selectedItems.containsKey(oldKey) ? 1 : 0;
            return selectedItems.size() - replaced > 14;
        }

        @Override
        public void onSelect(final View view, boolean isSelect, boolean updateList) {
            // Text colors are updated before the updateList check, so they follow the cell state
            // even when neither map is changed.
            updateTextColors(view, isSelect);

            if (updateList) {
                // A new SelectableLinearLayout built by copyFrom is stored instead of the row's
                // own cell, since that cell is rebound to other rows as the list scrolls.
                SelectableLinearLayout layout1 = new SelectableLinearLayout(getContext()).copyFrom((SelectableLinearLayout) view);
                switch (view.getId()) {
                    case R.id.ll_left_item:
                        if (isSelect) {
                            // The put is skipped when the key is already present, so an existing
                            // entry is kept.
                            if (selectedItems.get(leftKey + "_" + groupIndex + "_" + childIndex) == null) {
                                selectedItems.put(leftKey + "_" + groupIndex + "_" + childIndex, layout1);
                            }
                        } else {
                            selectedItems.remove(leftKey + "_" + groupIndex + "_" + childIndex);
                        }

                        // A rejected pick undoes its put, calls setSelected(false, true) on the
                        // tapped cell and rebuilds groupSelectionKeys from the map. It then
                        // returns before the group-key and counter updates below.
                        if (isSelect && isOverLimit()) {
                            ToastUtils.showToast(R.string.no_more_than_max);
                            selectedItems.remove(leftKey + "_" + groupIndex + "_" + childIndex);
                            ((SelectableLinearLayout) view).setSelected(false, true);
                            rebuildGroupKeys();
                            return;
                        }
                        break;
                    case R.id.ll_middle_item:
                        if (isSelect) {
                            if (selectedItems.get(middleKey + "_" + groupIndex + "_" + childIndex) == null) {
                                selectedItems.put(middleKey + "_" + groupIndex + "_" + childIndex, layout1);
                            }
                        } else {
                            selectedItems.remove(middleKey + "_" + groupIndex + "_" + childIndex);
                        }

                        if (isSelect && isOverLimit()) {
                            ToastUtils.showToast(R.string.no_more_than_max);
                            selectedItems.remove(middleKey + "_" + groupIndex + "_" + childIndex);
                            ((SelectableLinearLayout) view).setSelected(false, true);
                            rebuildGroupKeys();
                            return;
                        }
                        break;
                    case R.id.ll_right_item:
                        if (isSelect) {
                            if (selectedItems.get(rightKey + "_" + groupIndex + "_" + childIndex) == null) {
                                selectedItems.put(rightKey + "_" + groupIndex + "_" + childIndex, layout1);
                            }
                        } else {
                            selectedItems.remove(rightKey + "_" + groupIndex + "_" + childIndex);
                        }

                        if (isSelect && isOverLimit()) {
                            ToastUtils.showToast(R.string.no_more_than_max);
                            selectedItems.remove(rightKey + "_" + groupIndex + "_" + childIndex);
                            ((SelectableLinearLayout) view).setSelected(false, true);
                            rebuildGroupKeys();
                            return;
                        }
                        break;
                }

                // Reached only for an accepted pick or a deselect.
                String oldKey = groupSelectionKeys.get(groupIndex);

                // Selecting any cell in a group, in any of its play rows, replaces that group's
                // previous pick. The old stored copy is set unselected, the list is rebound and
                // the old key removed; the rebind runs on a later layout pass, after the removal,
                // so the old cell draws unselected. If the old key is no longer in selectedItems,
                // only the stale group entry is dropped.
                if (isSelect) {
                    if (oldKey != null) {
                        if (selectedItems.get(oldKey) != null) {
                            selectedItems.get(oldKey).setSelected(false, false);
                            adapter.notifyDataSetChanged();
                            selectedItems.remove(oldKey);
                        } else {
                            groupSelectionKeys.remove(groupIndex);
                        }
                    }

                    switch (view.getId()) {
                        case R.id.ll_left_item:
                            groupSelectionKeys.put(groupIndex, leftKey + "_" + groupIndex + "_" + childIndex);
                            break;
                        case R.id.ll_middle_item:
                            groupSelectionKeys.put(groupIndex, middleKey + "_" + groupIndex + "_" + childIndex);
                            break;
                        case R.id.ll_right_item:
                            groupSelectionKeys.put(groupIndex, rightKey + "_" + groupIndex + "_" + childIndex);
                            break;
                    }
                } else {
                    // Deselecting drops the group's entry, leaving that match with no pick.
                    groupSelectionKeys.remove(groupIndex);
                }

                // The confirm bar shows the number of held picks and is hidden when none remain.
                int size = selectedItems.size();
                if (size > 0) {
                    confirmView.setNum(size);
                    confirmView.setVisibility(View.VISIBLE);
                } else {
                    confirmView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Reapplies the stored selection to this row's three cells; the false second argument
         * matches the updateList value for which onSelect leaves both maps untouched.
         */
        private void refreshItemStates() {
            if (selectedItems.get(leftKey + "_" + groupIndex + "_" + childIndex) != null) {
                leftItem.setSelected(true, false);
            } else {
                leftItem.setSelected(false, false);
            }
            if (selectedItems.get(middleKey + "_" + groupIndex + "_" + childIndex) != null) {
                middleItem.setSelected(true, false);
            } else {
                middleItem.setSelected(false, false);
            }
            if (selectedItems.get(rightKey + "_" + groupIndex + "_" + childIndex) != null) {
                rightItem.setSelected(true, false);
            } else {
                rightItem.setSelected(false, false);
            }
        }

        /**
         * Only the tapped cell's texts change: white when selected, otherwise back to the black
         * team color and the orange odds color.
         */
        private void updateTextColors(View view, boolean isSelect) {
            switch (view.getId()) {
                case R.id.ll_left_item:
                    if (isSelect) {
                        leftTeamView.setTextColor(Color.WHITE);
                        leftOddsView.setTextColor(Color.WHITE);
                    } else {
                        leftTeamView.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                        leftOddsView.setTextColor(ResourceUtil.getColor2(R.color.colorOrange_FF6));
                    }
                    break;
                case R.id.ll_middle_item:
                    if (isSelect) {
                        middleTeamView.setTextColor(Color.WHITE);
                        middleOddsView.setTextColor(Color.WHITE);
                    } else {
                        middleTeamView.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                        middleOddsView.setTextColor(ResourceUtil.getColor2(R.color.colorOrange_FF6));
                    }
                    break;
                case R.id.ll_right_item:
                    if (isSelect) {
                        rightTeamView.setTextColor(Color.WHITE);
                        rightOddsView.setTextColor(Color.WHITE);
                    } else {
                        rightTeamView.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                        rightOddsView.setTextColor(ResourceUtil.getColor2(R.color.colorOrange_FF6));
                    }
                    break;
            }
        }
    }

    /**
     * Delivered on the main thread. A new match type resets the list, both selection maps and the
     * confirm bar before reloading, so no pick from the previous type remains.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMatchEvent(ContentHolder holder) {
        // holder.value becomes the match type sent with the next request.
        matchType = holder.value;
        records.clear();
        selectedItems.clear();
        groupSelectionKeys.clear();
        confirmView.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView, so the fragment stays subscribed across
        // view recreation until it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
