/*
 * Shows a list of matches that stays up to date, and lets the user follow or unfollow each one.
 * All loads go through getInstantMacthData with a request code: 0 for the first load, 1 for
 * pull-to-refresh, and 2 for load-more. MatchDataListener uses that code to either replace or
 * extend the shared matches list. Once the view exists, a Timer polls refreshNotFinishedMacthData
 * every 10 seconds and swaps updated entries into the same list by match id. EventBus subscribers
 * change the follow flags or the match type, and MatchListAdapter draws the rows straight from
 * that list.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.fingdo.statelayout.StateLayout;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.base.MatchResultHolder;
import com.aldabex.maoyouzucai.event.AuthorHolder;
import com.aldabex.maoyouzucai.event.HeightHolder;
import com.aldabex.maoyouzucai.event.IdList;
import com.aldabex.maoyouzucai.event.IndexHolder;
import com.aldabex.maoyouzucai.event.PositionHolder;
import com.aldabex.maoyouzucai.event.WidthHolder;
import com.aldabex.maoyouzucai.activity.MatchDetailActivity;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.Match;
import com.aldabex.maoyouzucai.network.models.Matchs;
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

/**
 * 即时赛事页面
 */

public class InstantMatchFragment extends Fragment {
    /**
     * The single list that MatchListAdapter reads. Codes 0 and 1 replace its contents and code 2
     * appends to it; polling replies and follow events edit entries in place.
     */
    private List<Match> matches = new ArrayList<>();
    /**
     * Stays true until onCreateView has finished, so setUserVisibleHint does not touch views that
     * are still null.
     */
    private boolean firstLoad = true;
    private ListView listView;
    private StateLayout stateLayout;
    private MatchListAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Stays null until an AuthorHolder event arrives. Until then, every request sends null as the
     * match type.
     */
    private String matchType;
    private Timer timer;
    /**
     * The background threads in the follow handlers post notifyDataSetChanged through this handler
     * instead of calling the adapter themselves.
     */
    private Handler handler = new Handler();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // EventBus rejects a second registration of the same subscriber, and onCreateView can run
        // again for the same fragment instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View view = View.inflate(getContext(), R.layout.fragment_home_match_instant_layout, null);
        listView = (ListView) view.findViewById(R.id.lv_list);
        stateLayout = (StateLayout) view.findViewById(R.id.sl_container);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.sr_refreshLayout);
        // Order matters: setupList creates the adapter and starts polling before loadIfEmpty asks
        // for data. Only after that is firstLoad cleared, so later visibility changes can trigger
        // loads.
        setupList();
        loadIfEmpty();
        firstLoad = false;
        return view;
    }

    private void setupList() {
        adapter = new MatchListAdapter();
        listView.setAdapter(adapter);
        // Pull-to-refresh calls refresh(), which sends code 1 and replaces the whole list.
        refreshLayout.a(new d() {
            @Override
            public void a_(h refresh) {
                refresh();
            }
        });
        // The load-more listener calls loadMore(), which sends code 2 and appends to the list.
        refreshLayout.a(new com.scwang.smartrefresh.layout.c.b_2() {
            @Override
            public void a(h smartRefreshLayout) {
                loadMore();
            }
        });
        startPolling();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Showing the tab again only loads when the list is empty, so a filled list is not fetched
        // again just because the tab became visible.
        if (isVisibleToUser){
            if (!firstLoad){
                loadIfEmpty();
            }
        }
    }

    private void loadMore(){
        // An empty list has no last cursor to page from, so the load-more is ended right away
        // without a request.
        if(matches.isEmpty()){
            refreshLayout.h(200);
            return;
        }
        // Pages forward from the cursor of the last loaded match. With 20 matches, the cursor
        // comes from matches.get(19).
        ProjectApplication.getServerApi().getInstantMacthData(2,matches.get(matches.size() - 1).getCursor(),matchType,new MatchDataListener());
    }

    private void refresh(){
        ProjectApplication.getServerApi().getInstantMacthData(1,null,matchType,new MatchDataListener());
    }

    private void loadIfEmpty(){
        // Shows a LoadingView and sends code 0, but only when nothing is loaded.
        // onMatchTypeChanged clears the list first to force this path.
        if(matches.isEmpty()){
            stateLayout.a(new LoadingView(getContext()));
            ProjectApplication.getServerApi().getInstantMacthData(0,null,matchType,new MatchDataListener());
        }
    }

    /**
     * Handles replies for all three request codes. The `what` value equals the code that was sent,
     * and the switch branches on it.
     */
    private class MatchDataListener extends NetWorkListener{
        @Override
        public void onSucceedString(int what, String result) {
            refreshLayout.g(500);
            refreshLayout.h(200);
            stateLayout.g();
            Matchs matchs = new Gson().fromJson(result,Matchs.class);
            // Codes 0 and 1 drop the old rows and keep only the reply. Code 2 keeps the old rows
            // and adds the new ones at the end.
            switch (what){
                case 0:
                case 1:
                    matches.clear();
                    matches.addAll(matchs.getMatchs());
                    // An empty reply to a full load or refresh switches stateLayout to its other
                    // state through b().
                    if(matches.isEmpty()){
                        stateLayout.b();
                    }
                    break;
                case 2:
                    // An empty page from load-more leaves the list unchanged and only shows the
                    // no-more-data toast.
                    if(matchs.getMatchs().isEmpty()){
                        ToastUtils.showToast(ResourceUtil.getString2(R.string.no_more_data));
                    }else {
                        matches.addAll(matchs.getMatchs());
                    }
                    break;
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailed(int what, n<String> response, int exception, String msg) {
            refreshLayout.g(500);
            refreshLayout.h(200);
            // A failed load-more (code 2) keeps the current rows on screen. Only failures of a
            // full load or refresh change stateLayout.
            if(what != 2){
                stateLayout.d();
            }
            ToastUtils.showToast(msg);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMatchUnconcerned(final PositionHolder positionHolder){
        // Searches the list on a new thread and clears the follow flag of the first match whose id
        // equals the event value. Only that case schedules a redraw.
        new Thread(){
            @Override
            public void run() {
                super.run();
                for (int i = 0; i < matches.size(); i++) {
                    Match match = matches.get(i);
                    if(match.getMatchId() == positionHolder.value){
                        match.setIsConcern(false);
                        // Goes back through the handler, because the adapter refresh must not run
                        // on this worker thread.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMatchConcerned(final WidthHolder widthHolder){
        new Thread(){
            @Override
            public void run() {
                super.run();
                for (int i = 0; i < matches.size(); i++) {
                    Match match = matches.get(i);
                    if(match.getMatchId() == widthHolder.value){
                        match.setIsConcern(true);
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMatchTypeChanged(AuthorHolder authorHolder){
        // Storing the new type, then clearing the list, makes loadIfEmpty fetch page 0 again with
        // that type.
        matchType = authorHolder.value;
        matches.clear();
        loadIfEmpty();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMatchesConcerned(final IdList idList){
        new Thread(){
            @Override
            public void run() {
                super.run();
                // Sets the follow flag for every listed id found in the list. Ids not in the list
                // are skipped, and a single redraw is posted after the loop.
                for (int id : idList.ids) {
                    for (int i = 0; i < matches.size(); i++) {
                        Match match = matches.get(i);
                        if(match.getMatchId() == id){
                            match.setIsConcern(true);
                            break;
                        }
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }.start();
    }

    private void startPolling(){
        // stop an earlier poll before starting a new one
        if(timer != null){
            timer.cancel();
        }
        // The task first runs right away, then every 10000 ms, on the Timer's own thread. This
        // runs both from setupList and from onResume, and the cancel above leaves only one timer
        // active.
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                refreshUnfinishedMatches();
            }
        };
        timer.schedule(timerTask,0,10000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops polling while the fragment is paused. onResume starts a new Timer, because a
        // cancelled Timer cannot schedule again.
        if(timer != null){
            timer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        startPolling();
    }

    private void refreshUnfinishedMatches(){
        ProjectApplication.getServerApi().refreshNotFinishedMacthData(new NetWorkListener() {
            @Override
            public void onSucceedString(int what, String result) {
                // Each polled match replaces every list entry with an equal id. With list ids [5,
                // 7, 9] and a reply holding id 7, only index 1 is replaced.
                List<Match> matchList = new Gson().fromJson(result,Matchs.class).getMatchs();
                if(!matchList.isEmpty()){
                    for (int i = 0; i < matchList.size(); i++) {
                        Match match = matchList.get(i);
                        for (int j = 0; j < matches.size(); j++) {
                            if(match.getMatchId().equals(matches.get(j).getMatchId())){
                                matches.set(j,match);
                            }
                        }
                    }
                    // An empty reply skips the redraw and leaves the list as it was.
                    adapter.notifyDataSetChanged();
                }
            }

            // Poll failures are ignored; the next tick ten seconds later simply tries again.
            @Override
            public void onFailed(int what, n<String> response, int errorCode, String msg) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters and stops the timer, so neither events nor polls reach a destroyed fragment.
        EventBus.getDefault().unregister(this);
        if(timer != null){
            timer.cancel();
        }
    }

    /**
     * Builds each row from matches.get(position). Recycled rows keep their MatchResultHolder in
     * the view tag.
     */
    private class MatchListAdapter extends BaseAdapter{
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

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            final MatchResultHolder holder;
            if(convertView == null){
                convertView = View.inflate(parent.getContext(),R.layout.matchs_list_item_layout, null);
                holder = new MatchResultHolder(convertView);
                convertView.setTag(holder);
            }else {
                holder = (MatchResultHolder) convertView.getTag();
            }
            final Match match = matches.get(position);
            holder.leagueName.setText(match.getLeagueName());
            holder.time.setText(match.getMatchStartTime());

            Integer redCard = match.getHomeRed();
            Integer yellowCard = match.getHomeYellow();
            // Every visibility branch sets both states because rows are recycled. A card count of
            // null or 0 hides the badge completely (GONE).
            if (redCard == null || redCard <= 0) {
                holder.homeRedCard.setVisibility(View.GONE);
            } else {
                holder.homeRedCard.setVisibility(View.VISIBLE);
                holder.homeRedCard.setText(String.valueOf(redCard));
            }
            if (yellowCard == null || yellowCard <= 0) {
                holder.homeYellowCard.setVisibility(View.GONE);
            } else {
                holder.homeYellowCard.setVisibility(View.VISIBLE);
                holder.homeYellowCard.setText(String.valueOf(yellowCard));
            }

            holder.homeName.setText(match.getHomeTeam());
            holder.homeLeftOdds.setText(match.getHomeCOdds());
            holder.homeMiddleOdds.setText(match.getHandicap());
            // A null value is shown as "_". The same placeholder is used for guestLeftOdds further
            // down.
            holder.homeRightOdds.setText(match.getAwayCOdds()==null?"_":match.getAwayCOdds());
            Integer homeHalfScore = match.getHomeHalfScore();
            Integer guestHalfScore = match.getAwayHalfScore();
            // The half-time score appears only when both halves are non-null and not negative.
            // Otherwise it is hidden with INVISIBLE, which keeps its layout space.
            if (homeHalfScore == null || homeHalfScore < 0 || guestHalfScore == null || guestHalfScore < 0) {
                holder.halfScore.setVisibility(View.INVISIBLE);
            } else {
                holder.halfScore.setText(String.format(ResourceUtil.getString2(R.string._half_bifen_), homeHalfScore, guestHalfScore));
                holder.halfScore.setVisibility(View.VISIBLE);
            }

            Integer homeScore = match.getHomeScore();
            Integer guestScore = match.getAwayScore();
            if (homeScore == null || homeScore < 0 || guestScore == null || guestScore < 0) {
                holder.homeScore.setVisibility(View.INVISIBLE);
                holder.guestScore.setVisibility(View.INVISIBLE);
            } else {
                holder.homeScore.setText(String.valueOf(homeScore));
                holder.guestScore.setText(String.valueOf(guestScore));
                holder.homeScore.setVisibility(View.VISIBLE);
                holder.guestScore.setVisibility(View.VISIBLE);
            }

            final String status = match.getStatus();
            holder.status.setText(status);

            // Only the exact not_start string gets the gray color; every other status uses
            // titleColor.
            if (ResourceUtil.getString2(R.string.not_start).equals(status)) {
                holder.status.setTextColor(ResourceUtil.getColor2( R.color.colorGray_A2));
            } else {
                holder.status.setTextColor(ResourceUtil.getColor2(R.color.titleColor));
            }

            // When isVestApp is true, both views are hidden. Otherwise caiqiuView follows
            // isCanGuess, and recommandView appears only when the plan count is above 0.
            if(GuessUtils.isVestApp()){
                holder.caiqiuView.setVisibility(View.GONE);
                holder.recommandView.setVisibility(View.GONE);
            }else {
                holder.caiqiuView.setVisibility(View.VISIBLE);
                holder.recommandView.setVisibility(View.VISIBLE);
                if (match.isCanGuess())
                    holder.caiqiuView.setVisibility(View.VISIBLE);
                else
                    holder.caiqiuView.setVisibility(View.GONE);

                Integer planNum = match.getPlanNum();
                if (planNum == null || planNum <= 0) {
                    holder.recommandView.setVisibility(View.GONE);
                } else {
                    holder.recommandView.setVisibility(View.VISIBLE);
                    holder.recommandView.setNum(planNum);
                }
            }

            holder.guestName.setText(match.getAwayTeam());
            Integer guestRedCard = match.getAwayRed();
            Integer guestYellowCard = match.getAwayYellow();
            if (guestRedCard == null || guestRedCard <= 0) {
                holder.guestRedCard.setVisibility(View.GONE);
            } else {
                holder.guestRedCard.setVisibility(View.VISIBLE);
                holder.guestRedCard.setText(String.valueOf(guestRedCard));
            }
            if (guestYellowCard == null || guestYellowCard <= 0) {
                holder.guestYellowCard.setVisibility(View.GONE);
            } else {
                holder.guestYellowCard.setVisibility(View.VISIBLE);
                holder.guestYellowCard.setText(String.valueOf(guestYellowCard));
            }

            holder.guestLeftOdds.setText(match.getHomeOdds()==null?"_":match.getHomeOdds());
            holder.guestMiddleOdds.setText(match.getTiedOdds());
            holder.guestRightOdds.setText(match.getAwayOdds());

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    Intent intent = new Intent(parent.getContext(), MatchDetailActivity.class);
                    intent.putExtra("matchId", match.getMatchId());
                    // Matches whose status equals the wan_chang string also pass position 2 to
                    // MatchDetailActivity.
                    if (status.equals(ResourceUtil.getString2(R.string.wan_chang))) {
                        intent.putExtra("position",2);
                    }
                    parent.getContext().startActivity(intent);
                }
            });

            if(match.isIsConcern()){
                holder.likeCheckBox.setChecked(true);
            }else {
                holder.likeCheckBox.setChecked(false);
            }
            holder.likeCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    // The checkbox has already toggled when the click arrives, so `checked` is the
                    // new state the user wants. It is sent as 1 for checked and 0 for unchecked.
                    final boolean checked = holder.likeCheckBox.isChecked();
                    final DefaultProgressDialog dialog = new DefaultProgressDialog();
                    dialog.show(getActivity().getSupportFragmentManager(),"default");
                    ProjectApplication.getServerApi().doConcernMatch(match.getMatchId(), checked ? 1 : 0, false, new NetWorkListener() {
                        @Override
                        public void onSucceedJSON(int what, JSONObject result) {
                            dialog.dismiss();
                            match.setIsConcern(checked);
                            // On success the flag is stored and the list redrawn. HeightHolder is
                            // posted for a follow and IndexHolder for an unfollow.
                            matches.set(position,match);
                            notifyDataSetChanged();
                            if(checked){
                                EventBus.getDefault().post(new HeightHolder(match.getMatchId()));
                            }else {
                                EventBus.getDefault().post(new IndexHolder(match.getMatchId()));
                            }
                        }

                        @Override
                        public void onFailed(int what, n<String> response, int errorCode, String msg) {
                            dialog.dismiss();
                            ToastUtils.showToast(msg);
                            // On failure the checkbox goes back to its state before the click, so
                            // it matches the stored flag again.
                            holder.likeCheckBox.setChecked(!checked);
                        }
                    });
                }
            });


            // The status animation is cleared in the other branch so a recycled row does not keep
            // it from a previous match.
            if(GuessUtils.endsWithMarker(status)){
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.match_on_going_shining);
                holder.status.startAnimation(animation);
            }else {
                holder.status.clearAnimation();
            }
            return convertView;
        }
    }
}
