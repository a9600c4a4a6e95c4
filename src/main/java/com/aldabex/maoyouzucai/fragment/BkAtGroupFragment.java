/*
 * Shows matches grouped by league: a left list of leagues with match counts and a right list of
 * the selected league's matches, each in its own StateLayout. onCreateView requests the league
 * names; on success they fill groups and allGroups and the first league's matches are requested,
 * and tapping a league highlights it and requests its matches. Concern and unconcern events set
 * the concern flag of the match with the event's id and redraw the right list. A league filter
 * event narrows groups to the given ids out of allGroups and loads the first remaining league.
 */
package com.aldabex.maoyouzucai.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bumptech.glide.Glide;
import com.fingdo.statelayout.StateLayout;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.event.PositionHolder;
import com.aldabex.maoyouzucai.event.SubtitleHolder;
import com.aldabex.maoyouzucai.event.WidthHolder;
import com.aldabex.maoyouzucai.adapter.GuessMatchAdapter;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.AtGroupNames;
import com.aldabex.maoyouzucai.network.models.AtTimeGroupMatchs;
import com.aldabex.maoyouzucai.widget.LoadingView;
import com.yanzhenjie.a.h.n;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BkAtGroupFragment extends Fragment {

    private ListView leftListView;
    private ListView rightListView;
    private StateLayout leftStateLayout;
    private StateLayout rightStateLayout;
    private LeagueTabAdapter leftAdapter;
    private GuessMatchAdapter rightAdapter;
    /**
     * Matches of the selected league; GuessMatchAdapter is built over this same list, so it is
     * refilled in place and not reassigned anywhere in this class.
     */
    private ArrayList<AtTimeGroupMatchs.GuessListRecord> matchs = new ArrayList<>();
    /**
     * Leagues shown in the left list, possibly narrowed by a filter; left-list positions index
     * into it.
     */
    private ArrayList<AtGroupNames.Record> groups = new ArrayList<>();
    /**
     * Full league list from the last non-empty names load, so a filter can pick from every league
     * and not just the ones still shown.
     */
    private ArrayList<AtGroupNames.Record> allGroups = new ArrayList<>();
    /**
     * Made on the main thread with the fragment, so the worker threads in the event handlers can
     * post adapter redraws back to it.
     */
    private Handler handler = new Handler();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered here and unregistered only in onDestroy; the check avoids a second register
        // when the view is rebuilt.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View view = inflater.inflate(R.layout.before_battle_list_layout, null);
        leftListView = (ListView) view.findViewById(R.id.lv_left_tab);
        rightListView = (ListView) view.findViewById(R.id.lv_right_content);
        leftAdapter = new LeagueTabAdapter();
        leftListView.setAdapter(leftAdapter);
        leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The highlight moves before any data arrives, and the matches are requested by
                // league name, not id.
                leftAdapter.setSelected(position);
                rightStateLayout.a(new LoadingView(getContext()));
                ProjectApplication.getServerApi().getBKGuessListAtGroupData(groups.get(position).getLeagueName(), new GroupMatchsListener());
            }
        });
        rightAdapter = new GuessMatchAdapter(matchs);
        rightListView.setAdapter(rightAdapter);
        leftStateLayout = (StateLayout) view.findViewById(R.id.sl_container);
        rightStateLayout = (StateLayout) view.findViewById(R.id.sl_container_right);
        leftStateLayout.a(new LoadingView(container.getContext()));
        rightStateLayout.a(new LoadingView(container.getContext()));
        // Only the names are fetched here; the first league's matches are requested by
        // GroupNamesListener once the leagues are known.
        ProjectApplication.getServerApi().getBKGuessListAtGroupLeaguesData(new GroupNamesListener());
        return view;
    }

    // Searches the match off the main thread, then refreshes the list on it
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMatchUnconcerned(final PositionHolder holder) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Stops at the first match whose id equals the event value, so only one entry
                // changes; the redraw goes through handler because adapters must be notified on
                // the main thread.
                for (int i = 0; i < matchs.size(); i++) {
                    final AtTimeGroupMatchs.GuessListRecord guessListRecord = matchs.get(i);
                    if (guessListRecord.getMatchId() == holder.value) {
                        guessListRecord.setIsConcern(false);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                rightAdapter.notifyDataSetChanged();
                            }
                        });
                        break;
                    }
                }
            }
        }.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMatchConcerned(final WidthHolder holder) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Same search as onMatchUnconcerned, but sets the flag to true for the id carried
                // by the WidthHolder.
                for (int i = 0; i < matchs.size(); i++) {
                    final AtTimeGroupMatchs.GuessListRecord guessListRecord = matchs.get(i);
                    if (guessListRecord.getMatchId() == holder.value) {
                        guessListRecord.setIsConcern(true);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                rightAdapter.notifyDataSetChanged();
                            }
                        });
                        break;
                    }
                }
            }
        }.start();
    }

    // Keeps only the leagues whose ids are in the comma-separated filter value
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLeagueFilter(SubtitleHolder holder) {
        // For example value "3,7" with allGroups holding league ids 7, 3 and 9 gives [7, 3]:
        // allGroups order is kept, ids are compared as strings, and an id listed twice adds its
        // league twice.
        String[] ids = holder.value.split(",");
        ArrayList<AtGroupNames.Record> tempList = new ArrayList<>();
        for (int i = 0; i < allGroups.size(); i++) {
            for (int j = 0; j < ids.length; j++) {
                if (String.valueOf(allGroups.get(i).getLeagueId()).equals(ids[j])) {
                    tempList.add(allGroups.get(i));
                }
            }
        }
        // groups is refilled in place because the left adapter reads it directly.
        groups.clear();
        groups.addAll(tempList);
        if (groups.size() > 0) {
            leftAdapter.notifyDataSetChanged();
            // The highlight resets to the first remaining league, whose matches are fetched next.
            leftAdapter.setSelected(0);
            ProjectApplication.getServerApi().getBKGuessListAtGroupData(groups.get(0).getLeagueName(), new GroupMatchsListener());
        } else {
            // When no league matches, only the left layout changes; the right list keeps the
            // previous league's matches.
            leftStateLayout.b();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private class LeagueTabAdapter extends BaseAdapter {
        /**
         * Index into groups of the highlighted league; it starts at 0 to match the first league
         * that loads automatically.
         */
        private int selectedPosition = 0;

        @Override
        public int getCount() {
            return groups.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            LeagueTabHolder holder;
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.left_tab_leagues_item, null);
                holder = new LeagueTabHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (LeagueTabHolder) convertView.getTag();
            }
            // Both branches set colors, because a reused row may carry another row's highlight.
            if (position == this.selectedPosition) {
                holder.setColor(ResourceUtil.getColor2(R.color.titleColor));
                convertView.setBackgroundColor(ResourceUtil.getColor2(R.color.colorWhite));
            } else {
                holder.setColor(ResourceUtil.getColor2(R.color.colorGray_A2));
                convertView.setBackgroundColor(ResourceUtil.getColor2(R.color.colorGray_F8));
            }
            AtGroupNames.Record record = groups.get(position);
            holder.setLeagueName(record.getLeagueName());
            // The league's game count goes into the view between the two bracket views.
            holder.setMatchsNum(String.valueOf(record.getGameNum()));
            // The icon URL comes from GuessUtils.prependResourceUrl; Glide uses the application
            // context, so the load is not tied to this fragment, and the flag image shows while
            // loading and on error.
            Glide.with(ProjectApplication.getInstance()).load(GuessUtils.prependResourceUrl(record.getLeagueUrl())).error(R.mipmap.flag).placeholder(R.mipmap.flag).into(holder.iconView);
            return convertView;
        }

        /**
         * Redraws the whole list so that both the old and the new selected rows change color.
         */
        public void setSelected(int position) {
            this.selectedPosition = position;
            notifyDataSetChanged();
        }

        private class LeagueTabHolder {
            private TextView weekDayView;
            private TextView leftBracketView;
            private TextView matchsNumView;
            private TextView rightBracketView;
            private ImageView iconView;

            public LeagueTabHolder(View view) {
                weekDayView = (TextView) view.findViewById(R.id.tv_week_day);
                leftBracketView = (TextView) view.findViewById(R.id.left_bracket);
                matchsNumView = (TextView) view.findViewById(R.id.tv_matchs_num);
                rightBracketView = (TextView) view.findViewById(R.id.right_bracket);
                iconView = (ImageView) view.findViewById(R.id.iv_group_icon);
            }

            /**
             * Colors the name, the count and both brackets; the icon is left unchanged.
             */
            public void setColor(int color) {
                weekDayView.setTextColor(color);
                leftBracketView.setTextColor(color);
                matchsNumView.setTextColor(color);
                rightBracketView.setTextColor(color);
            }

            /**
             * The league name goes into the view found as tv_week_day.
             */
            public void setLeagueName(String leagueName) {
                weekDayView.setText(leagueName);
            }

            public void setMatchsNum(String num) {
                matchsNumView.setText(num);
            }
        }

    }

    private class GroupMatchsListener extends NetWorkListener {
        @Override
        public void onSucceedString(int what, String result) {
            Gson parser = new Gson();
            AtTimeGroupMatchs atTimeGroupMatchs = parser.fromJson(result, AtTimeGroupMatchs.class);
            matchs.clear();
            matchs.addAll(atTimeGroupMatchs.getRecords());
            // The adapter is notified only when there is at least one match; an empty result takes
            // the other StateLayout branch.
            if (matchs.size() <= 0) {
                rightStateLayout.b();
            } else {
                rightStateLayout.g();
                rightAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailed(int what, n<String> response, int responseCode, String msg) {
            // A failed request leaves matchs and the right adapter unchanged.
            rightStateLayout.a();
        }
    }

    private class GroupNamesListener extends NetWorkListener {

        @Override
        public void onSucceedString(int what, String result) {
            Gson parser = new Gson();
            AtGroupNames atGroupNames = parser.fromJson(result, AtGroupNames.class);
            // Names replace groups, and a non-empty result also resets allGroups to the same
            // leagues, so any earlier filter is dropped.
            groups.clear();
            groups.addAll(atGroupNames.getRecords());
            if (groups.size() <= 0) {
                leftStateLayout.b();
            } else {
                leftStateLayout.g();
                leftAdapter.notifyDataSetChanged();
                allGroups.clear();
                allGroups.addAll(groups);
                // The first league's matches are requested right away; selectedPosition is not
                // reset here.
                ProjectApplication.getServerApi().getBKGuessListAtGroupData(groups.get(0).getLeagueName(), new GroupMatchsListener());
            }

        }

        @Override
        public void onFailed(int what, n<String> response, int responseCode, String msg) {
            // Failure leaves groups and allGroups as they were and requests no matches.
            leftStateLayout.a();
        }
    }
}
