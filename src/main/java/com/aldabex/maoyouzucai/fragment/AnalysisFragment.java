/*
 * Shows the analysis tab of a basketball match as one ListView of five fixed sections:
 * head-to-head history, score boards, recent games, plate records and upcoming games. The match id
 * and team names come from the hosting MatchDetailActivity, and a request goes to the server API
 * when the tab is visible with the names known and nothing loaded yet, when a Spacer event arrives
 * first, or when the user pulls to refresh. MatchAnalysisListener parses the JSON reply with Gson,
 * fillData copies its parts into eleven lists owned by the fragment, and AnalysisSectionAdapter
 * builds each section from those lists, filling nested ListViews through the bind helpers. Touch
 * and pull gestures on the list also ask the activity to expand or collapse its header.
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
import com.aldabex.maoyouzucai.activity.MatchDetailActivity;
import com.aldabex.maoyouzucai.listener.SmartRefreshAdapter;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.StringUtils;
import com.aldabex.maoyouzucai.util.StubLogger;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.BkMatchAnalysis;
import com.aldabex.maoyouzucai.network.models.BkMatchAnalysis.AwayPlateBean;
import com.aldabex.maoyouzucai.network.models.BkMatchAnalysis.HistoryBean;
import com.aldabex.maoyouzucai.network.models.BkMatchAnalysis.HomePlateBean;
import com.aldabex.maoyouzucai.widget.ExploitsView;
import com.aldabex.maoyouzucai.widget.LoadingView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.e;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.c.d;
import com.scwang.smartrefresh.layout.d.c;
import com.yanzhenjie.a.h.n;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 篮球赛事详情--> 分析页面
 */
public class AnalysisFragment extends Fragment {

    /**
     * Container that receives a LoadingView in loadData and is switched again by the response
     * handlers and by setUserVisibleHint when no data exists.
     */
    private StateLayout stateLayout;
    private ListView listView;
    /**
     * Outer adapter with five section rows; the success handler clears its cached section views so
     * the next redraw inflates them again from the refilled lists.
     */
    private AnalysisSectionAdapter sectionAdapter;
    /**
     * Pull-to-refresh host; its refresh callback sends a new analysis request and its pull
     * callback can expand the activity header.
     */
    private SmartRefreshLayout refreshLayout;

    /**
     * Read from the hosting activity in onCreateView and used for every analysis request, whether
     * automatic or from pull-to-refresh.
     */
    private int matchId;
    /**
     * Team names shown in section headers; automatic loading waits until both are non-null, and
     * loadData reads them from the activity again before each request.
     */
    private String homeName;
    private String guestName;
    /**
     * Last value passed to setUserVisibleHint; onCreateView checks it to load at once when the tab
     * became visible before its view existed.
     */
    private boolean userVisible;
    /**
     * Last parsed response, null until the first success. loadData sends a request only while it
     * is null and otherwise just redraws; the section builders read its summary counts and plate
     * results.
     */
    private BkMatchAnalysis analysis;
    /**
     * Set right after each automatic loadData call, so visibility changes, view recreation and
     * Spacer events together trigger at most one automatic load; if that request fails they do not
     * send another, only pull-to-refresh does.
     */
    private boolean dataLoaded = false;
    /**
     * The eleven lists below are cleared and refilled in place by fillData and handed by reference
     * to the nested adapters, so they keep the same instances for the fragment's whole life.
     */
    private ArrayList<BkMatchAnalysis.DetailBean> historyDetails = new ArrayList<>();
    private ArrayList<BkMatchAnalysis.DetailBean> homeHistoryDetails = new ArrayList<>();
    private ArrayList<BkMatchAnalysis.DetailBean> awayHistoryDetails = new ArrayList<>();
    private ArrayList<BkMatchAnalysis.FutureBean> homeFuture = new ArrayList<>();
    private ArrayList<BkMatchAnalysis.FutureBean> awayFuture = new ArrayList<>();
    private List<BkMatchAnalysis.ScoreBoardBean> homeWholeScores = new ArrayList<>();
    private List<BkMatchAnalysis.ScoreBoardBean> homeHalfScores = new ArrayList<>();
    private List<BkMatchAnalysis.ScoreBoardBean> awayWholeScores = new ArrayList<>();
    private List<BkMatchAnalysis.ScoreBoardBean> awayHalfScores = new ArrayList<>();
    private List<BkMatchAnalysis.DetailBeanX> homePlates = new ArrayList<>();
    private List<BkMatchAnalysis.DetailBeanX> awayPlates = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Guarded because onCreateView can run again for the same fragment when its view is
        // recreated, and EventBus throws if a subscriber that is already registered registers
        // again; onDestroy undoes this.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The cast requires the host to be MatchDetailActivity; any other host throws
        // ClassCastException here and at the later casts.
        matchId = ((MatchDetailActivity) getActivity()).getMatchId();
        View view = inflater.inflate(R.layout.fragment_bk_analysis_layout, null);
        // initViews must run before initListeners, which attaches listeners to the refreshLayout
        // and listView that initViews looks up.
        initViews(view);
        initListeners();
        homeName = ((MatchDetailActivity) getActivity()).getHomeTeam();
        guestName = ((MatchDetailActivity) getActivity()).getAwayTeam();
        // setUserVisibleHint cannot load while homeName is still null, which holds until this
        // method first runs, so a tab that became visible before its view existed is loaded here
        // once the views are ready.
        if (userVisible && homeName != null && guestName != null && !dataLoaded) {
            loadData();
            dataLoaded = true;
        }
        return view;
    }

    /**
     * Looks up the refresh layout, state container and list, and attaches the section adapter and
     * footer; must finish before initListeners and before any loadData call.
     */
    private void initViews(View view) {
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.sr_refreshLayout);
        refreshLayout.a(false);
        // The callback registered here sends a fresh request for matchId every time it fires,
        // going around loadData and the dataLoaded flag; its reply replaces analysis and rebuilds
        // every section.
        refreshLayout.a(new d() {
            @Override
            public void a_(h refreshlayout) {
                // A new MatchAnalysisListener per request, so each reply is handled on its own.
                ProjectApplication.getServerApi().getMatchAnalysisData(matchId, new MatchAnalysisListener());
            }
        });
        stateLayout = (StateLayout) view.findViewById(R.id.sl_container);
        View footerView = View.inflate(getContext(), R.layout.match_detail_footer, null);
        listView = (ListView) view.findViewById(R.id.ll_listView);
        sectionAdapter = new AnalysisSectionAdapter();
        listView.setAdapter(sectionAdapter);
        // The footer is added after the adapter is set and sits below the five section rows.
        listView.addFooterView(footerView);
    }

    /**
     * 只有用户当前可见的时候才加载数据
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Can be called before onCreateView, when listView and stateLayout are still null, hence
        // the null checks before touching views.
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // While off-screen the list is hidden; on becoming visible it is shown again only if at
        // least one of the eleven lists holds data.
        if (!isVisibleToUser) {
            if (listView != null) {
                listView.setVisibility(View.GONE);
            }
        } else {
            if (listView != null) {
                // 显示空布局
                if (historyDetails.isEmpty() && homeHistoryDetails.isEmpty() && awayHistoryDetails.isEmpty()
                        && homeFuture.isEmpty() && awayFuture.isEmpty() && homeWholeScores.isEmpty()
                        && homeHalfScores.isEmpty() && awayWholeScores.isEmpty() && awayHalfScores.isEmpty()
                        && homePlates.isEmpty() && awayPlates.isEmpty()) {
                    // All eleven lists empty covers both the state before any reply and a reply
                    // with no usable parts, so the list stays hidden in either case.
                    listView.setVisibility(View.GONE);
                    stateLayout.b();
                } else {
                    listView.setVisibility(View.VISIBLE);
                }
            }
            // The names are non-null only after onCreateView ran, so the views exist; dataLoaded
            // keeps every later visibility change from loading again.
            if (homeName != null && guestName != null && !dataLoaded) {
                loadData();
                dataLoaded = true;
            }

        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Names are read again from the activity, so a name that was missing earlier is picked up
        // now.
        homeName = ((MatchDetailActivity) getActivity()).getHomeTeam();
        guestName = ((MatchDetailActivity) getActivity()).getAwayTeam();
        // With a response already parsed, no request is sent; the outer list is only redrawn from
        // the current lists and the cached sections.
        if (analysis == null) {
            stateLayout.a(new LoadingView(getContext()));
            // The reply is handled in onSucceedString or onFailed of the new listener.
            ProjectApplication.getServerApi().getMatchAnalysisData(matchId, new MatchAnalysisListener());
        } else {
            sectionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 填充数据
     */
    private void fillData(BkMatchAnalysis analysis) {

        // 对战战绩
        HistoryBean history = analysis.getHistory();

        // 主队战绩
        HistoryBean homeHistory = analysis.getHomeHistory();

        // 客队战绩
        HistoryBean awayHistory = analysis.getAwayHistory();

        // 防止数据重复
        historyDetails.clear();
        homeHistoryDetails.clear();
        awayHistoryDetails.clear();
        homeFuture.clear();
        awayFuture.clear();

        homeWholeScores.clear();
        homeHalfScores.clear();
        awayWholeScores.clear();
        awayHalfScores.clear();

        homePlates.clear();
        awayPlates.clear();

        // 对战比赛记录
        try {
            // Each part is copied inside its own try, so a missing part, for example a null
            // history making getDetail throw NullPointerException or addAll receiving null, leaves
            // only its own list empty while the others still fill; the exception message is only
            // logged.
            historyDetails.addAll(history.getDetail());
        } catch (Exception e) {
            StubLogger.logInfo("dev", e.getMessage());
        }
        try {
            // 最近比赛战绩 ： 主队
            homeHistoryDetails.addAll(homeHistory.getDetail());
        } catch (Exception e) {
            StubLogger.logInfo("dev", e.getMessage());
        }
        try {
            // 最近比赛战绩 ： 客队
            awayHistoryDetails.addAll(awayHistory.getDetail());
        } catch (Exception e) {
            StubLogger.logInfo("dev", e.getMessage());
        }
        try {
            // 主队 未来比赛
            homeFuture.addAll(analysis.getHomeFuture());
        } catch (Exception e) {
            StubLogger.logInfo("dev", e.getMessage());
        }
        try {
            // 客队 未来比赛
            awayFuture.addAll(analysis.getAwayFuture());
        } catch (Exception e) {
            StubLogger.logInfo("dev", e.getMessage());
        }
        // getHomeScoreBoard is read once for the whole list and again for the half list, so a null
        // board leaves both home score lists empty; the away board behaves the same.
        try {
            // 主队记分牌 全场
            homeWholeScores.addAll(analysis.getHomeScoreBoard().getWhole());
        } catch (Exception e) {
            StubLogger.logInfo("dev", e.getMessage());
        }
        try {
            // 主队记分牌 半场
            homeHalfScores.addAll(analysis.getHomeScoreBoard().getHalf());
        } catch (Exception e) {
            StubLogger.logInfo("dev", e.getMessage());
        }
        try {
            // 客队记分牌 全场
            awayWholeScores.addAll(analysis.getAwayScoreBoard().getWhole());
        } catch (Exception e) {
            StubLogger.logInfo("dev", e.getMessage());
        }
        try {
            // 客队记分牌 半场
            awayHalfScores.addAll(analysis.getAwayScoreBoard().getHalf());
        } catch (Exception e) {
            StubLogger.logInfo("dev", e.getMessage());
        }
        // The plate lists hold only detail rows; the summary game and plate results are read
        // straight from analysis when the plate section is built.
        try {
            // 主队赔盘
            homePlates.addAll(analysis.getHomePlate().getDetail());
        } catch (Exception e) {
            StubLogger.logInfo("dev", e.getMessage());
        }
        try {
            // 客队赔盘
            awayPlates.addAll(analysis.getAwayPlate().getDetail());
        } catch (Exception e) {
            StubLogger.logInfo("dev", e.getMessage());
        }
    }

    /**
     * 绑定未来比赛
     */
    private void bindFutureList(ListView listView, final ArrayList<BkMatchAnalysis.FutureBean> futures) {
        // The adapter reads the caller's list on every call, so in-place changes by fillData show
        // on its next layout; getItem and getItemId return null and 0 for every position.
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return futures.size();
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
                BkMatchAnalysis.FutureBean bean = futures.get(position);
                // Reuses the recycled row when ListView passes one; every text and both name
                // colours are set below on each call, so nothing from the row's previous item
                // survives.
                if (null == convertView) {
                    convertView = View.inflate(parent.getContext(), R.layout.analaysis_bk_future_item, null);
                }
                TextView tvDate = (TextView) convertView.findViewById(R.id.tv_date);
                TextView tvLeagueName = (TextView) convertView.findViewById(R.id.tv_leagueName);
                TextView tvHomeName = (TextView) convertView.findViewById(R.id.tv_home_name);
                TextView tvGuestName = (TextView) convertView.findViewById(R.id.tv_guest_name);
                TextView tvInterval = (TextView) convertView.findViewById(R.id.tv_interval);

                tvDate.setText(bean.getDate());
                tvLeagueName.setText(bean.getLeagueName());
                // The interval gets the day suffix, e.g. an interval of 3 shows as 3天.
                tvInterval.setText(bean.getInterval() + "天");
                tvHomeName.setText(bean.getHomeTeam());
                tvGuestName.setText(bean.getAwayTeam());

                // isIsHome picks which name gets the purple highlight; the other is set back to
                // black explicitly, which matters for recycled rows that had the opposite choice.
                if (bean.isIsHome()) {
                    tvHomeName.setTextColor(ResourceUtil.getColor2(R.color.colorPurple_765));
                    tvGuestName.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_70));
                } else {
                    tvGuestName.setTextColor(ResourceUtil.getColor2(R.color.colorPurple_765));
                    tvHomeName.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_70));
                }
                return convertView;
            }
        });

        // 解决ListView显示不全的问题
        GuessUtils.setListViewHeight(listView);
    }

    /**
     * 绑定赔盘记录
     */
    private void bindPlateList(ListView listView, final List<BkMatchAnalysis.DetailBeanX> plates) {
        // Same pattern as bindFutureList: one row per plate detail, rows recycled through
        // convertView, text only with no colour changes.
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return plates.size();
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
                if (null == convertView) {
                    convertView = View.inflate(parent.getContext(), R.layout.analaysis_plate_item, null);
                }
                TextView tvType = (TextView) convertView.findViewById(R.id.tv_type);
                TextView tvWdl = (TextView) convertView.findViewById(R.id.tv_wdl);
                TextView tvWinRate = (TextView) convertView.findViewById(R.id.tv_winRate);
                TextView tvBs = (TextView) convertView.findViewById(R.id.tv_bs);
                TextView tvBsRate = (TextView) convertView.findViewById(R.id.tv_bsRate);

                BkMatchAnalysis.DetailBeanX detailBeanX = plates.get(position);

                // Type, wdl, win rate, bs and bs rate are shown as the values the response
                // carries, with no formatting or fallback for missing values.
                tvType.setText(detailBeanX.getType());
                tvWdl.setText(detailBeanX.getWdl());
                tvWinRate.setText(detailBeanX.getWinRate());
                tvBs.setText(detailBeanX.getBs());
                tvBsRate.setText(detailBeanX.getBsRate());
                return convertView;
            }

        });
        // 解决ListView显示不全的问题
        GuessUtils.setListViewHeight(listView);
    }

    /**
     * 绑定记分牌
     */
    private void bindScoreBoardList(ListView listView, final List<BkMatchAnalysis.ScoreBoardBean> scores) {
        // Same pattern again for score boards; bindScoreBoardList is called once per non-empty
        // whole or half list of each team.
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return scores.size();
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
                BkMatchAnalysis.ScoreBoardBean bean = scores.get(position);
                if (null == convertView) {
                    convertView = View.inflate(parent.getContext(), R.layout.analaysis_score_board_item, null);
                }
                TextView tvType = (TextView) convertView.findViewById(R.id.tv_type);
                TextView tvPlayNum = (TextView) convertView.findViewById(R.id.tv_play_num);
                TextView tvWinLost = (TextView) convertView.findViewById(R.id.tv_win_lose);
                TextView tvScoreSta = (TextView) convertView.findViewById(R.id.tv_score_sta);
                TextView tvRank = (TextView) convertView.findViewById(R.id.tv_rank);
                TextView tvWinRate = (TextView) convertView.findViewById(R.id.tv_win_rate);

                // Each score row shows type, games played, win/loss, score statistics, rank and
                // win rate as returned in the response.
                tvType.setText(bean.getType());
                tvPlayNum.setText(bean.getPlayedNum());
                tvWinLost.setText(bean.getWinLost());
                tvScoreSta.setText(bean.getScoreSta());
                tvRank.setText(bean.getRank());
                tvWinRate.setText(bean.getWinRate());
                return convertView;
            }
        });

        // 解决ListView显示不全的问题
        GuessUtils.setListViewHeight(listView);
    }

    /**
     * 绑定详细列表
     */
    private void bindDetailList(ListView listView, final ArrayList<BkMatchAnalysis.DetailBean> details) {
        // Binds head-to-head or recent game rows; each row colours the match result, the team
        // sides, the handicap outcome and the over/under outcome.
        listView.setAdapter(new BaseAdapter() {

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
                BkMatchAnalysis.DetailBean bean = details.get(position);
                if (null == convertView) {
                    convertView = View.inflate(parent.getContext(), R.layout.analaysis_top_content_item, null);
                }
                // The separator at the top of each row is hidden for every row of these nested
                // lists.
                convertView.findViewById(R.id.v_top_line).setVisibility(View.GONE);
                TextView tvDate = (TextView) convertView.findViewById(R.id.tv_date);
                TextView tvGroup = (TextView) convertView.findViewById(R.id.tv_group);
                TextView tvSaiGuo = (TextView) convertView.findViewById(R.id.tv_sai_guo);
                TextView tvZhuChang = (TextView) convertView.findViewById(R.id.tv_zhuchang_name);
                TextView tvKeChang = (TextView) convertView.findViewById(R.id.tv_kechang_name);
                TextView tvBiFen = (TextView) convertView.findViewById(R.id.tv_bi_fen);
                TextView tvYapanluScore = (TextView) convertView.findViewById(R.id.tv_yapanlu_score);
                TextView tvYapanluSaiguo = (TextView) convertView.findViewById(R.id.tv_yapanlu_saiguo);
                TextView tvDaxiaoqiuScore = (TextView) convertView.findViewById(R.id.tv_daxiaoqiu_score);
                TextView tvDaxiaoqiuSaiguo = (TextView) convertView.findViewById(R.id.tv_daxiaoqiu_saiguo);

                tvDate.setText(bean.getDate());
                tvGroup.setText(bean.getLeague());
                String sai_guo = bean.getResult();

                // Result colours: 胜 red, 平 blue, any other value green.
                if (sai_guo.equals("胜")) {
                    tvSaiGuo.setTextColor(ResourceUtil.getColor2(R.color.colorRed));
                } else if (sai_guo.equals("平")) {
                    tvSaiGuo.setTextColor(ResourceUtil.getColor2(R.color.colorBlue_6E));
                } else {
                    tvSaiGuo.setTextColor(ResourceUtil.getColor2(R.color.colorGreen_06));
                }
                // The same purple and black rule as in the future rows, applied to the home and
                // away name cells.
                if (bean.isIsHome()) {
                    tvZhuChang.setTextColor(ResourceUtil.getColor2(R.color.colorPurple_765));
                    tvKeChang.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_70));
                } else {
                    tvKeChang.setTextColor(ResourceUtil.getColor2(R.color.colorPurple_765));
                    tvZhuChang.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_70));
                }
                tvZhuChang.setText(bean.getHomeTeam());
                tvKeChang.setText(bean.getAwayTeam());
                // The score is joined as home:away, e.g. 98 and 102 give 98:102.
                tvBiFen.setText(bean.getHomeScore() + ":" + bean.getAwayScore());
                tvSaiGuo.setText(sai_guo);

                String yapanlu_str = bean.getYp();

                // When StringUtils.isEmpty reports the handicap value as empty, -- is used so the
                // two substring calls below still have at least one character to split.
                if (StringUtils.isEmpty(yapanlu_str)) {
                    yapanlu_str = "--";
                }
                // The last character is the outcome and the rest the line, e.g. 3.5赢 splits into
                // 3.5 and 赢; the fallback -- splits into - and -, which lands in the green branch.
                String yapanlu_score = yapanlu_str.substring(0, yapanlu_str.length() - 1);
                String yapanlu_saiguo = yapanlu_str.substring(yapanlu_str.length() - 1);
                // Handicap outcome 赢 colours both cells red, 平 blue, anything else green.
                if (yapanlu_saiguo.equals("赢")) {
                    tvYapanluSaiguo.setTextColor(ResourceUtil.getColor2(R.color.colorRed));
                    tvYapanluScore.setTextColor(ResourceUtil.getColor2(R.color.colorRed));
                } else if (yapanlu_saiguo.equals("平")) {
                    tvYapanluSaiguo.setTextColor(ResourceUtil.getColor2(R.color.colorBlue_6E));
                    tvYapanluScore.setTextColor(ResourceUtil.getColor2(R.color.colorBlue_6E));
                } else {
                    tvYapanluSaiguo.setTextColor(ResourceUtil.getColor2(R.color.colorGreen_06));
                    tvYapanluScore.setTextColor(ResourceUtil.getColor2(R.color.colorGreen_06));
                }
                tvYapanluScore.setText(yapanlu_score);
                tvYapanluSaiguo.setText(yapanlu_saiguo);

                // The over/under value gets the same -- fallback and the same split, e.g. 210.5大
                // gives 210.5 and 大.
                String da_xiao_qiu = bean.getDx();
                if (StringUtils.isEmpty(da_xiao_qiu)) {
                    da_xiao_qiu = "--";
                }
                String da_xiao_score = da_xiao_qiu.substring(0, da_xiao_qiu.length() - 1);
                String da_xiao_saiguo = da_xiao_qiu.substring(da_xiao_qiu.length() - 1);
                // Only the outcome cell is coloured here, 大 red, 平 blue, anything else green; the
                // line cell's colour is never set in this method.
                if (da_xiao_saiguo.equals("大")) {
                    tvDaxiaoqiuSaiguo.setTextColor(ResourceUtil.getColor2(R.color.colorRed));
                } else if (da_xiao_saiguo.equals("平")) {
                    tvDaxiaoqiuSaiguo.setTextColor(ResourceUtil.getColor2(R.color.colorBlue_6E));
                } else {
                    tvDaxiaoqiuSaiguo.setTextColor(ResourceUtil.getColor2(R.color.colorGreen_06));
                }
                tvDaxiaoqiuScore.setText(da_xiao_score);
                tvDaxiaoqiuSaiguo.setText(da_xiao_saiguo);
                return convertView;
            }
        });
        // 解决ListView显示不全的问题
        GuessUtils.setListViewHeight(listView);
    }

    private void initListeners() {
        // The pull callback expands the activity header once the pull offset reaches the threshold
        // from c.a(Constants.IMAGE_RATIO); it never collapses it.
        refreshLayout.a(new SmartRefreshAdapter() {//设置下拉事件监听
            @Override
            public void a(e internal, float percent, int offset, int height, int extendHeight) {
                // 当下拉的距离超过IMAGE_RATIO的时候展开头部
                if (offset >= c.a(Constants.IMAGE_RATIO)) {
                    ((MatchDetailActivity) getActivity()).expandHeader();
                }
            }
        });
        // touchStartY lives in this listener and is reset on every ACTION_DOWN, so each
        // ACTION_MOVE measures the distance from the start of the gesture, not from the previous
        // move event.
        listView.setOnTouchListener(new View.OnTouchListener() {
            private float touchStartY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchStartY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Positive offsetY means the finger moved down. If the threshold were 100,
                        // moving from y=300 to y=420 gives 120 and may expand, while moving to
                        // y=180 gives -120 and collapses.
                        float offsetY = event.getY() - touchStartY;
                        // 下拉
                        if (offsetY >= c.a(Constants.IMAGE_RATIO) &&
                                listView.getChildAt(0).getTop() == 0) {
                            ((MatchDetailActivity) getActivity()).expandHeader();
                            // 上拉
                        } else if (offsetY <= -c.a(Constants.IMAGE_RATIO)) {
                            ((MatchDetailActivity) getActivity()).collapseHeader();
                        }
                        break;
                }
                // Returning false leaves the event to the ListView, so it keeps scrolling normally
                // alongside the header calls.
                return false;
            }
        });
    }

    /**
     * 接收EventBus传来的消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnalysisRefreshEvent(Spacer spacer) {
        // Delivered on the main thread; unlike setUserVisibleHint it checks neither visibility nor
        // the team names, and loadData reads the names itself.
        if (!dataLoaded) {
            loadData();
            dataLoaded = true;
        }
    }

    /**
     * Five fixed rows, each its own view type; convertView is never used, and each section view is
     * built once, cached in a field and returned on later calls until the success handler nulls
     * it.
     */
    private class AnalysisSectionAdapter extends BaseAdapter {
        /**
         * Cached section views; a bare LinearLayout in one of these fields is the empty
         * placeholder.
         */
        private View historySection;
        private View scoreBoardSection;
        private View recentSection;
        private View plateSection;
        private View futureSection;

        @Override
        public int getCount() {
            // Fixed at five whatever the data; an empty section becomes an empty LinearLayout
            // instead of being removed.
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
            return 5;
        }

        @Override
        public int getItemViewType(int position) {
            // Position doubles as view type, so each of the five rows has a type of its own
            // matching getViewTypeCount.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            switch (getItemViewType(position)) {
                case 0: // 最近对战记录
                    // 没有数据的时候，显示空数据
                    if (historyDetails.isEmpty()) {
                        // An empty list replaces the cache with a fresh placeholder on every call.
                        historySection = new LinearLayout(parent.getContext());
                    } else if (null == historySection || historySection instanceof LinearLayout) {
                        historySection = View.inflate(parent.getContext(), R.layout.analysis_history_battle, null);
                        ExploitsView historyBattleExploits = (ExploitsView) historySection.findViewById(R.id.ev_his_battle_exploits);
                        ListView historyBattleItemContainer = (ListView) historySection.findViewById(R.id.ll_his_battle_item_container);

                        // The summary counts need analysis; without it the nested list is still
                        // bound but the exploits view is not given counts here.
                        if (null != analysis) {
                            HistoryBean history = analysis.getHistory();
                            // setResultCounts takes win, tie and lost in that order, and
                            // setPlayCounts takes winPlay, lostPlay, tiePlay, then big ball, small
                            // ball and bs tie counts; the recent sections pass them in the same
                            // order.
                            historyBattleExploits.setResultCounts(history.getWin(), history.getTie(), history.getLost());
                            historyBattleExploits.setPlayCounts(history.getWinPlay(), history.getLostPlay(), history.getTiePlay(), history.getBigBall(), history.getSmallBall(), history.getBsTiePlay());
                        }

                        bindDetailList(historyBattleItemContainer, historyDetails);
                    }
                    view = historySection;
                    break;
                case 1: // 近况记分牌
                    // 如果都没有则，显示空布局
                    if (homeWholeScores.isEmpty() && homeHalfScores.isEmpty() && awayWholeScores.isEmpty() && awayHalfScores.isEmpty()) {
                        scoreBoardSection = new LinearLayout(parent.getContext());
                    } else if (null == scoreBoardSection || scoreBoardSection instanceof LinearLayout) {
                        scoreBoardSection = View.inflate(parent.getContext(), R.layout.analysis_score_board, null);
                        TextView tvHomeName = (TextView) scoreBoardSection.findViewById(R.id.tv_socre_board_home_name);
                        TextView tvGuestName = (TextView) scoreBoardSection.findViewById(R.id.tv_socre_board_guest_name);

                        LinearLayout llHomeContainer = (LinearLayout) scoreBoardSection.findViewById(R.id.ll_score_board_home_container);
                        LinearLayout llHomeWholeContainer = (LinearLayout) scoreBoardSection.findViewById(R.id.ll_score_board_home_whole_container);
                        LinearLayout llHomeHalfContainer = (LinearLayout) scoreBoardSection.findViewById(R.id.ll_score_board_home_half_container);
                        LinearLayout llGuestContainer = (LinearLayout) scoreBoardSection.findViewById(R.id.ll_score_board_guest_container);
                        LinearLayout llGuestWholeContainer = (LinearLayout) scoreBoardSection.findViewById(R.id.ll_score_board_guest_whole_container);
                        LinearLayout llGuestHalfContainer = (LinearLayout) scoreBoardSection.findViewById(R.id.ll_score_board_guest_half_container);

                        ListView lvHomeWhole = (ListView) scoreBoardSection.findViewById(R.id.lv_score_board_home_whole);
                        ListView lvHomeHalf = (ListView) scoreBoardSection.findViewById(R.id.lv_score_board_home_half);
                        ListView lvGuestWhole = (ListView) scoreBoardSection.findViewById(R.id.lv_score_board_guest_whole);
                        ListView lvGuestHalf = (ListView) scoreBoardSection.findViewById(R.id.lv_score_board_guest_half);

                        // Team names come from the fields read in onCreateView or loadData, not
                        // from the response.
                        tvHomeName.setText(homeName);
                        tvGuestName.setText(guestName);

                        // 如果主队全场、半场都没有，隐藏主队容器
                        if (homeWholeScores.isEmpty() && homeHalfScores.isEmpty()) {
                            llHomeContainer.setVisibility(View.GONE);
                            // 如果主队有任一场比赛记录 显示主队容器
                        } else {
                            llHomeContainer.setVisibility(View.VISIBLE);
                            // 主队没有全场记录
                            if (homeWholeScores.isEmpty()) {
                                llHomeWholeContainer.setVisibility(View.GONE);
                                // 主队有全场记录
                            } else {
                                llHomeWholeContainer.setVisibility(View.VISIBLE);
                                bindScoreBoardList(lvHomeWhole, homeWholeScores);
                            }
                            // 主队没有半场记录
                            if (homeHalfScores.isEmpty()) {
                                llHomeHalfContainer.setVisibility(View.GONE);
                                // 主队有半场记录
                            } else {
                                llHomeHalfContainer.setVisibility(View.VISIBLE);
                                bindScoreBoardList(lvHomeHalf, homeHalfScores);
                            }
                        }

                        // 如果客队全场、半场都没有，隐藏客队容器
                        if (awayWholeScores.isEmpty() && awayHalfScores.isEmpty()) {
                            llGuestContainer.setVisibility(View.GONE);
                            // 如果客队有任一场比赛记录 显示客队容器
                        } else {
                            llGuestContainer.setVisibility(View.VISIBLE);
                            // 客队没有全场记录
                            if (awayWholeScores.isEmpty()) {
                                llGuestWholeContainer.setVisibility(View.GONE);
                                // 客队有全场记录
                            } else {
                                llGuestWholeContainer.setVisibility(View.VISIBLE);
                                bindScoreBoardList(lvGuestWhole, awayWholeScores);
                            }
                            // 客队没有半场记录
                            if (awayHalfScores.isEmpty()) {
                                llGuestHalfContainer.setVisibility(View.GONE);
                                // 客队有半场记录
                            } else {
                                llGuestHalfContainer.setVisibility(View.VISIBLE);
                                bindScoreBoardList(lvGuestHalf, awayHalfScores);
                            }
                        }
                    }
                    view = scoreBoardSection;
                    break;
                case 2: // 最近比赛记录
                    // 没有最近比赛记录，显示空数据
                    if (homeHistoryDetails.isEmpty() && awayHistoryDetails.isEmpty()) {
                        recentSection = new LinearLayout(parent.getContext());
                    } else if (null == recentSection || recentSection instanceof LinearLayout) {
                        recentSection = View.inflate(parent.getContext(), R.layout.analysis_recent_history, null);
                        TextView tvRecentHomeName = (TextView) recentSection.findViewById(R.id.tv_recent_home_name);
                        TextView tvRecentGuestName = (TextView) recentSection.findViewById(R.id.tv_recent_guest_name);
                        LinearLayout llRecentHomeContainer = (LinearLayout) recentSection.findViewById(R.id.ll_recent_battle_home_container);
                        LinearLayout llRecentGuestContainer = (LinearLayout) recentSection.findViewById(R.id.ll_recent_battle_guest_container);
                        ExploitsView recentHomeExploits = (ExploitsView) recentSection.findViewById(R.id.ev_recent_battle_home_exploits);
                        ExploitsView recentGuestExploits = (ExploitsView) recentSection.findViewById(R.id.ev_recent_battle_guest_exploits);
                        ListView recentHomeItemContainer = (ListView) recentSection.findViewById(R.id.lv_recent_battle_home_item_container);
                        ListView recentGuestItemContainer = (ListView) recentSection.findViewById(R.id.lv_recent_battle_guest_item_container);

                        tvRecentHomeName.setText(homeName);
                        tvRecentGuestName.setText(guestName);
                        // 主队没有最近比赛，则隐藏主队容器
                        if (homeHistoryDetails.isEmpty()) {
                            llRecentHomeContainer.setVisibility(View.GONE);
                            // 主队有最近比赛记录
                        } else {
                            llRecentHomeContainer.setVisibility(View.VISIBLE);
                            // 绑定数据
                            if (null != analysis) {
                                HistoryBean homeHistory = analysis.getHomeHistory();
                                recentHomeExploits.setResultCounts(homeHistory.getWin(), homeHistory.getTie(), homeHistory.getLost());
                                recentHomeExploits.setPlayCounts(homeHistory.getWinPlay(), homeHistory.getLostPlay(), homeHistory.getTiePlay(), homeHistory.getBigBall(), homeHistory.getSmallBall(), homeHistory.getBsTiePlay());
                            }
                            bindDetailList(recentHomeItemContainer, homeHistoryDetails);
                        }

                        // 客队没有最近比赛，则隐藏客队容器
                        if (awayHistoryDetails.isEmpty()) {
                            llRecentGuestContainer.setVisibility(View.GONE);
                            // 客队有最近比赛记录
                        } else {
                            llRecentGuestContainer.setVisibility(View.VISIBLE);
                            if (null != analysis) {
                                HistoryBean awayHistory = analysis.getAwayHistory();
                                recentGuestExploits.setResultCounts(awayHistory.getWin(), awayHistory.getTie(), awayHistory.getLost());
                                recentGuestExploits.setPlayCounts(awayHistory.getWinPlay(), awayHistory.getLostPlay(), awayHistory.getTiePlay(), awayHistory.getBigBall(), awayHistory.getSmallBall(), awayHistory.getBsTiePlay());
                            }
                            bindDetailList(recentGuestItemContainer, awayHistoryDetails);
                        }
                    }
                    view = recentSection;
                    break;
                case 3: // 赔盘
                    // 没有赔盘数据时，显示空数据
                    if (homePlates.isEmpty() && awayPlates.isEmpty()) {
                        plateSection = new LinearLayout(parent.getContext());
                    } else if (null == plateSection || plateSection instanceof LinearLayout) {
                        plateSection = View.inflate(parent.getContext(), R.layout.analysis_plate, null);
                        TextView tvPlateHomeName = (TextView) plateSection.findViewById(R.id.tv_plate_home_name);
                        TextView tvPlateGuestName = (TextView) plateSection.findViewById(R.id.tv_plate_guest_name);
                        LinearLayout llPlateHomeContainer = (LinearLayout) plateSection.findViewById(R.id.ll_plate_home_container);
                        LinearLayout llPlateGuestContainer = (LinearLayout) plateSection.findViewById(R.id.ll_plate_guest_container);
                        ListView lvPlateHomeItemContainer = (ListView) plateSection.findViewById(R.id.lv_plate_home_item_container);
                        ListView lvPlateGuestItemContainer = (ListView) plateSection.findViewById(R.id.lv_plate_guest_item_container);

                        TextView tvHomeGameResult = (TextView) plateSection.findViewById(R.id.tv_home_game_result);
                        TextView tvHomePlateResult = (TextView) plateSection.findViewById(R.id.tv_home_plate_result);
                        TextView tvGuestGameResult = (TextView) plateSection.findViewById(R.id.tv_guest_game_result);
                        TextView tvGuestPlateResult = (TextView) plateSection.findViewById(R.id.tv_guest_plate_result);

                        tvPlateHomeName.setText(homeName);
                        tvPlateGuestName.setText(guestName);

                        // 没有主队赔盘
                        if (homePlates.isEmpty()) {
                            llPlateHomeContainer.setVisibility(View.GONE);
                        } else {
                            llPlateHomeContainer.setVisibility(View.VISIBLE);
                            bindPlateList(lvPlateHomeItemContainer, homePlates);
                            // The summary results come from the plate bean in analysis, not from
                            // the detail list, and are set through StringUtils.setText.
                            if (null != analysis) {
                                HomePlateBean home_plate = analysis.getHomePlate();
                                StringUtils.setText(tvHomeGameResult, home_plate.getGameResult());
                                StringUtils.setText(tvHomePlateResult, home_plate.getPlateResult());
                            }
                        }
                        // 没有客队赔盘
                        if (awayPlates.isEmpty()) {
                            llPlateGuestContainer.setVisibility(View.GONE);
                        } else {
                            llPlateGuestContainer.setVisibility(View.VISIBLE);
                            bindPlateList(lvPlateGuestItemContainer, awayPlates);
                            if (null != analysis) {
                                AwayPlateBean awayPlate = analysis.getAwayPlate();
                                StringUtils.setText(tvGuestGameResult, awayPlate.getGameResult());
                                StringUtils.setText(tvGuestPlateResult, awayPlate.getPlateResult());
                            }
                        }
                    }
                    view = plateSection;
                    break;
                case 4: // 未来比赛
                    // 未来没有比赛，显示空数据
                    if (homeFuture.isEmpty() && awayFuture.isEmpty()) {
                        futureSection = new LinearLayout(parent.getContext());
                    } else if (null == futureSection || futureSection instanceof LinearLayout) {
                        futureSection = View.inflate(parent.getContext(), R.layout.analysis_future, null);
                        TextView tvFutureHomeName = (TextView) futureSection.findViewById(R.id.tv_future_home_name);
                        TextView tvFutureGuestName = (TextView) futureSection.findViewById(R.id.tv_future_guest_name);
                        LinearLayout llFutureHomeContainer = (LinearLayout) futureSection.findViewById(R.id.ll_future_home_container);
                        LinearLayout llFutureGuestContainer = (LinearLayout) futureSection.findViewById(R.id.ll_future_guest_container);
                        ListView lvFutureHomeItemContainer = (ListView) futureSection.findViewById(R.id.lv_future_home_item_container);
                        ListView lvFutureGuestItemContainer = (ListView) futureSection.findViewById(R.id.lv_future_guest_item_container);

                        tvFutureHomeName.setText(homeName);
                        tvFutureGuestName.setText(guestName);
                        // 没有主队未来比赛
                        if (homeFuture.isEmpty()) {
                            llFutureHomeContainer.setVisibility(View.GONE);
                        } else {
                            llFutureHomeContainer.setVisibility(View.VISIBLE);
                            bindFutureList(lvFutureHomeItemContainer, homeFuture);
                        }
                        // 没有客队未来比赛
                        if (awayFuture.isEmpty()) {
                            llFutureGuestContainer.setVisibility(View.GONE);
                        } else {
                            llFutureGuestContainer.setVisibility(View.VISIBLE);
                            bindFutureList(lvFutureGuestItemContainer, awayFuture);
                        }
                    }
                    view = futureSection;
                    break;
                default: // 默认情况显示空数据
                    // Positions only run 0 to 4, so this branch is a fallback that returns an
                    // empty view.
                    view = new LinearLayout(parent.getContext());
            }
            return view;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded registration in onCreateView, so the subscription lasts for the
        // fragment's whole life, across view recreations.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles both automatic and pull-to-refresh replies; both callbacks start with the same
     * refreshLayout call.
     */
    private class MatchAnalysisListener extends NetWorkListener {
        @Override
        public void onSucceedString(int what, String response) {
            refreshLayout.g(200);
            // Gson maps the JSON string straight into BkMatchAnalysis; the result replaces
            // analysis, so a later loadData only redraws.
            analysis = new Gson().fromJson(response, BkMatchAnalysis.class);
            // fillData must run before the emptiness check below, which reads the refilled lists.
            fillData(analysis);
            stateLayout.g();

            // 显示空数据
            if (historyDetails.isEmpty() && homeHistoryDetails.isEmpty() &&
                    awayHistoryDetails.isEmpty() && homeFuture.isEmpty() &&
                    awayFuture.isEmpty() && homeWholeScores.isEmpty() &&
                    homeHalfScores.isEmpty() && awayWholeScores.isEmpty() &&
                    awayHalfScores.isEmpty() && homePlates.isEmpty() &&
                    awayPlates.isEmpty()) {
                // All eleven lists empty counts as no data; in this branch the section caches and
                // the list visibility are left as they were.
                stateLayout.b();
            } else {
                // Cached sections are dropped, so the redraw inflates every section again from
                // the refilled lists.
                sectionAdapter.historySection = null;
                sectionAdapter.scoreBoardSection = null;
                sectionAdapter.recentSection = null;
                sectionAdapter.plateSection = null;
                sectionAdapter.futureSection = null;
                // The list is made visible before the redraw because setUserVisibleHint may have
                // hidden it while no data existed.
                listView.setVisibility(View.VISIBLE);
                sectionAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailed(int what, n<String> response, int responseCode, String exception) {
            // The lists and analysis are left untouched on failure, so data from an earlier
            // success stays on screen; the exception text is shown as a toast.
            refreshLayout.g(200);
            stateLayout.d();
            ToastUtils.showToast(exception);
        }
    }
}
