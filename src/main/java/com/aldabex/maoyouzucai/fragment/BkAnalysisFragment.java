/*
 * Shows the analysis tab of a basketball match inside BkMatchDetailActivity as a single ListView
 * with five fixed sections: head-to-head games, scoreboard, recent games, handicap plate and
 * upcoming fixtures. The match id and the two team names come from the activity, and the data is
 * requested through ProjectApplication.getServerApi(). A request starts when the view is created
 * while the tab is visible, when the tab becomes visible, or when a Spacer event arrives, and the
 * dataLoaded flag lets only the first of these through. AnalysisCallback parses the JSON with
 * Gson, fillAnalysisData copies it into eleven lists, and the adapter's cached section views are
 * cleared so they are rebuilt. Each section fills nested ListViews through the bind* helpers,
 * while the touch and drag listeners ask the activity to expand or collapse its header.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fingdo.statelayout.StateLayout;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.base.Constants;
import com.aldabex.maoyouzucai.event.Spacer;
import com.aldabex.maoyouzucai.activity.BkMatchDetailActivity;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.StringUtils;
import com.aldabex.maoyouzucai.util.StubLogger;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.listener.SmartRefreshAdapter;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.BkMatchAnalysis;
import com.aldabex.maoyouzucai.widget.ExploitsView;
import com.aldabex.maoyouzucai.widget.LoadingView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.e;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.c.d;
import com.yanzhenjie.a.h.n;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 篮球分析页面的Fragment
public class BkAnalysisFragment extends Fragment {

    // 分析页面的数据结果
    private BkMatchAnalysis analysis;

    // ListView展示的Adapter
    private AnalysisAdapter adapter;

    // 刷新控件
    private SmartRefreshLayout refreshLayout;

    // 该页面Fragment的布局主体
    private ListView analysisList;

    // 状态布局
    private StateLayout stateLayout;

    /**
     * Read from the activity in onCreateView before the views are built, and read again on every
     * request, including pull-to-refresh.
     */
    private int matchId;

    // 主队名
    private String homeName;

    // 客队名
    private String guestName;

    // 数据是否已拿到数据
    private boolean dataLoaded = false;

    // 是否用户可见
    private boolean userVisible;

    // 历史交锋的数据源
    private ArrayList<BkMatchAnalysis.DetailBean> historyBattles = new ArrayList<>();

    // 近期战绩主队数据源
    private ArrayList<BkMatchAnalysis.DetailBean> homeHistory = new ArrayList<>();

    // 近期战绩客队数据源
    private ArrayList<BkMatchAnalysis.DetailBean> awayHistory = new ArrayList<>();

    // 未来赛事主队数据源
    private ArrayList<BkMatchAnalysis.FutureBean> homeFuture = new ArrayList<>();

    // 未来赛事客队数据源
    private ArrayList<BkMatchAnalysis.FutureBean> awayFuture = new ArrayList<>();

    // 记分牌主队全场数据源
    private List<BkMatchAnalysis.ScoreBoardBean> homeWholeScore = new ArrayList<>();

    // 记分牌主队半场数据源
    private List<BkMatchAnalysis.ScoreBoardBean> homeHalfScore = new ArrayList<>();

    // 记分牌客队全场数据源
    private List<BkMatchAnalysis.ScoreBoardBean> awayWholeScore = new ArrayList<>();

    // 记分牌客队半场数据源
    private List<BkMatchAnalysis.ScoreBoardBean> awayHalfScore = new ArrayList<>();

    // 让球盘口明细主队
    private List<BkMatchAnalysis.DetailBeanX> homePlateDetails = new ArrayList<>();

    // 让球盘口明细客队
    private List<BkMatchAnalysis.DetailBeanX> awayPlateDetails = new ArrayList<>();

    /**
     * Runs after setUserVisibleHint may already have fired, so it repeats the visibility check. A
     * tab that became visible before its view existed is loaded here, because setUserVisibleHint
     * saw a null homeName and skipped the load.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 开启eventbus总线
        if (!EventBus.getDefault().isRegistered(this)) {
            // Guarded because onCreateView can run more than once for the same fragment instance,
            // while registration is undone only in onDestroy. EventBus rejects registering the
            // same subscriber twice.
            EventBus.getDefault().register(this);
        }

        // 从主界面获取传递过来的matchID
        matchId = ((BkMatchDetailActivity) getActivity()).getMatchId();

        // 填充xml布局
        View convertView = inflater.inflate(R.layout.fragment_bk_analysis_layout, null);
        // 初始化控件
        initViews(convertView);
        // 初始化监听
        initListeners();

        // 从主界面获取主客队名称
        homeName = ((BkMatchDetailActivity) getActivity()).getLeftTeam();
        // The names can still be null at this point, and loading is then deferred to
        // setUserVisibleHint or to a Spacer event.
        guestName = ((BkMatchDetailActivity) getActivity()).getRightTeam();

        // 页面获取到了主客队名称且用户可见且数据未加载，则加载数据
        if (userVisible && homeName != null && guestName != null && !dataLoaded) {
            // 加载分析的数据
            loadAnalysisData();
            // Set as soon as the request is sent, not when it succeeds. After a failure, later
            // visibility changes or Spacer events therefore do not request again, and only
            // pull-to-refresh does.
            dataLoaded = true;
        }

        // The layout was inflated with a null parent, so the caller attaches it.
        return convertView;
    }

    /**
     * Must run before initListeners, which attaches listeners to refreshLayout and analysisList
     * and would otherwise dereference null fields.
     */
    private void initViews(View convertView) {
        refreshLayout = convertView.findViewById(R.id.sr_refreshLayout);
        refreshLayout.a(false);
        // Pull-to-refresh sends the request directly instead of going through loadAnalysisData. It
        // therefore skips the LoadingView and the analysis-null check and always fetches fresh
        // data, which AnalysisCallback then writes over the current lists.
        refreshLayout.a(new d() {
            @Override
            public void a_(h refreshLayout) {
                // 刷新页面，只加载分析页面的数据
                ProjectApplication.getServerApi().getBKMatchAnalysisData(matchId, new AnalysisCallback());
            }
        });
        // Used by setUserVisibleHint and AnalysisCallback to switch between the list and its other
        // states.
        stateLayout = convertView.findViewById(R.id.sl_container);

        // Inflated with a null parent. It is added to analysisList as a footer below the five
        // sections.
        View footerView = View.inflate(getContext(), R.layout.match_detail_footer, null);

        // 初始化ListView
        analysisList = convertView.findViewById(R.id.ll_listView);
        // A single adapter instance lives for the view's lifetime. AnalysisCallback resets its
        // cached section fields directly.
        adapter = new AnalysisAdapter();
        analysisList.setAdapter(adapter);
        // The footer is added after setAdapter, so it comes after the five adapter rows.
        analysisList.addFooterView(footerView);
    }

    /**
     * Can be called before onCreateView, when analysisList is still null. In that case only
     * userVisible is recorded, and the names are still null, so no load starts here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        if (!isVisibleToUser) {
            if (analysisList != null) {
                // Hiding the tab always hides the list. Showing it again re-runs the emptiness
                // test below before the list becomes visible.
                analysisList.setVisibility(View.GONE);
            }
        } else {
            // 页面用户可见
            if (analysisList != null) {
                // 数据为空则隐藏具体内容，显示缺省页
                if (historyBattles.isEmpty() && homeHistory.isEmpty() && awayHistory.isEmpty() &&
                        homeFuture.isEmpty() && awayFuture.isEmpty() && homeWholeScore.isEmpty() &&
                        homeHalfScore.isEmpty() && awayWholeScore.isEmpty() && awayHalfScore.isEmpty() &&
                        homePlateDetails.isEmpty() && awayPlateDetails.isEmpty()) {
                    // Uses the same all-eleven-lists-empty test as onSucceedString. For example, a
                    // response that carried only homeFuture entries leaves the list visible.
                    analysisList.setVisibility(View.GONE);
                    stateLayout.b();
                } else {
                    analysisList.setVisibility(View.VISIBLE);
                }
            }

            // 主客队名称不为空且数据未加载过，则加载当前页面的数据
            if (homeName != null && guestName != null && !dataLoaded) {
                // 加载分析的数据
                loadAnalysisData();
                // Marks the load as started, so the Spacer event and later visibility changes do
                // not send it again.
                dataLoaded = true;
            }
        }
    }

    // 加载分析数据
    private void loadAnalysisData() {
        homeName = ((BkMatchDetailActivity) getActivity()).getLeftTeam();
        guestName = ((BkMatchDetailActivity) getActivity()).getRightTeam();
        // analysis is set only by a successful response. A fragment that already holds data just
        // redraws its sections instead of sending a request.
        if (analysis == null) {
            // Passes a new LoadingView to stateLayout before the request goes out.
            stateLayout.a(new LoadingView(getContext()));
            // 加载全部的数据
            ProjectApplication.getServerApi().getBKMatchAnalysisData(matchId, new AnalysisCallback());
        } else {
            // 数据已存在，刷新列表
            adapter.notifyDataSetChanged();
        }
    }

    /**
      * desc   : 填充分析的数据
      * param  : 篮球分析的对象
      * return :
      */
    private void fillAnalysisData(BkMatchAnalysis analysis) {
        // Any of these three beans may be null. The try blocks below absorb the resulting
        // exception per section.
        BkMatchAnalysis.HistoryBean overallData = analysis.getHistory();
        BkMatchAnalysis.HistoryBean homeHistoryData = analysis.getHomeHistory();
        BkMatchAnalysis.HistoryBean awayHistoryData = analysis.getAwayHistory();

        // The lists are cleared in place rather than replaced, because the adapters of the nested
        // ListViews built by the bind* helpers hold references to these same list objects.
        historyBattles.clear();
        homeHistory.clear();
        awayHistory.clear();
        homeFuture.clear();
        awayFuture.clear();
        homeWholeScore.clear();
        homeHalfScore.clear();
        awayWholeScore.clear();
        awayHalfScore.clear();
        homePlateDetails.clear();
        awayPlateDetails.clear();

        // 或许会抛出异常
        try {
            // 历史交锋数据
            historyBattles.addAll(overallData.getDetail());
        } catch (Exception e) {
            // Each section has its own try block. A null bean, or a null list passed to addAll,
            // throws and empties only that section, while the remaining sections still fill.
            StubLogger.logInfo("dev", e.getMessage());
        }

        try {
            // 近期战绩主队数据
            homeHistory.addAll(homeHistoryData.getDetail());
        } catch (Exception e) {
            StubLogger.logInfo("dev", e.getMessage());
        }

        try {
            // 近期战绩客队数据
            awayHistory.addAll(awayHistoryData.getDetail());
        } catch (Exception e) {
            StubLogger.logInfo("dev", e.getMessage());
        }

        try {
            // 未来的赛程主队数据
            homeFuture.addAll(analysis.getHomeFuture());
        } catch (Exception e) {
            StubLogger.logInfo("dev", e.getMessage());
        }

        try {
            // 未来的赛程客队数据
            awayFuture.addAll(analysis.getAwayFuture());
        } catch (Exception e) {
            StubLogger.logInfo("dev", e.getMessage());
        }

        // getHomeScoreBoard() is called separately for the whole and half lists, so a null
        // scoreboard bean fails both blocks and leaves both lists empty.
        try {
            // 记分牌主队全场数据
            homeWholeScore.addAll(analysis.getHomeScoreBoard().getWhole());
        } catch (Exception e) {
            StubLogger.logInfo("dev", e.getMessage());
        }

        try {
            // 记分牌主队半场数据
            homeHalfScore.addAll(analysis.getHomeScoreBoard().getHalf());
        } catch (Exception e) {
            StubLogger.logInfo("dev", e.getMessage());
        }

        try {
            // 记分牌客队全场数据
            awayWholeScore.addAll(analysis.getAwayScoreBoard().getWhole());
        } catch (Exception e) {
            StubLogger.logInfo("dev", e.getMessage());
        }

        try {
            // 记分牌客队半场数据
            awayHalfScore.addAll(analysis.getAwayScoreBoard().getHalf());
        } catch (Exception e) {
            StubLogger.logInfo("dev", e.getMessage());
        }

        // A null getHomePlate() leaves homePlateDetails empty. The adapter then hides the home
        // plate container and never reads homePlateBean.
        try {
            // 让球盘口主队数据
            homePlateDetails.addAll(analysis.getHomePlate().getDetail());
        } catch (Exception e) {
            StubLogger.logInfo("dev", e.getMessage());
        }

        try {
            // 让球盘口客队数据
            awayPlateDetails.addAll(analysis.getAwayPlate().getDetail());
        } catch (Exception e) {
            StubLogger.logInfo("dev", e.getMessage());
        }
    }

    /**
      * desc   : 绑定未来赛程的ListView
      * param  : ListView对象，未来赛程数据源
      * return :
      */
    private void bindFutureList(ListView lv, ArrayList<BkMatchAnalysis.FutureBean> futureData) {
        // 设置当前列表的适配器
        lv.setAdapter(new BaseAdapter() {
            // getItem and getItemId return placeholders. Only getCount and getView drive the rows,
            // and futureData is read live, so clearing the list before a refresh changes the
            // count.
            @Override
            public int getCount() {
                return futureData.size();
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
                // 根据position位置获取未来赛程的数据对象
                BkMatchAnalysis.FutureBean futureBean = futureData.get(position);
                // The ListView hands back recycled rows. Inflation happens only for a fresh row,
                // and every field is set again below.
                if (convertView == null) {
                    convertView = View.inflate(parent.getContext(), R.layout.analaysis_bk_future_item, null);
                }

                // 获取当前行的控件
                TextView tvDate = convertView.findViewById(R.id.tv_date);
                TextView tvLeagueName = convertView.findViewById(R.id.tv_leagueName);
                TextView tvHome = convertView.findViewById(R.id.tv_home_name);
                TextView tvGuest = convertView.findViewById(R.id.tv_guest_name);
                TextView tvInterval = convertView.findViewById(R.id.tv_interval);

                tvDate.setText(futureBean.getDate());
                tvLeagueName.setText(futureBean.getLeagueName());
                // The interval is shown with a day suffix, so an interval of 3 is displayed as
                // "3天".
                tvInterval.setText(futureBean.getInterval() + "天");
                tvHome.setText(futureBean.getHomeTeam());
                tvGuest.setText(futureBean.getAwayTeam());

                // 设置主客的字体颜色
                if (futureBean.isIsHome()) {
                    tvHome.setTextColor(ResourceUtil.getColor2(R.color.colorPurple_765));
                    tvGuest.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_70));
                } else {
                    tvGuest.setTextColor(ResourceUtil.getColor2(R.color.colorPurple_765));
                    tvHome.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_70));
                }


                // Each nested list is sized by GuessUtils.setListViewHeight after its adapter is
                // set, so whatever that helper reads from lv already reflects futureData.
                return convertView;
            }
        });

        // 设置listView的高度
        GuessUtils.setListViewHeight(lv);
    }

    /**
      * desc   : 绑定盘口的ListView
      * param  : 各个盘口的ListView，相应的数据源
      * return :
      */
    private void bindPlateList(ListView lv, List<BkMatchAnalysis.DetailBeanX> list) {
        // Same structure as the future-fixture adapter. Each row is one DetailBeanX, and list is
        // read live at each getCount call.
        lv.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return list.size();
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
                if (convertView == null) {
                    // Inflated only for a fresh row. Recycled rows are rebound field by field
                    // below.
                    convertView = View.inflate(parent.getContext(), R.layout.analaysis_plate_item, null);
                }

                // 初始化数据
                TextView tvType = convertView.findViewById(R.id.tv_type);
                TextView tvWDL = convertView.findViewById(R.id.tv_wdl);
                TextView tvWinRate = convertView.findViewById(R.id.tv_winRate);
                TextView tvBS = convertView.findViewById(R.id.tv_bs);
                TextView tvBSRate = convertView.findViewById(R.id.tv_bsRate);

                // The position always stays below list.size(), because getCount reports that size.
                BkMatchAnalysis.DetailBeanX plateDetail = list.get(position);

                // 插入对象的数据
                tvType.setText(plateDetail.getType());
                tvWDL.setText(plateDetail.getWdl());
                tvWinRate.setText(plateDetail.getWinRate());
                tvBS.setText(plateDetail.getBs());
                tvBSRate.setText(plateDetail.getBsRate());

                // No colors are set in this row type, so the layout's own colors apply to every
                // field.
                return convertView;
            }
        });

        // 重新设置该ListView的高度
        GuessUtils.setListViewHeight(lv);
    }

    /**
      * desc   : 记分牌ListView数据加载
      * param  : ListView对象，记分牌数据源
      * return : void
      */
    private void bindScoreBoardList(ListView lv, List<BkMatchAnalysis.ScoreBoardBean> list) {
        // 绑定list的adapter
        lv.setAdapter(new BaseAdapter() {
            // Used four times per scoreboard: home whole, home half, away whole and away half.
            // Each call gets its own anonymous adapter over the given list.
            @Override
            public int getCount() {
                return list.size();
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

                // 根据位置获取数据对象
                BkMatchAnalysis.ScoreBoardBean scoreBoardBean = list.get(position);

                // The bean is fetched before any view work. A recycled convertView keeps its
                // widgets, and only their text changes.
                if (convertView == null) {
                    convertView = View.inflate(parent.getContext(), R.layout.analaysis_score_board_item, null);
                }

                TextView tvType = convertView.findViewById(R.id.tv_type);
                TextView tvPlayedNum = convertView.findViewById(R.id.tv_play_num);
                TextView tvWinLost = convertView.findViewById(R.id.tv_win_lose);
                TextView tvScoreSta = convertView.findViewById(R.id.tv_score_sta);
                TextView tvRank = convertView.findViewById(R.id.tv_rank);
                TextView tvWinRate = convertView.findViewById(R.id.tv_win_rate);

                // 绑定数据
                tvType.setText(scoreBoardBean.getType());
                tvPlayedNum.setText(scoreBoardBean.getPlayedNum());
                tvWinLost.setText(scoreBoardBean.getWinLost());
                tvScoreSta.setText(scoreBoardBean.getScoreSta());
                tvRank.setText(scoreBoardBean.getRank());
                tvWinRate.setText(scoreBoardBean.getWinRate());

                // All six TextViews are overwritten, so nothing from a recycled row survives.
                return convertView;
            }
        });

        // 计算ListView的总高度
        GuessUtils.setListViewHeight(lv);
    }

    /**
      * desc   : 绑定历史战绩的ListView
      * param  : ListView对象，战绩数据源
      * return :
      */
    private void bindHistoryList(ListView lv, ArrayList<BkMatchAnalysis.DetailBean> list) {
        // Binds rows for head-to-head games and for the home and away recent-games lists. All
        // three use the same row layout and the same coloring rules.
        lv.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return list.size();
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
                // 根据数据位置获取到数据Bean对象
                BkMatchAnalysis.DetailBean detailBean = list.get(position);

                if (convertView == null) {
                    // Inflated only for a fresh row. The top line is hidden again on every bind,
                    // which also covers recycled rows.
                    convertView = View.inflate(parent.getContext(), R.layout.analaysis_top_content_item, null);
                }

                // 隐藏顶线
                convertView.findViewById(R.id.v_top_line).setVisibility(View.GONE);

                // 获取控件对象
                TextView tvDate = convertView.findViewById(R.id.tv_date);
                TextView tvLeague = convertView.findViewById(R.id.tv_group);
                TextView tvResult = convertView.findViewById(R.id.tv_sai_guo);
                TextView tvHome = convertView.findViewById(R.id.tv_zhuchang_name);
                TextView tvGuest = convertView.findViewById(R.id.tv_kechang_name);
                TextView tvScore = convertView.findViewById(R.id.tv_bi_fen);
                TextView tvYapanLuScore = convertView.findViewById(R.id.tv_yapanlu_score);
                TextView tvYapanLuSaiGuo = convertView.findViewById(R.id.tv_yapanlu_saiguo);
                TextView tvDaXiaoQiuScore = convertView.findViewById(R.id.tv_daxiaoqiu_score);
                TextView tvDaXiaoQiuSaiGuo = convertView.findViewById(R.id.tv_daxiaoqiu_saiguo);

                // 绑定数据
                tvDate.setText(detailBean.getDate());
                tvLeague.setText(detailBean.getLeague());

                // 赛果需要特殊处理
                String saiGuo = detailBean.getResult();
                // The result color follows the whole result string: "胜" is red, "平" is blue, and
                // any other value, including an empty one, is green.
                if (saiGuo.equals("胜")) {
                    tvResult.setTextColor(ResourceUtil.getColor2(R.color.colorRed));
                } else if (saiGuo.equals("平")) {
                    tvResult.setTextColor(ResourceUtil.getColor2(R.color.colorBlue_6E));
                } else {
                    tvResult.setTextColor(ResourceUtil.getColor2(R.color.colorGreen_06));
                }

                // 设置队名的颜色
                if (detailBean.isIsHome()) {
                    tvHome.setTextColor(ResourceUtil.getColor2(R.color.colorPurple_765));
                    tvGuest.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_70));
                } else {
                    tvGuest.setTextColor(ResourceUtil.getColor2(R.color.colorPurple_765));
                    tvHome.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_70));
                }

                // 赋值数据
                tvHome.setText(detailBean.getHomeTeam());
                tvGuest.setText(detailBean.getAwayTeam());
                // The two scores are joined with a colon, so 102 and 98 are shown as "102:98".
                tvScore.setText(detailBean.getHomeScore() + ":" + detailBean.getAwayScore());
                tvResult.setText(saiGuo);

                // 亚盘的表现
                String yaPanLu = detailBean.getYp();
                // The last character is treated as the plate outcome and the rest as the line. For
                // example, "-3.5赢" splits into "-3.5" (shown in red) and "赢". An empty or null
                // value becomes "--", which splits into "-" and "-" and falls through to green.
                if (StringUtils.isEmpty(yaPanLu)) {
                    yaPanLu = "--";
                }
                String yaPanScore = yaPanLu.substring(0, yaPanLu.length() - 1);
                String yaPanSaiGuo = yaPanLu.substring(yaPanLu.length() - 1);
                // Unlike the over/under pair below, both the line and the outcome text receive the
                // outcome color here.
                if (yaPanSaiGuo.equals("赢")) {
                    tvYapanLuScore.setTextColor(ResourceUtil.getColor2(R.color.colorRed));
                    tvYapanLuSaiGuo.setTextColor(ResourceUtil.getColor2(R.color.colorRed));
                } else if (yaPanSaiGuo.equals("平")) {
                    tvYapanLuScore.setTextColor(ResourceUtil.getColor2(R.color.colorBlue_6E));
                    tvYapanLuSaiGuo.setTextColor(ResourceUtil.getColor2(R.color.colorBlue_6E));
                } else {
                    tvYapanLuScore.setTextColor(ResourceUtil.getColor2(R.color.colorGreen_06));
                    tvYapanLuSaiGuo.setTextColor(ResourceUtil.getColor2(R.color.colorGreen_06));
                }
                tvYapanLuScore.setText(yaPanScore);
                tvYapanLuSaiGuo.setText(yaPanSaiGuo);

                // 大小球
                String daXiaoQiu = detailBean.getDx();
                // Like yp, an empty or null dx becomes "--". For example, "210.5大" splits into
                // "210.5" and "大".
                if (StringUtils.isEmpty(daXiaoQiu)) {
                    daXiaoQiu = "--";
                }
                // The substring split needs a length of at least 1, which the "--" fallback also
                // meets.
                String daXiaoQiuScore = daXiaoQiu.substring(0, daXiaoQiu.length() - 1);
                String daXiaoQiuSaiGuo = daXiaoQiu.substring(daXiaoQiu.length() - 1);
                // Only the outcome character is colored here: "大" is red, "平" is blue, and
                // anything else is green. The score text keeps the layout's color.
                if (daXiaoQiuSaiGuo.equals("大")) {
                    tvDaXiaoQiuSaiGuo.setTextColor(ResourceUtil.getColor2(R.color.colorRed));
                } else if (daXiaoQiuSaiGuo.equals("平")) {
                    tvDaXiaoQiuSaiGuo.setTextColor(ResourceUtil.getColor2(R.color.colorBlue_6E));
                } else {
                    tvDaXiaoQiuSaiGuo.setTextColor(ResourceUtil.getColor2(R.color.colorGreen_06));
                }
                tvDaXiaoQiuScore.setText(daXiaoQiuScore);
                tvDaXiaoQiuSaiGuo.setText(daXiaoQiuSaiGuo);

                return convertView;
            }
        });

        // 重新计算ListView的高度
        GuessUtils.setListViewHeight(lv);
    }

    /**
     * Both listeners call into BkMatchDetailActivity, so they need the fragment to be attached
     * when events arrive. They use a threshold computed from Constants.IMAGE_RATIO.
     */
    private void initListeners() {
        // During a refresh drag, the header is expanded once currentVelocity reaches that
        // threshold. Nothing here collapses it.
        refreshLayout.a(new SmartRefreshAdapter() {
            @Override
            public void a(e refreshLayout, float percent, int currentVelocity, int offset, int distance) {
                // 下拉超过阈值时展开头部
                if (currentVelocity >= com.scwang.smartrefresh.layout.d.c.a(Constants.IMAGE_RATIO)) {
                    ((BkMatchDetailActivity) getActivity()).expandHeader();
                }
            }
        });
        // Compares each move against the Y position of the last ACTION_DOWN, not against the
        // previous move, so the offset grows across a whole gesture.
        analysisList.setOnTouchListener(new View.OnTouchListener() {
            // 按下时的Y坐标
            private float mMoveY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Recorded on every new touch. A move without a preceding down in this
                        // listener measures from the previous gesture's start.
                        mMoveY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float mY = event.getY();
                        // Positive means the finger moved down. With a threshold of 50, a down at
                        // 400 and a move to 460 gives 60 and expands the header, while a move to
                        // 330 gives -70 and collapses it.
                        float offset = mY - mMoveY;
                        // Expands only when the first visible row's top sits at 0. getChildAt(0)
                        // is the first visible child, so a list scrolled partway does not trigger
                        // it.
                        if (offset >= com.scwang.smartrefresh.layout.d.c.a(Constants.IMAGE_RATIO)
                                && analysisList.getChildAt(0).getTop() == 0) {
                            ((BkMatchDetailActivity) getActivity()).expandHeader();
                            // Leaves the switch after expanding, so the collapse test never runs
                            // on the same event.
                            break;
                        }
                        if (offset <= -com.scwang.smartrefresh.layout.d.c.a(Constants.IMAGE_RATIO)) {
                            ((BkMatchDetailActivity) getActivity()).collapseHeader();
                        }
                        break;
                    default:
                        break;
                }
                // Returning false lets the ListView handle the event as usual, so scrolling still
                // works while the header reacts.
                return false;
            }
        });
    }

    // 刷新页面的数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataRefreshEvent(Spacer spacer) {
        // Same dataLoaded gate as the visibility path. No visibility check is made, so an event
        // can start the load of a hidden tab. The event is delivered on the main thread, so
        // touching the views in loadAnalysisData is allowed.
        if (!dataLoaded) {
            // 加载分析的数据
            loadAnalysisData();
            dataLoaded = true;
        }
    }

    /**
      * desc   : 网络请求回调
      * param  :
      * return :
      */
    private class AnalysisCallback extends NetWorkListener {

        @Override
        public void onSucceedString(int what, String data) {
            refreshLayout.g(200);

            // Replaces any earlier result. From now on loadAnalysisData only notifies the adapter
            // instead of requesting.
            analysis = new Gson().fromJson(data, BkMatchAnalysis.class);

            // The lists must be filled before the caches are reset and the adapter notified below,
            // because getView reads these lists to decide between a placeholder and an inflated
            // section.
            fillAnalysisData(analysis);
            // Cached sections are dropped so the next getView binds them again with the new data.
            adapter.historyView = null;
            adapter.scoreBoardView = null;
            adapter.recentHistoryView = null;
            adapter.plateView = null;
            adapter.futureView = null;

            // 页面已经拿到了数据，切换为内容布局
            stateLayout.g();

            // 如果数据为空则显示缺省页
            if (historyBattles.isEmpty() && homeHistory.isEmpty() && awayHistory.isEmpty() &&
                    homeFuture.isEmpty() && awayFuture.isEmpty() && homeWholeScore.isEmpty() &&
                    homeHalfScore.isEmpty() && awayWholeScore.isEmpty() && awayHalfScore.isEmpty() &&
                    homePlateDetails.isEmpty() && awayPlateDetails.isEmpty()) {
                // 显示缺省页
                stateLayout.b();
            } else {
                // The list is made visible only in this branch. In the empty branch, the
                // visibility left by setUserVisibleHint remains.
                analysisList.setVisibility(View.VISIBLE);
                // Triggers getView for all five rows, which inflates each section again with the
                // new data.
                adapter.notifyDataSetChanged();
            }

        }

        /**
         * analysis and the lists keep their previous contents, and dataLoaded stays true. A later
         * retry therefore comes only from pull-to-refresh.
         */
        @Override
        public void onFailed(int what, n<String> response, int responseCode, String errorMessage) {
            refreshLayout.g(200);
            stateLayout.d();
            // errorMessage is shown as-is in a toast.
            ToastUtils.showToast(errorMessage);
        }
    }

    // 分析页面的Adapter
    private class AnalysisAdapter extends BaseAdapter {
        // 5种View
        // 1. 历史交锋
        private View historyView;
        // 2. 记分牌
        private View scoreBoardView;
        // 3. 近期战绩
        private View recentHistoryView;
        // 4. 让球盘口
        private View plateView;
        // 5. 未来赛程
        private View futureView;

        @Override
        public int getCount() {
            // Always five sections, whether or not they have data. An empty section is returned as
            // a blank LinearLayout instead of being removed.
            return 5;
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
        public int getViewTypeCount() {
            // 总共显示5个item，每个item对应的内容需要显示的ViewHolder的类型不一样，所以需要设置它的VIEWTYPECOUNT的返回值为5
            return 5;
        }

        @Override
        public int getItemViewType(int position) {
            // Position equals view type, so values run from 0 to 4 and match getViewTypeCount.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each case follows the same rule. With no data, a fresh blank LinearLayout is created
            // and cached. With data and an empty or placeholder cache, the section is inflated and
            // bound. Otherwise the cached view is returned untouched.
            switch (getItemViewType(position)) {
                case 0:
                    // 历史交锋
                    if (historyBattles.isEmpty()) {
                        // 数据为空，使用空布局
                        historyView = new LinearLayout(parent.getContext());
                    } else if (historyView == null || historyView instanceof LinearLayout) {
                        historyView = View.inflate(parent.getContext(), R.layout.analysis_history_battle, null);
                        // 历史交锋展开布局中的ExploitsView
                        ExploitsView evHisBattleExploits = historyView.findViewById(R.id.ev_his_battle_exploits);
                        // 每一行的历史展开页面的场次item
                        ListView llHisBattlesItemContainer = historyView.findViewById(R.id.ll_his_battle_item_container);
                        // analysis is normally set whenever historyBattles has entries, since both
                        // are filled from one response. The check only guards the summary counts,
                        // while the rows are bound either way.
                        if (analysis != null) {
                            // setResultCounts takes win, tie and lost in that order. setPlayCounts
                            // takes winPlay, then lostPlay, then tiePlay, so tie and lost swap
                            // places between the two calls.
                            BkMatchAnalysis.HistoryBean historyBean = analysis.getHistory();
                            // 设置胜平负
                            evHisBattleExploits.setResultCounts(historyBean.getWin(), historyBean.getTie(),
                                    historyBean.getLost());
                            // 设置详情的数据
                            evHisBattleExploits.setPlayCounts(historyBean.getWinPlay(), historyBean.getLostPlay(),
                                    historyBean.getTiePlay(), historyBean.getBigBall(), historyBean.getSmallBall(),
                                    historyBean.getBsTiePlay());
                        }

                        // 绑定每一行的数据
                        bindHistoryList(llHisBattlesItemContainer, historyBattles);
                    }

                    // A filled section is cached and returned as is on later calls. Its content is
                    // bound only when it is inflated, which happens on first use, after the
                    // section was empty in between, or after a new response arrived.
                    return historyView;
                case 1:
                    // Only when all four scoreboard lists are empty does this section become a
                    // blank placeholder.
                    if (homeWholeScore.isEmpty() && homeHalfScore.isEmpty() && awayWholeScore.isEmpty() && awayHalfScore.isEmpty()) {
                        // 数据为空，显示为EMPTY
                        scoreBoardView = new LinearLayout(parent.getContext());
                    } else if (scoreBoardView == null || scoreBoardView instanceof LinearLayout) {
                        scoreBoardView = View.inflate(parent.getContext(), R.layout.analysis_score_board, null);

                        // 记分牌主队名
                        TextView tvScoreBoardHome = scoreBoardView.findViewById(R.id.tv_socre_board_home_name);
                        // 记分牌客队名
                        TextView tvScoreBoardGuest = scoreBoardView.findViewById(R.id.tv_socre_board_guest_name);
                        // 主队记分牌展开页面
                        LinearLayout llScoreBoardHome = scoreBoardView.findViewById(R.id.ll_score_board_home_container);
                        // 主队全场
                        LinearLayout llScoreBoardHomeWhole = scoreBoardView.findViewById(R.id.ll_score_board_home_whole_container);
                        // 主队半场
                        LinearLayout llScoreBoardHomeHalf = scoreBoardView.findViewById(R.id.ll_score_board_home_half_container);
                        // 客队展开内容
                        LinearLayout llScoreBoardAway = scoreBoardView.findViewById(R.id.ll_score_board_guest_container);
                        // 客队全场
                        LinearLayout llScoreBoardAwayWhole = scoreBoardView.findViewById(R.id.ll_score_board_guest_whole_container);
                        // 客队半场
                        LinearLayout llScoreBoardAwayHalf = scoreBoardView.findViewById(R.id.ll_score_board_guest_half_container);
                        // 主队全场
                        ListView lvScoreBoardHomeWhole = scoreBoardView.findViewById(R.id.lv_score_board_home_whole);
                        // 主队半场
                        ListView lvScoreBoardHomeHalf = scoreBoardView.findViewById(R.id.lv_score_board_home_half);
                        // 客队全场
                        ListView lvScoreBoardAwayWhole = scoreBoardView.findViewById(R.id.lv_score_board_guest_whole);
                        // 客队半场
                        ListView lvScoreBoardAwayHalf = scoreBoardView.findViewById(R.id.lv_score_board_guest_half);

                        // Names are copied at inflation time. A cached section keeps these names
                        // until a new response resets the cache.
                        tvScoreBoardHome.setText(homeName);
                        tvScoreBoardGuest.setText(guestName);

                        // The home block hides as a whole when both of its lists are empty.
                        // Otherwise each of its whole and half sub-blocks hides separately, and
                        // only the non-empty ones get an adapter.
                        if (homeWholeScore.isEmpty() && homeHalfScore.isEmpty()) {
                            llScoreBoardHome.setVisibility(View.GONE);
                        } else {
                            llScoreBoardHome.setVisibility(View.VISIBLE);
                            if (homeWholeScore.isEmpty()) {
                                llScoreBoardHomeWhole.setVisibility(View.GONE);
                            } else {
                                llScoreBoardHomeWhole.setVisibility(View.VISIBLE);
                                // 绑定记分牌主队全场数据
                                bindScoreBoardList(lvScoreBoardHomeWhole, homeWholeScore);
                            }
                            if (homeHalfScore.isEmpty()) {
                                llScoreBoardHomeHalf.setVisibility(View.GONE);
                            } else {
                                llScoreBoardHomeHalf.setVisibility(View.VISIBLE);
                                // 绑定记分牌主队半场数据
                                bindScoreBoardList(lvScoreBoardHomeHalf, homeHalfScore);
                            }
                        }

                        // The away side follows the same rules as the home block above.
                        if (awayWholeScore.isEmpty() && awayHalfScore.isEmpty()) {
                            llScoreBoardAway.setVisibility(View.GONE);
                        } else {
                            llScoreBoardAway.setVisibility(View.VISIBLE);
                            if (awayWholeScore.isEmpty()) {
                                llScoreBoardAwayWhole.setVisibility(View.GONE);
                            } else {
                                llScoreBoardAwayWhole.setVisibility(View.VISIBLE);
                                // 绑定记分牌客队全场数据
                                bindScoreBoardList(lvScoreBoardAwayWhole, awayWholeScore);
                            }
                            if (awayHalfScore.isEmpty()) {
                                llScoreBoardAwayHalf.setVisibility(View.GONE);
                            } else {
                                llScoreBoardAwayHalf.setVisibility(View.VISIBLE);
                                // 绑定记分牌客队半场数据
                                bindScoreBoardList(lvScoreBoardAwayHalf, awayHalfScore);
                            }
                        }
                    }
                    return scoreBoardView;
                case 2:
                    // The section needs at least one of homeHistory and awayHistory, and each
                    // side's block hides on its own when its list is empty.
                    if (homeHistory.isEmpty() && awayHistory.isEmpty()) {
                        // 数据为空
                        recentHistoryView = new LinearLayout(parent.getContext());
                    } else if (recentHistoryView == null || recentHistoryView instanceof LinearLayout) {
                        recentHistoryView = View.inflate(parent.getContext(), R.layout.analysis_recent_history, null);

                        TextView tvRecentHistoryHome = recentHistoryView.findViewById(R.id.tv_recent_home_name);
                        TextView tvRecentHistoryGuest = recentHistoryView.findViewById(R.id.tv_recent_guest_name);

                        // 主队近期战绩容器
                        LinearLayout llRecentHistoryHome = recentHistoryView.findViewById(R.id.ll_recent_battle_home_container);
                        // 客队近期战绩容器
                        LinearLayout llREcentHistoryGuest = recentHistoryView.findViewById(R.id.ll_recent_battle_guest_container);

                        // 主队ExploitsView
                        ExploitsView evRecentHistoryHome = recentHistoryView.findViewById(R.id.ev_recent_battle_home_exploits);
                        // 客队ExploitsView
                        ExploitsView evRecentHistoryGuest = recentHistoryView.findViewById(R.id.ev_recent_battle_guest_exploits);

                        // 主队的详情listView
                        ListView lvHomeItemContainer = recentHistoryView.findViewById(R.id.lv_recent_battle_home_item_container);
                        // 客队的详情listView
                        ListView lvGuestItemContainer = recentHistoryView.findViewById(R.id.lv_recent_battle_guest_item_container);

                        // 设置主客队名称
                        tvRecentHistoryHome.setText(homeName);
                        tvRecentHistoryGuest.setText(guestName);

                        if (homeHistory.isEmpty()) {
                            llRecentHistoryHome.setVisibility(View.GONE);
                        } else {
                            llRecentHistoryHome.setVisibility(View.VISIBLE);
                            // The summary counts come from analysis.getHomeHistory(), while the
                            // rows come from homeHistory. Both were taken from the same response
                            // by fillAnalysisData.
                            if (analysis != null) {
                                BkMatchAnalysis.HistoryBean homeHistoryBean = analysis.getHomeHistory();
                                // 设置主队具体数据
                                evRecentHistoryHome.setResultCounts(homeHistoryBean.getWin(), homeHistoryBean.getTie(),
                                        homeHistoryBean.getLost());
                                evRecentHistoryHome.setPlayCounts(homeHistoryBean.getWinPlay(), homeHistoryBean.getLostPlay(),
                                        homeHistoryBean.getTiePlay(), homeHistoryBean.getBigBall(), homeHistoryBean.getSmallBall(),
                                        homeHistoryBean.getBsTiePlay());
                            }

                            // 绑定主队的详情数据
                            bindHistoryList(lvHomeItemContainer, homeHistory);
                        }

                        if (awayHistory.isEmpty()) {
                            llREcentHistoryGuest.setVisibility(View.GONE);
                        } else {
                            llREcentHistoryGuest.setVisibility(View.VISIBLE);
                            if (analysis != null) {
                                BkMatchAnalysis.HistoryBean awayHistoryBean = analysis.getAwayHistory();
                                // 设置客队具体数据
                                evRecentHistoryGuest.setResultCounts(awayHistoryBean.getWin(), awayHistoryBean.getTie(),
                                        awayHistoryBean.getLost());
                                evRecentHistoryGuest.setPlayCounts(awayHistoryBean.getWinPlay(), awayHistoryBean.getLostPlay(),
                                        awayHistoryBean.getTiePlay(), awayHistoryBean.getBigBall(), awayHistoryBean.getSmallBall(),
                                        awayHistoryBean.getBsTiePlay());
                            }

                            // 绑定客队的详情数据
                            bindHistoryList(lvGuestItemContainer, awayHistory);
                        }
                        }

                    return recentHistoryView;
                case 3:
                    // Placeholder only when both plate lists are empty.
                    if (homePlateDetails.isEmpty() && awayPlateDetails.isEmpty()) {
                        plateView = new LinearLayout(parent.getContext());
                    } else if (plateView == null || plateView instanceof LinearLayout) {
                        plateView = View.inflate(parent.getContext(), R.layout.analysis_plate, null);
                        TextView tvHome = plateView.findViewById(R.id.tv_plate_home_name);
                        TextView tvGuest = plateView.findViewById(R.id.tv_plate_guest_name);
                        LinearLayout llHomeContainer = plateView.findViewById(R.id.ll_plate_home_container);
                        LinearLayout llGuestContainer = plateView.findViewById(R.id.ll_plate_guest_container);
                        ListView lvHomeContainer = plateView.findViewById(R.id.lv_plate_home_item_container);
                        ListView lvGuestContainer = plateView.findViewById(R.id.lv_plate_guest_item_container);
                        TextView tvHomeGameResult = plateView.findViewById(R.id.tv_home_game_result);
                        TextView tvHomePlateResult = plateView.findViewById(R.id.tv_home_plate_result);
                        TextView tvAwayGameResult = plateView.findViewById(R.id.tv_guest_game_result);
                        TextView tvAwayPlateResult = plateView.findViewById(R.id.tv_guest_plate_result);

                        tvHome.setText(homeName);
                        tvGuest.setText(guestName);

                        if (homePlateDetails.isEmpty()) {
                            llHomeContainer.setVisibility(View.GONE);
                        } else {
                            llHomeContainer.setVisibility(View.VISIBLE);
                            // The rows are bound before the summary texts. StringUtils.setText
                            // fills the game and plate result lines from the same HomePlateBean
                            // whose details filled homePlateDetails.
                            bindPlateList(lvHomeContainer, homePlateDetails);
                            if (analysis != null) {
                                BkMatchAnalysis.HomePlateBean homePlateBean = analysis.getHomePlate();
                                StringUtils.setText(tvHomeGameResult, homePlateBean.getGameResult());
                                StringUtils.setText(tvHomePlateResult, homePlateBean.getPlateResult());
                            }
                        }

                        if (awayPlateDetails.isEmpty()) {
                            llGuestContainer.setVisibility(View.GONE);
                        } else {
                            llGuestContainer.setVisibility(View.VISIBLE);
                            // Mirrors the home side, using the AwayPlateBean for the result texts.
                            bindPlateList(lvGuestContainer, awayPlateDetails);
                            if (analysis != null) {
                                BkMatchAnalysis.AwayPlateBean awayPlateBean = analysis.getAwayPlate();
                                StringUtils.setText(tvAwayGameResult, awayPlateBean.getGameResult());
                                StringUtils.setText(tvAwayPlateResult, awayPlateBean.getPlateResult());
                            }
                        }
                    }
                    return plateView;
                case 4:
                    // Placeholder only when neither team has upcoming fixtures. The future rows
                    // carry no summary view.
                    if (homeFuture.isEmpty() && awayFuture.isEmpty()) {
                        futureView = new LinearLayout(parent.getContext());
                    } else if (futureView == null || futureView instanceof LinearLayout) {
                        futureView = View.inflate(parent.getContext(), R.layout.analysis_future, null);
                        TextView tvHome = futureView.findViewById(R.id.tv_future_home_name);
                        TextView tvGuest = futureView.findViewById(R.id.tv_future_guest_name);
                        LinearLayout llHomeContainer = futureView.findViewById(R.id.ll_future_home_container);
                        LinearLayout llGuestContainer = futureView.findViewById(R.id.ll_future_guest_container);
                        ListView lvHome = futureView.findViewById(R.id.lv_future_home_item_container);
                        ListView lvGuest = futureView.findViewById(R.id.lv_future_guest_item_container);

                        // 设置对应的文本
                        tvHome.setText(homeName);
                        tvGuest.setText(guestName);

                        // Each side's container is hidden when its list is empty. bindFutureList
                        // is called only for the sides that have entries.
                        if (homeFuture.isEmpty()) {
                            llHomeContainer.setVisibility(View.GONE);
                        } else {
                            llHomeContainer.setVisibility(View.VISIBLE);
                            bindFutureList(lvHome, homeFuture);
                        }

                        if (awayFuture.isEmpty()) {
                            llGuestContainer.setVisibility(View.GONE);
                        } else {
                            llGuestContainer.setVisibility(View.VISIBLE);
                            bindFutureList(lvGuest, awayFuture);
                        }
                        }
                    return futureView;
                default:

                    break;
            }
            // Not reached while getCount returns 5, but it keeps getView from ever returning null.
            return new LinearLayout(parent.getContext());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreateView. Spacer events are received until the
        // fragment itself is destroyed, even after its view is gone.
        EventBus.getDefault().unregister(this);
    }
}
