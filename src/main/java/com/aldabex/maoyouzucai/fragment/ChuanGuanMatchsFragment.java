/*
 * Shows a list of matches for multi-match parlay picks, where each match is a group and its
 * betting options are the child rows. loadData asks the server for matches using the current
 * filter, and RecordListener fills the shared records list that MatchListAdapter reads. As options
 * are tapped, ChildHolder.onSelect keeps selectedItems (every pick) and groupSelections (the one
 * pick allowed per group) in step, caps the total, and updates the confirm bar. The confirm bar
 * opens an order dialog over selectedItems, and a KeyHolder event received by onFilterChanged
 * clears all picks and reloads.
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
import com.aldabex.maoyouzucai.event.KeyHolder;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.NetworkHelper;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.base.BaseDialogFragment;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.ChuanGuanGuess;
import com.aldabex.maoyouzucai.network.models.PlayList;
import com.aldabex.maoyouzucai.widget.BottomChuanGuanOrderDialog;
import com.aldabex.maoyouzucai.widget.FilterDialog;
import com.aldabex.maoyouzucai.widget.LoadingView;
import com.aldabex.maoyouzucai.widget.SelectableLinearLayout;
import com.aldabex.maoyouzucai.widget.SmallConfirmOrderView;
import com.yanzhenjie.a.h.n;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 串关，比赛列表
 */
public class ChuanGuanMatchsFragment extends Fragment {
    private View rootView;
    private StateLayout stateLayout;
    private ImageView filterButton;
    private ExpandableListView matchList;
    private MatchListAdapter adapter;
    private SmallConfirmOrderView confirmView;

    /**
     * Starts null and is passed unchanged to getGuessChuanGuanData; only onFilterChanged ever
     * assigns it, so the first load always uses the initial null.
     */
    private String filterValue;

    /**
     * Keyed by group position; the value is the selectedItems key of that group's pick, in the
     * form side_group_child, so the right option of group 3, child 1 is stored as 3 ->
     * "right_3_1".
     */
    private HashMap<Integer, String> groupSelections = new HashMap<>();//每组做多只能选择一个
    /**
     * Values are separate SelectableLinearLayout instances built with copyFrom from the tapped
     * view, so an entry stays put when its row view is recycled for another position.
     */
    private HashMap<String, SelectableLinearLayout> selectedItems = new HashMap<>();//记录所有选中项

    /**
     * These prefixes form the first part of every selection key; rebuildGroupSelections relies on
     * the group index being the second underscore-separated part.
     */
    private final String leftKey = "left";
    private final String middleKey = "middle";
    private final String rightKey = "right";
    /**
     * The adapter reads this list directly: a group position is an index into it, and its playList
     * supplies the child rows.
     */
    private ArrayList<ChuanGuanGuess.Record> records = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onCreateView can run again on the same instance when the view is recreated, while
        // unregistering happens only in onDestroy, so registering without this check could
        // register twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        rootView = inflater.inflate(R.layout.fragment_chuanguan_matchs, null);
        stateLayout = (StateLayout) rootView.findViewById(R.id.sl_container);
        initViews();
        loadData();
        return rootView;
    }

    /**
     * Each call puts a LoadingView into the state layout first; RecordListener later swaps it out
     * based on the response.
     */
    private void loadData() {
        stateLayout.a(new LoadingView(getContext()));
        ProjectApplication.getServerApi().getGuessChuanGuanData(filterValue, new RecordListener());
    }

    private void initViews() {
        filterButton = (ImageView) rootView.findViewById(R.id.iv_filter);
        matchList = (ExpandableListView) rootView.findViewById(R.id.elv_chuan_guan_container);

        adapter = new MatchListAdapter();
        matchList.setAdapter(adapter);
        // records is still empty at this point, so group 0 may not exist yet; any exception from
        // expanding it is ignored and the list simply starts collapsed.
        try {
            matchList.expandGroup(0);
        } catch (Exception ignored) {
        }
        confirmView = (SmallConfirmOrderView) rootView.findViewById(R.id.scfov_confirm);
        // The number badge and visibility are set by onSelect, and the dialog receives the
        // selectedItems map itself.
        confirmView.setOnCheckClickListener(new SmallConfirmOrderView.OnCheckClickListener() {
            @Override
            public void onCheck() {
                BottomChuanGuanOrderDialog dialog = new BottomChuanGuanOrderDialog().setSelectedItems(selectedItems);
                dialog.show(getActivity().getSupportFragmentManager(), "chuanguan_order_dialog");
                dialog.setOnDismissListener(new BaseDialogFragment.DismissListener() {
                    @Override
                    public void onDismiss2() {
                        adapter.notifyDataSetChanged();
                        int count = selectedItems.size();
                        if (count > 0) {
                            confirmView.setNum(count);
                            confirmView.setVisibility(View.VISIBLE);
                            //重新构建映射
                            rebuildGroupSelections();
                        } else {
                            confirmView.setVisibility(View.GONE);
                            groupSelections.clear();
                        }
                    }
                });
            }
        });
        //筛选
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arguments 5 and null are passed as they are; nothing comes back from this
                // call, and the list only reloads when a KeyHolder event reaches onFilterChanged.
                FilterDialog dialog = new FilterDialog().setFilter(5, null);
                dialog.show(getFragmentManager(), "filter_dialog");
            }
        });
    }

    /**
     * Parses the group index from the second part of each key, so "left_2_0" maps group 2 to that
     * key; if two keys share a group, whichever the key set yields last is kept.
     */
    private void rebuildGroupSelections() {
        groupSelections.clear();
        Set<String> keySet = selectedItems.keySet();
        for (String s : keySet) {
            groupSelections.put(Integer.valueOf(s.split("_")[1]), s);
        }
    }

    /**
     * 筛选条件变化后重新加载
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFilterChanged(KeyHolder holder) {
        // Runs on the main thread because it touches views. All picks and the old records are
        // dropped before reloading, because selection keys are positions and would point at
        // different matches once the new list arrives.
        filterValue = holder.value;
        records.clear();
        selectedItems.clear();
        groupSelections.clear();
        confirmView.setVisibility(View.GONE);
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreateView; after this point filter events no longer
        // reach this instance.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Group and child data are taken straight from records by position; getGroup and getChild
     * return null, so nothing here relies on them.
     */
    private class MatchListAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return records.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // The child count is the size of the match's playList, which counts slots and may
            // include null entries; getChildView collapses those.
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
            GroupHolder holder;
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.chuanguan_guess_title, null);
                holder = new GroupHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }
            // Set on every bind, so a recycled header never keeps a background from earlier use.
            holder.titleContainer.setBackgroundColor(ResourceUtil.getColor2(R.color.colorOrange_FE));
            // The arrow follows the expanded state the list passes in; up means expanded.
            if (isExpanded) {
                holder.arrowIcon.setImageResource(R.mipmap.up);
            } else {
                holder.arrowIcon.setImageResource(R.mipmap.down);
            }
            ChuanGuanGuess.Record record = records.get(groupPosition);
            holder.groupNameText.setText(record.leagueName);
            holder.leftTeamText.setText(record.homeTeam);
            holder.rightTeamText.setText(record.awayTeam);
            String lastMatchTime = GuessUtils.formatDisplayTime(record.time);
            holder.timeText.setText(lastMatchTime);
            return convertView;
        }

        /**
         * Binds one play type row. Position and selection state are set first, before anything
         * that depends on the play type, so a recycled view never shows a previous row's picks.
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final ChildHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chuanguan_guess_match, parent, false);
                holder = new ChildHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ChildHolder) convertView.getTag();
            }
            // The holder keeps the current position so that taps on its items build keys for this
            // row and not for the row the view last showed.
            holder.setPosition(groupPosition, childPosition);
            holder.refreshSelectionState();
            ChuanGuanGuess.Record localRecord = records.get(groupPosition);
            Object typeList = records.get(groupPosition).playList.typeList.get(childPosition);
            // A null slot is shrunk to a height of 1 and hidden instead of being removed, so the
            // child positions and the selection keys built from them stay stable.
            if (typeList == null) {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
                params.height = 1;
                convertView.setLayoutParams(params);
                convertView.setVisibility(View.GONE);
            } else {
                // -1 is MATCH_PARENT; the full size is restored here because a recycled view may
                // still hold the 1-pixel params from a null slot.
                convertView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                convertView.setVisibility(View.VISIBLE);

                // Every option in the row carries the same match id, home team and away team, and
                // these travel with the copies stored in selectedItems.
                holder.leftItem.sortOrder = localRecord.matchId;
                holder.middleItem.sortOrder = localRecord.matchId;
                holder.rightItem.sortOrder = localRecord.matchId;
                holder.leftItem.subtitle = localRecord.homeTeam;
                holder.middleItem.subtitle = localRecord.homeTeam;
                holder.rightItem.subtitle = localRecord.homeTeam;
                holder.leftItem.code = localRecord.awayTeam;
                holder.middleItem.code = localRecord.awayTeam;
                holder.rightItem.code = localRecord.awayTeam;

                // Win, draw and loss: all three options are shown, in the order home, draw, away.
                if (typeList instanceof PlayList.WholeMatchResult) {
                    holder.typeText.setText(GuessUtils.getPlayTypeTitleRes(((PlayList.WholeMatchResult) typeList).playType));
                    holder.typeIcon.setImageResource(GuessUtils.getPlayTypeIconRes(((PlayList.WholeMatchResult) typeList).playType));
                    holder.typeDetailText.setText(((PlayList.WholeMatchResult) typeList).desc);
                    holder.middleItem.setVisibility(View.VISIBLE);
                    // Only the first oddsList entry is used, as a comma-separated triple:
                    // "1.85,3.20,4.10" gives home 1.85, draw 3.20 and away 4.10, and the same
                    // strings are parsed into each item's weight below.
                    String odds[] = ((PlayList.WholeMatchResult) typeList).oddsList.get(0).odds.split(",");
                    holder.leftTeamText.setText(localRecord.homeTeam);
                    holder.leftOddsText.setText(odds[0]);
                    holder.middleTeamText.setText(ResourceUtil.getString2(R.string.ping_ju));
                    holder.middleOddsText.setText(odds[1]);
                    holder.rightTeamText2.setText(localRecord.awayTeam);
                    holder.rightOddsText.setText(odds[2]);

                    holder.leftItem.type = ((PlayList.WholeMatchResult) typeList).playType;
                    holder.middleItem.type = ((PlayList.WholeMatchResult) typeList).playType;
                    holder.rightItem.type = ((PlayList.WholeMatchResult) typeList).playType;

                    holder.leftItem.weight = Double.valueOf(odds[0]);
                    holder.middleItem.weight = Double.valueOf(odds[1]);
                    holder.rightItem.weight = Double.valueOf(odds[2]);

                    // The titles "0", "1" and "2" mark which outcome was picked; they are the only
                    // field that differs between the three items apart from odds and label.
                    holder.leftItem.title = "0";
                    holder.middleItem.title = "1";
                    holder.rightItem.title = "2";

                    // Labels are read back from the TextViews just set, so each stored pick keeps
                    // the text the user actually saw.
                    holder.leftItem.label = holder.leftTeamText.getText().toString();
                    holder.middleItem.label = holder.middleTeamText.getText().toString();
                    holder.rightItem.label = holder.rightTeamText2.getText().toString();
                } else if (typeList instanceof PlayList.WholeMatchRangQiu) {
                    holder.typeText.setText(GuessUtils.getPlayTypeTitleRes(((PlayList.WholeMatchRangQiu) typeList).playType));
                    holder.typeIcon.setImageResource(GuessUtils.getPlayTypeIconRes(((PlayList.WholeMatchRangQiu) typeList).playType));
                    holder.typeDetailText.setText(((PlayList.WholeMatchRangQiu) typeList).desc);
                    holder.middleItem.setVisibility(View.GONE);
                    // Handicap play uses two options, so the middle item is hidden, and only the
                    // first result bean is read.
                    String handicap;
                    PlayList.WholeMatchRangQiuBean bean = ((PlayList.WholeMatchRangQiu) typeList).results.get(0);
                    String odds[] = bean.odds.split(",");
                    handicap = bean.handicap;
                    // A handicap without a minus sign gets a plus so the sign is explicit: "0.5"
                    // shows the home side as "+0.5", while "-1" stays "-1".
                    if (!handicap.startsWith("-")) {
                        handicap = "+" + handicap;
                    }
                    holder.leftTeamText.setText(GuessUtils.ellipsize(localRecord.homeTeam) + "   " + handicap);
                    holder.leftOddsText.setText(odds[0]);
                    // The away side shows the opposite sign, so "-1" on home becomes "+1" on away
                    // and "+0.5" becomes "-0.5".
                    if (handicap.startsWith("-")) {
                        holder.rightTeamText2.setText(GuessUtils.ellipsize(localRecord.awayTeam) + "   " + handicap.replace("-", "+"));
                    } else {
                        holder.rightTeamText2.setText(GuessUtils.ellipsize(localRecord.awayTeam) + "   " + handicap.replace("+", "-"));
                    }
                    holder.rightOddsText.setText(odds[1]);

                    holder.leftItem.type = ((PlayList.WholeMatchRangQiu) typeList).playType;
                    holder.rightItem.type = ((PlayList.WholeMatchRangQiu) typeList).playType;

                    holder.leftItem.weight = Double.valueOf(odds[0]);
                    holder.rightItem.weight = Double.valueOf(odds[1]);

                    // The title keeps the raw handicap from the bean, not the signed display text,
                    // followed by |0 for home or |1 for away, for example "0.5|0".
                    holder.leftItem.title = bean.handicap + "|0";
                    holder.rightItem.title = bean.handicap + "|1";

                    holder.leftItem.label = holder.leftTeamText.getText().toString();
                    holder.rightItem.label = holder.rightTeamText2.getText().toString();
                } else if (typeList instanceof PlayList.WholeMatchBS) {
                    holder.typeText.setText(GuessUtils.getPlayTypeTitleRes(((PlayList.WholeMatchBS) typeList).playType));
                    holder.typeIcon.setImageResource(GuessUtils.getPlayTypeIconRes(((PlayList.WholeMatchBS) typeList).playType));
                    holder.typeDetailText.setText(((PlayList.WholeMatchBS) typeList).desc);
                    holder.middleItem.setVisibility(View.GONE);
                    PlayList.WholeMatchBSBean bean = ((PlayList.WholeMatchBS) typeList).results.get(0);
                    String odds[] = bean.odds.split(",");
                    holder.leftTeamText.setText("高于 " + bean.handicap);
                    holder.leftOddsText.setText(odds[0]);
                    holder.rightTeamText2.setText("低于 " + bean.handicap);
                    holder.rightOddsText.setText(odds[1]);

                    holder.leftItem.type = ((PlayList.WholeMatchBS) typeList).playType;
                    holder.rightItem.type = ((PlayList.WholeMatchBS) typeList).playType;

                    holder.leftItem.weight = Double.valueOf(odds[0]);
                    holder.rightItem.weight = Double.valueOf(odds[1]);

                    // As with handicaps, the title pairs the raw line value with |0 for the left
                    // option or |1 for the right.
                    holder.leftItem.title = bean.handicap + "|0";
                    holder.rightItem.title = bean.handicap + "|1";

                    holder.leftItem.label = holder.leftTeamText.getText().toString();
                    holder.rightItem.label = holder.rightTeamText2.getText().toString();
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
     * Holds the views of one child row and listens to its three selectable items; each tap is
     * turned into selection keys built from the side and the current group and child positions.
     */
    private class ChildHolder implements SelectableLinearLayout.SelectListener {
        private ChildHolder(View rootView) {
            typeIcon = (ImageView) rootView.findViewById(R.id.iv_type_icon);
            typeText = (TextView) rootView.findViewById(R.id.tv_type);
            typeDetailText = (TextView) rootView.findViewById(R.id.tv_type_detail);
            leftTeamText = (TextView) rootView.findViewById(R.id.tv_left_team);
            leftOddsText = (TextView) rootView.findViewById(R.id.tv_left_odds);
            middleTeamText = (TextView) rootView.findViewById(R.id.tv_middle_team);
            middleOddsText = (TextView) rootView.findViewById(R.id.tv_middle_odds);
            rightTeamText2 = (TextView) rootView.findViewById(R.id.tv_right_team);
            rightOddsText = (TextView) rootView.findViewById(R.id.tv_right_odds);
            leftItem = (SelectableLinearLayout) rootView.findViewById(R.id.ll_left_item);
            middleItem = (SelectableLinearLayout) rootView.findViewById(R.id.ll_middle_item);
            rightItem = (SelectableLinearLayout) rootView.findViewById(R.id.ll_right_item);
            leftItem.setOnSelectListener(this);
            middleItem.setOnSelectListener(this);
            rightItem.setOnSelectListener(this);
        }

        private ImageView typeIcon;
        private TextView typeText;
        private TextView typeDetailText;
        private TextView leftTeamText;
        private TextView leftOddsText;
        private TextView middleTeamText;
        private TextView middleOddsText;
        private TextView rightTeamText2;
        private TextView rightOddsText;

        private final SelectableLinearLayout leftItem;
        private final SelectableLinearLayout middleItem;
        private final SelectableLinearLayout rightItem;

        /**
         * Updated on every bind through setPosition, because this holder moves between rows as
         * views are recycled.
         */
        private int groupPosition;
        private int childPosition;

        private void setPosition(int group, int child) {
            this.groupPosition = group;
            this.childPosition = child;
        }

        /**
         * The colour update runs for every call; the pick bookkeeping runs only when userAction is
         * true, so state changes pushed by refreshSelectionState or by the rollbacks below don't
         * add or remove picks on their own.
         */
        @Override
        public void onSelect(View v, boolean selected, boolean userAction) {
            setTeamTextColor(v, selected);
            if (userAction) {
                // A separate copy is stored, not the row view itself, so the pick keeps its data
                // after this view is rebound to another row.
                SelectableLinearLayout duplicate = new SelectableLinearLayout(getContext()).copyFrom((SelectableLinearLayout) v);
                switch (v.getId()) {
                    case R.id.ll_left_item:
                        if (selected) {
                            // A key already present is left alone, so a repeated select event
                            // keeps the first stored copy.
                            if (selectedItems.get(leftKey + "_" + groupPosition + "_" + childPosition) == null) {
                                selectedItems.put(leftKey + "_" + groupPosition + "_" + childPosition, duplicate);
                            }
                        } else {
                            selectedItems.remove(leftKey + "_" + groupPosition + "_" + childPosition);
                        }
                        // The limit is checked after the new pick has been added; if it fails, the
                        // pick is removed, the item is unselected and the method returns before
                        // the group map or the counter is touched.
                        if (selected && isOverLimit()) {
                            ToastUtils.showToast(R.string.no_more_than_max);
                            selectedItems.remove(leftKey + "_" + groupPosition + "_" + childPosition);
                            ((SelectableLinearLayout) v).setSelected(false, true);
                            return;
                        }
                        break;
                    case R.id.ll_middle_item:
                        if (selected) {
                            if (selectedItems.get(middleKey + "_" + groupPosition + "_" + childPosition) == null) {
                                selectedItems.put(middleKey + "_" + groupPosition + "_" + childPosition, duplicate);
                            }
                        } else {
                            selectedItems.remove(middleKey + "_" + groupPosition + "_" + childPosition);
                        }
                        if (selected && isOverLimit()) {
                            ToastUtils.showToast(R.string.no_more_than_max);
                            selectedItems.remove(middleKey + "_" + groupPosition + "_" + childPosition);
                            ((SelectableLinearLayout) v).setSelected(false, true);
                            return;
                        }
                        break;
                    case R.id.ll_right_item:
                        if (selected) {
                            if (selectedItems.get(rightKey + "_" + groupPosition + "_" + childPosition) == null) {
                                selectedItems.put(rightKey + "_" + groupPosition + "_" + childPosition, duplicate);
                            }
                        } else {
                            selectedItems.remove(rightKey + "_" + groupPosition + "_" + childPosition);
                        }
                        if (selected && isOverLimit()) {
                            ToastUtils.showToast(R.string.no_more_than_max);
                            selectedItems.remove(rightKey + "_" + groupPosition + "_" + childPosition);
                            ((SelectableLinearLayout) v).setSelected(false, true);
                            return;
                        }
                        break;
                }
                //选中与已存在冲突
                String options = groupSelections.get(groupPosition);
                // Only one pick may exist per group: when something is selected and the group
                // already has a pick, the old pick is cleared before the new key is recorded.
                if (selected) {
                    if (options != null) {
                        SelectableLinearLayout oldSelectedItem = selectedItems.get(options);
                        // The group map can point at a key that selectedItems no longer holds,
                        // such as one removed by the over-limit rollback, so such a stale entry is
                        // simply dropped.
                        if (oldSelectedItem == null) {
                            groupSelections.remove(groupPosition);
                        } else {
                            // The stored copy is unselected and the list is redrawn, so the
                            // visible row picks up the change from selectedItems through
                            // refreshSelectionState.
                            oldSelectedItem.setSelected(false, false);
                            adapter.notifyDataSetChanged();
                            selectedItems.remove(options);
                        }
                    }
                    // The new pick becomes the group's only recorded option, replacing any mapping
                    // handled above.
                    switch (v.getId()) {
                        case R.id.ll_left_item:
                            groupSelections.put(groupPosition, leftKey + "_" + groupPosition + "_" + childPosition);
                            break;
                        case R.id.ll_middle_item:
                            groupSelections.put(groupPosition, middleKey + "_" + groupPosition + "_" + childPosition);
                            break;
                        case R.id.ll_right_item:
                            groupSelections.put(groupPosition, rightKey + "_" + groupPosition + "_" + childPosition);
                            break;
                    }
                } else {
                    // Deselecting any option clears the group's mapping.
                    groupSelections.remove(groupPosition);
                }

                // The badge shows the total number of picks across all groups; the bar is hidden
                // when none are left.
                int count = selectedItems.size();
                if (count > 0) {
                    confirmView.setNum(count);
                    confirmView.setVisibility(View.VISIBLE);
                } else {
                    confirmView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Counts the new pick as a replacement when its group already holds a live pick, since
         * that older pick is about to be removed. With 14 picks in other groups, a 15th in a new
         * group gives 15 - 0 > 14 and is rejected, while a new pick in a group that already has
         * one gives 15 - 1 = 14 and is allowed.
         */
        private boolean isOverLimit() {
            String options = groupSelections.get(groupPosition);
            int replaced = options != null && selectedItems.containsKey(options) ? 1 : 0;
            return selectedItems.size() - replaced > 14;
        }

        /**
         * Drives each of the three items only from whether its key is in selectedItems, so the map
         * is the single source of truth for what a row shows as selected.
         */
        private void refreshSelectionState() {
            if (selectedItems.get(leftKey + "_" + groupPosition + "_" + childPosition) != null) {
                leftItem.setSelected(true, false);
            } else {
                leftItem.setSelected(false, false);
            }
            if (selectedItems.get(middleKey + "_" + groupPosition + "_" + childPosition) != null) {
                middleItem.setSelected(true, false);
            } else {
                middleItem.setSelected(false, false);
            }
            if (selectedItems.get(rightKey + "_" + groupPosition + "_" + childPosition) != null) {
                rightItem.setSelected(true, false);
            } else {
                rightItem.setSelected(false, false);
            }
        }

        /**
         * Selected items get white team and odds text; unselected ones go back to the dark team
         * colour and orange odds, matched to the item by its view id.
         */
        private void setTeamTextColor(View v, boolean selected) {
            switch (v.getId()) {
                case R.id.ll_left_item:
                    if (selected) {
                        leftTeamText.setTextColor(Color.WHITE);
                        leftOddsText.setTextColor(Color.WHITE);
                    } else {
                        leftTeamText.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                        leftOddsText.setTextColor(ResourceUtil.getColor2(R.color.colorOrange_FF6));
                    }
                    break;
                case R.id.ll_middle_item:
                    if (selected) {
                        middleTeamText.setTextColor(Color.WHITE);
                        middleOddsText.setTextColor(Color.WHITE);
                    } else {
                        middleTeamText.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                        middleOddsText.setTextColor(ResourceUtil.getColor2(R.color.colorOrange_FF6));
                    }
                    break;
                case R.id.ll_right_item:
                    if (selected) {
                        rightTeamText2.setTextColor(Color.WHITE);
                        rightOddsText.setTextColor(Color.WHITE);
                    } else {
                        rightTeamText2.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                        rightOddsText.setTextColor(ResourceUtil.getColor2(R.color.colorOrange_FF6));
                    }
                    break;
            }
        }
    }

    /**
     * Holds the header views of a match group; getGroupView fills them on each bind.
     */
    private class GroupHolder {
        private GroupHolder(View rootView) {
            titleContainer = (LinearLayout) rootView.findViewById(R.id.ll_title_container);
            groupNameText = (TextView) rootView.findViewById(R.id.tv_group_name);
            timeText = (TextView) rootView.findViewById(R.id.tv_time);
            leftTeamText = (TextView) rootView.findViewById(R.id.tv_left_team);
            rightTeamText = (TextView) rootView.findViewById(R.id.tv_right_team);
            arrowIcon = (ImageView) rootView.findViewById(R.id.iv_up_or_down);
        }

        private LinearLayout titleContainer;
        private TextView groupNameText;
        private TextView timeText;
        private TextView leftTeamText;
        private TextView rightTeamText;
        private ImageView arrowIcon;
    }

    /**
     * Turns the server response into Record objects, replaces the contents of records, and
     * switches the state layout depending on the result.
     */
    private class RecordListener extends NetWorkListener {
        @Override
        public void onSucceedJSON(int method, JSONObject response) {
            JSONArray records;
            try {
                // Expects data.records to be an array whose entries carry awayTeam, homeTeam,
                // leagueName, matchId, time and playList; a missing or mistyped field throws
                // JSONException and ends up in the catch branch.
                records = response.getJSONObject("data").getJSONArray("records");
                // The list is cleared before filling, so each response replaces the earlier
                // matches instead of adding to them.
                ChuanGuanMatchsFragment.this.records.clear();
                for (int i = 0; i < records.length(); i++) {
                    ChuanGuanGuess.Record record = new ChuanGuanGuess.Record();
                    JSONObject data = records.getJSONObject(i);
                    record.awayTeam = data.getString("awayTeam");
                    record.homeTeam = data.getString("homeTeam");
                    record.leagueName = data.getString("leagueName");
                    record.matchId = data.getInt("matchId");
                    record.time = data.getLong("time");
                    // The playList array is handed to NetworkHelper.parsePlayList, and its result
                    // decides how many child rows the match gets and what type each row has.
                    record.playList = NetworkHelper.parsePlayList(data.getJSONArray("playList"));

                    ChuanGuanMatchsFragment.this.records.add(record);
                }
            } catch (JSONException e) {
                // On a parse error, the exception message is shown as a toast and the method
                // returns without notifying the adapter.
                stateLayout.a();
                ToastUtils.showToast(e.getMessage());
                return;
            }
            // The adapter is only notified when at least one match was parsed; an empty result
            // leads to a different state layout call instead.
            if (ChuanGuanMatchsFragment.this.records.size() > 0) {
                stateLayout.g();
                adapter.notifyDataSetChanged();
            } else {
                stateLayout.b();
            }
        }

        @Override
        public void onFailed(int method, n<String> response, int responseCode, String exception) {
            // A failed request leaves records untouched and shows the exception text as a toast.
            stateLayout.a();
            ToastUtils.showToast(exception);
        }
    }
}
