/*
 * Shows a list of planned matches for one date picked from a short run of recent dates, with left
 * and right arrows to step the date. Each date change, filter event or pull gesture calls
 * getPlanedMacthData with a mode: 0 for a fresh load, 1 to reload, and 2 to append the page after
 * the last match's cursor. MatchRequestListener merges each reply into the shared matches list,
 * which MatchListAdapter draws. A row's follow checkbox calls doConcernMatch and posts an EventBus
 * event. Incoming EventBus events change the filter or flip the follow flag on matches already in
 * the list.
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
import com.aldabex.maoyouzucai.event.HeightHolder;
import com.aldabex.maoyouzucai.event.IdList;
import com.aldabex.maoyouzucai.event.IndexHolder;
import com.aldabex.maoyouzucai.event.PositionHolder;
import com.aldabex.maoyouzucai.event.TitleHolder;
import com.aldabex.maoyouzucai.event.WidthHolder;
import com.aldabex.maoyouzucai.activity.MatchDetailActivity;
import com.aldabex.maoyouzucai.base.ViewHolder;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.StubLogger;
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
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class PlanedMatchFragment extends Fragment
{

    private RelativeLayout leftArrowLayout;
    private RelativeLayout rightArrowLayout;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private TextView dateText;
    /**
     * Date strings from GuessUtils.getRecentDates(false); dateIndex points into this array, and
     * every request sends dates[dateIndex].
     */
    private String[] dates;
    /**
     * The arrow handlers keep this between 0 and 6; 0 greys the left arrow and 6 greys the right
     * one.
     */
    private int dateIndex = 0;
    /**
     * Shared by the adapter, the request listener and the EventBus subscribers, so every change to
     * it must be followed by notifyDataSetChanged on the main thread.
     */
    private ArrayList<Match> matches = new ArrayList<Match>();
    private SmartRefreshLayout refreshLayout;
    private MatchListAdapter adapter;
    private ListView listView;
    /**
     * Stays null until the first TitleHolder event arrives, and is sent unchanged with every match
     * request.
     */
    private String filter;
    private StateLayout stateLayout;
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that builds the
     * fragment; the subscribers' worker threads use it to refresh the adapter.
     */
    private Handler handler = new Handler();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {

        // onCreateView can run again when the view is rebuilt, and EventBus throws if the same
        // subscriber registers twice, so registration is checked first; onDestroy is the matching
        // unregister.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }

        View view = View.inflate(getContext(), R.layout.fragment_home_match_general_layout, null);

        leftArrowLayout = (RelativeLayout) view.findViewById(R.id.rl_left);
        rightArrowLayout = (RelativeLayout) view.findViewById(R.id.rl_right);
        leftArrow = (ImageView) view.findViewById(R.id.iv_left);
        rightArrow = (ImageView) view.findViewById(R.id.iv_right);
        dateText = (TextView) view.findViewById(R.id.tv_date);


        // The first date is selected at start, so the left arrow starts grey and the right one
        // light, the same as updateArrowImages shows for index 0.
        leftArrow.setImageResource(R.mipmap.jiantou_gray_left);
        rightArrow.setImageResource(R.mipmap.jiantou_light_right);

        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.sr_refreshLayout);

        stateLayout = (StateLayout) view.findViewById(R.id.sl_container);

        listView = (ListView) view.findViewById(R.id.lv_list);

        dates = GuessUtils.getRecentDates(false);

        dateText.setText(formatDateLabel(dates[dateIndex]));


        leftArrowLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The date list is checked against the current day before stepping, so the step
                // starts from the adjusted index.
                refreshDates();

                // For example, at index 1 a tap moves to index 0, sets the label, greys the left
                // arrow, lights the right one and reloads. At index 0 only the arrow images are
                // reset and no request is made.
                if (dateIndex > 0)
                {
                    dateText.setText(formatDateLabel(dates[--dateIndex]));
                    leftArrow.setImageResource(R.mipmap.jiantou_light_left);

                    if (dateIndex < 6)
                    {
                        rightArrow.setImageResource(R.mipmap.jiantou_light_right);
                    }
                    else
                    {
                        rightArrow.setImageResource(R.mipmap.jiantou_gray_right);
                    }

                    if (dateIndex == 0)
                    {
                        leftArrow.setImageResource(R.mipmap.jiantou_gray_left);
                    }
                    else
                    {
                        leftArrow.setImageResource(R.mipmap.jiantou_light_left);
                    }
                    loadMatches();
                }
                else
                {
                    leftArrow.setImageResource(R.mipmap.jiantou_gray_left);
                    if (dateIndex < 6)
                    {
                        rightArrow.setImageResource(R.mipmap.jiantou_light_right);
                    }
                    else
                    {
                        rightArrow.setImageResource(R.mipmap.jiantou_gray_right);
                    }
                }
            }
        });

        rightArrowLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // This mirrors the left handler. For example, at index 5 a tap moves to 6 and
                // greys the right arrow. At 6 nothing is loaded and only the images are set.
                refreshDates();
                if (dateIndex < 6)
                {
                    dateText.setText(formatDateLabel(dates[++dateIndex]));
                    rightArrow.setImageResource(R.mipmap.jiantou_light_right);
                    if (dateIndex > 0)
                    {
                        leftArrow.setImageResource(R.mipmap.jiantou_light_left);
                    }
                    else
                    {
                        leftArrow.setImageResource(R.mipmap.jiantou_gray_left);
                    }

                    if (dateIndex == 6)
                    {
                        rightArrow.setImageResource(R.mipmap.jiantou_gray_right);
                    }
                    else
                    {
                        rightArrow.setImageResource(R.mipmap.jiantou_light_right);
                    }
                    loadMatches();
                }
                else
                {
                    rightArrow.setImageResource(R.mipmap.jiantou_gray_right);
                    if (dateIndex > 0)
                    {
                        leftArrow.setImageResource(R.mipmap.jiantou_light_left);
                    }
                    else
                    {
                        leftArrow.setImageResource(R.mipmap.jiantou_gray_left);
                    }
                }
            }
        });

        // This runs a mode 0 load for dates[0] with the current filter, which may still be null.
        loadMatches();

        initRefreshLayout();

        adapter = new MatchListAdapter();

        listView.setAdapter(adapter);

        return view;
    }

    // When the date list has moved on (e.g. a new day), shift the index so it keeps pointing at the same date
    private void refreshDates()
    {
        String[] newDates = GuessUtils.getRecentDates(false);

        if (!Arrays.equals(dates, newDates))
        {
            dates = newDates;
            // For example, index 3 becomes 2 and index 0 stays 0. The step is always one, however
            // far the list has shifted.
            dateIndex = Math.max(0, dateIndex - 1);
        }
    }


    @Override
    public void onResume()
    {
        super.onResume();
        // Arrow images are set again from dateIndex alone whenever the fragment comes back, so
        // they match the current date.
        updateArrowImages();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)
        {
            // This callback can arrive before onCreateView has set the arrow views; the exception
            // that follows is caught and only logged.
            try
            {
                updateArrowImages();
            }
            catch (Exception ex)
            {
                StubLogger.logInfo("wyn", ex.getMessage());
            }
        }
    }

    private void updateArrowImages()
    {
        if (dateIndex == 0)
        {
            leftArrow.setImageResource(R.mipmap.jiantou_gray_left);
            rightArrow.setImageResource(R.mipmap.jiantou_light_right);
        }
        else if (dateIndex == 6)
        {
            leftArrow.setImageResource(R.mipmap.jiantou_light_left);
            rightArrow.setImageResource(R.mipmap.jiantou_gray_right);
        }
        else
        {
            leftArrow.setImageResource(R.mipmap.jiantou_light_left);
            rightArrow.setImageResource(R.mipmap.jiantou_light_right);
        }
    }

    private void initRefreshLayout()
    {
        // The first callback always asks for the first page again (mode 1), so the list is
        // replaced rather than extended.
        refreshLayout.a(new d()
        {
            @Override
            public void a_(h refreshLayout)
            {
                ProjectApplication.getServerApi().getPlanedMacthData(1, null, filter, dates[dateIndex], new MatchRequestListener());
            }
        });

        refreshLayout.a(new com.scwang.smartrefresh.layout.c.b_2()
        {
            @Override
            public void a(h refreshLayout)
            {
                // With nothing loaded there is no cursor to page from, so this falls back to the
                // mode 1 reload. Otherwise mode 2 passes the last match's cursor to fetch what
                // comes after it.
                if (matches.isEmpty())
                {
                    ProjectApplication.getServerApi().getPlanedMacthData(1, null, filter, dates[dateIndex], new MatchRequestListener());
                    return;
                }
                ProjectApplication.getServerApi().getPlanedMacthData(2, matches.get(matches.size() - 1).getCursor(),
                                                                     filter, dates[dateIndex], new MatchRequestListener());
            }
        });

    }

    private void loadMatches()
    {
        // The LoadingView is only put in place for mode 0 loads; the pull requests in
        // initRefreshLayout skip it.
        stateLayout.a(new LoadingView(getContext()));
        ProjectApplication.getServerApi().getPlanedMacthData(0, null, filter, dates[dateIndex], new MatchRequestListener());
    }


    /**
     * Handles replies for all three modes. The mode argument decides whether the list is replaced
     * (0 and 1) or extended (2), and which empty or failure handling applies.
     */
    private class MatchRequestListener extends NetWorkListener
    {
        @Override
        public void onSucceedString(int mode, String resultStr)
        {
            refreshLayout.g(200);
            refreshLayout.h(200);

            stateLayout.g();

            Gson parser = new Gson();
            Matchs obj = parser.fromJson(resultStr, Matchs.class);

            // Modes 0 and 1 clear the list first so their result replaces the old data. Mode 2
            // keeps it and appends the next page.
            if (mode != 2)
            {
                matches.clear();
            }

            matches.addAll(obj.getMatchs());

            // Only a mode 0 load that comes back empty changes the state layout here; an empty
            // mode 1 reload just leaves the list empty.
            if (mode == 0 && matches.isEmpty())
            {
                stateLayout.b();
            }

            // An empty mode 2 page adds nothing to the list, so a toast tells the user there is no
            // more data.
            if (mode == 2 && obj.getMatchs().isEmpty())
            {
                ToastUtils.showToast(R.string.no_more_data);
            }

            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailed(int mode, n<String> response, int responseCode, String errorMsg)
        {
            refreshLayout.g(200);
            refreshLayout.h(200);

            // Only a failed mode 0 load changes the state layout; failed pulls keep whatever list
            // was already showing and just show the error text.
            if (mode == 0)
            {
                stateLayout.a();
            }

            ToastUtils.showToast(errorMsg);
        }
    }

    private String formatDateLabel(String date)
    {
        // With a weekday name W and a date string D this returns "(W)D". GuessUtils.parseDate must
        // accept the same format that getRecentDates produces.
        return "(" + GuessUtils.getWeekdayName(GuessUtils.parseDate(date)) + ")" + date;
    }


    private class MatchListAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return matches.size();
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int i, View view, final ViewGroup viewGroup)
        {
            final ViewHolder mHolder;
            // Rows are recycled through the ViewHolder kept in the view tag. Because of that,
            // every optional field below is set in both branches, or a reused row would keep the
            // last match's visibility.
            if (view == null)
            {
                view = View.inflate(viewGroup.getContext(), R.layout.matchs_list_item_layout, null);
                mHolder = new ViewHolder(view);
                view.setTag(mHolder);
            }
            else
            {
                mHolder = (ViewHolder) view.getTag();
            }
            final Match match = matches.get(i);

            mHolder.leagueName.setText(match.getLeagueName());
            mHolder.time.setText(match.getMatchStartTime());

            Integer homeRed = match.getHomeRed();
            Integer homeYellow = match.getHomeYellow();

            // Null or zero card counts hide the badge with GONE; a count of 2 shows the badge with
            // text "2".
            if (homeRed != null && homeRed > 0)
            {
                mHolder.homeRedCard.setVisibility(View.VISIBLE);
                mHolder.homeRedCard.setText(String.valueOf(homeRed));
            }
            else
            {
                mHolder.homeRedCard.setVisibility(View.GONE);
            }

            if (homeYellow != null && homeYellow > 0)
            {
                mHolder.homeYellowCard.setVisibility(View.VISIBLE);
                mHolder.homeYellowCard.setText(String.valueOf(homeYellow));
            }
            else
            {
                mHolder.homeYellowCard.setVisibility(View.GONE);
            }

            mHolder.homeName.setText(match.getHomeTeam());
            mHolder.homeLeftOdds.setText(match.getHomeCOdds());

            mHolder.homeMiddleOdds.setText(match.getHandicap());
            // Missing odds in this column show "_" instead of an empty field.
            mHolder.homeRightOdds.setText(match.getAwayCOdds() == null ? "_" : match.getAwayCOdds());

            Integer homeHalfScore = match.getHomeHalfScore();
            Integer guestHalfScore = match.getAwayHalfScore();

            // Null or negative half-time scores mean there are none yet. INVISIBLE hides the text
            // but keeps its space, so the row layout does not shift. Scores 1 and 0 are filled
            // into the _half_bifen_ format string in that order.
            if (homeHalfScore == null || homeHalfScore < 0 || guestHalfScore == null || guestHalfScore < 0)
            {
                mHolder.halfScore.setVisibility(View.INVISIBLE);
            }
            else
            {
                mHolder.halfScore.setText(String.format(ResourceUtil.getString2(R.string._half_bifen_), homeHalfScore, guestHalfScore));
                mHolder.halfScore.setVisibility(View.VISIBLE);
            }

            Integer homeScore = match.getHomeScore();
            Integer guestScore = match.getAwayScore();

            if (homeScore == null || homeScore < 0 || guestScore == null || guestScore < 0)
            {
                mHolder.homeScore.setVisibility(View.INVISIBLE);
                mHolder.guestScore.setVisibility(View.INVISIBLE);
            }
            else
            {
                mHolder.homeScore.setText(String.valueOf(homeScore));
                mHolder.guestScore.setText(String.valueOf(guestScore));
                mHolder.homeScore.setVisibility(View.VISIBLE);
                mHolder.guestScore.setVisibility(View.VISIBLE);
            }

            final String status = match.getStatus();
            mHolder.status.setText(status);

            // Status is compared with the localized not_start string, so only that exact text gets
            // the grey colour and any other status uses titleColor.
            if (ResourceUtil.getString2(R.string.not_start).equals(status))
            {
                mHolder.status.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
            }
            else
            {
                mHolder.status.setTextColor(ResourceUtil.getColor2(R.color.titleColor));
            }

            // In the vest build both the guess view and the recommend view are always hidden.
            // Otherwise each one shows only if the match allows guessing, or has a plan count
            // above zero.
            if (!GuessUtils.isVestApp())
            {
                mHolder.caiqiuView.setVisibility(View.VISIBLE);
                mHolder.recommandView.setVisibility(View.VISIBLE);

                if (match.isCanGuess())
                {
                    mHolder.caiqiuView.setVisibility(View.VISIBLE);
                }
                else
                {
                    mHolder.caiqiuView.setVisibility(View.GONE);
                }

                Integer planNum = match.getPlanNum();
                if (planNum != null && planNum > 0)
                {
                    mHolder.recommandView.setVisibility(View.VISIBLE);
                    mHolder.recommandView.setNum(planNum);
                }
                else
                {
                    mHolder.recommandView.setVisibility(View.GONE);
                }
            }
            else
            {
                mHolder.caiqiuView.setVisibility(View.GONE);
                mHolder.recommandView.setVisibility(View.GONE);
            }

            mHolder.guestName.setText(match.getAwayTeam());

            Integer guestRedCard = match.getAwayRed();
            Integer guestYellowCard = match.getAwayYellow();

            if (guestRedCard != null && guestRedCard > 0)
            {
                mHolder.guestRedCard.setVisibility(View.VISIBLE);
                mHolder.guestRedCard.setText(String.valueOf(guestRedCard));
            }
            else
            {
                mHolder.guestRedCard.setVisibility(View.GONE);
            }

            if (guestYellowCard != null && guestYellowCard > 0)
            {
                mHolder.guestYellowCard.setVisibility(View.VISIBLE);
                mHolder.guestYellowCard.setText(String.valueOf(guestYellowCard));
            }
            else
            {
                mHolder.guestYellowCard.setVisibility(View.GONE);
            }

            // Missing home odds show "_" here as well.
            mHolder.guestLeftOdds.setText(match.getHomeOdds() == null ? "_" : match.getHomeOdds());
            mHolder.guestMiddleOdds.setText(match.getTiedOdds());
            mHolder.guestRightOdds.setText(match.getAwayOdds());

            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(viewGroup.getContext(), MatchDetailActivity.class);
                    intent.putExtra("matchId", match.getMatchId());

                    // For finished matches (status equal to the wan_chang string) the detail
                    // screen also gets a position extra of 2; all other matches send only matchId.
                    if (status.equals(ResourceUtil.getString2(R.string.wan_chang)))
                    {
                        intent.putExtra("position", 2);
                    }

                    viewGroup.getContext().startActivity(intent);
                }
            });

            /**
             * 收藏点击事件
             */
            if (match.isIsConcern())
            {
                // The checkbox is set from the model on every bind, so a recycled row never shows
                // another match's follow state.
                mHolder.likeCheckBox.setChecked(true);
            }
            else
            {
                mHolder.likeCheckBox.setChecked(false);
            }

            mHolder.likeCheckBox.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // A CheckBox toggles before its click listener runs, so this reads the state
                    // the user asked for. It becomes 1 or 0 in the doConcernMatch request.
                    final boolean checked = mHolder.likeCheckBox.isChecked();
                    final DefaultProgressDialog dialog = new DefaultProgressDialog();
                    dialog.show(getActivity().getSupportFragmentManager(), "default");
                    ProjectApplication.getServerApi().doConcernMatch(match.getMatchId(), checked ? 1 : 0, false,
                                                                     new NetWorkListener()
                                                                     {
                                                                         @Override
                                                                         public void onSucceedJSON(int mode, JSONObject result)
                                                                         {
                                                                             dialog.dismiss();
                                                                             // The model is updated only after the server
                                                                             // accepts, and the change is broadcast by match id:
                                                                             // HeightHolder when followed, IndexHolder when
                                                                             // unfollowed.
                                                                             match.setIsConcern(checked);
                                                                             matches.set(i, match);
                                                                             MatchListAdapter.this.notifyDataSetChanged();
                                                                             if (checked)
                                                                             {
                                                                                 EventBus.getDefault().post(new HeightHolder(match.getMatchId()));
                                                                             }
                                                                             else
                                                                             {
                                                                                 EventBus.getDefault().post(new IndexHolder(match.getMatchId()));
                                                                             }
                                                                         }

                                                                         @Override
                                                                         public void onFailed(int mode, n<String> response,
                                                                                              int responseCode, String errorMsg)
                                                                         {
                                                                             dialog.dismiss();
                                                                             ToastUtils.showToast(errorMsg);
                                                                             // The model never changed, so putting the box back
                                                                             // to its old state keeps the row in line with
                                                                             // matches.
                                                                             mHolder.likeCheckBox.setChecked(!checked);

                                                                         }
                                                                     });
                }
            });
            return view;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFilterChanged(TitleHolder titleHolder)
    {
        // The new filter is kept for every later request, and the list reloads as mode 0 for the
        // current date.
        this.filter = titleHolder.value;
        loadMatches();
    }

    public String getCurrentDate()
    {
        // Returns the date string that the current list was requested for.
        return dates[dateIndex];
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConcernCleared(final PositionHolder index)
    {
        // The delivery happens on the main thread, but the list scan runs on a new thread. The
        // adapter refresh is posted back through handler, because notifyDataSetChanged must run on
        // the main thread.
        new Thread()
        {
            @Override
            public void run()
            {
                super.run();
                for (int i = 0; i < matches.size(); i++)
                {
                    Match match = matches.get(i);
                    // Only the first match with this id is updated, and the adapter is refreshed
                    // only when a match is found.
                    if (match.getMatchId() == index.value)
                    {
                        match.setIsConcern(false);
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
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
    public void onConcernSet(final WidthHolder index)
    {
        new Thread()
        {
            @Override
            public void run()
            {
                super.run();
                for (int i = 0; i < matches.size(); i++)
                {
                    Match match = matches.get(i);
                    // Same as onConcernCleared, but the matching entry is marked as followed.
                    if (match.getMatchId() == index.value)
                    {
                        match.setIsConcern(true);
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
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
    public void onBatchConcern(final IdList ids)
    {
        new Thread()
        {
            @Override
            public void run()
            {
                super.run();

                // For each id, the first match with that id is marked followed. The adapter
                // refresh is posted once after all ids, even if none matched.
                for (int id : ids.ids)
                {
                    for (int i = 0; i < matches.size(); i++)
                    {
                        Match match = matches.get(i);
                        if (match.getMatchId() == id)
                        {
                            match.setIsConcern(true);
                            break;
                        }
                    }
                }

                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }.start();
    }




    @Override
    public void onDestroy()
    {
        // This releases the registration made in onCreateView, so EventBus no longer holds this
        // fragment or delivers to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
