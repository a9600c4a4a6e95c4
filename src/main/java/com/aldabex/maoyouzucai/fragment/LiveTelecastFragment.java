/*
 * Shows live statistics and events for the match whose id MatchDetailActivity provides. Both go
 * through getLiveCastData, and LiveCastListener rebuilds the two containers from the parsed
 * LiveCast. A load waits until both the view exists and the page is visible, with a 500 ms retry
 * loop closing the gap between the two. The view also watches the footer drag and upward scroll
 * gestures, and calls expandHeader or collapseHeader on the host activity.
 */
package com.aldabex.maoyouzucai.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.fingdo.statelayout.StateLayout;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.activity.MatchDetailActivity;
import com.aldabex.maoyouzucai.base.Constants;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.listener.SmartRefreshAdapter;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.LiveCast;
import com.aldabex.maoyouzucai.widget.LiveCastItemView;
import com.aldabex.maoyouzucai.widget.LiveCastStaticsItemView;
import com.aldabex.maoyouzucai.widget.LoadingView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.e;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.c.d;
import com.yanzhenjie.a.h.n;

import java.util.List;

public class LiveTelecastFragment extends Fragment {
    private int matchId;
    private LinearLayout staticsContainer;
    private LinearLayout eventContainer;
    private StateLayout stateLayout;
    private ScrollView scrollView;
    private SmartRefreshLayout refreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_cast_layout, null);
        bindViews(view);
        bindScrollListeners();
        // Clearing the flag here tells setUserVisibleHint and retryLoad that the views exist.
        // Despite its name, true means onCreateView has not yet run.
        initialized = false;

        // Assumes the host activity is MatchDetailActivity; any other host would fail this cast.
        matchId = ((MatchDetailActivity) getActivity()).getMatchId();
        stateLayout.a(new LoadingView(getContext()));
        return view;
    }

    /**
     * Starts as true, so a visibility change that comes before onCreateView goes to retryLoad
     * instead of loading.
     */
    private boolean initialized = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Nothing ever sets the flag back to true, so each time the page becomes visible after the
        // view exists, the data loads again.
        if (isVisibleToUser) {
            if (!initialized) {
                loadData(true);
            } else {
                retryLoad();
            }
        }
    }

    /**
     * Checks again every 500 ms until onCreateView has cleared the flag, then loads once.
     */
    private void retryLoad() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    loadData(true);
                } else {
                    retryLoad();
                }

            }
        }, 500);
    }

    private void loadData(boolean stateLayoutEnabled) {
        // Passing false puts a LoadingView into stateLayout before the request; passing true
        // leaves stateLayout unchanged.
        if (!stateLayoutEnabled) {
            stateLayout.a(new LoadingView(getContext()));
        }
        ProjectApplication.getServerApi().getLiveCastData(matchId, new LiveCastListener());
    }

    private void renderCast(LiveCast liveCast) {
        renderStatistics(liveCast.getStatistics());
        renderEvents(liveCast.getEvents());
    }

    private void renderStatistics(List<LiveCast.Statistic> statistics) {
        staticsContainer.removeAllViews();
        // Each row's bar widths are the two values scaled to percent of their sum. For "3" and "1"
        // the total is 4, giving 75 and 25; for "60%" and "40%" the trailing % is removed, giving
        // 60 and 40.
        for (int i = 0; i < statistics.size(); i++) {
            LiveCast.Statistic statistic = statistics.get(i);
            // The container's context, as a reply can come after the fragment has left its screen.
            LiveCastStaticsItemView itemView = new LiveCastStaticsItemView(staticsContainer.getContext());
            String homeValue = statistic.getHostValue();
            float homeNum;
            String guestValue = statistic.getGuestValue();
            float guestNum;
            float total;

            if (homeValue.contains("%")) {
                homeNum = Float.valueOf(homeValue.substring(0, homeValue.length() - 1));
            } else {
                homeNum = Float.valueOf(homeValue);
            }
            if (guestValue.contains("%")) {
                guestNum = Float.valueOf(guestValue.substring(0, guestValue.length() - 1));
            } else {
                guestNum = Float.valueOf(guestValue);
            }
            total = homeNum + guestNum;
            // A zero total would make 0/0 produce NaN, so both bars are set to 0 instead.
            if (total != 0) {
                itemView.setValues(homeValue, statistic.getName(), guestValue, homeNum * 100 / total, guestNum * 100 / total);
            } else {
                itemView.setValues(homeValue, statistic.getName(), guestValue, 0f, 0f);
            }
            staticsContainer.addView(itemView);
        }
    }

    private void renderEvents(List<LiveCast.Event> events) {
        eventContainer.removeAllViews();
        for (int i = 0; i < events.size(); i++) {
            LiveCastItemView itemView = new LiveCastItemView(eventContainer.getContext());
            LiveCast.Event event = events.get(i);
            // Home events fill the left side and away events fill the right side. Types 0 to 5
            // pass the codes 0, 1, -1, 2, 4 and 3, in that order; other types add a row with
            // nothing set.
            boolean host = event.isIsHome();
            int eventType = event.getEvent();
            String minute = event.getMinute();
            String playerName = event.getPerson();
            if (host) {
                switch (eventType) {
                    case 0:
                        itemView.updateContainers(true, true, false, false);
                        itemView.setLeftTopEvent(0, playerName);
                        itemView.setEventTime(minute);
                        break;
                    case 1:
                        itemView.updateContainers(true, true, false, false);
                        itemView.setLeftTopEvent(1, playerName);
                        itemView.setEventTime(minute);
                        break;
                    case 2:
                        itemView.updateContainers(true, true, false, false);
                        itemView.setLeftTopEvent(-1, playerName);
                        itemView.setEventTime(minute);
                        break;
                    case 3:
                        itemView.updateContainers(true, true, false, false);
                        itemView.setLeftTopEvent(2, playerName);
                        itemView.setEventTime(minute);
                        break;
                    case 4:
                        itemView.updateContainers(true, true, false, false);
                        itemView.setLeftTopEvent(4, playerName);
                        itemView.setEventTime(minute);
                        break;
                    case 5:
                        itemView.updateContainers(true, true, false, false);
                        itemView.setLeftTopEvent(3, playerName);
                        itemView.setEventTime(minute);
                        break;
                    // Type 6 expects two names joined by "|". "A|B" puts A on top and B below; any
                    // other split result shows two empty names.
                    case 6:
                        itemView.updateContainers(true, false, false, false);
                        String[] components = playerName.split("\\|");
                        if (components.length == 2) {
                            itemView.setLeftTopEvent(5, components[0]);
                            itemView.setLeftBotEvent(6, components[1]);
                        } else {
                            itemView.setLeftTopEvent(5, "");
                            itemView.setLeftBotEvent(6, "");
                        }
                        itemView.setEventTime(minute);
                        break;
                }
            } else {
                switch (eventType) {
                    case 0:
                        itemView.updateContainers(false, false, true, true);
                        itemView.setRightTopEvent(0, playerName);
                        itemView.setEventTime(minute);
                        break;
                    case 1:
                        itemView.updateContainers(false, false, true, true);
                        itemView.setRightTopEvent(1, playerName);
                        itemView.setEventTime(minute);
                        break;
                    case 2:
                        itemView.updateContainers(false, false, true, true);
                        itemView.setRightTopEvent(-1, playerName);
                        itemView.setEventTime(minute);
                        break;
                    case 3:
                        itemView.updateContainers(false, false, true, true);
                        itemView.setRightTopEvent(2, playerName);
                        itemView.setEventTime(minute);
                        break;
                    case 4:
                        itemView.updateContainers(false, false, true, true);
                        itemView.setRightTopEvent(4, playerName);
                        itemView.setEventTime(minute);
                        break;
                    case 5:
                        itemView.updateContainers(false, false, true, true);
                        itemView.setRightTopEvent(3, playerName);
                        itemView.setEventTime(minute);
                        break;
                    case 6:
                        itemView.updateContainers(false, false, true, false);
                        String[] components2 = playerName.split("\\|");
                        if (components2.length == 2) {
                            itemView.setRightTopEvent(5, components2[0]);
                            itemView.setRightBotEvent(6, components2[1]);
                        } else {
                            itemView.setRightTopEvent(5, "");
                            itemView.setRightBotEvent(6, "");
                        }
                        itemView.setEventTime(minute);
                        break;
                }
            }
            // The first row hides its top line and the last row hides its bottom line, so a single
            // event hides both.
            if (i == 0) {
                itemView.hideTopLine();
            }

            if (i == events.size() - 1) {
                itemView.hideBotLine();
            }
            eventContainer.addView(itemView);
        }
    }

    private class LiveCastListener extends NetWorkListener {
        @Override
        public void onSucceedString(int what, String result) {
            stateLayout.g();
            LiveCast liveCast = new Gson().fromJson(result, LiveCast.class);
            renderCast(liveCast);

            refreshLayout.g(500);
            // When both lists are empty, stateLayout gets b(); otherwise it gets g().
            if (liveCast.getStatistics().size() <= 0 && liveCast.getEvents().size() <= 0) {
                stateLayout.b();
            } else {
                stateLayout.g();
            }
        }

        @Override
        public void onFailed(int what, n<String> response, int exception, String msg) {
            stateLayout.d();
            ToastUtils.showToast(msg);
        }
    }

    private void bindViews(View view) {
        staticsContainer = (LinearLayout) view.findViewById(R.id.ll_statics_container);
        eventContainer = (LinearLayout) view.findViewById(R.id.ll_saikuang_container);
        scrollView = (ScrollView) view.findViewById(R.id.sv_root);
        stateLayout = (StateLayout) view.findViewById(R.id.sl_container);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.sr_refreshLayout);

        refreshLayout.b(0.0F);
        // Pull-to-refresh reloads the data while leaving stateLayout as it is.
        refreshLayout.a(new d() {
            @Override
            public void a_(h refreshLayout) {
                loadData(true);
            }
        });
    }

    private void bindScrollListeners() {
        refreshLayout.a(new SmartRefreshAdapter() {
            @Override
            public void a(e refreshFooter, float percent, int offset, int mFooterHeight, int extendHeight) {
                // Once the footer offset reaches the threshold from c.a(Constants.IMAGE_RATIO),
                // the activity header expands.
                if (offset >= com.scwang.smartrefresh.layout.d.c.a(Constants.IMAGE_RATIO)) {
                    ((MatchDetailActivity) getActivity()).expandHeader();
                }
            }
        });
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            private float startY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Dragging a finger upward by at least that same threshold since
                        // ACTION_DOWN collapses the header.
                        if (event.getY() - startY <= -com.scwang.smartrefresh.layout.d.c.a(Constants.IMAGE_RATIO)) {
                            ((MatchDetailActivity) getActivity()).collapseHeader();
                        }
                        break;
                }
                // Returning false leaves the touch unconsumed, so the ScrollView still scrolls
                // normally.
                return false;
            }
        });
    }
}
