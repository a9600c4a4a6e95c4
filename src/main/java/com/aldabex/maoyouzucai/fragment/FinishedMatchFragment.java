/*
 * Shows a list of finished matches for one date, picked from a date array by an index that the
 * left and right arrows move between 0 and 6. Every list fetch goes through getFinishedMacthData
 * with a request code: 0 for a first load after a date or type change, 1 for pull to refresh, 2
 * for load more. MatchDataCallback uses that code to decide whether to replace or extend the
 * shared matches list, then redraws through MatchListAdapter. A HeaderHolder event changes the
 * match type filter. Follow-state changes travel over EventBus both ways: PositionHolder and
 * WidthHolder clear or set a match's flag here, and the adapter's checkbox posts HeightHolder or
 * IndexHolder once the server accepts a change.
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
import com.aldabex.maoyouzucai.activity.MatchDetailActivity;
import com.aldabex.maoyouzucai.base.MatchResultHolder;
import com.aldabex.maoyouzucai.event.HeightHolder;
import com.aldabex.maoyouzucai.event.HeaderHolder;
import com.aldabex.maoyouzucai.event.IndexHolder;
import com.aldabex.maoyouzucai.event.PositionHolder;
import com.aldabex.maoyouzucai.event.WidthHolder;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.Match;
import com.aldabex.maoyouzucai.network.models.Matchs;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.StubLogger;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.widget.DefaultProgressDialog;
import com.aldabex.maoyouzucai.widget.LoadingView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.c.b_2;
import com.scwang.smartrefresh.layout.c.d;
import com.yanzhenjie.a.h.n;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Fragment for displaying finished/completed matches with date navigation
 */
public class FinishedMatchFragment extends Fragment {

    // Date navigation components
    private RelativeLayout leftArrowLayout;
    private RelativeLayout rightArrowLayout;
    /**
     * The arrow images switch between light and gray drawables. Gray marks the end of the range in
     * that direction: index 0 on the left, 6 on the right.
     */
    private ImageView leftArrowImage;
    private ImageView rightArrowImage;
    private TextView dateText;

    // Refresh and state management
    private SmartRefreshLayout refreshLayout;
    private StateLayout stateLayout;
    private ListView listView;

    // Data management
    private MatchListAdapter adapter;
    private int dateIndex = 6; // Index of the selected date; 6 is the last one
    /**
     * Sent with every request as the match type filter. It stays null until the first HeaderHolder
     * event sets it.
     */
    private String matchType;
    /**
     * Filled from GuessUtils.getRecentDates(true) in onCreateView, and replaced by the arrow
     * handlers when a fresh call returns a different array. dateIndex indexes into it with bounds
     * 0 and 6, so the code needs at least seven entries.
     */
    private String[] dateOptions;
    /**
     * Shared by the adapter, which reads it on the UI thread, by MatchDataCallback, which clears
     * or appends to it, and by the concern handlers, which scan it on a background thread and flip
     * one item's flag.
     */
    private ArrayList<Match> matches = new ArrayList<>();
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment. The concern handlers rely on that being the UI thread so that
     * notifyDataSetChanged runs there.
     */
    private Handler mainHandler = new Handler();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration happens here rather than at construction, so event handlers only run once
        // the views and dateOptions exist. The check avoids registering twice when the view is
        // inflated again for the same fragment, since unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View view = View.inflate(getContext(), R.layout.fragment_home_match_general_layout, null);

        leftArrowLayout = (RelativeLayout) view.findViewById(R.id.rl_left);
        rightArrowLayout = (RelativeLayout) view.findViewById(R.id.rl_right);
        leftArrowImage = (ImageView) view.findViewById(R.id.iv_left);
        rightArrowImage = (ImageView) view.findViewById(R.id.iv_right);
        dateText = (TextView) view.findViewById(R.id.tv_date);

        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.sr_refreshLayout);
        stateLayout = (StateLayout) view.findViewById(R.id.sl_container);
        listView = (ListView) view.findViewById(R.id.lv_list);

        // Initialize date options
        dateOptions = GuessUtils.getRecentDates(true);

        // Initialize date text
        dateText.setText(formatDateLabel(dateOptions[dateIndex]));

        // Left arrow click listener - navigate to previous date
        leftArrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check whether the date options have changed since they were loaded
                String[] tempOptions = GuessUtils.getRecentDates(true);
                // The dates are fetched again on every click to catch the array changing while the
                // screen stays open. When it differs, the index drops by one if above zero, which
                // keeps the same date only when the new array is the old one moved along by one
                // place. The normal step still follows. Example: index 3 with a changed array
                // becomes 2, then the step below takes it to 1.
                if (!Arrays.equals(dateOptions, tempOptions)) {
                    // Array replaced - adjust dateIndex to keep same date selected
                    dateOptions = tempOptions;
                    if (dateIndex > 0) {
                        dateIndex--;
                    }
                }
                // Steps back one date and reloads with code 0. At index 0 nothing moves and only
                // the arrows are repainted. Example: index 1 goes to 0, the left arrow turns gray,
                // the right one light, and a fresh first load starts.
                if (dateIndex > 0) {
                    // Not at the first date yet
                    dateIndex--;
                    dateText.setText(formatDateLabel(dateOptions[dateIndex]));
                    leftArrowImage.setImageResource(R.mipmap.jiantou_light_left);
                    // After the decrement the index is at most 5, so this branch always lights the
                    // right arrow.
                    if (dateIndex < 6) {
                        rightArrowImage.setImageResource(R.mipmap.jiantou_light_right);
                    } else {
                        rightArrowImage.setImageResource(R.mipmap.jiantou_gray_right);
                    }
                    if (dateIndex == 0) {
                        leftArrowImage.setImageResource(R.mipmap.jiantou_gray_left);
                    } else {
                        leftArrowImage.setImageResource(R.mipmap.jiantou_light_left);
                    }
                    // Reload data for new date
                    loadMatches();
                } else {
                    // Already at first date
                    leftArrowImage.setImageResource(R.mipmap.jiantou_gray_left);
                    // Reached only at index 0, which is below 6, so the right arrow is lit here.
                    if (dateIndex < 6) {
                        rightArrowImage.setImageResource(R.mipmap.jiantou_light_right);
                    } else {
                        rightArrowImage.setImageResource(R.mipmap.jiantou_gray_right);
                    }
                }
            }
        });

        // Right arrow click listener - navigate to next date
        rightArrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check whether the date options have changed since they were loaded
                String[] tempOptions = GuessUtils.getRecentDates(true);
                // Same array check as the left arrow. Together with the increment below, a changed
                // array at index 6 goes to 5 and back to 6, so the last date of the new array is
                // shown and loaded.
                if (!Arrays.equals(dateOptions, tempOptions)) {
                    // Array replaced - adjust dateIndex to keep same date selected
                    dateOptions = tempOptions;
                    if (dateIndex > 0) {
                        dateIndex--;
                    }
                }
                // Steps forward one date and reloads with code 0. At index 6 only the arrows are
                // repainted.
                if (dateIndex < 6) {
                    // Before increment, we're not at the last date yet
                    dateIndex++;
                    dateText.setText(formatDateLabel(dateOptions[dateIndex]));
                    rightArrowImage.setImageResource(R.mipmap.jiantou_light_right);
                    // After the increment the index is at least 1, so the left arrow is lit here.
                    if (dateIndex > 0) {
                        leftArrowImage.setImageResource(R.mipmap.jiantou_light_left);
                    } else {
                        leftArrowImage.setImageResource(R.mipmap.jiantou_gray_left);
                    }
                    if (dateIndex == 6) {
                        rightArrowImage.setImageResource(R.mipmap.jiantou_gray_right);
                    } else {
                        rightArrowImage.setImageResource(R.mipmap.jiantou_light_right);
                    }
                    // Reload data for new date
                    loadMatches();
                } else {
                    // Already at last date (dateIndex == 6)
                    rightArrowImage.setImageResource(R.mipmap.jiantou_gray_right);
                    if (dateIndex > 0) {
                        leftArrowImage.setImageResource(R.mipmap.jiantou_light_left);
                    } else {
                        leftArrowImage.setImageResource(R.mipmap.jiantou_gray_left);
                    }
                }
            }
        });

        // MatchDataCallback calls adapter.notifyDataSetChanged, so this first load relies on its
        // response arriving after the adapter below has been assigned.
        loadMatches();

        setupRefreshListeners();

        adapter = new MatchListAdapter();
        listView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Brings the arrow images back in line with dateIndex whenever the fragment resumes.
        updateArrowImages();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Update arrows when fragment becomes visible
        if (isVisibleToUser) {
            // setUserVisibleHint can be called before onCreateView has assigned the image views.
            // updateArrowImages then throws a NullPointerException, which this block catches and
            // logs instead of letting it escape.
            try {
                updateArrowImages();
            } catch (Exception e) {
                StubLogger.logInfo("wyn", e.getMessage());
            }
        }
    }

    /**
     * Update left/right arrow images based on current dateIndex
     */
    private void updateArrowImages() {
        // Matches the states the arrow handlers leave behind: gray marks the end reached in that
        // direction, and both arrows are lit for indexes 1 to 5.
        if (dateIndex == 0) {
            leftArrowImage.setImageResource(R.mipmap.jiantou_gray_left);
            rightArrowImage.setImageResource(R.mipmap.jiantou_light_right);
        } else if (dateIndex == 6) {
            leftArrowImage.setImageResource(R.mipmap.jiantou_light_left);
            rightArrowImage.setImageResource(R.mipmap.jiantou_gray_right);
        } else {
            leftArrowImage.setImageResource(R.mipmap.jiantou_light_left);
            rightArrowImage.setImageResource(R.mipmap.jiantou_light_right);
        }
    }

    private void setupRefreshListeners() {
        // Pull to refresh - reload current date
        refreshLayout.a(new d() {
            @Override
            public void a_(h refreshlayout) {
                // Refresh sends code 1 with no cursor. The callback clears the list before adding
                // the result, but it does not switch to the empty state when nothing comes back.
                ProjectApplication.getServerApi().getFinishedMacthData(1, null, matchType, dateOptions[dateIndex], new MatchDataCallback());
            }
        });

        // Load more - fetch next page with cursor for pagination
        refreshLayout.a(new b_2() {
            @Override
            public void a(h refreshlayout) {
                // Load more sends code 2 with the cursor of the last loaded match, or null when
                // the list is empty. The callback appends the page and shows a no-more-data toast
                // when the page is empty. Example: with 20 matches loaded, the cursor comes from
                // matches.get(19).
                ProjectApplication.getServerApi().getFinishedMacthData(2, matches.isEmpty() ? null : matches.get(matches.size() - 1).getCursor(), matchType, dateOptions[dateIndex], new MatchDataCallback());
            }
        });
    }

    /**
     * Show the loading view and load finished matches for current date selection
     */
    private void loadMatches() {
        stateLayout.a(new LoadingView(getContext()));
        // Code 0 is the only code for which the callback changes the state layout on an empty
        // result or on a failure.
        ProjectApplication.getServerApi().getFinishedMacthData(0, null, matchType, dateOptions[dateIndex], new MatchDataCallback());
    }

    /**
     * Format date label for display
     * Prefixes the date with its weekday name in parentheses
     */
    private String formatDateLabel(String dateString) {
        // Builds the label from a weekday name in parentheses followed by the unchanged date
        // string, so dateString must be in a form GuessUtils.parseDate accepts.
        return "(" + GuessUtils.getWeekdayName(GuessUtils.parseDate(dateString)) + ")" + dateString;
    }

    /**
     * Get selected date for external access
     */
    public String getSelectedDate() {
        // Valid only after onCreateView, which fills dateOptions.
        return dateOptions[dateIndex];
    }

    /**
     * Handle match type changes
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMatchTypeChanged(HeaderHolder holder) {
        matchType = holder.value;
        // A new match type reloads the current date from scratch with code 0. The date index is
        // kept.
        loadMatches();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConcernRemoved(PositionHolder holder) {
        // The scan runs on a new thread, and only the redraw is posted back through mainHandler.
        // It stops at the first match whose id equals the event value. An id not in the list
        // changes nothing and triggers no redraw.
        new Thread() {
            @Override
            public void run() {
                super.run();
                for (int i = 0; i < matches.size(); i++) {
                    Match match = matches.get(i);
                    if (match.getMatchId() == holder.value) {
                        match.setIsConcern(false);
                        mainHandler.post(new Runnable() {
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConcernAdded(WidthHolder holder) {
        // Mirror of onConcernRemoved for WidthHolder events, setting the flag to true instead of
        // false.
        new Thread() {
            @Override
            public void run() {
                super.run();
                for (int i = 0; i < matches.size(); i++) {
                    Match match = matches.get(i);
                    if (match.getMatchId() == holder.value) {
                        match.setIsConcern(true);
                        mainHandler.post(new Runnable() {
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

    @Override
    public void onDestroy() {
        // Ends the registration made in onCreateView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // ========================================
    // Inner Classes
    // ========================================

    /**
     * ListView adapter for finished matches
     */
    private class MatchListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return matches.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem returns null, so callers must read rows from matches by position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            final MatchResultHolder holder;
            // Rows are recycled: a new row inflates the layout and stores its MatchResultHolder as
            // the tag, and a recycled row reads it back. Each field below is therefore set in both
            // directions, so values from the previous row do not linger.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.matchs_list_item_layout, null);
                holder = new MatchResultHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MatchResultHolder) convertView.getTag();
            }

            final Match match = matches.get(position);
            holder.leagueName.setText(match.getLeagueName());
            holder.time.setText(match.getMatchStartTime());

            // Handle red/yellow cards
            Integer redCard = match.getHomeRed();
            Integer yellowCard = match.getHomeYellow();
            // A card count shows only when it is positive. Null or zero hides the badge with GONE,
            // so it takes no space.
            if (redCard != null && redCard > 0) {
                holder.homeRedCard.setVisibility(View.VISIBLE);
                holder.homeRedCard.setText(String.valueOf(redCard));
            } else {
                holder.homeRedCard.setVisibility(View.GONE);
            }
            if (yellowCard != null && yellowCard > 0) {
                holder.homeYellowCard.setVisibility(View.VISIBLE);
                holder.homeYellowCard.setText(String.valueOf(yellowCard));
            } else {
                holder.homeYellowCard.setVisibility(View.GONE);
            }

            holder.homeName.setText(match.getHomeTeam());
            holder.homeLeftOdds.setText(match.getHomeCOdds());
            holder.homeMiddleOdds.setText(match.getHandicap());
            // The first odds row puts getHomeCOdds and getAwayCOdds around the handicap. A null
            // away value shows as an underscore.
            holder.homeRightOdds.setText(match.getAwayCOdds() == null ? "_" : match.getAwayCOdds());

            // Handle half-time score
            Integer halfHomeScore = match.getHomeHalfScore();
            Integer halfAwayScore = match.getAwayHalfScore();
            // Both half-time values must be non-null and zero or more. Otherwise the text is
            // hidden with INVISIBLE, which keeps its space so the row does not shift. Example: 1
            // and 0 are passed as the two arguments of the _half_bifen_ format string.
            if (halfHomeScore != null && halfHomeScore >= 0 && halfAwayScore != null && halfAwayScore >= 0) {
                holder.halfScore.setText(String.format(ResourceUtil.getString2(R.string._half_bifen_), halfHomeScore, halfAwayScore));
                holder.halfScore.setVisibility(View.VISIBLE);
            } else {
                holder.halfScore.setVisibility(View.INVISIBLE);
            }

            // Handle full-time score
            Integer fullHomeScore = match.getHomeScore();
            Integer fullAwayScore = match.getAwayScore();
            // Same rule for the full-time score: if either side is null or negative, both numbers
            // are hidden together.
            if (fullHomeScore == null || fullHomeScore < 0 || fullAwayScore == null || fullAwayScore < 0) {
                holder.homeScore.setVisibility(View.INVISIBLE);
                holder.guestScore.setVisibility(View.INVISIBLE);
            } else {
                holder.homeScore.setText(String.valueOf(fullHomeScore));
                holder.guestScore.setText(String.valueOf(fullAwayScore));
                holder.homeScore.setVisibility(View.VISIBLE);
                holder.guestScore.setVisibility(View.VISIBLE);
            }

            // Set match status and color
            final String matchStatus = match.getStatus();
            holder.status.setText(matchStatus);
            // The status is gray only when it equals the not_start string. Any other status, null
            // included, uses the title color.
            if (ResourceUtil.getString2(R.string.not_start).equals(matchStatus)) {
                holder.status.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
            } else {
                holder.status.setTextColor(ResourceUtil.getColor2(R.color.titleColor));
            }

            // When isVestApp is true both extra views are hidden. Otherwise the guess view follows
            // isCanGuess, and the recommend view shows only for a positive planNum, which it also
            // displays.
            if (!GuessUtils.isVestApp()) {
                holder.caiqiuView.setVisibility(View.VISIBLE);
                holder.recommandView.setVisibility(View.VISIBLE);
                if (match.isCanGuess()) {
                    holder.caiqiuView.setVisibility(View.VISIBLE);
                } else {
                    holder.caiqiuView.setVisibility(View.GONE);
                }
                Integer planNum = match.getPlanNum();
                if (planNum != null && planNum > 0) {
                    holder.recommandView.setVisibility(View.VISIBLE);
                    holder.recommandView.setNum(planNum);
                } else {
                    holder.recommandView.setVisibility(View.GONE);
                }
            } else {
                holder.caiqiuView.setVisibility(View.GONE);
                holder.recommandView.setVisibility(View.GONE);
            }

            holder.guestName.setText(match.getAwayTeam());
            // The same card variables are reused for the away side, under the same positive-only
            // rule.
            redCard = match.getAwayRed();
            yellowCard = match.getAwayYellow();
            if (redCard != null && redCard > 0) {
                holder.guestRedCard.setVisibility(View.VISIBLE);
                holder.guestRedCard.setText(String.valueOf(redCard));
            } else {
                holder.guestRedCard.setVisibility(View.GONE);
            }
            if (yellowCard != null && yellowCard > 0) {
                holder.guestYellowCard.setVisibility(View.VISIBLE);
                holder.guestYellowCard.setText(String.valueOf(yellowCard));
            } else {
                holder.guestYellowCard.setVisibility(View.GONE);
            }

            // The second row uses the plain home, tied and away odds. Only a null home value is
            // replaced by an underscore.
            holder.guestLeftOdds.setText(match.getHomeOdds() == null ? "_" : match.getHomeOdds());
            holder.guestMiddleOdds.setText(match.getTiedOdds());
            holder.guestRightOdds.setText(match.getAwayOdds());

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(parent.getContext(), MatchDetailActivity.class);
                    intent.putExtra("matchId", match.getMatchId());
                    // The detail screen receives position 2 only when the status equals the
                    // wan_chang string. Other statuses send just the match id.
                    if (ResourceUtil.getString2(R.string.wan_chang).equals(matchStatus)) {
                        intent.putExtra("position", 2);
                    }
                    parent.getContext().startActivity(intent);
                }
            });

            // The checkbox is set from the model on every bind, so a recycled row never keeps the
            // previous match's state.
            if (match.isIsConcern()) {
                holder.likeCheckBox.setChecked(true);
            } else {
                holder.likeCheckBox.setChecked(false);
            }

            holder.likeCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // By the time this listener runs, the click has already toggled the box. So
                    // checked is the requested state, sent as 1 when checked and 0 otherwise.
                    final boolean checked = holder.likeCheckBox.isChecked();
                    final DefaultProgressDialog dialog = new DefaultProgressDialog();
                    dialog.show(getActivity().getSupportFragmentManager(), "default");
                    ProjectApplication.getServerApi().doConcernMatch(match.getMatchId(), (checked ? 1 : 0), false, new NetWorkListener() {
                        @Override
                        public void onSucceedJSON(int eventCode, JSONObject object) {
                            dialog.dismiss();
                            // The model and its list slot change only after the server accepts the
                            // request. The redraw then binds the checkbox again from the flag.
                            match.setIsConcern(checked);
                            matches.set(position, match);
                            MatchListAdapter.this.notifyDataSetChanged();
                            if (checked) {
                                // Other screens learn of the change through these events:
                                // HeightHolder when a match is added, IndexHolder when one is
                                // removed.
                                EventBus.getDefault().post(new HeightHolder(match.getMatchId()));
                            } else {
                                EventBus.getDefault().post(new IndexHolder(match.getMatchId()));
                            }
                        }

                        @Override
                        public void onFailed(int eventCode, n<String> response, int code, String message) {
                            dialog.dismiss();
                            ToastUtils.showToast(message);
                            // On failure the box is flipped back to its state before the click,
                            // which agrees with the model flag that was never changed.
                            holder.likeCheckBox.setChecked(!checked);
                        }
                    });
                }
            });
            return convertView;
        }
    }

    /**
     * Network callback for match data
     * Handles initial load, refresh and pagination
     */
    private class MatchDataCallback extends NetWorkListener {
        @Override
        public void onSucceedString(int what, String data) {
            // Both calls run for every successful response, whatever the request code, before the
            // list is touched.
            refreshLayout.g(200);
            refreshLayout.h(200);

            stateLayout.g();

            // The response body is parsed with Gson into Matchs. Codes 0 and 1 replace the list,
            // and code 2 appends to it.
            Matchs matchsResponse = new Gson().fromJson(data, Matchs.class);
            if (what != 2) {
                matches.clear();
            }
            matches.addAll(matchsResponse.getMatchs());

            // Show empty state if no matches loaded on the first page load
            if (what == 0 && matches.isEmpty()) {
                stateLayout.b();
            }

            // Only an empty load-more page shows the no-more-data toast. An empty refresh just
            // leaves the list empty, with no toast.
            if (what == 2 && matchsResponse.getMatchs().isEmpty()) {
                ToastUtils.showToast(R.string.no_more_data);
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailed(int what, n<String> response, int errors, String errorMessage) {
            refreshLayout.g(200);
            refreshLayout.h(200);
            // Only a failed first load changes the state layout, so a failed refresh or load more
            // keeps the rows already shown. Every failure shows the returned message as a toast.
            if (what == 0) {
                stateLayout.a();
            }
            ToastUtils.showToast(errorMessage);
        }
    }
}
