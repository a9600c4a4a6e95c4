/*
 * Shows a pull-to-refresh, paged list of basketball matches fetched from the server API with the
 * current filter, keeping them in the shared matches list that aBijection renders. onCreateView
 * registers for EventBus, wires the list and the refresh listeners, starts a one-minute Timer and
 * loads the first page if the list is empty; MatchListener then replaces or extends matches
 * according to the request code it gets back. While the fragment is resumed, the timer fetches
 * unfinished matches and swaps updated entries in by match id. EventBus events change the filter
 * or flip the concern flag on matching rows, and a row's checkbox sends its concern change to the
 * server and announces it with events of its own.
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
import android.widget.ListView;

import com.google.gson.Gson;
import com.fingdo.statelayout.StateLayout;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.activity.BkMatchDetailActivity;
import com.aldabex.maoyouzucai.base.MatchDetailHolder;
import com.aldabex.maoyouzucai.base.MatchListHolder;
import com.aldabex.maoyouzucai.event.DescriptionHolder;
import com.aldabex.maoyouzucai.event.IdList;
import com.aldabex.maoyouzucai.event.OffsetHolder;
import com.aldabex.maoyouzucai.event.PositionHolder;
import com.aldabex.maoyouzucai.event.SizeHolder;
import com.aldabex.maoyouzucai.event.WidthHolder;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.BkMatchs;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.widget.DefaultProgressDialog;
import com.aldabex.maoyouzucai.widget.LoadingView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.c.d;
import com.yanzhenjie.a.h.n;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class InstantBKMatchFragment extends Fragment {

    /**
     * Both listeners registered in setup() call into this layout, and MatchListener calls it again
     * on both success and failure, so it must be set before any request is made.
     */
    private SmartRefreshLayout refreshLayout;

    private ListView listView;

    /**
     * Reads matches directly on every call, so any change to matches is only shown after
     * notifyDataSetChanged() is called on it.
     */
    private aBijection adapter;

    /**
     * Single source of rows, shared by the adapter, the network callbacks, the timer's partial
     * update and the concern event threads; its last element supplies the cursor for the next
     * page.
     */
    private List<BkMatchs.BkMatch> matches = new ArrayList<>();

    private StateLayout stateLayout;

    /**
     * Recreated by startTimer() each time, because a java.util.Timer cannot be rescheduled once
     * cancel() has been called.
     */
    private Timer refreshTimer;

    /**
     * Null until the first DescriptionHolder event arrives, and passed unchanged to every list
     * request, so first load, refresh and load-more all use the same filter.
     */
    private String filter;

    /**
     * Stays true until onCreateView has built the views, so a visibility hint that arrives earlier
     * does not reach loadIfEmpty(), which needs stateLayout.
     */
    private boolean firstLoad = true;

    /**
     * Bound to the looper of the thread that constructs the fragment; the concern event threads
     * post their notifyDataSetChanged() calls through it rather than touching the adapter
     * themselves.
     */
    private Handler handler = new Handler();


    /**
     * Builds the view, then runs setup() before loadIfEmpty() because the request's callback calls
     * notifyDataSetChanged() on the adapter that setup() creates.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // onCreateView can run again for the same fragment instance when its view is recreated,
        // and EventBus throws if a subscriber registers twice, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {

            EventBus.getDefault().register(this);
        }

        View view = View.inflate(getContext(), R.layout.fragment_home_match_instant_layout, null);

        listView = (ListView) view.findViewById(R.id.lv_list);

        stateLayout = (StateLayout) view.findViewById(R.id.sl_container);

        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.sr_refreshLayout);



        // Creates the adapter, attaches the refresh listeners and starts the timer; must follow
        // the findViewById calls above because it uses listView and refreshLayout.
        setup();

        // Only requests data when matches is empty, so a recreated view keeps the rows already
        // loaded instead of fetching the first page again.
        loadIfEmpty();

        // From here on, becoming visible is handled by setUserVisibleHint instead.
        firstLoad = false;

        return view;
    }

    private void setup() {

        adapter = new aBijection();

        listView.setAdapter(adapter);

        // The first listener registered on the layout triggers a full refresh (request code 1),
        // the second one below triggers loadMore() (request code 2).
        refreshLayout.a(new d() {
            @Override
            public void a_(h refreshLayout) {

                refresh();
            }
        });

        refreshLayout.a(new com.scwang.smartrefresh.layout.c.b_2() {
            @Override
            public void a(h refreshLayout) {
                loadMore();
            }
        });

        // Starts polling immediately as well; onResume calls startTimer() again, which cancels
        // this timer first so only one is ever scheduled.
        startTimer();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Runs only after onCreateView; when the list is already filled nothing is requested, so
        // switching tabs back does not reload.
        if (isVisibleToUser && firstLoad == false) {

            loadIfEmpty();
        }
    }


    /**
     * Fetches the next page with request code 2 and the cursor of the last loaded match, so pages
     * are chained by cursor rather than by page number.
     */
    private void loadMore() {

        // With no rows there is no cursor to continue from, and matches.get(-1) would throw, so
        // the call returns here without a request.
        if (matches.isEmpty()) {

            refreshLayout.h(200);
            return;
        }

        ProjectApplication.getServerApi().getBKInstantMatchsData(2, matches.get(matches.size()-1).getCursor(), filter, new MatchListener());
    }

    /**
     * Request code 1 with a null cursor asks for the first page again; MatchListener then clears
     * matches before adding the reply.
     */
    private void refresh() {

        ProjectApplication.getServerApi().getBKInstantMatchsData(1, null, filter, new MatchListener());
    }

    /**
     * Request code 0 marks a first load; the loading view is put into stateLayout before the
     * request so it shows while waiting.
     */
    private void loadIfEmpty() {

        if (matches.isEmpty()) {

            stateLayout.a(new LoadingView(getContext()));

            ProjectApplication.getServerApi().getBKInstantMatchsData(0, null, filter, new MatchListener());
        }
    }

    /**
     * Marks the match whose id equals holder.value as no longer concerned; the scan runs on a new
     * thread and stops at the first id match, then posts the redraw through handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelConcernMatchEvent(final PositionHolder holder) {

        new Thread() {

            @Override
            public void run() {
                super.run();

                for (int i = 0; i < matches.size(); ++i) {

                    BkMatchs.BkMatch match = matches.get(i);
                    if (match.getMatchId().intValue() == holder.value) {
                        match.setConcern(false);
                        // Only posted when a match was found, so an id not present in the list
                        // causes no redraw.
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
     * Mirror of onCancelConcernMatchEvent: marks the match with id holder.value as concerned and
     * posts a redraw only if such a match exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConcernMatchEvent(final WidthHolder holder) {

        new Thread() {

            @Override
            public void run() {
                super.run();


                for (int i = 0; i < matches.size(); ++i) {

                    BkMatchs.BkMatch match = matches.get(i);
                    if (match.getMatchId().intValue() == holder.value) {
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
     * Replaces the filter and reloads from scratch; the order matters, because loadIfEmpty() only
     * sends a request when matches is empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFilterChangedEvent(DescriptionHolder filter) {

        InstantBKMatchFragment.this.filter = filter.value;

        // Clearing and notifying before the request makes the old rows disappear at once, so rows
        // from the previous filter are never shown alongside the new ones.
        matches.clear();

        adapter.notifyDataSetChanged();

        loadIfEmpty();
    }

    /**
     * Marks every listed id as concerned in one pass: for each id the inner loop stops at its
     * first matching row, and ids with no row are skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBatchConcernEvent(final IdList idList) {

        new Thread() {
            @Override
            public void run() {
                super.run();

                for (int matchId : idList.ids) {

                    for (int i = 0; i < matches.size(); i++) {

                        BkMatchs.BkMatch match = matches.get(i);

                        if (match.getMatchId().intValue() == matchId) {

                            match.setConcern(true);
                            break;
                        }


                    }
                }

                // Unlike the single-id handlers, one redraw is posted after all ids are processed,
                // even if none matched.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }.start();

    }


    /**
     * Fetches the server's current data for unfinished matches and overwrites any row with an
     * equal match id; it never adds or removes rows, so list length and paging cursor stay as they
     * were.
     */
    private void refreshNotFinished() {

        ProjectApplication.getServerApi().refreshBKNotFinishedMacthData(new NetWorkListener() {
            @Override
            public void onSucceedString(int what, String response) {

                // An empty update list returns before the loops, so no redraw happens when nothing
                // changed.
                BkMatchs matchs = new Gson().fromJson(response, BkMatchs.class);

                List<BkMatchs.BkMatch> allMatchs = matchs.getBkMatchs();

                if (allMatchs.isEmpty()) return;


                // Nested scan over update times loaded rows, e.g. 20 updates against 100 rows
                // makes 2,000 comparisons; the inner loop has no break, so every row carrying that
                // id is replaced.
                for (int i = 0; i < allMatchs.size(); i++) {

                    BkMatchs.BkMatch matchUpd = allMatchs.get(i);

                    for (int j = 0; j < InstantBKMatchFragment.this.matches.size(); j++) {

                        BkMatchs.BkMatch matchMy = InstantBKMatchFragment.this.matches.get(j);

                        // Compared with equals() on the id objects, not the intValue() comparison
                        // the event handlers use.
                        if (matchUpd.getMatchId().equals(matchMy.getMatchId())) {

                            // The whole object is swapped, so fields held only locally, such as
                            // the concern flag set by an event, take the server's value from the
                            // update.
                            matches.set(j, matchUpd);
                        }
                    }
                }

                adapter.notifyDataSetChanged();
            }

            // A failed poll is ignored; the rows keep their last values until the next tick.
            @Override
            public void onFailed(int what, n<String> response, int responseCode, String message) {

            }
        });

    }

    /**
     * Cancels any running timer first, so repeated calls from setup() and onResume() leave exactly
     * one periodic task scheduled.
     */
    private void startTimer() {

        if (refreshTimer != null) {

            refreshTimer.cancel();
        }

        refreshTimer = new Timer();

        // Runs on the Timer's own background thread, not on the main thread.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {

                refreshNotFinished();
            }
        };

        // refresh the unfinished matches once a minute
        refreshTimer.schedule(task, 0, 60 * 1000);
    }


    /**
     * Stops polling while the fragment is not in the foreground; onResume creates a fresh Timer
     * because a cancelled one cannot be reused.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (refreshTimer != null) {

            refreshTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        startTimer();
    }

    /**
     * Unregistering here, not in onDestroyView, means events keep updating matches while only the
     * view is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the guarded register in onCreateView.
        EventBus.getDefault().unregister(this);

        if (refreshTimer != null) {

            refreshTimer.cancel();
        }
    }

    /**
     * Renders matches with three row types: status 1000 or from 4000 up use the simple not-started
     * row, the others use the score grid laid out either as four sections plus overtime or, for
     * non-zero matchType, as two halves plus overtime.
     */
    private class aBijection extends BaseAdapter {
        /**
         * View type values must stay in 0..getViewTypeCount()-1, which ListView requires to keep
         * separate recycle pools.
         */
        private static final int TYPE_NOT_STARTED = 0;
        private static final int TYPE_SECTIONS = 1;
        private static final int TYPE_HALVES = 2;


        @Override
        public int getCount() {
            return matches.size();
        }

        /**
         * Returns null for every position; callers must read rows from matches by position
         * instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Must equal the number of TYPE_ constants; a smaller value would hand a row a recycled
         * view of the wrong type and break the holder casts in getView.
         */
        @Override
        public int getViewTypeCount() {
            return 3;
        }

        /**
         * Status decides first and matchType only afterwards, e.g. status 1000 with matchType 1
         * still gives TYPE_NOT_STARTED, while status 2005 with matchType 1 gives TYPE_HALVES.
         */
        @Override
        public int getItemViewType(int position) {
            BkMatchs.BkMatch rootMatch = matches.get(position);

            int state = rootMatch.getStatus();
            int matchType = rootMatch.getMatchType();

            // status 1000 and statuses from 4000 up use the not-started layout
            if (state == 1000 || state >= 4000)
                return TYPE_NOT_STARTED;

            // Any matchType other than 0 is treated as halves.
            return matchType == 0 ? TYPE_SECTIONS : TYPE_HALVES;
        }

        /**
         * Binds one row: inflates or reuses the layout for its view type, fills texts and concern
         * state, installs the checkbox listener and a click listener that opens
         * BkMatchDetailActivity.
         */
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {

            final BkMatchs.BkMatch match = matches.get(position);

            // Reused views come only from this same type's pool, which is what makes the getTag()
            // casts below valid.
            int type = getItemViewType(position);

            MatchListHolder holder1;
            MatchDetailHolder holder2;

            switch (type) {

                case TYPE_NOT_STARTED:
                    holder1 = null;
                    // New rows store their holder in the view's tag so later binds skip
                    // findViewById work.
                    if (convertView == null) {

                        convertView = View.inflate(parent.getContext(), R.layout.bk_not_start_matchs_list_item_layout, null);
                        holder1 = new MatchListHolder(convertView);

                        convertView.setTag(holder1);
                    } else {
                        holder1 = (MatchListHolder) convertView.getTag();
                    }
                    holder1.leagueName.setText(match.getLeagueName());
                    holder1.time.setText(match.getMatchStartTime());
                    holder1.state.setText(R.string.not_start);


                    // When GuessUtils.isVestApp() returns true both extra views are hidden;
                    // otherwise each is shown or hidden from the match's own data.
                    if (!GuessUtils.isVestApp()) {

                        holder1.caiqiuView.setVisibility(View.VISIBLE);
                        holder1.recommandView.setVisibility(View.VISIBLE);

                        // A null or zero plan count hides the recommend view; any other count is
                        // passed to it.
                        if (match.getPlanNum() == null || match.getPlanNum() == 0) {
                            holder1.recommandView.setVisibility(View.GONE);
                        } else {
                            holder1.recommandView.setNum(match.getPlanNum());
                        }

                        holder1.caiqiuView.setVisibility(match.isCanGuess() ? View.VISIBLE : View.GONE);
                    } else {
                        holder1.caiqiuView.setVisibility(View.GONE);
                        holder1.recommandView.setVisibility(View.GONE);
                    }

                    holder1.homeName.setText(match.getHomeTeam());
                    holder1.guestName.setText(match.getAwayTeam());
                    holder1.handicap.setText(match.getHandicap());

                    // Set on every bind because a recycled checkbox would otherwise keep the
                    // previous row's state.
                    if (match.isConcern()) {

                        holder1.likeCheckBox.setChecked(true);
                    } else {

                        holder1.likeCheckBox.setChecked(false);
                    }

                    final MatchListHolder finalHolder = holder1;
                    // Replaced on every bind, so the listener always refers to this row's match
                    // and position, not those of the view's earlier use.
                    holder1.setOnCheckClickListener(new MatchListHolder.CheckClickListener() {
                        @Override
                        public void onCheckClick() {

                            // The checkbox's current state is the requested state: checked sends
                            // 1, unchecked sends 0.
                            boolean checked = finalHolder.likeCheckBox.isChecked();

                            final DefaultProgressDialog progressDialog = new DefaultProgressDialog();
                            progressDialog.show(getActivity().getSupportFragmentManager(), "default");

                            // A progress dialog blocks while the request runs; success and failure
                            // both dismiss it.
                            ProjectApplication.getServerApi().doConcernMatch(match.getMatchId(), checked ? 1 : 0, true, new NetWorkListener() {
                                @Override
                                public void onSucceedJSON(int what, JSONObject response) {

                                    progressDialog.dismiss();

                                    // Only after the server accepts is the local flag changed and
                                    // the list redrawn.
                                    match.setConcern(checked);

                                    matches.set(position, match);
                                    notifyDataSetChanged();

                                    // Checked announces the match id with SizeHolder, unchecked
                                    // with OffsetHolder, so other screens can follow the change.
                                    if (checked) {
                                        EventBus.getDefault().post(new SizeHolder(match.getMatchId().intValue()));
                                    } else {
                                        EventBus.getDefault().post(new OffsetHolder(match.getMatchId().intValue()));
                                    }
                                }

                                @Override
                                public void onFailed(int what, n<String> response, int responseCode, String message) {

                                    progressDialog.dismiss();

                                    ToastUtils.showToast(message);

                                    // On failure the checkbox goes back to its state before the
                                    // click, keeping it in line with the unchanged concern flag.
                                    finalHolder.likeCheckBox.setChecked(!checked);
                                }
                            });
                        }
                    });
                    break;

                // Both grid types share one layout and holder class; the differences are made per
                // bind after resetScoreViews.
                case TYPE_SECTIONS:
                case TYPE_HALVES:
                    holder2 = null;
                    if (convertView == null) {
                        convertView = View.inflate(parent.getContext(), R.layout.bk_sections_halfs_matchs_list_item_layout, null);
                        holder2 = new MatchDetailHolder(convertView);

                        convertView.setTag(holder2);
                    } else {
                        holder2 = (MatchDetailHolder) convertView.getTag();
                    }

                    holder2.leagueName.setText(match.getLeagueName());
                    holder2.time.setText(match.getMatchStartTime());
                    holder2.goingTime.setText(match.getMatchRemainTime());


                    // Same rule as the not-started row for showing the guess and recommend views.
                    if (!GuessUtils.isVestApp()) {

                        holder2.caiqiuView.setVisibility(View.VISIBLE);
                        holder2.recommandView.setVisibility(View.VISIBLE);

                        if (match.getPlanNum() == null || match.getPlanNum() == 0) {
                            holder2.recommandView.setVisibility(View.GONE);
                        } else {
                            holder2.recommandView.setNum(match.getPlanNum());
                        }

                        holder2.caiqiuView.setVisibility(match.isCanGuess() ? View.VISIBLE : View.GONE);
                    } else {
                        holder2.caiqiuView.setVisibility(View.GONE);
                        holder2.recommandView.setVisibility(View.GONE);

                    }



                    holder2.homeName.setText(match.getHomeTeam());
                    holder2.guestName.setText(match.getAwayTeam());
                    holder2.handicap.setText(match.getHandicap());

                    if (match.isConcern()) {

                        holder2.likeCheckBox.setChecked(true);
                    } else {

                        holder2.likeCheckBox.setChecked(false);
                    }

                    // Each entry is a "home,guest" pair split on the comma, e.g. "25,21" puts 25
                    // in the home column and 21 in the guest column; the list must not be empty,
                    // since the total is read from its last entry.
                    List<String> scores = match.getScores();


                    // Rows are recycled, so a view last used for a half-based or finished match
                    // may have hidden columns, scores and coloured text. Resetting before the status
                    // switch lets each branch set only what differs from the default.
                    resetScoreViews(holder2);

                    // matchType 0 fills the four section columns plus the overtime column;
                    // statuses without a case here only get the total score.
                    if (match.getMatchType() == 0) {

                        switch (match.getStatus()) {

                            // Each in-play case fills the columns up to its own period and
                            // recolors that period's column from the gray default to
                            // colorBlack_32; this case needs at least one entry.
                            case 2001:

                                holder2.section.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
                                holder2.section.setText(R.string.first_section);
                                holder2.goingTime.setVisibility(View.VISIBLE);

                                holder2.homeFirstSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                                holder2.guestFirstSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));

                                String[] scoreOneSection = scores.get(0).split(",");
                                holder2.homeFirstSection.setText(scoreOneSection[0]);
                                holder2.guestFirstSection.setText(scoreOneSection[1]);

                                break;

                            // Earlier sections keep their gray default color; only the
                            // second-section column is highlighted, and two entries are needed.
                            case 2002:

                                holder2.section.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
                                holder2.section.setText(R.string.second_section);
                                holder2.goingTime.setVisibility(View.VISIBLE);

                                holder2.homeSecondSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                                holder2.guestSecondSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));

                                String[] scoreOneSection2 = scores.get(0).split(",");
                                holder2.homeFirstSection.setText(scoreOneSection2[0]);
                                holder2.guestFirstSection.setText(scoreOneSection2[1]);
                                String[] scoreTwoSection2 = scores.get(1).split(",");
                                holder2.homeSecondSection.setText(scoreTwoSection2[0]);
                                holder2.guestSecondSection.setText(scoreTwoSection2[1]);

                                break;

                            case 2003:

                                holder2.section.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
                                holder2.section.setText(R.string.third_section);
                                holder2.goingTime.setVisibility(View.VISIBLE);

                                holder2.homeThirdSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                                holder2.guestThirdSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));

                                String[] scoreOneSection3 = scores.get(0).split(",");
                                holder2.homeFirstSection.setText(scoreOneSection3[0]);
                                holder2.guestFirstSection.setText(scoreOneSection3[1]);
                                String[] scoreTwoSection3 = scores.get(1).split(",");
                                holder2.homeSecondSection.setText(scoreTwoSection3[0]);
                                holder2.guestSecondSection.setText(scoreTwoSection3[1]);
                                String[] scoreThreeSection3 = scores.get(2).split(",");
                                holder2.homeThirdSection.setText(scoreThreeSection3[0]);
                                holder2.guestThirdSection.setText(scoreThreeSection3[1]);

                                break;

                            case 2004:

                                holder2.section.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
                                holder2.section.setText(R.string.fourth_section);
                                holder2.goingTime.setVisibility(View.VISIBLE);

                                holder2.homeFourthSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                                holder2.guestFourthSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));

                                String[] scoreOneSection4 = scores.get(0).split(",");
                                holder2.homeFirstSection.setText(scoreOneSection4[0]);
                                holder2.guestFirstSection.setText(scoreOneSection4[1]);
                                String[] scoreTwoSection4 = scores.get(1).split(",");
                                holder2.homeSecondSection.setText(scoreTwoSection4[0]);
                                holder2.guestSecondSection.setText(scoreTwoSection4[1]);
                                String[] scoreThreeSection4 = scores.get(2).split(",");
                                holder2.homeThirdSection.setText(scoreThreeSection4[0]);
                                holder2.guestThirdSection.setText(scoreThreeSection4[1]);
                                String[] scoreFourSection4 = scores.get(3).split(",");
                                holder2.homeFourthSection.setText(scoreFourSection4[0]);
                                holder2.guestFourthSection.setText(scoreFourSection4[1]);

                                break;


                            // No column is highlighted and goingTime is hidden; only the first two
                            // sections are filled.
                            case 2007:

                                holder2.section.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_44));
                                holder2.section.setText(R.string.middle_match);
                                holder2.goingTime.setVisibility(View.INVISIBLE);

                                String[] scoreOneMiddle = scores.get(0).split(",");
                                holder2.homeFirstSection.setText(scoreOneMiddle[0]);
                                holder2.guestFirstSection.setText(scoreOneMiddle[1]);
                                String[] scoreTwoMiddle = scores.get(1).split(",");
                                holder2.homeSecondSection.setText(scoreTwoMiddle[0]);
                                holder2.guestSecondSection.setText(scoreTwoMiddle[1]);

                                break;


                            // Needs at least six entries: four sections, overtime at index 4 and
                            // the total as last entry, e.g. five sections plus total.
                            case 2016:

                                holder2.section.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_44));
                                holder2.section.setText(R.string.add_time);
                                holder2.goingTime.setVisibility(View.VISIBLE);

                                String[] scoreOneAddTime5 = scores.get(0).split(",");
                                holder2.homeFirstSection.setText(scoreOneAddTime5[0]);
                                holder2.guestFirstSection.setText(scoreOneAddTime5[1]);
                                String[] scoreTwoAddTime5 = scores.get(1).split(",");
                                holder2.homeSecondSection.setText(scoreTwoAddTime5[0]);
                                holder2.guestSecondSection.setText(scoreTwoAddTime5[1]);
                                String[] scoreThreeAddTime5 = scores.get(2).split(",");
                                holder2.homeThirdSection.setText(scoreThreeAddTime5[0]);
                                holder2.guestThirdSection.setText(scoreThreeAddTime5[1]);
                                String[] scoreFourAddTime5 = scores.get(3).split(",");
                                holder2.homeFourthSection.setText(scoreFourAddTime5[0]);
                                holder2.guestFourthSection.setText(scoreFourAddTime5[1]);


                                holder2.homeAddSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                                holder2.guestAddSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));

                                String[] scoreFiveAddTime5 = scores.get(4).split(",");
                                holder2.homeAddSection.setText(scoreFiveAddTime5[0]);
                                holder2.guestAddSection.setText(scoreFiveAddTime5[1]);

                                break;


                            // A finished game: all four sections are filled, goingTime is hidden
                            // and the totals switch to titleColor.
                            case 3000:

                                holder2.section.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_44));
                                holder2.section.setText(R.string.match_finished);
                                holder2.goingTime.setVisibility(View.INVISIBLE);

                                String[] scoreOneFinished6 = scores.get(0).split(",");
                                holder2.homeFirstSection.setText(scoreOneFinished6[0]);
                                holder2.guestFirstSection.setText(scoreOneFinished6[1]);
                                String[] scoreTwoFinished6 = scores.get(1).split(",");
                                holder2.homeSecondSection.setText(scoreTwoFinished6[0]);
                                holder2.guestSecondSection.setText(scoreTwoFinished6[1]);
                                String[] scoreThreeFinished6 = scores.get(2).split(",");
                                holder2.homeThirdSection.setText(scoreThreeFinished6[0]);
                                holder2.guestThirdSection.setText(scoreThreeFinished6[1]);
                                String[] scoreFourFinished6 = scores.get(3).split(",");
                                holder2.homeFourthSection.setText(scoreFourFinished6[0]);
                                holder2.guestFourthSection.setText(scoreFourFinished6[1]);

                                // Five entries means four sections plus the total, so the overtime
                                // column is hidden; with six or more, index 4 is shown as
                                // overtime, e.g. ["20,18","25,22","19,24","21,20","85,84"] hides
                                // it and shows 85 to 84.
                                if (scores.size() < 6) {

                                    holder2.homeAddSection.setVisibility(View.INVISIBLE);
                                    holder2.guestAddSection.setVisibility(View.INVISIBLE);
                                } else {

                                    String[] scoreFiveFinished6 = scores.get(4).split(",");
                                    holder2.homeAddSection.setText(scoreFiveFinished6[0]);
                                    holder2.guestAddSection.setText(scoreFiveFinished6[1]);
                                }

                                holder2.homeTotalScore.setTextColor(ResourceUtil.getColor2(R.color.titleColor));
                                holder2.guestTotalScore.setTextColor(ResourceUtil.getColor2(R.color.titleColor));

                                break;

                        }

                    } else {

                        // Halves use only the first and third columns, plus overtime, so the
                        // second and fourth are hidden; resetScoreViews made them visible again
                        // before this branch.
                        holder2.homeSecondSection.setVisibility(View.INVISIBLE);
                        holder2.guestSecondSection.setVisibility(View.INVISIBLE);
                        holder2.homeFourthSection.setVisibility(View.INVISIBLE);
                        holder2.guestFourthSection.setVisibility(View.INVISIBLE);


                        // Score index 0 goes to the first column and index 1 to the third column,
                        // so the third column holds the second half.
                        switch (match.getStatus()) {

                            case 2005:

                                holder2.section.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
                                holder2.section.setText(R.string.up_half);
                                holder2.goingTime.setVisibility(View.VISIBLE);

                                holder2.homeFirstSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                                holder2.guestFirstSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));

                                String[] scores10 = scores.get(0).split(",");
                                holder2.homeFirstSection.setText(scores10[0]);
                                holder2.guestFirstSection.setText(scores10[1]);

                                break;

                            case 2006:

                                holder2.section.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
                                holder2.section.setText(R.string.down_half);
                                holder2.goingTime.setVisibility(View.VISIBLE);

                                holder2.homeThirdSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                                holder2.guestThirdSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));

                                String[] scores11 = scores.get(0).split(",");
                                holder2.homeFirstSection.setText(scores11[0]);
                                holder2.guestFirstSection.setText(scores11[1]);
                                String[] scores12 = scores.get(1).split(",");
                                holder2.homeThirdSection.setText(scores12[0]);
                                holder2.guestThirdSection.setText(scores12[1]);

                                break;


                            // Only the first half is filled and goingTime is hidden.
                            case 2007:

                                holder2.section.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_44));
                                holder2.section.setText(R.string.middle_match);
                                holder2.goingTime.setVisibility(View.INVISIBLE);

                                String[] scores5 = scores.get(0).split(",");
                                holder2.homeFirstSection.setText(scores5[0]);
                                holder2.guestFirstSection.setText(scores5[1]);

                                break;

                            // Needs three entries besides the total: both halves and overtime at
                            // index 2.
                            case 2016:

                                holder2.section.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_44));
                                holder2.section.setText(R.string.add_time);
                                holder2.goingTime.setVisibility(View.INVISIBLE);

                                holder2.homeAddSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                                holder2.guestAddSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));

                                String[] scores20 = scores.get(0).split(",");
                                holder2.homeFirstSection.setText(scores20[0]);
                                holder2.guestFirstSection.setText(scores20[1]);
                                String[] scores21 = scores.get(1).split(",");
                                holder2.homeThirdSection.setText(scores21[0]);
                                holder2.guestThirdSection.setText(scores21[1]);
                                String[] scores22 = scores.get(2).split(",");
                                holder2.homeAddSection.setText(scores22[0]);
                                holder2.guestAddSection.setText(scores22[1]);

                                break;


                            // Three entries mean two halves plus total and hide overtime, e.g.
                            // ["40,38","45,50","85,88"] shows 85 to 88; four or more show index 2
                            // as overtime.
                            case 3000:

                                holder2.section.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_44));
                                holder2.section.setText(R.string.match_finished);
                                holder2.goingTime.setVisibility(View.INVISIBLE);

                                String[] scores30 = scores.get(0).split(",");
                                holder2.homeFirstSection.setText(scores30[0]);
                                holder2.guestFirstSection.setText(scores30[1]);
                                String[] scores31 = scores.get(1).split(",");
                                holder2.homeThirdSection.setText(scores31[0]);
                                holder2.guestThirdSection.setText(scores31[1]);

                                if (scores.size() < 4) {

                                    holder2.homeAddSection.setVisibility(View.INVISIBLE);
                                    holder2.guestAddSection.setVisibility(View.INVISIBLE);
                                } else {

                                    String[] scores32 = scores.get(2).split(",");
                                    holder2.homeAddSection.setText(scores32[0]);
                                    holder2.guestAddSection.setText(scores32[1]);
                                }

                                holder2.homeTotalScore.setTextColor(ResourceUtil.getColor2(R.color.titleColor));
                                holder2.guestTotalScore.setTextColor(ResourceUtil.getColor2(R.color.titleColor));

                                break;
                        }

                    }

                    // the last entry holds the total score
                    String[] scores1 = scores.get(scores.size() - 1).split(",");
                    holder2.homeTotalScore.setText(scores1[0]);
                    holder2.guestTotalScore.setText(scores1[1]);

                    final MatchDetailHolder finalHolder1 = holder2;
                    holder2.setOnCheckClickListener(new MatchDetailHolder.CheckClickListener() {
                        @Override
                        public void onCheckClick() {

                            boolean checked = finalHolder1.likeCheckBox.isChecked();

                            final DefaultProgressDialog progressDialog = new DefaultProgressDialog();
                            progressDialog.show(getActivity().getSupportFragmentManager(), "default");

                            ProjectApplication.getServerApi().doConcernMatch(match.getMatchId(), checked ? 1 : 0, true, new NetWorkListener() {
                                @Override
                                public void onSucceedJSON(int what, JSONObject response) {

                                    progressDialog.dismiss();

                                    match.setConcern(checked);

                                    matches.set(position, match);
                                    notifyDataSetChanged();

                                    if (checked) {
                                        EventBus.getDefault().post(new SizeHolder(match.getMatchId().intValue()));
                                    } else {
                                        EventBus.getDefault().post(new OffsetHolder(match.getMatchId().intValue()));
                                    }
                                }

                                @Override
                                public void onFailed(int what, n<String> response, int responseCode, String message) {

                                    progressDialog.dismiss();

                                    ToastUtils.showToast(message);

                                    finalHolder1.likeCheckBox.setChecked(!checked);
                                }
                            });
                        }
                    });


                    break;
            }


            // Set on every bind so a recycled row opens the match it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(parent.getContext(), BkMatchDetailActivity.class);
                    intent.putExtra("matchId", match.getMatchId());

                    // Finished matches (status 3000) also pass position 2 to the detail screen;
                    // other statuses pass only matchId.
                    if(match.getStatus() == 3000) intent.putExtra("position",2);

                    parent.getContext().startActivity(intent);

                }
            });

            return convertView;
        }

        /**
         * Restores the state every bind starts from: all score columns visible and empty, quarter
         * and overtime scores gray, totals green. goingTime visibility is left to the status branches,
         * each of which sets it.
         */
        private void resetScoreViews(MatchDetailHolder holder) {

            holder.homeSecondSection.setVisibility(View.VISIBLE);
            holder.guestSecondSection.setVisibility(View.VISIBLE);
            holder.homeFourthSection.setVisibility(View.VISIBLE);
            holder.guestFourthSection.setVisibility(View.VISIBLE);
            holder.homeAddSection.setVisibility(View.VISIBLE);
            holder.guestAddSection.setVisibility(View.VISIBLE);
            holder.homeFirstSection.setText("");
            holder.guestFirstSection.setText("");
            holder.homeSecondSection.setText("");
            holder.guestSecondSection.setText("");
            holder.homeThirdSection.setText("");
            holder.guestThirdSection.setText("");
            holder.homeFourthSection.setText("");
            holder.guestFourthSection.setText("");
            holder.homeAddSection.setText("");
            holder.guestAddSection.setText("");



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


    /**
     * Handles replies for all three list requests: codes 0 and 1 replace the list, code 2 appends
     * the next page, and failures only show a message.
     */
    private class MatchListener extends NetWorkListener {

        @Override
        public void onSucceedString(int what, String response) {

            refreshLayout.g(500);
            refreshLayout.h(200);

            stateLayout.g();

            // The reply is parsed with Gson into BkMatchs; the switch then decides whether it
            // replaces or extends matches.
            BkMatchs matchs = new Gson().fromJson(response, BkMatchs.class);

            switch (what) {

                case 0:
                case 1:
                    // Clearing before adding means an empty reply leaves an empty list, which then
                    // also takes the extra stateLayout call below.
                    matches.clear();// 刷新和第一次加载
                    matches.addAll(matchs.getBkMatchs());
                    if (matches.isEmpty()) {
                        stateLayout.b();
                    }

                    break;

                case 2:// 加载更多

                    // An empty page leaves matches unchanged and only shows the no_more_data
                    // toast, so repeated pulls at the end add nothing.
                    if (matchs.getBkMatchs().isEmpty()) {
                        ToastUtils.showToast(ResourceUtil.getString2(R.string.no_more_data));

                    } else {
                        matches.addAll(matchs.getBkMatchs());
                    }
                    break;
            }

            // Called for every request code, also when nothing was added.
            adapter.notifyDataSetChanged();
        }

        /**
         * Ends the refresh state the same way as a success, so the list does not stay in its
         * loading state after an error.
         */
        @Override
        public void onFailed(int what, n<String> response, int responseCode, String message) {

            refreshLayout.g(500);
            refreshLayout.h(200);


            // A failed load-more keeps the already shown rows, so the stateLayout call runs only
            // after failed first loads and refreshes.
            if (what != 2) {

                stateLayout.d();
            }

            ToastUtils.showToast(message);
        }
    }

}
