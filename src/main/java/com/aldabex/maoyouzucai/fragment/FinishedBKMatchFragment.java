/*
 * Lists basketball matches fetched by getBKFinishedMacthData for one date picked from a set of
 * recent dates, with arrow controls to step between dates and a list of score rows. onCreateView
 * wires the views and the arrow clicks. loadMatches and the two refresh-layout listeners each send
 * a load type, the current leagueId and dates[dateIndex]; MatchListener then fills the shared
 * matches list from the JSON reply and tells MatchAdapter to redraw. The adapter picks one of two
 * row layouts from each match's status and match type, writes the per-section scores, and lets the
 * user toggle a concern flag through the server. EventBus messages change the league filter or
 * flip concern flags changed elsewhere; the register call in onCreateView is paired with
 * unregister in onDestroy.
 */
package com.aldabex.maoyouzucai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fingdo.statelayout.StateLayout;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.activity.BkMatchDetailActivity;
import com.aldabex.maoyouzucai.base.MatchDetailHolder;
import com.aldabex.maoyouzucai.base.MatchListHolder;
import com.aldabex.maoyouzucai.event.MessageHolder;
import com.aldabex.maoyouzucai.event.OffsetHolder;
import com.aldabex.maoyouzucai.event.PositionHolder;
import com.aldabex.maoyouzucai.event.SizeHolder;
import com.aldabex.maoyouzucai.event.WidthHolder;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.BkMatchs;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.StubLogger;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.widget.DefaultProgressDialog;
import com.aldabex.maoyouzucai.widget.LoadingView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.c.d;
import com.yanzhenjie.a.h.n;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 篮球已结束比赛
 */
public class FinishedBKMatchFragment extends Fragment {
    /**
     * Clickable area whose click steps dateIndex down by one; leftArrow is drawn gray once no
     * lower index is left.
     */
    private RelativeLayout leftLayout;
    /**
     * Clickable area whose click steps dateIndex up by one; rightArrow is drawn gray once
     * dateIndex reaches 6.
     */
    private RelativeLayout rightLayout;
    private ImageView leftArrow;
    private ImageView rightArrow;
    /**
     * Shows the label that formatDateLabel builds for dates[dateIndex]; every arrow step that
     * moves the index rewrites it.
     */
    private TextView dateText;
    /**
     * Hosts the list; the two listeners added in initRefresh request load types 1 and 2.
     */
    private SmartRefreshLayout refreshLayout;
    /**
     * Receives a new LoadingView before each type-0 load, and MatchListener calls it again once
     * the reply or failure arrives.
     */
    private StateLayout stateLayout;
    private ListView listView;
    private MatchAdapter adapter;
    /**
     * League filter sent with every request. It stays null until onLeagueSelected receives a
     * MessageHolder, so earlier requests pass null.
     */
    private String leagueId;
    /**
     * Date strings from GuessUtils.getRecentDates(true). The arrows keep dateIndex within 0 to 6,
     * so the code relies on the array having at least seven entries.
     */
    private String[] dates;
    /**
     * Position in dates of the day being shown. It starts at 6, the upper end, where the right
     * arrow is gray. Every request reads dates[dateIndex] at the moment it is sent.
     */
    private int dateIndex = 6;
    /**
     * Created with the fragment and bound to the looper of the thread that constructs it. The
     * concern event threads post adapter refreshes through it.
     */
    private Handler handler = new Handler();
    /**
     * Shared row data. MatchListener replaces or extends it, MatchAdapter reads it, and the
     * concern handlers and row check listeners change flags in it. The cursor of its last element
     * drives paging.
     */
    private ArrayList<BkMatchs.BkMatch> matches = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Guards against a second registration when the view is created again. EventBus throws if
        // the same subscriber registers twice, and unregistration happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Inflated without a parent. Every id looked up below must exist in
        // fragment_home_match_general_layout.
        View contentView = View.inflate(getContext(), R.layout.fragment_home_match_general_layout, null);

        leftLayout = (RelativeLayout) contentView.findViewById(R.id.rl_left);
        rightLayout = (RelativeLayout) contentView.findViewById(R.id.rl_right);
        leftArrow = (ImageView) contentView.findViewById(R.id.iv_left);
        rightArrow = (ImageView) contentView.findViewById(R.id.iv_right);
        dateText = (TextView) contentView.findViewById(R.id.tv_date);
        refreshLayout = (SmartRefreshLayout) contentView.findViewById(R.id.sr_refreshLayout);
        stateLayout = (StateLayout) contentView.findViewById(R.id.sl_container);
        listView = (ListView) contentView.findViewById(R.id.lv_list);

        dates = GuessUtils.getRecentDates(true);
        // Initial label for index 6. The arrow images are set later, by updateArrows in onResume.
        dateText.setText(formatDateLabel(dates[dateIndex]));
        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cached dates are refreshed first, so the bound check and the new label use
                // the current array. If the array changed, refreshDates may already have lowered
                // dateIndex by one: for example 3 becomes 2, and this click then moves to 1.
                refreshDates(true);
                // At index 0 the else branch only repaints the arrows and sends no request.
                if (dateIndex > 0) {
                    dateIndex--;
                    dateText.setText(formatDateLabel(dates[dateIndex]));
                    leftArrow.setImageResource(R.mipmap.jiantou_light_left);
                    // After the step down the index is at most 5, so the right arrow always turns
                    // light here. For example, from 6 a click lands on 5 and both arrows are
                    // light; from 1 a click lands on 0 and the left arrow turns gray.
                    if (dateIndex < 6) {
                        rightArrow.setImageResource(R.mipmap.jiantou_light_right);
                    } else {
                        rightArrow.setImageResource(R.mipmap.jiantou_gray_right);
                    }
                    if (dateIndex == 0) {
                        leftArrow.setImageResource(R.mipmap.jiantou_gray_left);
                    } else {
                        leftArrow.setImageResource(R.mipmap.jiantou_light_left);
                    }
                    // Reloads with load type 0 for the new dates[dateIndex]. The old rows stay in
                    // matches until the reply clears them.
                    loadMatches();
                } else {
                    leftArrow.setImageResource(R.mipmap.jiantou_gray_left);
                    if (dateIndex < 6) {
                        rightArrow.setImageResource(R.mipmap.jiantou_light_right);
                    } else {
                        rightArrow.setImageResource(R.mipmap.jiantou_gray_right);
                    }

                }
            }
        });
        rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same re-sync of dates as on the left side, done before the upper bound is
                // checked.
                refreshDates(false);
                // At 6 the else branch only repaints the arrows and sends no request.
                if (dateIndex < 6) {
                    dateIndex++;
                    dateText.setText(formatDateLabel(dates[dateIndex]));
                    rightArrow.setImageResource(R.mipmap.jiantou_light_right);
                    if (dateIndex > 0) {
                        leftArrow.setImageResource(R.mipmap.jiantou_light_left);
                    } else {
                        leftArrow.setImageResource(R.mipmap.jiantou_gray_left);
                    }
                    // For example, from 5 a click lands on 6 and the right arrow turns gray; from
                    // 0 a click lands on 1 and the left arrow turns light.
                    if (dateIndex == 6) {
                        rightArrow.setImageResource(R.mipmap.jiantou_gray_right);
                    } else {
                        rightArrow.setImageResource(R.mipmap.jiantou_light_right);
                    }
                    loadMatches();
                } else {
                    rightArrow.setImageResource(R.mipmap.jiantou_gray_right);
                    if (dateIndex > 0) {
                        leftArrow.setImageResource(R.mipmap.jiantou_light_left);
                    } else {
                        leftArrow.setImageResource(R.mipmap.jiantou_gray_left);
                    }
                }
            }
        });

        // The first load uses dateIndex 6, and leagueId is null unless an event has already set
        // it.
        loadMatches();
        initRefresh();

        // The adapter reads matches directly, so the list shows whatever MatchListener has stored
        // at the time of each notifyDataSetChanged.
        adapter = new MatchAdapter();
        listView.setAdapter(adapter);

        return contentView;
    }

    // When the date list has moved on, keep the index pointing at the same day
    private void refreshDates(boolean b) {
        // The fresh array is compared element by element with Arrays.equals. Only a difference
        // shifts the index, and the index never goes below 0, so an index of 0 stays at 0 after a
        // change.
        String[] newDates = GuessUtils.getRecentDates(true);
        if (!Arrays.equals(dates, newDates)) {
            dates = newDates;
            if (dateIndex > 0) {
                dateIndex--;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repaints the arrows from dateIndex on every resume; apart from this and
        // setUserVisibleHint, only the click handlers set these images.
        updateArrows();
    }

    /**
     * The hint can arrive before onCreateView has assigned the arrow views. updateArrows would
     * then throw on a null ImageView, so the exception is caught and its message logged instead.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            try {
                updateArrows();
            } catch (Exception e) {
                StubLogger.logInfo("dev", e.getMessage());
            }
        }
    }

    /**
     * Picks arrow images from dateIndex alone: 0 gives a gray left and light right arrow, 6 gives
     * a light left and gray right arrow, and any index in between gives two light arrows.
     */
    private void updateArrows() {
        if (dateIndex == 0) {
            leftArrow.setImageResource(R.mipmap.jiantou_gray_left);
            rightArrow.setImageResource(R.mipmap.jiantou_light_right);
        } else if (dateIndex == 6) {
            leftArrow.setImageResource(R.mipmap.jiantou_light_left);
            rightArrow.setImageResource(R.mipmap.jiantou_gray_right);
        } else {
            leftArrow.setImageResource(R.mipmap.jiantou_light_left);
            rightArrow.setImageResource(R.mipmap.jiantou_light_right);
        }
    }

    /**
     * Registers two listeners on the refresh layout through its a methods. Both send the current
     * leagueId and dates[dateIndex] with a new MatchListener.
     */
    private void initRefresh() {
        refreshLayout.a(new d() {
            @Override
            public void a_(h refreshlayout) {
                // Load type 1 with no cursor. MatchListener clears matches for every type except
                // 2, so this reply replaces the list.
                ProjectApplication.getServerApi().getBKFinishedMacthData(1, null, leagueId, dates[dateIndex], new MatchListener());
            }
        });
        refreshLayout.a(new com.scwang.smartrefresh.layout.c.b_2() {
            @Override
            public void a(h refreshlayout) {
                // With no rows there is no cursor to continue from. The request is skipped, g and
                // h are called with 200 as MatchListener does, and the no-more-data toast shows.
                if (matches.isEmpty()) {
                    refreshLayout.g(200);
                    refreshLayout.h(200);
                    ToastUtils.showToast(R.string.no_more_data);
                    return;
                }
                // Load type 2 passes the cursor of the last stored match, and MatchListener
                // appends the returned page instead of clearing.
                ProjectApplication.getServerApi().getBKFinishedMacthData(2, matches.get(matches.size() - 1).getCursor(), leagueId, dates[dateIndex], new MatchListener());
            }
        });
    }

    private void loadMatches() {
        // Each type-0 load hands a new LoadingView to the state layout before the request.
        // MatchListener calls g on the state layout on success, or a on failure.
        stateLayout.a(new LoadingView(getContext()));
        ProjectApplication.getServerApi().getBKFinishedMacthData(0, null, leagueId, dates[dateIndex], new MatchListener());
    }

    private String formatDateLabel(String date) {
        // Builds "(weekday)date": parseDate turns the string into a date for getWeekdayName, and
        // the raw string follows the closing parenthesis. For weekday name W and date D the result
        // is "(W)D".
        return "(" + GuessUtils.getWeekdayName(GuessUtils.parseDate(date)) + ")" + date;
    }

    /**
     * Runs on the main thread. The new id is kept for every later request, including refresh and
     * paging, and a type-0 reload starts at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLeagueSelected(MessageHolder holder) {
        leagueId = holder.value;
        loadMatches();
    }

    /**
     * Reads the array at call time, so the result reflects any shift made by refreshDates.
     */
    public String getSelectedDate() {
        return dates[dateIndex];
    }

    /**
     * Handles a PositionHolder carrying a match id. The scan runs on a new thread, stops at the
     * first match whose id equals holder.value and clears its concern flag. It then posts
     * notifyDataSetChanged back through handler, since list adapters must be notified on the UI
     * thread. If no row matches, nothing is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConcernCancelled(final PositionHolder holder) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                for (int i = 0; i < matches.size(); i += 1) {
                    final BkMatchs.BkMatch match = matches.get(i);
                    if (match.getMatchId() == holder.value) {
                        match.setConcern(false);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        });
                        break;
                    }
                }
            }
        }.start();
    }

    /**
     * Same scan as onConcernCancelled, but for a WidthHolder and setting the concern flag to true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConcernAdded(final WidthHolder holder) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                for (int i = 0; i < matches.size(); i += 1) {
                    final BkMatchs.BkMatch match = matches.get(i);
                    if (match.getMatchId() == holder.value) {
                        match.setConcern(true);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        });
                        break;
                    }
                }
            }
        }.start();
    }

    /**
     * Handles replies for all three load types: type 0 comes from loadMatches, and types 1 and 2
     * from the refresh-layout listeners. The type decides whether the list is replaced or
     * extended.
     */
    private class MatchListener extends NetWorkListener {

        @Override
        public void onSucceedString(int type, String result) {
            // Done for every reply type, so whichever listener started the request gets g and h
            // with 200.
            refreshLayout.g(200);
            refreshLayout.h(200);
            stateLayout.g();
            // Gson maps the whole reply onto BkMatchs. getBkMatchs() is then read twice: once to
            // append the rows and once to test for an empty page.
            BkMatchs matchs = new Gson().fromJson(result, BkMatchs.class);
            // Types 0 and 1 replace the list and type 2 appends. For example, with 20 rows stored,
            // a type-2 page of 10 leaves 30 rows, while a type-1 reply of 10 leaves 10.
            if (type != 2) {
                matches.clear();
            }

            matches.addAll(matchs.getBkMatchs());

            // Only an initial load that yields no rows calls b on the state layout; an empty
            // type-1 reply just leaves the list empty.
            if (type == 0 && matches.isEmpty()) {
                stateLayout.b();
            }

            // An empty type-2 page means nothing followed the cursor, so the no-more-data toast
            // shows.
            if (type == 2 && matchs.getBkMatchs().isEmpty()) {
                ToastUtils.showToast(R.string.no_more_data);
            }
            adapter.notifyDataSetChanged();
        }

        /**
         * On failure the stored rows are kept. Only a type-0 failure calls a on the state layout,
         * and the server message is shown as a toast in every case.
         */
        @Override
        public void onFailed(int loadType, n<String> response, int code, String message) {
            refreshLayout.g(200);
            refreshLayout.h(200);
            if (loadType == 0) {
                stateLayout.a();
            }
            ToastUtils.showToast(message);
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the guarded register in onCreateView; after this, league and concern events
        // no longer reach the fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Builds rows straight from the fragment's matches list. Row data is taken by position from
     * that list, and getItemId returns the position.
     */
    private class MatchAdapter extends BaseAdapter {
        /**
         * View type ids. TYPE_SECTIONS and TYPE_HALVES share one layout and MatchDetailHolder,
         * while TYPE_NOT_STARTED uses MatchListHolder.
         */
        private static final int TYPE_NOT_STARTED = 0;
        private static final int TYPE_SECTIONS = 1;
        private static final int TYPE_HALVES = 2;

        /**
         * Reads the live list size, so every change to matches must be followed by
         * notifyDataSetChanged on the UI thread.
         */
        @Override
        public int getCount() {
            return matches.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * With three types, ListView hands back only views of the same type, and the casts of
         * getTag in getView rely on that.
         */
        @Override
        public int getViewTypeCount() {
            return 3;
        }

        /**
         * Status 1000, or any status of 4000 and above, selects the not-started row. Every other
         * status uses match type 0 for TYPE_SECTIONS and any other match type for TYPE_HALVES. For
         * example, status 3000 with match type 1 gives TYPE_HALVES.
         */
        @Override
        public int getItemViewType(int position) {
            BkMatchs.BkMatch match = matches.get(position);
            int status = match.getStatus();
            int matchType = match.getMatchType();
            if (status == 1000 || status >= 4000) {
                return TYPE_NOT_STARTED;
            } else {
                if (matchType == 0) {
                    return TYPE_SECTIONS;
                } else {
                    return TYPE_HALVES;
                }
            }
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // Declared final so the check and click listeners created below keep this row's match.
            final BkMatchs.BkMatch match = matches.get(position);
            switch (getItemViewType(position)) {
                case TYPE_NOT_STARTED:
                    final MatchListHolder matchHolder;
                    // A null convertView means a new row: inflate it and keep the holder as its
                    // tag. Otherwise the recycled view's holder is reused, so every field below is
                    // rewritten to drop values from the earlier row.
                    if (convertView == null) {
                        convertView = View.inflate(parent.getContext(), R.layout.bk_not_start_matchs_list_item_layout, null);
                        matchHolder = new MatchListHolder(convertView);
                        convertView.setTag(matchHolder);
                    } else {
                        matchHolder = (MatchListHolder) convertView.getTag();
                    }

                    matchHolder.leagueName.setText(match.getLeagueName());
                    matchHolder.time.setText(match.getMatchStartTime());
                    // This layout always shows the not_start string, whatever status sent the row
                    // here.
                    matchHolder.state.setText(R.string.not_start);

                    // When isVestApp is true both views are hidden. Otherwise the recommend view
                    // shows only for a plan count above zero, and the caiqiu view only when the
                    // match can be guessed.
                    if (!GuessUtils.isVestApp()) {
                        matchHolder.caiqiuView.setVisibility(View.VISIBLE);
                        matchHolder.recommandView.setVisibility(View.VISIBLE);

                        // A null or zero plan number hides the view. The null check comes first,
                        // so the value is never unboxed while null.
                        if (match.getPlanNum() == null || match.getPlanNum() == 0) {
                            matchHolder.recommandView.setVisibility(View.GONE);
                        } else {
                            matchHolder.recommandView.setNum(match.getPlanNum());
                        }

                        if (match.isCanGuess()) {
                            matchHolder.caiqiuView.setVisibility(View.VISIBLE);
                        } else {
                            matchHolder.caiqiuView.setVisibility(View.GONE);
                        }

                    } else {
                        matchHolder.caiqiuView.setVisibility(View.GONE);
                        matchHolder.recommandView.setVisibility(View.GONE);
                    }

                    matchHolder.homeName.setText(match.getHomeTeam());
                    matchHolder.guestName.setText(match.getAwayTeam());
                    matchHolder.handicap.setText(match.getHandicap());

                    // The checkbox is set from the model on every bind, because a recycled row may
                    // still show another match's state.
                    if (match.isConcern()) {
                        matchHolder.likeCheckBox.setChecked(true);
                    } else {
                        matchHolder.likeCheckBox.setChecked(false);
                    }
                    // A new listener is given to the holder on each bind, capturing this
                    // position's match and holder.
                    matchHolder.setOnCheckClickListener(new MatchListHolder.CheckClickListener() {
                        @Override
                        public void onCheckClick() {
                            // The checkbox has already toggled when this runs, so its current
                            // state is the wanted concern value: checked sends 1 and unchecked
                            // sends 0.
                            final boolean checked = matchHolder.likeCheckBox.isChecked();
                            final DefaultProgressDialog dialog = new DefaultProgressDialog();
                            // The dialog stays up until one of the two callbacks dismisses it.
                            dialog.show(getActivity().getSupportFragmentManager(), "default");
                            ProjectApplication.getServerApi().doConcernMatch(match.getMatchId(), checked ? 1 : 0, true, new NetWorkListener() {
                                @Override
                                public void onSucceedJSON(int type, JSONObject result) {
                                    dialog.dismiss();
                                    // On success the model and its list slot are updated and the
                                    // list redrawn. A SizeHolder (now concerned) or an
                                    // OffsetHolder (no longer concerned) then carries the match id
                                    // to other subscribers.
                                    match.setConcern(checked);
                                    matches.set(position, match);
                                    notifyDataSetChanged();
                                    if (checked) {
                                        EventBus.getDefault().post(new SizeHolder(match.getMatchId()));
                                    } else {
                                        EventBus.getDefault().post(new OffsetHolder(match.getMatchId()));
                                    }
                                }

                                @Override
                                public void onFailed(int type, n<String> response, int code, String message) {
                                    dialog.dismiss();
                                    ToastUtils.showToast(message);
                                    // On failure the checkbox is flipped back, so the view again
                                    // matches the model, which was left unchanged.
                                    matchHolder.likeCheckBox.setChecked(!checked);
                                }
                            });
                        }
                    });
                    break;
                // Both shared-layout types fall through to the same binding, and the match type is
                // checked again below to choose quarter or half columns.
                case TYPE_SECTIONS:
                case TYPE_HALVES:
                    final MatchDetailHolder detailHolder;
                    if (convertView == null) {
                        convertView = View.inflate(parent.getContext(), R.layout.bk_sections_halfs_matchs_list_item_layout, null);
                        detailHolder = new MatchDetailHolder(convertView);
                        convertView.setTag(detailHolder);
                    } else {
                        detailHolder = (MatchDetailHolder) convertView.getTag();
                    }
                    detailHolder.leagueName.setText(match.getLeagueName());
                    detailHolder.time.setText(match.getMatchStartTime());
                    // The remaining-time text is always written; its visibility is set per status
                    // below.
                    detailHolder.goingTime.setText(match.getMatchRemainTime());

                    if (!GuessUtils.isVestApp()) {
                        detailHolder.caiqiuView.setVisibility(View.VISIBLE);
                        detailHolder.recommandView.setVisibility(View.VISIBLE);

                        if (match.getPlanNum() == null || match.getPlanNum() == 0) {
                            detailHolder.recommandView.setVisibility(View.GONE);
                        } else {
                            detailHolder.recommandView.setNum(match.getPlanNum());
                        }

                        if (match.isCanGuess()) {
                            detailHolder.caiqiuView.setVisibility(View.VISIBLE);
                        } else {
                            detailHolder.caiqiuView.setVisibility(View.GONE);
                        }

                    } else {
                        detailHolder.caiqiuView.setVisibility(View.GONE);
                        detailHolder.recommandView.setVisibility(View.GONE);
                    }

                    detailHolder.homeName.setText(match.getHomeTeam());
                    detailHolder.guestName.setText(match.getAwayTeam());
                    detailHolder.handicap.setText(match.getHandicap());
                    if (match.isConcern()) {
                        detailHolder.likeCheckBox.setChecked(true);
                    } else {
                        detailHolder.likeCheckBox.setChecked(false);
                    }

                    // Each score entry is a "home,guest" string split on the comma: index 0 is the
                    // home score and index 1 the guest score. The last entry is read as the total
                    // after the status switch.
                    List<String> scores = match.getScores();
                    // The reset comes before the status switch because the switch only darkens or
                    // hides the cells that apply, and a recycled view may carry those changes from
                    // a previous row.
                    resetSectionColors(detailHolder);


                    if (match.getMatchType() == 0) {
                        // Status picks the label and which quarter cells are filled, and the cells
                        // of the current quarter are darkened. For example, status 2002 fills
                        // cells one and two from entries 0 and 1 and darkens the second-quarter
                        // cells. A status outside these cases leaves the label and quarter cells
                        // as the view last had them.
                        switch (match.getStatus()) {
                            case 2001:
                                detailHolder.section.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
                                detailHolder.section.setText(R.string.first_section);
                                detailHolder.goingTime.setVisibility(View.VISIBLE);
                                detailHolder.homeFirstSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                                detailHolder.guestFirstSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                                String[] quarter1 = scores.get(0).split(",");
                                detailHolder.homeFirstSection.setText(quarter1[0]);
                                detailHolder.guestFirstSection.setText(quarter1[1]);
                                break;
                            case 2002:
                                detailHolder.section.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
                                detailHolder.section.setText(R.string.second_section);
                                detailHolder.goingTime.setVisibility(View.VISIBLE);
                                detailHolder.homeSecondSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                                detailHolder.guestSecondSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                                String[] quarter2 = scores.get(0).split(",");
                                detailHolder.homeFirstSection.setText(quarter2[0]);
                                detailHolder.guestFirstSection.setText(quarter2[1]);
                                String[] quarter3 = scores.get(1).split(",");
                                detailHolder.homeSecondSection.setText(quarter3[0]);
                                detailHolder.guestSecondSection.setText(quarter3[1]);
                                break;
                            case 2003:
                                detailHolder.section.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
                                detailHolder.section.setText(R.string.third_section);
                                detailHolder.goingTime.setVisibility(View.VISIBLE);
                                detailHolder.homeThirdSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                                detailHolder.guestThirdSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                                String[] quarter4 = scores.get(0).split(",");
                                detailHolder.homeFirstSection.setText(quarter4[0]);
                                detailHolder.guestFirstSection.setText(quarter4[1]);
                                String[] quarter5 = scores.get(1).split(",");
                                detailHolder.homeSecondSection.setText(quarter5[0]);
                                detailHolder.guestSecondSection.setText(quarter5[1]);
                                String[] quarter6 = scores.get(2).split(",");
                                detailHolder.homeThirdSection.setText(quarter6[0]);
                                detailHolder.guestThirdSection.setText(quarter6[1]);
                                break;
                            case 2004:
                                detailHolder.section.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
                                detailHolder.section.setText(R.string.fourth_section);
                                detailHolder.goingTime.setVisibility(View.VISIBLE);
                                detailHolder.homeFourthSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                                detailHolder.guestFourthSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                                String[] quarter7 = scores.get(0).split(",");
                                detailHolder.homeFirstSection.setText(quarter7[0]);
                                detailHolder.guestFirstSection.setText(quarter7[1]);
                                String[] quarter8 = scores.get(1).split(",");
                                detailHolder.homeSecondSection.setText(quarter8[0]);
                                detailHolder.guestSecondSection.setText(quarter8[1]);
                                String[] quarter9 = scores.get(2).split(",");
                                detailHolder.homeThirdSection.setText(quarter9[0]);
                                detailHolder.guestThirdSection.setText(quarter9[1]);
                                String[] quarter10 = scores.get(3).split(",");
                                detailHolder.homeFourthSection.setText(quarter10[0]);
                                detailHolder.guestFourthSection.setText(quarter10[1]);
                                break;
                            // Shows middle_match with the remaining time hidden, and fills the
                            // first two quarter cells from entries 0 and 1.
                            case 2007:
                                detailHolder.section.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_44));
                                detailHolder.section.setText(R.string.middle_match);
                                detailHolder.goingTime.setVisibility(View.INVISIBLE);
                                String[] half1 = scores.get(0).split(",");
                                detailHolder.homeFirstSection.setText(half1[0]);
                                detailHolder.guestFirstSection.setText(half1[1]);
                                String[] half2 = scores.get(1).split(",");
                                detailHolder.homeSecondSection.setText(half2[0]);
                                detailHolder.guestSecondSection.setText(half2[1]);
                                break;
                            // Fills all four quarter cells from entries 0 to 3 and the extra cells
                            // from entry 4, darkening the extra cells.
                            case 2016:
                                detailHolder.section.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_44));
                                detailHolder.section.setText(R.string.add_time);
                                detailHolder.goingTime.setVisibility(View.VISIBLE);
                                detailHolder.homeAddSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                                detailHolder.guestAddSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                                String[] ot1 = scores.get(0).split(",");
                                detailHolder.homeFirstSection.setText(ot1[0]);
                                detailHolder.guestFirstSection.setText(ot1[1]);
                                String[] ot2 = scores.get(1).split(",");
                                detailHolder.homeSecondSection.setText(ot2[0]);
                                detailHolder.guestSecondSection.setText(ot2[1]);
                                String[] ot3 = scores.get(2).split(",");
                                detailHolder.homeThirdSection.setText(ot3[0]);
                                detailHolder.guestThirdSection.setText(ot3[1]);
                                String[] ot4 = scores.get(3).split(",");
                                detailHolder.homeFourthSection.setText(ot4[0]);
                                detailHolder.guestFourthSection.setText(ot4[1]);
                                String[] ot5 = scores.get(4).split(",");
                                detailHolder.homeAddSection.setText(ot5[0]);
                                detailHolder.guestAddSection.setText(ot5[1]);
                                break;
                            // Shows match_finished with the remaining time hidden, and fills the
                            // four quarter cells from entries 0 to 3.
                            case 3000:
                                detailHolder.section.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_44));
                                detailHolder.section.setText(R.string.match_finished);
                                detailHolder.goingTime.setVisibility(View.INVISIBLE);
                                String[] sect1 = scores.get(0).split(",");
                                detailHolder.homeFirstSection.setText(sect1[0]);
                                detailHolder.guestFirstSection.setText(sect1[1]);
                                String[] sect2 = scores.get(1).split(",");
                                detailHolder.homeSecondSection.setText(sect2[0]);
                                detailHolder.guestSecondSection.setText(sect2[1]);
                                String[] sect3 = scores.get(2).split(",");
                                detailHolder.homeThirdSection.setText(sect3[0]);
                                detailHolder.guestThirdSection.setText(sect3[1]);
                                String[] sect4 = scores.get(3).split(",");
                                detailHolder.homeFourthSection.setText(sect4[0]);
                                detailHolder.guestFourthSection.setText(sect4[1]);
                                // Fewer than six entries hides the extra cells; otherwise entry 4
                                // fills them. For example,
                                // ["25,20","22,24","30,18","19,21","96,83"] has five entries, so
                                // the extra cells hide and "96,83" becomes the total.
                                if (scores.size() < 6) {
                                    detailHolder.homeAddSection.setVisibility(View.INVISIBLE);
                                    detailHolder.guestAddSection.setVisibility(View.INVISIBLE);
                                } else {
                                    String[] sect5 = scores.get(4).split(",");
                                    detailHolder.homeAddSection.setText(sect5[0]);
                                    detailHolder.guestAddSection.setText(sect5[1]);
                                }
                                // Finished rows switch the totals from the green set by
                                // resetSectionColors to titleColor.
                                detailHolder.homeTotalScore.setTextColor(ResourceUtil.getColor2(R.color.titleColor));
                                detailHolder.guestTotalScore.setTextColor(ResourceUtil.getColor2(R.color.titleColor));
                                break;
                        }
                    } else {
                        // Half-based rows hide the second and fourth columns, so the first column
                        // holds the first half and the third column the second half.
                        detailHolder.homeSecondSection.setVisibility(View.INVISIBLE);
                        detailHolder.guestSecondSection.setVisibility(View.INVISIBLE);
                        detailHolder.homeFourthSection.setVisibility(View.INVISIBLE);
                        detailHolder.guestFourthSection.setVisibility(View.INVISIBLE);
                        // 2005 shows up_half and darkens column one; 2006 shows down_half, fills
                        // columns one and three from entries 0 and 1, and darkens column three.
                        switch (match.getStatus()) {
                            case 2005:
                                detailHolder.section.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
                                detailHolder.section.setText(R.string.up_half);
                                detailHolder.goingTime.setVisibility(View.VISIBLE);
                                detailHolder.homeFirstSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                                detailHolder.guestFirstSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                                String[] quarter1 = scores.get(0).split(",");
                                detailHolder.homeFirstSection.setText(quarter1[0]);
                                detailHolder.guestFirstSection.setText(quarter1[1]);
                                break;
                            case 2006:
                                detailHolder.section.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
                                detailHolder.section.setText(R.string.down_half);
                                detailHolder.goingTime.setVisibility(View.VISIBLE);
                                detailHolder.homeThirdSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                                detailHolder.guestThirdSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                                String[] quarter2 = scores.get(0).split(",");
                                detailHolder.homeFirstSection.setText(quarter2[0]);
                                detailHolder.guestFirstSection.setText(quarter2[1]);
                                String[] quarter3 = scores.get(1).split(",");
                                detailHolder.homeThirdSection.setText(quarter3[0]);
                                detailHolder.guestThirdSection.setText(quarter3[1]);
                                break;
                            // Shows middle_match with the remaining time hidden, and fills only
                            // column one from entry 0.
                            case 2007:
                                detailHolder.section.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_44));
                                detailHolder.section.setText(R.string.middle_match);
                                detailHolder.goingTime.setVisibility(View.INVISIBLE);
                                String[] half1 = scores.get(0).split(",");
                                detailHolder.homeFirstSection.setText(half1[0]);
                                detailHolder.guestFirstSection.setText(half1[1]);
                                break;
                            // Fills column one, column three and the extra cells from entries 0, 1
                            // and 2, and darkens the extra cells.
                            case 2016:
                                detailHolder.section.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_44));
                                detailHolder.section.setText(R.string.add_time);
                                detailHolder.goingTime.setVisibility(View.INVISIBLE);
                                detailHolder.homeAddSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                                detailHolder.guestAddSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                                String[] ot1 = scores.get(0).split(",");
                                detailHolder.homeFirstSection.setText(ot1[0]);
                                detailHolder.guestFirstSection.setText(ot1[1]);
                                String[] ot2 = scores.get(1).split(",");
                                detailHolder.homeThirdSection.setText(ot2[0]);
                                detailHolder.guestThirdSection.setText(ot2[1]);
                                String[] ot3 = scores.get(2).split(",");
                                detailHolder.homeAddSection.setText(ot3[0]);
                                detailHolder.guestAddSection.setText(ot3[1]);
                                break;
                            case 3000:
                                detailHolder.section.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_44));
                                detailHolder.section.setText(R.string.match_finished);
                                detailHolder.goingTime.setVisibility(View.INVISIBLE);
                                String[] sect1 = scores.get(0).split(",");
                                detailHolder.homeFirstSection.setText(sect1[0]);
                                detailHolder.guestFirstSection.setText(sect1[1]);
                                String[] sect2 = scores.get(1).split(",");
                                detailHolder.homeThirdSection.setText(sect2[0]);
                                detailHolder.guestThirdSection.setText(sect2[1]);
                                // Fewer than four entries hides the extra cells; otherwise entry 2
                                // fills them. For example, ["50,44","46,39","96,83"] has three
                                // entries: "50,44" and "46,39" fill columns one and three, the
                                // extra cells hide, and "96,83" is the total.
                                if (scores.size() < 4) {
                                    detailHolder.homeAddSection.setVisibility(View.INVISIBLE);
                                    detailHolder.guestAddSection.setVisibility(View.INVISIBLE);
                                } else {
                                    String[] sect5 = scores.get(2).split(",");
                                    detailHolder.homeAddSection.setText(sect5[0]);
                                    detailHolder.guestAddSection.setText(sect5[1]);
                                }
                                detailHolder.homeTotalScore.setTextColor(ResourceUtil.getColor2(R.color.titleColor));
                                detailHolder.guestTotalScore.setTextColor(ResourceUtil.getColor2(R.color.titleColor));
                                break;
                        }
                    }
                    // The last entry is taken as the total for every status of both types, so the
                    // score list must hold at least one entry here.
                    String[] total = scores.get(scores.size() - 1).split(",");
                    detailHolder.homeTotalScore.setText(total[0]);
                    detailHolder.guestTotalScore.setText(total[1]);
                    // Same concern flow as the not-started row: read the toggled checkbox and send
                    // 1 or 0. On success, update the model and post a SizeHolder or OffsetHolder;
                    // on failure, flip the checkbox back.
                    detailHolder.setOnCheckClickListener(new MatchDetailHolder.CheckClickListener() {
                        @Override
                        public void onCheckClick() {
                            final boolean checked = detailHolder.likeCheckBox.isChecked();
                            final DefaultProgressDialog dialog = new DefaultProgressDialog();
                            dialog.show(getActivity().getSupportFragmentManager(), "default");
                            ProjectApplication.getServerApi().doConcernMatch(match.getMatchId(), checked ? 1 : 0, true, new NetWorkListener() {
                                @Override
                                public void onSucceedJSON(int type, JSONObject result) {
                                    dialog.dismiss();
                                    match.setConcern(checked);
                                    matches.set(position, match);
                                    notifyDataSetChanged();
                                    if (checked) {
                                        EventBus.getDefault().post(new SizeHolder(match.getMatchId()));
                                    } else {
                                        EventBus.getDefault().post(new OffsetHolder(match.getMatchId()));
                                    }
                                }

                                @Override
                                public void onFailed(int type, n<String> response, int code, String message) {
                                    dialog.dismiss();
                                    ToastUtils.showToast(message);
                                    detailHolder.likeCheckBox.setChecked(!checked);
                                }
                            });
                        }
                    });
                    break;
            }
            // Set on every bind for both layouts, so a recycled row opens the match it now shows.
            // The detail screen gets matchId, plus position 2 when the status is 3000.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(parent.getContext(), BkMatchDetailActivity.class);
                    intent.putExtra("matchId", match.getMatchId());
                    if (match.getStatus() == 3000) {
                        intent.putExtra("position", 2);
                    }
                    parent.getContext().startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Puts every score cell back to visible with gray A2 text, and the totals back to green.
         * The status switch in getView then darkens, hides or recolors cells from this baseline.
         */
        private void resetSectionColors(MatchDetailHolder holder) {
            holder.homeSecondSection.setVisibility(View.VISIBLE);
            holder.guestSecondSection.setVisibility(View.VISIBLE);
            holder.homeFourthSection.setVisibility(View.VISIBLE);
            holder.guestFourthSection.setVisibility(View.VISIBLE);
            holder.homeAddSection.setVisibility(View.VISIBLE);
            holder.guestAddSection.setVisibility(View.VISIBLE);

            holder.homeFirstSection.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
            holder.homeSecondSection.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
            holder.homeThirdSection.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
            holder.homeFourthSection.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
            holder.homeAddSection.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));

            holder.guestFirstSection.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
            holder.guestSecondSection.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
            holder.guestThirdSection.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
            holder.guestFourthSection.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
            holder.guestAddSection.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));

            holder.homeTotalScore.setTextColor(ResourceUtil.getColor2(R.color.colorGreen_06));
            holder.guestTotalScore.setTextColor(ResourceUtil.getColor2(R.color.colorGreen_06));
        }
    }
}
