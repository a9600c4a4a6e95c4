/*
 * Presents a full-screen dialog at the bottom of the screen where the user picks leagues, grouped
 * by letter, for one of fifteen filter types numbered 0 to 14. withFilter stores the type and
 * argument. onCreateView then sends the matching server request, and LeaguesResponseListener fills
 * records, preselects every league and refreshes the expandable list. LeagueGroupAdapter gives
 * each letter group one grid child whose LeagueItemAdapter toggles ids in the shared
 * selectedLeagueIds list. The select-all, deselect-all and NBA-only buttons rewrite that list, and
 * confirm joins it into a comma-separated string posted on EventBus inside a holder class chosen
 * by the filter type.
 */
package com.aldabex.maoyouzucai.widget;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fingdo.statelayout.StateLayout;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.event.AuthorHolder;
import com.aldabex.maoyouzucai.event.ContentHolder;
import com.aldabex.maoyouzucai.event.DescriptionHolder;
import com.aldabex.maoyouzucai.event.FooterHolder;
import com.aldabex.maoyouzucai.event.HeaderHolder;
import com.aldabex.maoyouzucai.event.ImageHolder;
import com.aldabex.maoyouzucai.event.KeyHolder;
import com.aldabex.maoyouzucai.event.LabelHolder;
import com.aldabex.maoyouzucai.event.MessageHolder;
import com.aldabex.maoyouzucai.event.NameHolder;
import com.aldabex.maoyouzucai.event.NoteHolder;
import com.aldabex.maoyouzucai.event.SubtitleHolder;
import com.aldabex.maoyouzucai.event.TextHolder;
import com.aldabex.maoyouzucai.event.TitleHolder;
import com.aldabex.maoyouzucai.event.UrlHolder;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.LeaguesFilterData;
import com.yanzhenjie.a.h.n;

import java.util.ArrayList;
import java.util.List;

public class BkFilterDialog extends DialogFragment {
    private StateLayout stateLayout;
    private ExpandableListView leaguesListView;
    /**
     * Letter groups from the last successful response. The group adapter, the grid heights and the
     * select-all handler all read this list.
     */
    private List<LeaguesFilterData.Record> records = new ArrayList<>();
    /**
     * Holds one single-league record for each league passing GuessUtils.isSpecialGuessType. Only
     * the NBA-only button reads it, to choose between b and g, while the list itself always shows
     * records.
     */
    private List<LeaguesFilterData.Record> filteredRecords = new ArrayList<>();
    private LeagueGroupAdapter expandableAdapter;
    /**
     * Ids of the checked leagues, shared by every grid item, the three quick-select buttons and
     * the confirm handler. The NBA-only button sets it to the single id 1.
     */
    private ArrayList<Long> selectedLeagueIds = new ArrayList<>();
    private TextView selectAllText, disSelectAllText, onlyNbaText;
    /**
     * Selects both the request sent in onCreateView and the holder class posted on confirm. A
     * value outside 0 to 14 sends no request and posts nothing.
     */
    private int filterType;
    /**
     * Passed only to the requests for types 1, 2, 9 and 10.
     */
    private String filterArg;
    private TextView titleText;


    @Override
    public void onStart() {

        super.onStart();

        Window window = getDialog().getWindow();

        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorGray_F4)));

        DisplayMetrics displayMetrics = new DisplayMetrics();

        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        WindowManager.LayoutParams windowParams = window.getAttributes();

        // Bottom gravity with MATCH_PARENT in both directions makes the dialog cover the whole
        // screen, with the dialogAnim window animation.
        windowParams.gravity = Gravity.BOTTOM;

        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;

        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(windowParams);

        window.setWindowAnimations(R.style.dialogAnim);

    }

    @Nullable

    @Override

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        final View view = inflater.inflate(R.layout.filter_dialog_layout, null);

        leaguesListView = (ExpandableListView) view.findViewById(R.id.elv_leagues_container);

        titleText = (TextView) view.findViewById(R.id.tv_title);

        leaguesListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override

            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {

                // Returning true consumes header taps, so a letter group cannot be collapsed by
                // tapping it and its grid stays open.
                return true;

            }

        });

        stateLayout = (StateLayout) view.findViewById(R.id.sl_container);

        expandableAdapter = new LeagueGroupAdapter();

        leaguesListView.setAdapter(expandableAdapter);

        TextView cancelBtn = (TextView) view.findViewById(R.id.tv_cancel);

        TextView confirmBtn = (TextView) view.findViewById(R.id.tv_confirm);

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {

                dismiss();

            }

        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {

                // Dismissing does not end this handler, so the id string is still built and posted
                // below.
                dismiss();

                String leagueIds = "";

                // Joins ids with commas and no leading separator. For example, [3, 7, 12] becomes
                // "3,7,12", and an empty selection gives an empty string, which is still posted.
                for (Long id : selectedLeagueIds) {

                    leagueIds = "".equals(leagueIds) ? leagueIds + id : leagueIds + "," + id;

                }

                // Every type posts the same string but in a different holder class. EventBus
                // routes by event class, so only subscribers to that class receive it.
                switch (filterType) {

                    case 0:

                        org.greenrobot.eventbus.EventBus.getDefault().post(new AuthorHolder(leagueIds));

                        break;

                    case 1:

                        org.greenrobot.eventbus.EventBus.getDefault().post(new HeaderHolder(leagueIds));

                        break;

                    case 2:

                        org.greenrobot.eventbus.EventBus.getDefault().post(new TitleHolder(leagueIds));

                        break;

                    case 3:

                        org.greenrobot.eventbus.EventBus.getDefault().post(new LabelHolder(leagueIds));

                        break;

                    case 4:

                        org.greenrobot.eventbus.EventBus.getDefault().post(new TextHolder(leagueIds));

                        break;

                    case 5:

                        org.greenrobot.eventbus.EventBus.getDefault().post(new KeyHolder(leagueIds));

                        break;

                    case 6:

                        org.greenrobot.eventbus.EventBus.getDefault().post(new FooterHolder(leagueIds));

                        break;

                    case 7:

                        org.greenrobot.eventbus.EventBus.getDefault().post(new NameHolder(leagueIds));

                        break;

                    case 8:

                        org.greenrobot.eventbus.EventBus.getDefault().post(new DescriptionHolder(leagueIds));

                        break;

                    case 9:

                        org.greenrobot.eventbus.EventBus.getDefault().post(new MessageHolder(leagueIds));

                        break;

                    case 10:

                        org.greenrobot.eventbus.EventBus.getDefault().post(new UrlHolder(leagueIds));

                        break;

                    case 11:

                        org.greenrobot.eventbus.EventBus.getDefault().post(new ImageHolder(leagueIds));

                        break;

                    case 12:

                        org.greenrobot.eventbus.EventBus.getDefault().post(new SubtitleHolder(leagueIds));

                        break;

                    case 13:

                        org.greenrobot.eventbus.EventBus.getDefault().post(new ContentHolder(leagueIds));

                        break;

                    case 14:

                        org.greenrobot.eventbus.EventBus.getDefault().post(new NoteHolder(leagueIds));

                        break;

                }

            }

        });

        // Runs before the request below. The response listener later calls g, b or a on the same
        // layout.
        stateLayout.a(new LoadingView(getContext()));

        // Some types share a request: 3, 4 and 5 load the same data, as do 11, 12 and 13. Type 7
        // also replaces the title text.
        switch (filterType) {

            case 0:

                ProjectApplication.getServerApi().getFilterInstantInfo(new LeaguesResponseListener());

                break;

            case 1:

                ProjectApplication.getServerApi().getFilterFInfo(filterArg, new LeaguesResponseListener());

                break;

            case 2:

                ProjectApplication.getServerApi().getFilterPlanedInfo(filterArg, new LeaguesResponseListener());

                break;

            case 3:

                ProjectApplication.getServerApi().getChuanguanLeaguesData(new LeaguesResponseListener());

                break;

            case 4:

                ProjectApplication.getServerApi().getChuanguanLeaguesData(new LeaguesResponseListener());

                break;

            case 5:

                ProjectApplication.getServerApi().getChuanguanLeaguesData(new LeaguesResponseListener());

                break;

            case 6:

                ProjectApplication.getServerApi().getGunQiuLeaguesData(new LeaguesResponseListener());

                break;

            case 7:

                ProjectApplication.getServerApi().getHomePlansFilterData(new LeaguesResponseListener());

                titleText.setText(R.string.plan_filter);

                break;

            case 8:

                ProjectApplication.getServerApi().getFilterBKInstantInfo(new LeaguesResponseListener());

                break;

            case 9:

                ProjectApplication.getServerApi().getFilterBKFInfo(filterArg, new LeaguesResponseListener());

                break;

            case 10:

                ProjectApplication.getServerApi().getFilterBKPlanedInfo(filterArg, new LeaguesResponseListener());

                break;

            case 11:

                ProjectApplication.getServerApi().getBKChuanguanLeaguesData(new LeaguesResponseListener());

                break;

            case 12:

                ProjectApplication.getServerApi().getBKChuanguanLeaguesData(new LeaguesResponseListener());

                break;

            case 13:

                ProjectApplication.getServerApi().getBKChuanguanLeaguesData(new LeaguesResponseListener());

                break;

            case 14:

                ProjectApplication.getServerApi().getBKGunQiuLeaguesData(new LeaguesResponseListener());

                break;

        }

        selectAllText = (TextView) view.findViewById(R.id.tv_select_all);

        disSelectAllText = (TextView) view.findViewById(R.id.tv_dis_select_all);

        onlyNbaText = (TextView) view.findViewById(R.id.tv_only_5);

        onlyNbaText.setText(R.string.only_nba);

        // Each quick button colors itself titleColor and the other two colorBlack_60. It then
        // rewrites selectedLeagueIds and sets the adapter again so the items re-read the
        // selection.
        selectAllText.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {

                selectAllText.setTextColor(ResourceUtil.getColor2(R.color.titleColor));

                disSelectAllText.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_60));

                onlyNbaText.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_60));

                // Clearing first avoids duplicate ids, then every league of every loaded group is
                // added.
                selectedLeagueIds.clear();

                for (int i = 0; i < records.size(); i++) {

                    List<LeaguesFilterData.Record.Detail> detail = records.get(i).getDetail();

                    for (int j = 0; j < detail.size(); j++) {

                        LeaguesFilterData.Record.Detail detail1 = detail.get(j);

                        selectedLeagueIds.add(detail1.getLeagueId());

                    }

                }

                // Setting the same adapter again rebuilds every row from the new
                // selectedLeagueIds, and expandAllGroups then reopens the groups.
                leaguesListView.setAdapter(expandableAdapter);

                // 全部展开

                expandAllGroups();

                // Calls b when no groups were loaded and g otherwise.
                if (records.isEmpty()) {

                    stateLayout.b();

                } else {

                    stateLayout.g();

                }

            }

        });

        disSelectAllText.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {

                selectAllText.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_60));

                disSelectAllText.setTextColor(ResourceUtil.getColor2(R.color.titleColor));

                onlyNbaText.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_60));

                // With the list empty, every rebuilt item appears unchecked, and confirming now
                // posts an empty string.
                selectedLeagueIds.clear();

                leaguesListView.setAdapter(expandableAdapter);

                expandAllGroups();

                if (records.isEmpty()) {

                    stateLayout.b();

                } else {

                    stateLayout.g();

                }

            }

        });

        onlyNbaText.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {

                selectAllText.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_60));

                disSelectAllText.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_60));

                onlyNbaText.setTextColor(ResourceUtil.getColor2(R.color.titleColor));

                ArrayList<Long> tempList = new ArrayList<Long>();

                // The NBA-only selection is always the single league id 1, whatever leagues were
                // loaded.
                tempList.add(1L);

                selectedLeagueIds.clear();

                selectedLeagueIds.addAll(tempList);

                leaguesListView.setAdapter(expandableAdapter);

                expandAllGroups();

                // Unlike the other two buttons, this one checks filteredRecords rather than
                // records when choosing between b and g.
                if (filteredRecords.isEmpty()) {

                    stateLayout.b();

                } else {

                    stateLayout.g();

                }

            }

        });

        return view;

    }

    /**
     * The loop bound is the list view's getCount(), the number of rows currently shown, and each
     * index up to it is passed to expandGroup.
     */
    private void expandAllGroups() {

        int count = leaguesListView.getCount();

        for (int i = 0; i < count; i++) {

            leaguesListView.expandGroup(i);

        }

    }

    /**
     * Must be called before the view is created, because onCreateView reads both values. Returns
     * this so it can be chained after construction.
     */
    public BkFilterDialog withFilter(int filterType, String controlPrama) {

        this.filterType = filterType;

        filterArg = controlPrama;

        return this;

    }

    /**
     * Handles the request sent in onCreateView for every filter type, since each response is
     * parsed as LeaguesFilterData.
     */
    private class LeaguesResponseListener extends NetWorkListener {

        @Override

        public void onSucceedString(int what, String responseString) {

            Gson parser = new Gson();

            // The parsed getRecords() list is added whole, so a response without a records list
            // makes addAll fail.
            LeaguesFilterData leaguesFilterData = parser.fromJson(responseString, LeaguesFilterData.class);

            records.clear();

            records.addAll(leaguesFilterData.getRecords());

            // g runs on every success, and b runs as well when no groups came back.
            stateLayout.g();

            if (records.isEmpty()) {

                stateLayout.b();

            }

            // Every loaded league starts out checked. The list is not cleared here, so ids already
            // present are kept alongside the new ones.
            for (int i = 0; i < records.size(); i++) {

                List<LeaguesFilterData.Record.Detail> detail = records.get(i).getDetail();

                for (int j = 0; j < detail.size(); j++) {

                    LeaguesFilterData.Record.Detail detail1 = detail.get(j);

                    selectedLeagueIds.add(detail1.getLeagueId());

                }

            }

            // Splits qualifying leagues into single-entry records that keep their group letter.
            // For example, group "A" with two qualifying leagues gives two records, both lettered
            // "A".
            filteredRecords.clear();

            for (int i = 0; i < records.size(); i++) {

                LeaguesFilterData.Record record = records.get(i);

                List<LeaguesFilterData.Record.Detail> detail = record.getDetail();

                for (int j = 0; j < detail.size(); j++) {

                    LeaguesFilterData.Record.Detail detail1 = detail.get(j);

                    if (GuessUtils.isSpecialGuessType(detail1.getLeagueId())) {

                        LeaguesFilterData.Record newRecord = new LeaguesFilterData.Record();

                        newRecord.setLetter(record.getLetter());

                        List<LeaguesFilterData.Record.Detail> filteredList = new ArrayList<LeaguesFilterData.Record.Detail>();

                        filteredList.add(detail1);

                        newRecord.setDetail(filteredList);

                        filteredRecords.add(newRecord);

                    }

                }

            }

            // The refresh and expansion come after both lists are rebuilt, so the grids are drawn
            // with the preselection already in place.
            expandableAdapter.notifyDataSetChanged();

            expandAllGroups();

        }

        @Override

        public void onFailed(int what, n<String> response, int responseCode, String msg) {

            // On failure, records and the selection keep their previous contents, and the server
            // message is shown as a toast.
            stateLayout.a();

            ToastUtils.showToast(msg);

        }

    }

    /**
     * Each letter group has exactly one child, a grid holding all of that group's leagues. Group
     * and child objects and ids are never used, so the adapter returns null and 0 for them.
     */
    private class LeagueGroupAdapter extends BaseExpandableListAdapter {

        @Override

        public int getGroupCount() {

            return records.size();

        }

        @Override

        public int getChildrenCount(int i) {

            return 1;

        }

        @Override

        public Object getGroup(int i) {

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

        public View getGroupView(int i, boolean b, View convertView, ViewGroup viewGroup) {

            // A new header is inflated on every call and convertView is ignored.
            convertView = View.inflate(viewGroup.getContext(), R.layout.filter_group_item, null);

            TextView letterTextView = (TextView) convertView.findViewById(R.id.tv_letter);

            letterTextView.setText(records.get(i).getLetter());

            return convertView;

        }

        @Override

        public View getChildView(int i, int i1, boolean b, View convertView, ViewGroup viewGroup) {

            // Child rows reuse convertView, but each call builds a new LeagueItemAdapter so the
            // grid shows the current group's leagues.
            if (convertView == null) {

                convertView = View.inflate(viewGroup.getContext(), R.layout.filter_child_item, null);

            }

            PacthedGridView gridView = (PacthedGridView) convertView.findViewById(R.id.gv_container);

            LeagueItemAdapter adapter = new LeagueItemAdapter(records.get(i).getDetail());

            gridView.setAdapter(adapter);

            int height = 0;

            // itemHeight is the helper's result for 30 and itemRowSplit its result for 15. They
            // are the height of one row and of one gap between rows.
            int itemHeight = com.scwang.smartrefresh.layout.d.c.a(30.0F);

            int itemRowSplit = com.scwang.smartrefresh.layout.d.c.a(15.0F);

            int itemColumnCount = adapter.getCount();

            // three items per row: row heights plus the gaps between rows

            if (itemColumnCount % 3 == 0) {

                // Full rows only. For example, 6 items give 2 * itemHeight + 1 * itemRowSplit.
                height = itemHeight * itemColumnCount / 3 + itemRowSplit * (itemColumnCount / 3 - 1);

            } else {

                // A partial last row counts as a row. For example, 4 items give itemHeight * 2
                // plus itemRowSplit * 4 / 3 in integer arithmetic, so an itemRowSplit of 45 adds
                // 60.
                height = itemHeight * (itemColumnCount / 3 + 1) + itemRowSplit * itemColumnCount / 3;

            }

            // The grid gets a fixed height, and the cast requires its parent in filter_child_item
            // to be a LinearLayout.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) gridView.getLayoutParams();

            lp.height = height;

            gridView.setLayoutParams(lp);

            return convertView;

        }

        @Override

        public boolean isChildSelectable(int i, int i1) {

            return false;

        }

    }

    /**
     * Grid adapter for one letter group. Its items read and write the dialog's selectedLeagueIds
     * directly.
     */
    private class LeagueItemAdapter extends BaseAdapter {

        private List<LeaguesFilterData.Record.Detail> details = new ArrayList<>();

        private LeagueItemAdapter(List<LeaguesFilterData.Record.Detail> details) {

            this.details = details;

        }

        @Override

        public int getCount() {

            return details.size();

        }

        @Override

        public Object getItem(int i) {

            return null;

        }

        @Override

        public long getItemId(int i) {

            return 0;

        }

        @Override

        public View getView(int i, View convertView, ViewGroup viewGroup) {

            final LeaguesFilterData.Record.Detail detail = details.get(i);

            // A fresh item view is made on every call, so checked state always comes from
            // selectedLeagueIds and is never carried over from a recycled view.
            FiltterItemView itemView = new FiltterItemView(viewGroup.getContext());

            itemView.bind(detail.getLeagueName(), detail.getGameNum(), detail.getLeagueId());

            for (int j = 0; j < selectedLeagueIds.size(); j++) {

                // The id is compared with equals, so boxed Long values match by value rather than
                // by reference.
                if (Long.valueOf(detail.getLeagueId()).equals(selectedLeagueIds.get(j))) {

                    itemView.setSelect(true);

                    break;

                }

            }

            itemView.setOnSelectListener(new FiltterItemView.OnSelectListener() {

                @Override

                public void onSelect(FiltterItemView itemView, boolean isSelected) {

                    // Unchecking removes only the first matching id. Checking appends the id
                    // without looking for an existing entry.
                    if (!isSelected) {

                        for (int j = 0; j < selectedLeagueIds.size(); j++) {

                            if (Long.valueOf(detail.getLeagueId()).equals(selectedLeagueIds.get(j))) {

                                selectedLeagueIds.remove(j);

                                break;

                            }

                        }

                    } else {

                        selectedLeagueIds.add(detail.getLeagueId());

                    }

                }

            });

            return itemView;

        }

    }

}
