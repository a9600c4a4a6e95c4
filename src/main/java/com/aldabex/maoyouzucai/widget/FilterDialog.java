/*
 * Shows a bottom-anchored, full-screen dialog where the user picks leagues to filter by, then
 * broadcasts the choice. setFilter stores a type (0–14) and a keyword before the dialog is shown.
 * onCreateView uses that type to pick which server request fills the list, and on confirm to pick
 * which event class carries the result over EventBus. LeaguesResponseListener parses the reply
 * into records, which GroupAdapter shows as letter headers, each with one child grid built by
 * DetailAdapter. Every grid item and the three shortcut buttons read and write the shared
 * selectedIds list, which starts with every loaded league ID selected.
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
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.LeaguesFilterData;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.yanzhenjie.a.h.n;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FilterDialog extends DialogFragment {

    private StateLayout stateLayout;

    private TextView only5View;
    private TextView selectAllView;
    private TextView disSelectAllView;

    private ExpandableListView leagueListView;
    private GroupAdapter expandAdapter;
    /**
     * Holds every group as returned by the server and is replaced wholesale on each successful
     * load. GroupAdapter reads it directly, so its size is the group count.
     */
    private List<LeaguesFilterData.Record> records = new ArrayList<>();
    /**
     * Holds one single-league record for each league that GuessUtils.isSpecialGuessType accepts,
     * keeping the parent's letter. Only the fixed-five button reads it, to choose its state-layout
     * call.
     */
    private List<LeaguesFilterData.Record> filteredRecords = new ArrayList<>();

    /**
     * Sent to the server only for types 1, 2, 9 and 10; the other requests do not take it.
     */
    private String keyword;


    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the dialog becomes visible, after its window exists. It anchors the
        // window to the bottom, fills the screen in both directions, and sets the background color
        // and the enter/exit animation style.
        Window dialogWindow = getDialog().getWindow();
        ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.colorGray_F4));
        dialogWindow.setBackgroundDrawable(dw);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.dialogAnim);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Requested before the view is returned, because the dialog attaches this content
        // afterwards and window features must be requested before content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = inflater.inflate(R.layout.filter_dialog_layout, null);
        leagueListView = root.findViewById(R.id.elv_leagues_container);
        titleView = root.findViewById(R.id.tv_title);
        // Returning true consumes the click, so tapping a letter header never collapses its grid.
        leagueListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        stateLayout = root.findViewById(R.id.sl_container);
        // The adapter is attached while records is still empty, so the list shows no groups until
        // the response arrives.
        expandAdapter = new GroupAdapter();
        leagueListView.setAdapter(expandAdapter);

        //取消按钮
        TextView cancelView = root.findViewById(R.id.tv_cancel);
        //确定按钮
        TextView confirmView = root.findViewById(R.id.tv_confirm);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first, then joins the selected IDs in list order into a comma string:
                // [8, 11, 31] becomes "8,11,31". The ternary leaves out the comma only while the
                // string is still empty, so an empty selection posts "".
                dismiss();
                String match = "";
                for (Long matchId : selectedIds) {
                    match = "".equals(match) ? match + matchId : match + "," + matchId;
                }
                // Each type posts its own event class, so only a screen that subscribes to that
                // class reacts. A type outside 0–14 posts nothing.
                switch (filterType) {
                    case 0:
                        EventBus.getDefault().post(new AuthorHolder(match));
                        break;
                    case 1:
                        EventBus.getDefault().post(new HeaderHolder(match));
                        break;
                    case 2:
                        EventBus.getDefault().post(new TitleHolder(match));
                        break;
                    case 3:
                        EventBus.getDefault().post(new LabelHolder(match));
                        break;
                    case 4:
                        EventBus.getDefault().post(new TextHolder(match));
                        break;
                    case 5:
                        EventBus.getDefault().post(new KeyHolder(match));
                        break;
                    case 6:
                        EventBus.getDefault().post(new FooterHolder(match));
                        break;
                    case 7:
                        EventBus.getDefault().post(new NameHolder(match));
                        break;
                    case 8:
                        EventBus.getDefault().post(new DescriptionHolder(match));
                        break;
                    case 9:
                        EventBus.getDefault().post(new MessageHolder(match));
                        break;
                    case 10:
                        EventBus.getDefault().post(new UrlHolder(match));
                        break;
                    case 11:
                        EventBus.getDefault().post(new ImageHolder(match));
                        break;
                    case 12:
                        EventBus.getDefault().post(new SubtitleHolder(match));
                        break;
                    case 13:
                        EventBus.getDefault().post(new ContentHolder(match));
                        break;
                    case 14:
                        EventBus.getDefault().post(new NoteHolder(match));
                        break;
                }
            }
        });

        stateLayout.a(new LoadingView(getContext()));
        // Chooses the request by type. Types 3–5 share one request and 11–13 share another, and
        // only type 7 also changes the title. A type outside 0–14 sends no request, so the list
        // stays empty.
        switch (filterType) {
            case 0:
                ProjectApplication.getServerApi().getFilterInstantInfo(new LeaguesResponseListener());
                break;
            case 1:
                ProjectApplication.getServerApi().getFilterFInfo(keyword, new LeaguesResponseListener());
                break;
            case 2:
                ProjectApplication.getServerApi().getFilterPlanedInfo(keyword, new LeaguesResponseListener());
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
                titleView.setText(R.string.plan_filter);
                break;
            case 8:
                ProjectApplication.getServerApi().getFilterBKInstantInfo(new LeaguesResponseListener());
                break;
            case 9:
                ProjectApplication.getServerApi().getFilterBKFInfo(keyword, new LeaguesResponseListener());
                break;
            case 10:
                ProjectApplication.getServerApi().getFilterBKPlanedInfo(keyword, new LeaguesResponseListener());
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


        selectAllView = root.findViewById(R.id.tv_select_all);
        disSelectAllView = root.findViewById(R.id.tv_dis_select_all);
        only5View = root.findViewById(R.id.tv_only_5);
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Highlights this button and dims the other two. It then refills selectedIds with
                // every loaded league ID, in group then item order.
                selectAllView.setTextColor(ResourceUtil.getColor2(R.color.titleColor));
                disSelectAllView.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_60));
                only5View.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_60));
                selectedIds.clear();
                for (int i = 0; i < records.size(); i++) {
                    List<LeaguesFilterData.Record.Detail> details = records.get(i).getDetail();
                    for (int j = 0; j < details.size(); j++) {
                        selectedIds.add(details.get(j).getLeagueId());
                    }
                }
                // Setting the same adapter again rebuilds every grid, so each item rereads
                // selectedIds; the groups are then expanded again.
                leagueListView.setAdapter(expandAdapter);
                expandAllGroups();

                // Picks one of two state-layout calls depending on whether any groups were loaded.
                if (records.isEmpty()) {
                    stateLayout.b();
                } else {
                    stateLayout.g();
                }
            }
        });
        disSelectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectAllView.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_60));
                disSelectAllView.setTextColor(ResourceUtil.getColor2(R.color.titleColor));
                only5View.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_60));
                // Empties the selection, so confirming now posts an empty string.
                selectedIds.clear();
                leagueListView.setAdapter(expandAdapter);
                expandAllGroups();

                if (records.isEmpty()) {
                    stateLayout.b();
                } else {
                    stateLayout.g();
                }
            }
        });
        only5View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectAllView.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_60));
                disSelectAllView.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_60));
                only5View.setTextColor(ResourceUtil.getColor2(R.color.titleColor));
                //固定的五个联赛
                List<Long> knowedFilter = new ArrayList<>();
                knowedFilter.add(8l);
                knowedFilter.add(11l);
                knowedFilter.add(31l);
                knowedFilter.add(34l);
                knowedFilter.add(36l);
                // Replaces the selection instead of adding to it, so earlier picks are dropped.
                // The five IDs count as selected even if none of them appears in the loaded list.
                selectedIds.clear();
                selectedIds.addAll(knowedFilter);
                leagueListView.setAdapter(expandAdapter);
                expandAllGroups();

                // Bases the choice on filteredRecords, so the result depends on whether any league
                // passed the special-guess check.
                if (filteredRecords.isEmpty()) {
                    stateLayout.b();
                } else {
                    stateLayout.g();
                }
            }
        });

        return root;
    }

    /**
     * Expands each position from 0 up to the list's current count so every league grid is shown.
     * It is called after each load and after each shortcut button.
     */
    private void expandAllGroups() {
        int groupCount = leagueListView.getCount();
        for (int i = 0; i < groupCount; i++) {
            leagueListView.expandGroup(i);
        }
    }

    //选中的筛选项
    private ArrayList<Long> selectedIds = new ArrayList<>();


    /**
     * Defaults to 0 when setFilter is never called. onCreateView reads it both for the request
     * and, later, for the confirm event.
     */
    private int filterType;
    private TextView titleView;

    /**
     * Must be called before the dialog is shown, since onCreateView reads both values. It returns
     * this so the call can be chained.
     */
    public FilterDialog setFilter(int type, String keyword) {
        filterType = type;
        this.keyword = keyword;
        return this;
    }

    /**
     * Each group is one letter header with exactly one child row, which holds a grid of that
     * letter's leagues. getGroup, getChild and the ID methods return placeholders, so nothing here
     * relies on item objects or stable IDs.
     */
    private class GroupAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return records.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 1;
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
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Inflates a fresh header on every call and ignores convertView.
            View groupView = View.inflate(parent.getContext(), R.layout.filter_group_item, null);
            TextView letterView = groupView.findViewById(R.id.tv_letter);
            letterView.setText(records.get(groupPosition).getLetter());
            return groupView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.filter_child_item, null);
            }
            PacthedGridView gridView = convertView.findViewById(R.id.gv_container);
            // Builds a new DetailAdapter on every bind; it wraps the record's own detail list.
            DetailAdapter adapter = new DetailAdapter(records.get(groupPosition).getDetail());
            gridView.setAdapter(adapter);
            // Sizes the grid for three columns from c.a(30) as a row height R and c.a(15) as a gap
            // G. With 6 items the first branch gives 2R + 1G. With 7 items the second branch gives
            // 3R + 7G/3, using integer arithmetic.
            int count = adapter.getCount();
            int height = 0;
            if (count % 3 == 0) {
                height = com.scwang.smartrefresh.layout.d.c.a(30.0F) * count / 3;
                height = height + (count / 3 - 1) * com.scwang.smartrefresh.layout.d.c.a(15.0F);
            } else {
                height = com.scwang.smartrefresh.layout.d.c.a(30.0F) * (count / 3 + 1);
                height = height + count * com.scwang.smartrefresh.layout.d.c.a(15.0F) / 3;
            }
            // The grid's parent in filter_child_item must be a LinearLayout, or this cast throws.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gridView.getLayoutParams();
            layoutParams.height = height;
            gridView.setLayoutParams(layoutParams);

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children are not selectable as rows, so taps reach the item views inside the grid.
            return false;
        }
    }

    /**
     * Feeds one group's leagues into the grid; each item view both shows and edits the shared
     * selectedIds.
     */
    private class DetailAdapter extends BaseAdapter {


        private List<LeaguesFilterData.Record.Detail> details = new ArrayList<>();

        private DetailAdapter(List<LeaguesFilterData.Record.Detail> details) {
            this.details = details;
        }

        @Override
        public int getCount() {
            return details.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final LeaguesFilterData.Record.Detail detail = details.get(position);
            // Creates a new item view on every call, so a view never keeps the selected state or
            // listener of another league.
            FiltterItemView filtterItemView = new FiltterItemView(parent.getContext());
            filtterItemView.bind(detail.getLeagueName(), detail.getGameNum(), detail.getLeagueId());

            // Marks the item selected when its league ID is in selectedIds. The ID is boxed to
            // Long because the list holds Long objects, and equals returns false across different
            // boxed types.
            for (int i = 0; i < selectedIds.size(); i++) {
                if (Long.valueOf(detail.getLeagueId()).equals(selectedIds.get(i))) {
                    filtterItemView.setSelect(true);
                    break;
                }
            }
            filtterItemView.setOnSelectListener(new FiltterItemView.OnSelectListener() {
                @Override
                public void onSelect(FiltterItemView view, boolean selected) {
                    // Deselecting removes only the first matching entry. Selecting appends, so
                    // selectedIds follows tap order, and that order becomes the order of the
                    // confirmed string.
                    if (!selected) {
                        for (int i = 0; i < selectedIds.size(); i++) {
                            if (Long.valueOf(detail.getLeagueId()).equals(selectedIds.get(i))) {
                                selectedIds.remove(i);
                                break;
                            }
                        }
                    } else {
                        selectedIds.add(detail.getLeagueId());
                    }
                }
            });
            return filtterItemView;
        }
    }

    private class LeaguesResponseListener extends NetWorkListener {
        @Override
        public void onSucceedString(int what, String using) {
            // Parses the whole response body as LeaguesFilterData, then replaces records with its
            // list.
            LeaguesFilterData leaguesFilterData = new Gson().fromJson(using, LeaguesFilterData.class);

            records.clear();
            records.addAll(leaguesFilterData.getRecords());
            // One state-layout call always runs, and a second follows when the list is empty.
            stateLayout.g();
            if (records.isEmpty()) {
                stateLayout.b();
            }

            //初始化已经选中的
            for (int i = 0; i < records.size(); i++) {
                // Every loaded league starts out selected, in group then item order.
                List<LeaguesFilterData.Record.Detail> details = records.get(i).getDetail();
                for (int j = 0; j < details.size(); j++) {
                    selectedIds.add(details.get(j).getLeagueId());
                }
            }

            // Rebuilt on each load. For example, a letter group with three leagues, two of which
            // pass the check, yields two records that share that letter and hold one league each.
            filteredRecords.clear();
            for (int i = 0; i < records.size(); i++) {
                LeaguesFilterData.Record rd = records.get(i);
                List<LeaguesFilterData.Record.Detail> details = rd.getDetail();
                for (int j = 0; j < details.size(); j++) {
                    LeaguesFilterData.Record.Detail detail = details.get(j);
                    if (GuessUtils.isSpecialGuessType(detail.getLeagueId())) {
                        LeaguesFilterData.Record record = new LeaguesFilterData.Record();
                        record.setLetter(rd.getLetter());
                        List<LeaguesFilterData.Record.Detail> list = new ArrayList<>();
                        list.add(detail);
                        record.setDetail(list);
                        filteredRecords.add(record);
                    }
                }
            }

            // Notifies first so the list knows the new group count, then expands every group.
            expandAdapter.notifyDataSetChanged();
            expandAllGroups();
        }

        @Override
        public void onFailed(int what, n<String> response, int code, String exception) {
            // Makes a state-layout call and shows the exception text as a toast; records and
            // selectedIds keep whatever they already held.
            stateLayout.a();
            ToastUtils.showToast(exception);
        }
    }
}
