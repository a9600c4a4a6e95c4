/*
 * Shows two tabbed lists for one basketball match inside BkMatchDetailActivity: a live-cast list
 * and per-team player statistics. onCreateView builds the views, links list gestures to the
 * activity header, reads the match id from the host activity and loads the live-cast tab. Each tab
 * fetches from the server API only while its record list is empty, but a pull-to-refresh always
 * refetches the tab named by currentTab. The two NetWorkListener subclasses parse JSON replies
 * into the shared record lists that the adapters read, then notify the adapter, or call
 * stateLayout.b() when no records came back.
 */
package com.aldabex.maoyouzucai.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fingdo.statelayout.StateLayout;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.activity.BkMatchDetailActivity;
import com.aldabex.maoyouzucai.base.Constants;
import com.aldabex.maoyouzucai.listener.SmartRefreshAdapter;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.BKLiveCastItem;
import com.aldabex.maoyouzucai.network.models.BKStarDatas;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.widget.BKLiveCastStaticsItemView;
import com.aldabex.maoyouzucai.widget.LoadingView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.e;
import com.scwang.smartrefresh.layout.a.h;
import com.yanzhenjie.a.h.n;

import java.util.ArrayList;
import java.util.List;

public class BkLiveTelecastFragment extends Fragment {
    private TextView liveCastTab, starDataTab;
    private ListView liveCastListView, starDataListView;
    private LiveCastAdapter liveCastAdapter;
    /**
     * Selected tab: 0 for live cast, 1 for star data. It starts at 0, matching the live-cast tab
     * loaded first. The tab clicks set it and the refresh callback reads it.
     */
    private int currentTab;
    /**
     * Shared by LiveCastAdapter and LiveCastListener. Being empty is the only condition under
     * which loadLiveCastData goes to the server.
     */
    private List<BKLiveCastItem.Record> liveCastRecords = new ArrayList<>();
    private List<BKStarDatas.Record> starDataRecords = new ArrayList<>();
    private StarDataAdapter starDataAdapter;
    private int matchId;
    private StateLayout stateLayout;
    private SmartRefreshLayout refreshLayout;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bk_live_cast_layout,null);
        initViews(view);
        bindScrollListeners();
        // The host must be BkMatchDetailActivity, or this cast throws. The refresh callback set up
        // in initViews reads matchId only when a refresh happens, so assigning it here, after
        // initViews, is early enough.
        matchId = ((BkMatchDetailActivity) getActivity()).getMatchId();
        loadLiveCastData();
        return view;
    }

    private void initViews(View view) {
        liveCastTab = (TextView) view.findViewById(R.id.tv_live_cast);
        starDataTab = (TextView) view.findViewById(R.id.tv_star_data);
        // Switches to the live-cast list and restyles both tabs. loadLiveCastData returns at once
        // if records are already held, so switching tabs back and forth does not refetch.
        liveCastTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentTab = 0;
                liveCastTab.setTextColor(0xffffffff);
                liveCastTab.setBackgroundResource(R.drawable.shape_ff1_left_corners_bg);
                starDataTab.setTextColor(ResourceUtil.getColor2(R.color.titleColor));
                starDataTab.setBackgroundDrawable(null);
                liveCastListView.setVisibility(View.VISIBLE);
                starDataListView.setVisibility(View.GONE);
                loadLiveCastData();
            }
        });
        starDataTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTab = 1;
                starDataTab.setTextColor(0xffffffff);
                starDataTab.setBackgroundResource(R.drawable.shape_ff1_right_corners_bg);
                liveCastTab.setTextColor(ResourceUtil.getColor2(R.color.titleColor));
                liveCastTab.setBackgroundDrawable(null);
                liveCastListView.setVisibility(View.GONE);
                starDataListView.setVisibility(View.VISIBLE);
                loadStarData();
            }
        });
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.sr_refreshLayout);
        refreshLayout.a(false);
        stateLayout = (StateLayout) view.findViewById(R.id.sl_container);
        liveCastListView = (ListView) view.findViewById(R.id.lv_live_cast_cotainer);
        starDataListView = (ListView) view.findViewById(R.id.lv_bk_star_data_container);
        // Each list gets its own footer instance, because one view cannot be the footer of two
        // lists. Footers are added before setAdapter, which older Android versions require.
        View liveCastFooter = View.inflate(getContext(), R.layout.match_detail_footer, null);
        View starDataFooter = View.inflate(getContext(), R.layout.match_detail_footer, null);
        liveCastListView.addFooterView(liveCastFooter);
        starDataListView.addFooterView(starDataFooter);
        // Pull-to-refresh skips the empty-list check in the load methods and always fetches the
        // current tab. Both listeners finish the refresh with refreshLayout.g(200) on success and
        // on failure.
        refreshLayout.a(new com.scwang.smartrefresh.layout.c.d() {
            @Override
            public void a_(h refreshLayout) {
                if(currentTab == 0){
                    ProjectApplication.getServerApi().getBKLiveCastData(matchId,new LiveCastListener());
                }else {
                    ProjectApplication.getServerApi().getBKStarData(matchId,new StarDataListener());
                }
            }
        });
        liveCastAdapter = new LiveCastAdapter();
        liveCastListView.setAdapter(liveCastAdapter);
        starDataAdapter = new StarDataAdapter();
        starDataListView.setAdapter(starDataAdapter);
    }

    /**
     * Fetches only while starDataRecords is empty. A previous success keeps the list filled, so
     * later clicks reuse it. A failed request leaves it empty, so the next click retries.
     */
    private void loadStarData() {
        if(starDataRecords.isEmpty()){
            stateLayout.a(new LoadingView(getContext()));
            ProjectApplication.getServerApi().getBKStarData(matchId,new StarDataListener());
        }
    }

    private void loadLiveCastData() {
        if(liveCastRecords.isEmpty()){
            stateLayout.a(new LoadingView(getContext()));
            ProjectApplication.getServerApi().getBKLiveCastData(matchId,new LiveCastListener());
        }
    }

    // Pulling down expands the activity header, swiping up on a list collapses it
    private void bindScrollListeners() {
        // Fires with the current pull offset. Once the offset reaches the threshold that c.a
        // returns for Constants.IMAGE_RATIO, the activity header is expanded. This can repeat on
        // each offset update past that point.
        refreshLayout.a(new SmartRefreshAdapter(){
            @Override
            public void a(e header, float percent, int offset, int headerHeight, int extendHeight) {
                if(offset>= com.scwang.smartrefresh.layout.d.c.a(Constants.IMAGE_RATIO)){
                    ((BkMatchDetailActivity)getActivity()).expandHeader();
                }
            }
        });
        // Records the y position at ACTION_DOWN and compares each ACTION_MOVE against it.
        // Returning false leaves the event to the ListView, so it still scrolls.
        liveCastListView.setOnTouchListener(new View.OnTouchListener(){
            private float startY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        startY = event.getY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float tempY = event.getY();
                        // The delta is negative for an upward finger movement. For example, with a
                        // threshold of 100 and a touch down at y=500, a move to y=400 or higher on
                        // screen collapses the header. Any downward move gives a positive delta
                        // and never collapses it.
                        if(tempY - startY <= -com.scwang.smartrefresh.layout.d.c.a(Constants.IMAGE_RATIO)){
                            ((BkMatchDetailActivity)getActivity()).collapseHeader();
                        }
                        break;
                }
                return false;
            }
        });
        // Same gesture logic as the live-cast list, with its own startY, so each list tracks its
        // own touch.
        starDataListView.setOnTouchListener(new View.OnTouchListener(){
            private float startY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        startY = event.getY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float tempY = event.getY();
                        if(tempY - startY <= -com.scwang.smartrefresh.layout.d.c.a(Constants.IMAGE_RATIO)){
                            ((BkMatchDetailActivity)getActivity()).collapseHeader();
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * One row per live-cast record. Rows are never looked up by item or id, so getItem and
     * getItemId return fixed values.
     */
    private class LiveCastAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return liveCastRecords.size();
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
            if(convertView == null){
                // There is only one view type, so any recycled convertView is a
                // BKLiveCastStaticsItemView and the cast below holds.
                convertView = new BKLiveCastStaticsItemView(viewGroup.getContext());
            }
            ((BKLiveCastStaticsItemView)convertView).setData(liveCastRecords.get(i));
            return convertView;
        }
    }


    // Rows: first team's title, its players, second team's title, its players
    private class StarDataAdapter extends BaseAdapter{
        private static final int TYPE_TITLE = 0;
        private static final int TYPE_ITEM = 1;
        @Override
        public int getCount() {
            // Reads records 0 and 1, so a non-empty starDataRecords is expected to hold two team
            // records. For 3 players and 2 players the count is 3+2+2 = 7, the 2 being the two
            // title rows.
            int size = 0;
            if(!starDataRecords.isEmpty()){
                size = starDataRecords.get(0).getDetail().size()+
                        starDataRecords.get(1).getDetail().size()+
                        2;
            }
            return size;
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
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // The second title sits right after the first team's players. With 3 players in team
            // 0, positions 0 and 4 are titles.
            if(position == 0 || position == starDataRecords.get(0).getDetail().size()+1){
                return TYPE_TITLE;
            }
            return TYPE_ITEM;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // Because getViewTypeCount returns 2, the ListView only passes back a convertView of
            // the same type, so the inflated layout matches the branch taken.
            switch (getItemViewType(position)){
                case TYPE_TITLE:
                    if(convertView == null){
                        convertView = View.inflate(viewGroup.getContext(),R.layout.bk_star_data_title,null);
                    }
                    TextView teamNameView = (TextView) convertView.findViewById(R.id.tv_name);
                    // Only two positions reach TYPE_TITLE, so any title other than position 0
                    // belongs to the second team.
                    if(position == 0){
                        teamNameView.setText(starDataRecords.get(0).getTeamName());
                    }else {
                        teamNameView.setText(starDataRecords.get(1).getTeamName());
                    }
                    break;

                case TYPE_ITEM:
                    if(convertView == null){
                        convertView = View.inflate(viewGroup.getContext(),R.layout.bk_star_data_item,null);
                    }
                    TextView playerNameView = (TextView) convertView.findViewById(R.id.tv_star_name);
                    TextView playingTimeView = (TextView) convertView.findViewById(R.id.tv_shang_chang);
                    TextView shotView = (TextView) convertView.findViewById(R.id.tv_tou_lan);
                    TextView threePointView = (TextView) convertView.findViewById(R.id.tv_3_fen);
                    TextView freeThrowView = (TextView) convertView.findViewById(R.id.tv_fa_qiu);
                    TextView assistView = (TextView) convertView.findViewById(R.id.tv_zhu_gong);
                    TextView foulView = (TextView) convertView.findViewById(R.id.tv_fan_gui);
                    TextView scoreView = (TextView) convertView.findViewById(R.id.tv_de_fen);
                    BKStarDatas.Record.Detail detail;
                    // Positions 1..n0 map to team 0 index position-1. Later positions skip both
                    // titles. With n0=3, positions 1-3 give indexes 0-2, and positions 5-6 give
                    // team 1 indexes 5-3-2=0 and 1.
                    if(position>0&&position<starDataRecords.get(0).getDetail().size()+1){
                        detail = starDataRecords.get(0).getDetail().get(position-1);
                    }else {
                        detail = starDataRecords.get(1).getDetail().get(position-starDataRecords.get(0).getDetail().size()-2);
                    }
                    playerNameView.setText(detail.getPlayerName());
                    playingTimeView.setText(detail.getPlayingTime());
                    shotView.setText(detail.getShot());
                    threePointView.setText(detail.getThreePoint());
                    freeThrowView.setText(detail.getFreeThrow());
                    assistView.setText(detail.getAssist());
                    foulView.setText(detail.getFoul());
                    scoreView.setText(detail.getScore());
                    break;
            }
            return convertView;
        }
    }

    /**
     * Handles the live-cast request started by the load method or by a refresh. Both paths use the
     * same list and adapter.
     */
    private class LiveCastListener extends NetWorkListener{

        @Override
        public void onSucceedString(int what, String response) {
            refreshLayout.g(200);
            stateLayout.g();
            BKLiveCastItem liveCastItem = new Gson().fromJson(response, BKLiveCastItem.class);
            // Clearing before addAll replaces the list's contents in place. The adapter keeps
            // referring to this same list object.
            liveCastRecords.clear();
            liveCastRecords.addAll(liveCastItem.getRecords());
            // An empty reply leaves the list empty, so the next click on this tab fetches again.
            if(liveCastRecords.isEmpty()){
                stateLayout.b();
            }else {
                liveCastAdapter.notifyDataSetChanged();
            }
        }

        /**
         * The list keeps whatever it held before, and the server message is shown as a toast.
         */
        @Override
        public void onFailed(int what, n<String> response, int responseCode, String message) {
            refreshLayout.g(200);
            stateLayout.a();
            ToastUtils.showToast(message);
        }
    }

    /**
     * Mirrors LiveCastListener for player statistics.
     */
    private class StarDataListener extends NetWorkListener{

        @Override
        public void onSucceedString(int what, String response) {
            refreshLayout.g(200);
            stateLayout.g();
            // The variable is named liveCastItem but holds the parsed BKStarDatas reply.
            BKStarDatas liveCastItem = new Gson().fromJson(response, BKStarDatas.class);
            starDataRecords.clear();
            starDataRecords.addAll(liveCastItem.getRecords());
            if(starDataRecords.isEmpty()){
                stateLayout.b();
            }else{
                starDataAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailed(int what, n<String> response, int responseCode, String message) {
            refreshLayout.g(200);
            stateLayout.a();
            ToastUtils.showToast(message);
        }
    }
}
