/*
 * Shows a match's odds in a list under three segment tabs, using positions 0, 1 and 2 in the order
 * of tabTitles, with matchId taken from the hosting BkMatchDetailActivity. A tab change, the first
 * visible hint, onResume or a pull to refresh calls loadOdds, which sends one request through
 * ProjectApplication.getServerApi(). That request's listener parses the JSON with Gson into
 * ouPeiRecords (tab 0) or the shared yaPeiRecords (tabs 1 and 2), then installs a new adapter.
 * Both adapters fill rows through OddsViewHolder and colour each value by its trend string, and
 * tapping a row opens BKOddsDetailActivity. Vertical drags on the list and the refresh offset call
 * the host's collapseHeader and expandHeader.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fingdo.statelayout.StateLayout;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.a.b_2;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.activity.BKOddsDetailActivity;
import com.aldabex.maoyouzucai.activity.BkMatchDetailActivity;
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

/**
 * 篮球详情页-即时赔率
 */
public class BkOddsFragment extends Fragment {

    /**
     * The response listeners and the click handler test this view's current tab, not selectedTab,
     * so they follow the tab on screen when the data arrives.
     */
    private SegmentTabLayout tabLayout;
    /**
     * Gets a LoadingView before each non-refresh load, then one of its state calls from the
     * listeners, chosen by failure or by whether the list came back empty.
     */
    private StateLayout stateLayout;
    private TextView leftTitleView;
    private TextView middleTitleView;
    private TextView rightTitleView;
    private ListView oddsListView;
    /**
     * Holds the last adapter a response listener built. onResume reattaches it without a new
     * request when the selected tab's list already has rows.
     */
    private BaseAdapter adapter;
    /**
     * Read once per onCreateView from the host activity and sent with every odds request and
     * detail intent.
     */
    private int matchId;

    /**
     * The order of these titles fixes the meaning of positions 0, 1 and 2 in loadOdds,
     * updateTitles, onResume and the three response listeners.
     */
    private String[] tabTitles = new String[]{"欧赔", "亚赔", "大小盘"};
    /**
     * Only updateTitles sets this, and it is sent as the "type" extra. A tap therefore carries the
     * type of the tab whose headers were set last.
     */
    private int oddsType = 0;
    // 欧赔数据
    private List<OuPeiOdds.RecordsBean> ouPeiRecords = new ArrayList<>();
    // 亚赔和大小盘数据
    private List<YaPeiBSOdds.RecordsBean> yaPeiRecords = new ArrayList<>();
    /**
     * Becomes false once onCreateView has found the views, and nothing sets it back to true.
     */
    private boolean viewMissing = true;
    /**
     * Remembered tab, used to restore the tab strip and headers when the view is rebuilt and to
     * pick what onResume and setUserVisibleHint load. The tab callback sets it only after the
     * request has started.
     */
    private int selectedTab = 0;
    private SmartRefreshLayout refreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        // The cast needs the host to be BkMatchDetailActivity, and any other host throws
        // ClassCastException here. The header calls further down rely on the same cast.
        matchId = ((BkMatchDetailActivity) getActivity()).getMatchId();

        View view = inflater.inflate(R.layout.fragment_odds_layout, null);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.sr_refreshLayout);
        // setupRefresh only registers a callback, and the views that callback uses are found below
        // before this method returns.
        setupRefresh();
        stateLayout = (StateLayout) view.findViewById(R.id.sl_container);
        leftTitleView = (TextView) view.findViewById(R.id.tv_title_left);
        middleTitleView = (TextView) view.findViewById(R.id.tv_title_middle);
        rightTitleView = (TextView) view.findViewById(R.id.tv_title_right);
        // Sets the column headers and oddsType for the remembered tab before any rows arrive.
        updateTitles(selectedTab);

        tabLayout = (SegmentTabLayout) view.findViewById(R.id.stl_tabs);
        tabLayout.setTabData(tabTitles);
        // Keeps the tab strip in step with selectedTab when the fragment's view is rebuilt.
        tabLayout.setCurrentTab(selectedTab);
        // The overridden a receives the chosen position. It updates the headers and oddsType
        // first, so a tap right afterwards already carries the new type, and then starts a
        // non-refresh load for that tab.
        tabLayout.setOnTabSelectListener(new b_2() {
            @Override
            public void a(int position) {
                updateTitles(position);
                refreshLayout.n();
                loadOdds(false, position);
                selectedTab = position;
                // Each tab passes its own string key to c_2.c. Every position other than 0 and 1
                // uses the third key.
                if (position == 0) {
                    c_2.c(getActivity(), "matchs_detail_odd_oupei_click_count");
                } else if (position == 1) {
                    c_2.c(getActivity(), "matchs_detail_odd_yapei_click_count");
                } else {
                    c_2.c(getActivity(), "matchs_detail_odd_bs_click_count");
                }
            }

            // Left empty, so the second callback does nothing here.
            @Override
            public void b(int position) {

            }
        });

        oddsListView = (ListView) view.findViewById(R.id.lv_odds_container);
        // Taps open BKOddsDetailActivity with matchId, the current oddsType and a row position.
        // The one exception is the first row of tab 0 when its company is "百家欧赔".
        oddsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // All four conditions must hold to skip the detail page. On tabs 1 and 2, or when
                // the first European record has another company name, every row opens details.
                if (tabLayout.getCurrentTab() == 0 && position == 0 && ouPeiRecords.size() > 0
                        && ouPeiRecords.get(0).getCompany().equals("百家欧赔")) {
                    // the aggregate row has no detail page
                } else {
                    Intent intent = new Intent(getActivity(), BKOddsDetailActivity.class);
                    intent.putExtra("matchId", matchId);
                    intent.putExtra("type", oddsType);
                    // With the "百家欧赔" row on top, the index is shifted down by one so it counts
                    // only the rows after that one. Tapping position 3, for example, sends 2.
                    if (tabLayout.getCurrentTab() == 0 && ouPeiRecords.size() > 0
                            && ouPeiRecords.get(0).getCompany().equals("百家欧赔")) {
                        intent.putExtra("position", position - 1);
                    } else {
                        intent.putExtra("position", position);
                    }
                    startActivity(intent);
                }
            }
        });

        // Set only now that every view field is assigned, so setUserVisibleHint can safely touch
        // oddsListView and load data.
        viewMissing = false;
        setupListeners();
        // The footer is added as not selectable, so tapping it never reaches onItemClick. It is
        // added before any adapter is set.
        oddsListView.addFooterView(LayoutInflater.from(getContext()).inflate(R.layout.match_detail_footer,null), null, false);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // viewMissing stays true until onCreateView has found the views, so a visibility hint that
        // arrives earlier touches nothing. The first load fires only while both lists are empty,
        // and it loads the selected tab.
        if (!viewMissing && isVisibleToUser && ouPeiRecords.size() <= 0 && yaPeiRecords.size() <= 0) {
            loadOdds(false, selectedTab);
        }
        // The list is hidden while the fragment is not visible to the user and shown again when it
        // is. Before onCreateView, neither branch runs.
        if (!viewMissing && !isVisibleToUser) {
            oddsListView.setVisibility(View.GONE);
        } else if (!viewMissing) {
            oddsListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Registers the pull-to-refresh callback. Its overridden a_ reloads the tab currently showing
     * and asks the host to expand its header.
     */
    private void setupRefresh() {
        refreshLayout.b(0.0F);
        refreshLayout.a(new d() {
            @Override
            public void a_(h refreshLayout) {
                // Passing refresh=true skips the LoadingView, so the state layout is not switched
                // away while a pull refresh is running.
                loadOdds(true, tabLayout.getCurrentTab());
                ((BkMatchDetailActivity)getActivity()).expandHeader();
            }
        });
    }

    /**
     * Starts one asynchronous request for the given tab and registers a new listener for it. Each
     * listener applies its result only if its own tab is still current when the response arrives.
     */
    private void loadOdds(boolean refresh, int tabPosition) {
        if (!refresh) {
            stateLayout.a(new LoadingView(getContext()));
        }
        // Positions outside 0–2 send no request.
        switch (tabPosition) {
            case 0:
                ProjectApplication.getServerApi().getBKOddsOuPeiData(matchId, new OuPeiListener());
                break;
            case 1:
                ProjectApplication.getServerApi().getBKOddsYaPeiData(matchId, new YaPeiListener());
                break;
            case 2:
                ProjectApplication.getServerApi().getBKOddsBSData(matchId, new BSListener());
                break;
        }
    }

    /**
     * Loads the selected tab when its list is empty. Otherwise it reattaches the adapter kept from
     * the last response and makes no network call.
     */
    @Override
    public void onResume() {
        super.onResume();
        switch (selectedTab) {
            case 0:
                if (ouPeiRecords.size() <= 0) {
                    loadOdds(false, 0);
                } else {
                    oddsListView.setAdapter(adapter);
                }
                break;
            case 1:
            // Tabs 1 and 2 share yaPeiRecords, so rows from either of them count as already loaded
            // for both.
            case 2:
                if (yaPeiRecords.size() <= 0) {
                    loadOdds(false, selectedTab);
                } else {
                    oddsListView.setAdapter(adapter);
                }
                break;
        }
    }

    /**
     * Sets the three column headers for a tab and records the tab as oddsType. Tab 0 hides the
     * middle header because OuPeiAdapter hides the middle column of every row. Tabs 1 and 2 show
     * the handicap header in the middle.
     */
    private void updateTitles(int position) {
        switch (position) {
            case 0:
                leftTitleView.setText(ResourceUtil.getString2(R.string.sheng));
                middleTitleView.setText(ResourceUtil.getString2(R.string.ping));
                middleTitleView.setVisibility(View.GONE);
                rightTitleView.setText(ResourceUtil.getString2(R.string.fu));
                break;
            case 1:
                leftTitleView.setText(ResourceUtil.getString2(R.string.shui));
                middleTitleView.setText(ResourceUtil.getString2(R.string.pankou));
                middleTitleView.setVisibility(View.VISIBLE);
                rightTitleView.setText(ResourceUtil.getString2(R.string.shui));
                break;
            case 2:
                leftTitleView.setText(ResourceUtil.getString2(R.string.big));
                middleTitleView.setText(ResourceUtil.getString2(R.string.pankou));
                middleTitleView.setVisibility(View.VISIBLE);
                rightTitleView.setText(ResourceUtil.getString2(R.string.small));
                break;
        }
        // Runs for any position. For a value outside 0–2 the headers stay unchanged, but oddsType
        // still takes that value.
        oddsType = position;
    }

    /**
     * Links the refresh drag and list drags to the host's header. Dragging down past a threshold
     * expands it, and swiping up past the same threshold collapses it.
     */
    private void setupListeners() {
        refreshLayout.a(new SmartRefreshAdapter() {
            @Override
            public void a(e layout, float percent, int offset, int extendHeight, int contentSize) {
                // Expands the header once the offset the callback reports reaches
                // c.a(Constants.IMAGE_RATIO). This is the same threshold the touch listener below
                // uses for collapsing.
                if (offset >= c.a(Constants.IMAGE_RATIO)) {
                    ((BkMatchDetailActivity)getActivity()).expandHeader();
                }
            }
        });
        // Tracks each gesture from its ACTION_DOWN point. Other actions, such as ACTION_UP, are
        // ignored.
        oddsListView.setOnTouchListener(new View.OnTouchListener() {
            private float startY;
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A negative offset means the finger moved up. For example, with startY
                        // 800 and a current Y of 700, the offset is -100, so the header collapses
                        // when the threshold is 100 or less. The check repeats on every move event
                        // after that.
                        float offset = event.getY() - startY;
                        if (offset <= -c.a(Constants.IMAGE_RATIO)) {
                            ((BkMatchDetailActivity)getActivity()).collapseHeader();
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the ListView still scrolls
                // normally.
                return false;
            }
        });
    }

    /**
     * Handles the response for tab 0 (European odds). It fills ouPeiRecords and installs an
     * OuPeiAdapter.
     */
    private class OuPeiListener extends NetWorkListener {
        @Override
        public void onSucceedString(int what, String result) {
            // Called on every success before the tab check, so it runs even when the response is
            // then discarded.
            refreshLayout.g(500);
            // A response that arrives after the user has switched tabs is dropped, so it cannot
            // overwrite the list on screen.
            if (tabLayout.getCurrentTab() == 0) {
                stateLayout.g();
                Gson parser = new Gson();
                OuPeiOdds odds = parser.fromJson(result, OuPeiOdds.class);
                // Clearing and refilling the same list object, instead of replacing it, keeps
                // adapters that read the field working with the new rows.
                ouPeiRecords.clear();
                ouPeiRecords.addAll(odds.getRecords());
                // An empty result takes the stateLayout.b() branch, and a non-empty one calls
                // stateLayout.g() again.
                if (ouPeiRecords.size() <= 0) {
                    stateLayout.b();
                } else {
                    stateLayout.g();
                }
                // A new adapter is built for every accepted response and kept in adapter for
                // onResume.
                adapter = new OuPeiAdapter();
                oddsListView.setAdapter(adapter);
            }
        }

        /**
         * Runs whichever tab is current. It shows the error text as a toast and calls
         * stateLayout.d(), and leaves the stored records unchanged.
         */
        @Override
        public void onFailed(int what, n<String> response, int responseCode, String errorMessage) {
            refreshLayout.g(500);
            ToastUtils.showToast(errorMessage);
            stateLayout.d();
        }
    }

    /**
     * Handles the response for tab 1 the same way OuPeiListener does, but parses YaPeiBSOdds into
     * yaPeiRecords and installs a YaPeiBSAdapter.
     */
    private class YaPeiListener extends NetWorkListener {
        @Override
        public void onSucceedString(int what, String result) {
            refreshLayout.g(500);
            if (tabLayout.getCurrentTab() == 1) {
                stateLayout.g();
                Gson parser = new Gson();
                YaPeiBSOdds odds = parser.fromJson(result, YaPeiBSOdds.class);
                yaPeiRecords.clear();
                yaPeiRecords.addAll(odds.getRecords());
                if (yaPeiRecords.size() <= 0) {
                    stateLayout.b();
                } else {
                    stateLayout.g();
                }
                adapter = new YaPeiBSAdapter();
                oddsListView.setAdapter(adapter);
            }
        }

        @Override
        public void onFailed(int what, n<String> response, int responseCode, String errorMessage) {
            refreshLayout.g(500);
            ToastUtils.showToast(errorMessage);
            stateLayout.d();
        }
    }

    /**
     * Uses the same model, list and adapter as YaPeiListener. Only the tab it checks differs, so a
     * tab-2 response replaces tab 1's rows in yaPeiRecords.
     */
    private class BSListener extends NetWorkListener {
        @Override
        public void onSucceedString(int what, String result) {
            refreshLayout.g(500);
            if (tabLayout.getCurrentTab() == 2) {
                stateLayout.g();
                Gson parser = new Gson();
                YaPeiBSOdds odds = parser.fromJson(result, YaPeiBSOdds.class);
                yaPeiRecords.clear();
                yaPeiRecords.addAll(odds.getRecords());
                if (yaPeiRecords.size() <= 0) {
                    stateLayout.b();
                } else {
                    stateLayout.g();
                }
                adapter = new YaPeiBSAdapter();
                oddsListView.setAdapter(adapter);
            }
        }

        @Override
        public void onFailed(int what, n<String> response, int responseCode, String errorMessage) {
            refreshLayout.g(500);
            ToastUtils.showToast(errorMessage);
            stateLayout.d();
        }
    }

    /**
     * Draws one row per ouPeiRecords entry, showing the opening (init) and current (real) win and
     * lose values and hiding the middle column.
     */
    private class OuPeiAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return ouPeiRecords.size();
        }

        @Override
        public Object getItem(int i) {
            // Nothing in this fragment calls getItem. getView and the click handler read rows
            // straight from ouPeiRecords by index.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * A new row is inflated only when no view is given to reuse. Reused rows keep their
         * OddsViewHolder in the view's tag, so the findViewById lookups run once per row view.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            OddsViewHolder viewHolder = null;
            if (view == null) {
                view = View.inflate(viewGroup.getContext(), R.layout.odds_item, null);
                viewHolder = new OddsViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (OddsViewHolder) view.getTag();
            }
            // European odds have no middle value, matching the middle header that updateTitles
            // hides for tab 0.
            viewHolder.middleContainer.setVisibility(View.GONE);
            OuPeiOdds.RecordsBean bean = ouPeiRecords.get(i);
            viewHolder.companyView.setText(bean.getCompany());
            viewHolder.startWinOddsView.setText(GuessUtils.formatTwoDecimals(bean.getInit().getWin().getValue()));
            // Trend "-1" shows a down arrow in green, "0" shows no arrow in black, and "1" shows
            // an up arrow in red. Any other string matches no case, so a reused row keeps its last
            // arrow and colour.
            switch (bean.getInit().getWin().getTrend()) {
                case "-1":
                    viewHolder.startWinArrowView.setVisibility(View.VISIBLE);
                    viewHolder.startWinArrowView.setImageResource(R.mipmap.arrow_down);
                    viewHolder.startWinOddsView.setTextColor(ResourceUtil.getColor2(R.color.colorGreen_06));
                    break;
                case "0":
                    viewHolder.startWinArrowView.setVisibility(View.GONE);
                    viewHolder.startWinOddsView.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                    break;
                case "1":
                    viewHolder.startWinArrowView.setVisibility(View.VISIBLE);
                    viewHolder.startWinArrowView.setImageResource(R.mipmap.arrow_up);
                    viewHolder.startWinOddsView.setTextColor(ResourceUtil.getColor2(R.color.colorRed));
                    break;
            }
            viewHolder.startLoseOddsView.setText(GuessUtils.formatTwoDecimals(bean.getInit().getLost().getValue()));
            switch (bean.getInit().getLost().getTrend()) {
                case "-1":
                    viewHolder.startLoseArrowView.setVisibility(View.VISIBLE);
                    viewHolder.startLoseArrowView.setImageResource(R.mipmap.arrow_down);
                    viewHolder.startLoseOddsView.setTextColor(ResourceUtil.getColor2(R.color.colorGreen_06));
                    break;
                case "0":
                    viewHolder.startLoseArrowView.setVisibility(View.GONE);
                    viewHolder.startLoseOddsView.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                    break;
                case "1":
                    viewHolder.startLoseArrowView.setVisibility(View.VISIBLE);
                    viewHolder.startLoseArrowView.setImageResource(R.mipmap.arrow_up);
                    viewHolder.startLoseOddsView.setTextColor(ResourceUtil.getColor2(R.color.colorRed));
                    break;
            }
            viewHolder.nowWinOddsView.setText(GuessUtils.formatTwoDecimals(bean.getReal().getWin().getValue()));
            switch (bean.getReal().getWin().getTrend()) {
                case "-1":
                    viewHolder.nowWinArrowView.setVisibility(View.VISIBLE);
                    viewHolder.nowWinArrowView.setImageResource(R.mipmap.arrow_down);
                    viewHolder.nowWinOddsView.setTextColor(ResourceUtil.getColor2(R.color.colorGreen_06));
                    break;
                case "0":
                    viewHolder.nowWinArrowView.setVisibility(View.GONE);
                    viewHolder.nowWinOddsView.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                    break;
                case "1":
                    viewHolder.nowWinArrowView.setVisibility(View.VISIBLE);
                    viewHolder.nowWinArrowView.setImageResource(R.mipmap.arrow_up);
                    viewHolder.nowWinOddsView.setTextColor(ResourceUtil.getColor2(R.color.colorRed));
                    break;
            }


            viewHolder.nowLoseOddsView.setText(GuessUtils.formatTwoDecimals(bean.getReal().getLost().getValue()));
            // The current lose trend first becomes a number and then picks the display. For
            // example, "1" gives 2, which means an up arrow in red. An unmatched string leaves
            // result at -1, so no display case runs.
            int result = -1;
            switch (bean.getReal().getLost().getTrend()) {
                case "0":
                    result = 1;
                    break;
                case "1":
                    result = 2;
                    break;
                case "-1":
                    result = 0;
                    break;
            }

            switch (result) {
                case 0:
                    viewHolder.nowLoseArrowView.setVisibility(View.VISIBLE);
                    viewHolder.nowLoseArrowView.setImageResource(R.mipmap.arrow_down);
                    viewHolder.nowLoseOddsView.setTextColor(ResourceUtil.getColor2(R.color.colorGreen_06));
                    break;
                case 1:
                    viewHolder.nowLoseArrowView.setVisibility(View.GONE);
                    viewHolder.nowLoseOddsView.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                    break;
                case 2:
                    viewHolder.nowLoseArrowView.setVisibility(View.VISIBLE);
                    viewHolder.nowLoseArrowView.setImageResource(R.mipmap.arrow_up);
                    viewHolder.nowLoseOddsView.setTextColor(ResourceUtil.getColor2(R.color.colorRed));
                    break;
            }
            // The first row hides its top divider line, and every other row shows it.
            if (i == 0) {
                viewHolder.topLineView.setVisibility(View.GONE);
            } else {
                viewHolder.topLineView.setVisibility(View.VISIBLE);
            }

            // The "百家欧赔" row at the top hides its right arrow but keeps its space. This matches
            // the click handler, which opens no detail page for that row.
            if (i == 0 && bean.getCompany().equals("百家欧赔")) {
                viewHolder.rightArrowView.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.rightArrowView.setVisibility(View.VISIBLE);
            }
            return view;
        }
    }

    /**
     * Draws one row per yaPeiRecords entry for tabs 1 and 2. It uses the same trend colours as
     * OuPeiAdapter and fills the middle column with the handicap.
     */
    private class YaPeiBSAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return yaPeiRecords.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            OddsViewHolder viewHolder = null;
            if (view == null) {
                view = View.inflate(viewGroup.getContext(), R.layout.odds_item, null);
                viewHolder = new OddsViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (OddsViewHolder) view.getTag();
            }
            YaPeiBSOdds.RecordsBean bean = yaPeiRecords.get(i);
            viewHolder.companyView.setText(bean.getCompany());
            viewHolder.startWinOddsView.setText(GuessUtils.formatTwoDecimals(bean.getInit().getWin().getValue()));
            switch (bean.getInit().getWin().getTrend()) {
                case "-1":
                    viewHolder.startWinArrowView.setVisibility(View.VISIBLE);
                    viewHolder.startWinArrowView.setImageResource(R.mipmap.arrow_down);
                    viewHolder.startWinOddsView.setTextColor(ResourceUtil.getColor2(R.color.colorGreen_06));
                    break;
                case "0":
                    viewHolder.startWinArrowView.setVisibility(View.GONE);
                    viewHolder.startWinOddsView.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                    break;
                case "1":
                    viewHolder.startWinArrowView.setVisibility(View.VISIBLE);
                    viewHolder.startWinArrowView.setImageResource(R.mipmap.arrow_up);
                    viewHolder.startWinOddsView.setTextColor(ResourceUtil.getColor2(R.color.colorRed));
                    break;
            }
            // The handicap is shown as the raw string from the model, without formatting and
            // without a trend arrow.
            viewHolder.startPingOddsView.setText(bean.getInit().getHandicap());
            viewHolder.startPingArrowView.setVisibility(View.GONE);
            viewHolder.startLoseOddsView.setText(GuessUtils.formatTwoDecimals(bean.getInit().getLost().getValue()));
            switch (bean.getInit().getLost().getTrend()) {
                case "-1":
                    viewHolder.startLoseArrowView.setVisibility(View.VISIBLE);
                    viewHolder.startLoseArrowView.setImageResource(R.mipmap.arrow_down);
                    viewHolder.startLoseOddsView.setTextColor(ResourceUtil.getColor2(R.color.colorGreen_06));
                    break;
                case "0":
                    viewHolder.startLoseArrowView.setVisibility(View.GONE);
                    viewHolder.startLoseOddsView.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                    break;
                case "1":
                    viewHolder.startLoseArrowView.setVisibility(View.VISIBLE);
                    viewHolder.startLoseArrowView.setImageResource(R.mipmap.arrow_up);
                    viewHolder.startLoseOddsView.setTextColor(ResourceUtil.getColor2(R.color.colorRed));
                    break;
            }
            viewHolder.nowWinOddsView.setText(GuessUtils.formatTwoDecimals(bean.getReal().getWin().getValue()));
            switch (bean.getReal().getWin().getTrend()) {
                case "-1":
                    viewHolder.nowWinArrowView.setVisibility(View.VISIBLE);
                    viewHolder.nowWinArrowView.setImageResource(R.mipmap.arrow_down);
                    viewHolder.nowWinOddsView.setTextColor(ResourceUtil.getColor2(R.color.colorGreen_06));
                    break;
                case "0":
                    viewHolder.nowWinArrowView.setVisibility(View.GONE);
                    viewHolder.nowWinOddsView.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                    break;
                case "1":
                    viewHolder.nowWinArrowView.setVisibility(View.VISIBLE);
                    viewHolder.nowWinArrowView.setImageResource(R.mipmap.arrow_up);
                    viewHolder.nowWinOddsView.setTextColor(ResourceUtil.getColor2(R.color.colorRed));
                    break;
            }
            viewHolder.nowPingOddsView.setText(bean.getReal().getHandicap());
            viewHolder.nowPingArrowView.setVisibility(View.GONE);
            viewHolder.nowLoseOddsView.setText(GuessUtils.formatTwoDecimals(bean.getReal().getLost().getValue()));
            switch (bean.getReal().getLost().getTrend()) {
                case "-1":
                    viewHolder.nowLoseArrowView.setVisibility(View.VISIBLE);
                    viewHolder.nowLoseArrowView.setImageResource(R.mipmap.arrow_down);
                    viewHolder.nowLoseOddsView.setTextColor(ResourceUtil.getColor2(R.color.colorGreen_06));
                    break;
                case "0":
                    viewHolder.nowLoseArrowView.setVisibility(View.GONE);
                    viewHolder.nowLoseOddsView.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                    break;
                case "1":
                    viewHolder.nowLoseArrowView.setVisibility(View.VISIBLE);
                    viewHolder.nowLoseArrowView.setImageResource(R.mipmap.arrow_up);
                    viewHolder.nowLoseOddsView.setTextColor(ResourceUtil.getColor2(R.color.colorRed));
                    break;
            }
            if (i == 0) {
                viewHolder.topLineView.setVisibility(View.GONE);
            } else {
                viewHolder.topLineView.setVisibility(View.VISIBLE);
            }
            return view;
        }
    }

    /**
     * Caches the views of one odds_item row. Each side has a win, middle (ping) and lose column
     * for both the opening and the current value. Only YaPeiBSAdapter fills the middle pair.
     */
    private class OddsViewHolder {
        private TextView companyView;
        private TextView startWinOddsView;
        private ImageView startWinArrowView;
        private TextView nowWinOddsView;
        private ImageView nowWinArrowView;

        private TextView startPingOddsView;
        private ImageView startPingArrowView;
        private TextView nowPingOddsView;
        private ImageView nowPingArrowView;

        private TextView startLoseOddsView;
        private ImageView startLoseArrowView;
        private TextView nowLoseOddsView;
        private ImageView nowLoseArrowView;
        private View topLineView;
        private ImageView rightArrowView;
        private LinearLayout middleContainer;

        /**
         * Looks up every child once when a row is inflated. Both adapters then reach the views
         * through the row's tag.
         */
        public OddsViewHolder(View view) {
            companyView = (TextView) view.findViewById(R.id.tv_company);
            startWinOddsView = (TextView) view.findViewById(R.id.tv_start_win_odds);
            startWinArrowView = (ImageView) view.findViewById(R.id.iv_start_win_up_dwon);
            nowWinOddsView = (TextView) view.findViewById(R.id.tv_now_win_odds);
            nowWinArrowView = (ImageView) view.findViewById(R.id.iv_now_win_up_dwon);
            startPingOddsView = (TextView) view.findViewById(R.id.tv_start_ping_odds);
            startPingArrowView = (ImageView) view.findViewById(R.id.iv_start_ping_up_dwon);
            nowPingOddsView = (TextView) view.findViewById(R.id.tv_now_ping_odds);
            nowPingArrowView = (ImageView) view.findViewById(R.id.iv_now_ping_up_dwon);
            startLoseOddsView = (TextView) view.findViewById(R.id.tv_start_lose_odds);
            startLoseArrowView = (ImageView) view.findViewById(R.id.iv_start_lose_up_dwon);
            nowLoseOddsView = (TextView) view.findViewById(R.id.tv_now_lose_odds);
            nowLoseArrowView = (ImageView) view.findViewById(R.id.iv_now_lose_up_dwon);
            topLineView = view.findViewById(R.id.v_top_line);
            rightArrowView = (ImageView) view.findViewById(R.id.iv_right);
            middleContainer = (LinearLayout) view.findViewById(R.id.ll_middle_container);
        }
    }
}
