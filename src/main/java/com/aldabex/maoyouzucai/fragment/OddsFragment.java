/*
 * Shows a match's odds in one list under a three-segment tab bar, fetching each tab's records from
 * the server API by match id and drawing them through one of two row adapters. Tab selection,
 * pull-to-refresh, first visibility and resume all lead into loadData, which picks the request by
 * tab position. Each response listener drops its result unless that tab is still selected, then
 * refills a record list and installs a new adapter. Tabs 1 and 2 share yaPeiList and YaPeiAdapter,
 * so only one of their results is held at a time. The fragment must be hosted by
 * MatchDetailActivity, because it casts getActivity() for the match id and for expanding and
 * collapsing the header.
 */
package com.aldabex.maoyouzucai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fingdo.statelayout.StateLayout;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.a.b_2;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.activity.MatchDetailActivity;
import com.aldabex.maoyouzucai.activity.OddsDetailActivity;
import com.aldabex.maoyouzucai.base.Constants;
import com.aldabex.maoyouzucai.listener.SmartRefreshAdapter;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.OuPeiOdds;
import com.aldabex.maoyouzucai.network.models.YaPeiBSOdds;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.widget.LoadingView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.e;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.c.d;
import com.scwang.smartrefresh.layout.d.c;
import com.umeng.a.c_2;
import com.yanzhenjie.a.h.n;

import java.util.ArrayList;
import java.util.List;

public class OddsFragment extends Fragment {
    private ListView listView;
    private SegmentTabLayout tabLayout;
    /**
     * The order of these titles fixes the tab positions used throughout: 0, 1 and 2 are what
     * loadData, updateTitles, onResume and the listeners' tab checks switch on, so reordering them
     * changes which request and adapter each tab gets.
     */
    private String[] tabTitles = {"欧赔", "亚赔", "大小盘"};
    private TextView titleLeft;
    private TextView titleMiddle;
    private TextView titleRight;
    /**
     * Holds the last position passed to updateTitles and is sent as the "type" extra to the detail
     * screen, so it follows the tab whose headers are on screen.
     */
    private int currentType = 0;
    /**
     * Filled only by OuPeiListener; the click handler and OuPeiAdapter read it directly, so its
     * first entry decides whether the list starts with the non-tappable "百家欧赔" row.
     */
    private List<OuPeiOdds.RecordsBean> ouPeiList = new ArrayList<>();
    /**
     * Written by both YaPeiListener and BsListener, so it holds whichever of tabs 1 and 2 last
     * loaded successfully while its tab was selected.
     */
    private List<YaPeiBSOdds.RecordsBean> yaPeiList = new ArrayList<>();
    /**
     * Replaced with a new adapter on every accepted response; onResume reattaches this instance
     * when the matching list is not empty.
     */
    private BaseAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private StateLayout stateLayout;
    private boolean viewMissing = true;
    private int matchId;
    /**
     * Set in the tab callback only after loadData has been called, and read by onResume and by
     * onCreateView to restore the selection when the view is rebuilt.
     */
    private int currentTab = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The match id is read once per view creation and reused by every request and by the
        // detail intent; a host other than MatchDetailActivity makes this cast throw.
        matchId = ((MatchDetailActivity) getActivity()).getMatchId();
        View view = inflater.inflate(R.layout.fragment_odds_layout, null);
        refreshLayout = view.findViewById(R.id.sr_refreshLayout);
        // initRefresh runs before tabLayout is looked up, which works because its listener only
        // reads tabLayout when a refresh actually fires.
        initRefresh();
        stateLayout = view.findViewById(R.id.sl_container);
        titleLeft = view.findViewById(R.id.tv_title_left);
        titleMiddle = view.findViewById(R.id.tv_title_middle);
        titleRight = view.findViewById(R.id.tv_title_right);
        tabLayout = view.findViewById(R.id.stl_tabs);
        tabLayout.setTabData(tabTitles);
        // Restoring currentTab here keeps the selection across view recreation, and updateTitles
        // also resets currentType to match it.
        tabLayout.setCurrentTab(currentTab);
        updateTitles(currentTab);
        tabLayout.setOnTabSelectListener(new b_2() {
            @Override
            public void a(int position) {
                updateTitles(position);
                refreshLayout.n();
                // Listeners check tabLayout.getCurrentTab() rather than currentTab, so a response
                // for a tab the user has already left is dropped even though currentTab is
                // assigned after this call.
                loadData(false, position);
                currentTab = position;
                if (position == 0) {
                    //欧赔
                    c_2.c(getActivity(), "matchs_detail_odd_oupei_click_count");
                } else if (position == 1) {
                    //亚赔
                    c_2.c(getActivity(), "matchs_detail_odd_yapei_click_count");
                } else {
                    //大小盘
                    c_2.c(getActivity(), "matchs_detail_odd_bs_click_count");
                }
            }

            @Override
            public void b(int position) {

            }
        });
        listView = view.findViewById(R.id.lv_odds_container);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // On tab 0, a first row whose company is "百家欧赔" opens nothing; OuPeiAdapter hides
                // that row's right arrow to match.
                if (tabLayout.getCurrentTab() == 0 && position == 0 && ouPeiList.size() > 0) {
                    if (ouPeiList.get(0).getCompany().equals("百家欧赔")) {
                        //头部不可跳转
                        return;
                    }
                }
                Intent intent = new Intent(getActivity(), OddsDetailActivity.class);
                intent.putExtra("matchId", matchId);
                intent.putExtra("type", currentType);
                // When that first row is present it is skipped in the detail screen's indexing:
                // tapping list position 3 sends position 2, and list position 1 sends 0.
                if (tabLayout.getCurrentTab() == 0 && ouPeiList.size() > 0) {
                    if (ouPeiList.get(0).getCompany().equals("百家欧赔")) {
                        intent.putExtra("position", position - 1);
                    } else {
                        intent.putExtra("position", position);
                    }
                } else {
                    // Tabs 1 and 2 have no extra first row, so the list position is sent
                    // unchanged.
                    intent.putExtra("position", position);
                }
                startActivity(intent);
            }
        });
        // viewMissing starts true and only turns false here, once listView and the other views
        // exist. setUserVisibleHint can run before onCreateView, so its branches below must stay
        // behind this flag.
        viewMissing = false;
        // initListeners attaches a touch listener to listView, so it has to run after listView has
        // been found.
        initListeners();
        View footView = LayoutInflater.from(getContext()).inflate(R.layout.match_detail_footer, null);
        // The footer is added with isSelectable false and sits after all data rows, so it does not
        // shift the positions the click handler turns into detail indexes.
        listView.addFooterView(footView, null, false);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Once the view exists, becoming visible with both lists empty loads tab 0, whichever tab
        // is selected.
        if (!viewMissing){
            if (isVisibleToUser && ouPeiList.size() <=0 && yaPeiList.size() <= 0){
                loadData(false,0);
            }
        }
        if (viewMissing == false){
            // The list is hidden while the fragment is not visible to the user and shown again
            // when it is.
            if (!isVisibleToUser){
                listView.setVisibility(View.GONE);
            }else {
                listView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initRefresh() {
        refreshLayout.b(0f);
        refreshLayout.a(new d() {
            @Override
            public void a_(h refreshLayout) {
                // Passing isRefresh true skips the LoadingView step in loadData; the current tab
                // is reloaded and the host is asked to expand its header.
                loadData(true, tabLayout.getCurrentTab());
                ((MatchDetailActivity) getActivity()).expandHeader();
            }
        });
    }

    /**
     * With isRefresh false a new LoadingView is handed to stateLayout before the request;
     * positions outside 0 to 2 send no request, and each request gets a new listener that handles
     * its result later.
     */
    private void loadData(boolean isRefresh, int position) {
        if (!isRefresh)
            stateLayout.a(new LoadingView(getContext()));
        switch (position) {
            case 0:
                ProjectApplication.getServerApi().getOddsOuPeiData(matchId, new OuPeiListener());
                break;
            case 1:
                ProjectApplication.getServerApi().getOddsYaPeiData(matchId, new YaPeiListener());
                break;
            case 2:
                ProjectApplication.getServerApi().getOddsBSData(matchId, new BsListener());
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tab 0 checks ouPeiList while tabs 1 and 2 both check yaPeiList; an empty list triggers a
        // fetch, otherwise the held adapter is put back on the list.
        switch (currentTab) {
            case 0:
                if (ouPeiList.size() <= 0)
                    loadData(false, 0);
                else
                    listView.setAdapter(adapter);
                break;
            case 1:
            case 2:
                if (yaPeiList.size() <= 0)
                    loadData(false, currentTab);
                else
                    listView.setAdapter(adapter);
                break;
            default:
                break;
        }
    }

    /**
     * Sets the three column headers for the tab; tabs 1 and 2 both use R.string.pankou in the
     * middle column, where YaPeiAdapter puts the handicap text. currentType is assigned even for a
     * position that matches no case.
     */
    private void updateTitles(int tabPosition) {
        switch (tabPosition) {
            case 0:
                titleLeft.setText(ResourceUtil.getString2(R.string.sheng));
                titleMiddle.setText(ResourceUtil.getString2(R.string.ping));
                titleRight.setText(ResourceUtil.getString2(R.string.fu));
                break;
            case 1:
                titleLeft.setText(ResourceUtil.getString2(R.string.shui));
                titleMiddle.setText(ResourceUtil.getString2(R.string.pankou));
                titleRight.setText(ResourceUtil.getString2(R.string.shui));
                break;
            case 2:
                titleLeft.setText(ResourceUtil.getString2(R.string.big));
                titleMiddle.setText(ResourceUtil.getString2(R.string.pankou));
                titleRight.setText(ResourceUtil.getString2(R.string.small));
                break;
        }
        currentType = tabPosition;
    }

    /**
     * Each row shows the init and real values of the three outcomes, each formatted to two
     * decimals. A trend of "-1" shows the down arrow in green, "0" hides the arrow in black, and
     * "1" shows the up arrow in red. Any other trend leaves the arrow and colour as a recycled row
     * had them.
     */
    private class OuPeiAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return ouPeiList.size();
        }

        @Override
        public Object getItem(int position) {
            // No item objects are returned; the click handler works from positions and ouPeiList
            // instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled: a new view gets its ViewHolder stored in its tag, and a reused
            // view takes the holder back from the tag.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.odds_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else
                viewHolder = (ViewHolder) convertView.getTag();
            OuPeiOdds.RecordsBean ouPeiBean = ouPeiList.get(position);
            viewHolder.company.setText(ouPeiBean.getCompany());

            viewHolder.startWinOdds.setText(GuessUtils.formatTwoDecimals(ouPeiBean.getInit().getWin().getValue()));
            switch (ouPeiBean.getInit().getWin().getTrend()) {
                case "-1":
                    viewHolder.startWinArrow.setVisibility(View.VISIBLE);
                    viewHolder.startWinArrow.setImageResource(R.mipmap.arrow_down);
                    viewHolder.startWinOdds.setTextColor(ResourceUtil.getColor2(R.color.colorGreen_06));
                    break;
                case "0":
                    viewHolder.startWinArrow.setVisibility(View.GONE);
                    viewHolder.startWinOdds.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                    break;
                case "1":
                    viewHolder.startWinArrow.setVisibility(View.VISIBLE);
                    viewHolder.startWinArrow.setImageResource(R.mipmap.arrow_up);
                    viewHolder.startWinOdds.setTextColor(ResourceUtil.getColor2(R.color.colorRed));
                    break;
            }

            viewHolder.startTieOdds.setText(GuessUtils.formatTwoDecimals(ouPeiBean.getInit().getTie().getValue()));
            switch (ouPeiBean.getInit().getTie().getTrend()) {
                case "-1":
                    viewHolder.startTieArrow.setVisibility(View.VISIBLE);
                    viewHolder.startTieArrow.setImageResource(R.mipmap.arrow_down);
                    viewHolder.startTieOdds.setTextColor(ResourceUtil.getColor2(R.color.colorGreen_06));
                    break;
                case "0":
                    viewHolder.startTieArrow.setVisibility(View.GONE);
                    viewHolder.startTieOdds.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                    break;
                case "1":
                    viewHolder.startTieArrow.setVisibility(View.VISIBLE);
                    viewHolder.startTieArrow.setImageResource(R.mipmap.arrow_up);
                    viewHolder.startTieOdds.setTextColor(ResourceUtil.getColor2(R.color.colorRed));
                    break;
            }

            viewHolder.startLoseOdds.setText(GuessUtils.formatTwoDecimals(ouPeiBean.getInit().getLost().getValue()));
            switch (ouPeiBean.getInit().getLost().getTrend()) {
                case "-1":
                    viewHolder.startLoseArrow.setVisibility(View.VISIBLE);
                    viewHolder.startLoseArrow.setImageResource(R.mipmap.arrow_down);
                    viewHolder.startLoseOdds.setTextColor(ResourceUtil.getColor2(R.color.colorGreen_06));
                    break;
                case "0":
                    viewHolder.startLoseArrow.setVisibility(View.GONE);
                    viewHolder.startLoseOdds.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                    break;
                case "1":
                    viewHolder.startLoseArrow.setVisibility(View.VISIBLE);
                    viewHolder.startLoseArrow.setImageResource(R.mipmap.arrow_up);
                    viewHolder.startLoseOdds.setTextColor(ResourceUtil.getColor2(R.color.colorRed));
                    break;
            }

            viewHolder.nowWinOdds.setText(GuessUtils.formatTwoDecimals(ouPeiBean.getReal().getWin().getValue()));
            switch (ouPeiBean.getReal().getWin().getTrend()) {
                case "-1":
                    viewHolder.nowWinArrow.setVisibility(View.VISIBLE);
                    viewHolder.nowWinArrow.setImageResource(R.mipmap.arrow_down);
                    viewHolder.nowWinOdds.setTextColor(ResourceUtil.getColor2(R.color.colorGreen_06));
                    break;
                case "0":
                    viewHolder.nowWinArrow.setVisibility(View.GONE);
                    viewHolder.nowWinOdds.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                    break;
                case "1":
                    viewHolder.nowWinArrow.setVisibility(View.VISIBLE);
                    viewHolder.nowWinArrow.setImageResource(R.mipmap.arrow_up);
                    viewHolder.nowWinOdds.setTextColor(ResourceUtil.getColor2(R.color.colorRed));
                    break;
            }

            viewHolder.nowTieOdds.setText(GuessUtils.formatTwoDecimals(ouPeiBean.getReal().getTie().getValue()));
            switch (ouPeiBean.getReal().getTie().getTrend()) {
                case "-1":
                    viewHolder.nowTieArrow.setVisibility(View.VISIBLE);
                    viewHolder.nowTieArrow.setImageResource(R.mipmap.arrow_down);
                    viewHolder.nowTieOdds.setTextColor(ResourceUtil.getColor2(R.color.colorGreen_06));
                    break;
                case "0":
                    viewHolder.nowTieArrow.setVisibility(View.GONE);
                    viewHolder.nowTieOdds.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                    break;
                case "1":
                    viewHolder.nowTieArrow.setVisibility(View.VISIBLE);
                    viewHolder.nowTieArrow.setImageResource(R.mipmap.arrow_up);
                    viewHolder.nowTieOdds.setTextColor(ResourceUtil.getColor2(R.color.colorRed));
                    break;
            }

            viewHolder.nowLoseOdds.setText(GuessUtils.formatTwoDecimals(ouPeiBean.getReal().getLost().getValue()));
            switch (ouPeiBean.getReal().getLost().getTrend()) {
                case "-1":
                    viewHolder.nowLoseArrow.setVisibility(View.VISIBLE);
                    viewHolder.nowLoseArrow.setImageResource(R.mipmap.arrow_down);
                    viewHolder.nowLoseOdds.setTextColor(ResourceUtil.getColor2(R.color.colorGreen_06));
                    break;
                case "0":
                    viewHolder.nowLoseArrow.setVisibility(View.GONE);
                    viewHolder.nowLoseOdds.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                    break;
                case "1":
                    viewHolder.nowLoseArrow.setVisibility(View.VISIBLE);
                    viewHolder.nowLoseArrow.setImageResource(R.mipmap.arrow_up);
                    viewHolder.nowLoseOdds.setTextColor(ResourceUtil.getColor2(R.color.colorRed));
                    break;
            }
            // Only the first row hides its top divider, so rows after it each show a divider above
            // them.
            if (position == 0)
                viewHolder.topLine.setVisibility(View.GONE);
            else
                viewHolder.topLine.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the arrow's space so columns stay aligned while marking the "百家欧赔"
            // first row as not tappable.
            if (position == 0 && ouPeiBean.getCompany().equals("百家欧赔")) {
                viewHolder.rightArrow.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.rightArrow.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    /**
     * Uses the same row layout and trend colouring as OuPeiAdapter, but the middle column shows
     * the handicap string as received with its arrow hidden. It reads yaPeiList for both tabs 1
     * and 2 and never touches rightArrow.
     */
    private class YaPeiAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return yaPeiList.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.odds_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else
                viewHolder = (ViewHolder) convertView.getTag();
            YaPeiBSOdds.RecordsBean record = yaPeiList.get(position);
            viewHolder.company.setText(record.getCompany());

            viewHolder.startWinOdds.setText(GuessUtils.formatTwoDecimals(record.getInit().getWin().getValue()));
            switch (record.getInit().getWin().getTrend()) {
                case "-1":
                    viewHolder.startWinArrow.setVisibility(View.VISIBLE);
                    viewHolder.startWinArrow.setImageResource(R.mipmap.arrow_down);
                    viewHolder.startWinOdds.setTextColor(ResourceUtil.getColor2(R.color.colorGreen_06));
                    break;
                case "0":
                    viewHolder.startWinArrow.setVisibility(View.GONE);
                    viewHolder.startWinOdds.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                    break;
                case "1":
                    viewHolder.startWinArrow.setVisibility(View.VISIBLE);
                    viewHolder.startWinArrow.setImageResource(R.mipmap.arrow_up);
                    viewHolder.startWinOdds.setTextColor(ResourceUtil.getColor2(R.color.colorRed));
                    break;
            }

            // The handicap is set as plain text, without the two-decimal formatting the odds
            // values get.
            viewHolder.startTieOdds.setText(record.getInit().getHandicap());
            viewHolder.startTieArrow.setVisibility(View.GONE);

            viewHolder.startLoseOdds.setText(GuessUtils.formatTwoDecimals(record.getInit().getLost().getValue()));
            switch (record.getInit().getLost().getTrend()) {
                case "-1":
                    viewHolder.startLoseArrow.setVisibility(View.VISIBLE);
                    viewHolder.startLoseArrow.setImageResource(R.mipmap.arrow_down);
                    viewHolder.startLoseOdds.setTextColor(ResourceUtil.getColor2(R.color.colorGreen_06));
                    break;
                case "0":
                    viewHolder.startLoseArrow.setVisibility(View.GONE);
                    viewHolder.startLoseOdds.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                    break;
                case "1":
                    viewHolder.startLoseArrow.setVisibility(View.VISIBLE);
                    viewHolder.startLoseArrow.setImageResource(R.mipmap.arrow_up);
                    viewHolder.startLoseOdds.setTextColor(ResourceUtil.getColor2(R.color.colorRed));
                    break;
            }

            viewHolder.nowWinOdds.setText(GuessUtils.formatTwoDecimals(record.getReal().getWin().getValue()));
            switch (record.getReal().getWin().getTrend()) {
                case "-1":
                    viewHolder.nowWinArrow.setVisibility(View.VISIBLE);
                    viewHolder.nowWinArrow.setImageResource(R.mipmap.arrow_down);
                    viewHolder.nowWinOdds.setTextColor(ResourceUtil.getColor2(R.color.colorGreen_06));
                    break;
                case "0":
                    viewHolder.nowWinArrow.setVisibility(View.GONE);
                    viewHolder.nowWinOdds.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                    break;
                case "1":
                    viewHolder.nowWinArrow.setVisibility(View.VISIBLE);
                    viewHolder.nowWinArrow.setImageResource(R.mipmap.arrow_up);
                    viewHolder.nowWinOdds.setTextColor(ResourceUtil.getColor2(R.color.colorRed));
                    break;
            }

            viewHolder.nowTieOdds.setText(record.getReal().getHandicap());
            viewHolder.nowTieArrow.setVisibility(View.GONE);

            viewHolder.nowLoseOdds.setText(GuessUtils.formatTwoDecimals(record.getReal().getLost().getValue()));
            switch (record.getReal().getLost().getTrend()) {
                case "-1":
                    viewHolder.nowLoseArrow.setVisibility(View.VISIBLE);
                    viewHolder.nowLoseArrow.setImageResource(R.mipmap.arrow_down);
                    viewHolder.nowLoseOdds.setTextColor(ResourceUtil.getColor2(R.color.colorGreen_06));
                    break;
                case "0":
                    viewHolder.nowLoseArrow.setVisibility(View.GONE);
                    viewHolder.nowLoseOdds.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                    break;
                case "1":
                    viewHolder.nowLoseArrow.setVisibility(View.VISIBLE);
                    viewHolder.nowLoseArrow.setImageResource(R.mipmap.arrow_up);
                    viewHolder.nowLoseOdds.setTextColor(ResourceUtil.getColor2(R.color.colorRed));
                    break;
            }
            if (position == 0)
                viewHolder.topLine.setVisibility(View.GONE);
            else
                viewHolder.topLine.setVisibility(View.VISIBLE);
            return convertView;
        }
    }

    /**
     * Caches the child views of one odds_item row; YaPeiAdapter reuses the tie fields for the
     * handicap, so both adapters share this one holder type.
     */
    private class ViewHolder {
        private TextView company;
        private TextView startWinOdds;
        private ImageView startWinArrow;
        private TextView nowWinOdds;
        private ImageView nowWinArrow;
        private TextView startTieOdds;
        private ImageView startTieArrow;
        private TextView nowTieOdds;
        private ImageView nowTieArrow;
        private TextView startLoseOdds;
        private ImageView startLoseArrow;
        private TextView nowLoseOdds;
        private ImageView nowLoseArrow;
        private View topLine;
        private ImageView rightArrow;

        public ViewHolder(View convertView) {
            company = convertView.findViewById(R.id.tv_company);
            startWinOdds = convertView.findViewById(R.id.tv_start_win_odds);
            startWinArrow = convertView.findViewById(R.id.iv_start_win_up_dwon);
            nowWinOdds = convertView.findViewById(R.id.tv_now_win_odds);
            nowWinArrow = convertView.findViewById(R.id.iv_now_win_up_dwon);
            startTieOdds = convertView.findViewById(R.id.tv_start_ping_odds);
            startTieArrow = convertView.findViewById(R.id.iv_start_ping_up_dwon);
            nowTieOdds = convertView.findViewById(R.id.tv_now_ping_odds);
            nowTieArrow = convertView.findViewById(R.id.iv_now_ping_up_dwon);
            startLoseOdds = convertView.findViewById(R.id.tv_start_lose_odds);
            startLoseArrow = convertView.findViewById(R.id.iv_start_lose_up_dwon);
            nowLoseOdds = convertView.findViewById(R.id.tv_now_lose_odds);
            nowLoseArrow = convertView.findViewById(R.id.iv_now_lose_up_dwon);
            topLine = convertView.findViewById(R.id.v_top_line);
            rightArrow = convertView.findViewById(R.id.iv_right);
        }
    }

    /**
     * refreshLayout.g(500) is called before the tab check, so it runs even when the result is
     * dropped. An accepted result is parsed with Gson and replaces ouPeiList. stateLayout.b() is
     * called when the record list is empty and stateLayout.g() otherwise, and a new OuPeiAdapter
     * is installed.
     */
    private class OuPeiListener extends NetWorkListener {
        @Override
        public void onSucceedString(int what, String result) {
            refreshLayout.g(500);
            if (tabLayout.getCurrentTab() != 0)
                return;
            stateLayout.g();
            OuPeiOdds ouPeiOdds = new Gson().fromJson(result, OuPeiOdds.class);
            ouPeiList.clear();
            ouPeiList.addAll(ouPeiOdds.getRecords());
            if (ouPeiList.size() <= 0) {
                stateLayout.b();
            } else {
                stateLayout.g();
            }
            adapter = new OuPeiAdapter();
            listView.setAdapter(adapter);
        }

        @Override
        public void onFailed(int what, n<String> response, int responseCode, String message) {
            refreshLayout.g(500);
            ToastUtils.showToast(message);
            stateLayout.d();
        }
    }

    /**
     * Handles tab 1 the same way, parsing YaPeiBSOdds into yaPeiList and installing a YaPeiAdapter
     * only while tab 1 is still selected.
     */
    private class YaPeiListener extends NetWorkListener {
        @Override
        public void onSucceedString(int what, String result) {
            refreshLayout.g(500);
            if (tabLayout.getCurrentTab() != 1)
                return;
            stateLayout.g();
            YaPeiBSOdds yaPei = new Gson().fromJson(result, YaPeiBSOdds.class);
            yaPeiList.clear();
            yaPeiList.addAll(yaPei.getRecords());
            if (yaPeiList.size() <= 0) {
                stateLayout.b();
            } else {
                stateLayout.g();
            }
            adapter = new YaPeiAdapter();
            listView.setAdapter(adapter);
        }

        @Override
        public void onFailed(int what, n<String> response, int responseCode, String message) {
            refreshLayout.g(500);
            ToastUtils.showToast(message);
            stateLayout.d();
        }
    }

    /**
     * Parses the same YaPeiBSOdds model as tab 1 and overwrites the shared yaPeiList, accepting
     * the result only while tab 2 is selected.
     */
    private class BsListener extends NetWorkListener {
        @Override
        public void onSucceedString(int what, String result) {
            refreshLayout.g(500);
            if (tabLayout.getCurrentTab() != 2)
                return;
            stateLayout.g();
            YaPeiBSOdds bs = new Gson().fromJson(result, YaPeiBSOdds.class);
            yaPeiList.clear();
            yaPeiList.addAll(bs.getRecords());
            if (yaPeiList.size() <= 0) {
                stateLayout.b();
            } else {
                stateLayout.g();
            }
            adapter = new YaPeiAdapter();
            listView.setAdapter(adapter);
        }

        @Override
        public void onFailed(int what, n<String> response, int responseCode, String message) {
            refreshLayout.g(500);
            ToastUtils.showToast(message);
            stateLayout.d();
        }
    }

    /**
     * Both listeners use the value c.a returns for Constants.IMAGE_RATIO as their threshold:
     * pulling the refresh header that far expands the host header, and dragging the list up that
     * far collapses it.
     */
    private void initListeners() {
        refreshLayout.a(new SmartRefreshAdapter() {
            @Override
            public void a(e refreshHeader, float percent, int offset, int headerHeight, int extendHeight) {
                if (offset >= c.a(Constants.IMAGE_RATIO)) {
                    ((MatchDetailActivity) getActivity()).expandHeader();
                }
            }
        });
        // The touch start is recorded on ACTION_DOWN and compared on each ACTION_MOVE. With a
        // threshold of 300, a touch starting at y 800 that moves to y 450 gives a distance of
        // -350, which is at most -300, so the header collapses. Returning false leaves scrolling
        // and item clicks to the ListView.
        listView.setOnTouchListener(new View.OnTouchListener() {
            private float downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // swiping up far enough collapses the match header
                        float distance = event.getY() - downY;
                        if (distance <= -c.a(Constants.IMAGE_RATIO)) {
                            ((MatchDetailActivity) getActivity()).collapseHeader();
                        }
                        break;
                }
                return false;
            }
        });
    }
}
