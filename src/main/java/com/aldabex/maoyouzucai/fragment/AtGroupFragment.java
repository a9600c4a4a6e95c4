/*
 * Shows a two-pane browser with leagues on the left and the selected league's guess matches on the
 * right, both fetched from the server. onCreateView puts both panes into a loading state and
 * requests the league list. GroupLeaguesListener fills leagues, keeps a full copy in allLeagues,
 * and then requests the first league's matches. GroupMatchsListener loads those matches into
 * matches, the list shared with GuessRecordAdapter, and tapping a league requests its matches the
 * same way. EventBus events keep state in step with other screens: PositionHolder and WidthHolder
 * set a match's follow flag, and TextHolder narrows the league list to a set of ids.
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
import com.aldabex.maoyouzucai.event.TextHolder;
import com.aldabex.maoyouzucai.event.WidthHolder;
import com.aldabex.maoyouzucai.adapter.GuessRecordAdapter;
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

/**
 * Description: 按照联赛
 */
public class AtGroupFragment extends Fragment {

  private ListView leagueListView;
  private ListView matchListView;
  private LeagueAdapter leagueAdapter;
  private GuessRecordAdapter matchAdapter;
  private StateLayout leagueStateLayout;
  private StateLayout matchStateLayout;
  /**
   * GuessRecordAdapter receives this same list instance, so it is cleared and refilled in place
   * rather than replaced, which lets the adapter see new data.
   */
  private ArrayList<AtTimeGroupMatchs.GuessListRecord> matches = new ArrayList<>();
  private ArrayList<AtGroupNames.Record> leagues = new ArrayList<>();
  /**
   * Unfiltered league list that every filter starts from. leagues is the visible subset backing
   * LeagueAdapter, so filters never stack on each other.
   */
  private ArrayList<AtGroupNames.Record> allLeagues = new ArrayList<>();
  private Handler handler = new Handler();

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
  Bundle savedInstanceState) {

    // onCreateView can run again for the same fragment when its view is rebuilt, but unregistering
    // happens only in onDestroy. EventBus rejects a second register of the same subscriber, so the
    // guard is needed.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }

    View view = inflater.inflate(R.layout.before_battle_list_layout, null);

    leagueListView = (ListView) view.findViewById(R.id.lv_left_tab);
    matchListView = (ListView) view.findViewById(R.id.lv_right_content);

    leagueAdapter = new LeagueAdapter();
    leagueListView.setAdapter(leagueAdapter);
    // The tapped league is highlighted at once, and the right pane shows loading until the
    // matching GroupMatchsListener replies.
    leagueListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        leagueAdapter.setSelected(position);
        matchStateLayout.a(new LoadingView(getContext()));
        ProjectApplication.getServerApi()
            .getGuessListAtGroupData(leagues.get(position).getLeagueName(),
                new GroupMatchsListener());
      }
    });

    matchAdapter = new GuessRecordAdapter(matches);
    matchListView.setAdapter(matchAdapter);

    leagueStateLayout = (StateLayout) view.findViewById(R.id.sl_container);
    matchStateLayout = (StateLayout) view.findViewById(R.id.sl_container_right);

    leagueStateLayout.a(new LoadingView(container.getContext()));
    matchStateLayout.a(new LoadingView(container.getContext()));

    // The first league's matches are requested only after this league list arrives.
    ProjectApplication.getServerApi().getGuessListAtGroupLeaguesData(new GroupLeaguesListener());
    return view;
  }

  /**
   * Handles the PositionHolder posted after a follow is cancelled. It finds the first match with
   * the same id, clears its isConcern flag, and posts the redraw through handler to the thread
   * that created the fragment. If no id matches, nothing changes.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMatchUnconcern(final PositionHolder event) {
    new Thread() {
      @Override
      public void run() {
        super.run();
        for (int i = 0; i < matches.size(); i++) {
          AtTimeGroupMatchs.GuessListRecord match = matches.get(i);
          if (match.getMatchId() == event.value) {
            match.setIsConcern(false);
            handler.post(new Runnable() {
              @Override
              public void run() {
                matchAdapter.notifyDataSetChanged();
              }
            });
            break;
          }
        }
      }
    }.start();
  }

  /**
   * Mirrors onMatchUnconcern for WidthHolder but sets isConcern to true.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMatchConcern(final WidthHolder event) {
    new Thread() {
      @Override
      public void run() {
        super.run();
        for (int i = 0; i < matches.size(); i++) {
          AtTimeGroupMatchs.GuessListRecord match = matches.get(i);
          if (match.getMatchId() == event.value) {
            match.setIsConcern(true);
            handler.post(new Runnable() {
              @Override
              public void run() {
                matchAdapter.notifyDataSetChanged();
              }
            });
            break;
          }
        }
      }
    }.start();
  }

  /**
   * event.value is a comma-separated list of league ids, compared as strings against
   * String.valueOf(getLeagueId()). The result keeps allLeagues' order, not the id order: "3,7"
   * against allLeagues with ids 7, 3, 9 gives [7, 3]. An id listed twice adds its league twice,
   * and an empty allLeagues gives an empty result.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onLeagueFilter(final TextHolder event) {
    String[] leagueIds = event.value.split(",");
    ArrayList<AtGroupNames.Record> filteList = new ArrayList<AtGroupNames.Record>();
    for (int i = 0; i < allLeagues.size(); i++) {
      for (int j = 0; j < leagueIds.length; j++) {
        if (String.valueOf(allLeagues.get(i).getLeagueId()).equals(leagueIds[j])) {
          filteList.add(allLeagues.get(i));
        }
      }
    }
    leagues.clear();
    leagues.addAll(filteList);
    if (leagues.size() > 0) {
        leagueStateLayout.g();
        leagueAdapter.notifyDataSetChanged();
        // Selection resets to the first row and that league's matches load, just as after the
        // initial league load.
        leagueAdapter.setSelected(0);
        ProjectApplication.getServerApi()
            .getGuessListAtGroupData(leagues.get(0).getLeagueName(),
                new GroupMatchsListener());
    } else {
      leagueStateLayout.b();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  private class LeagueAdapter extends BaseAdapter {

    /**
     * Starts at 0 to match the first league, whose matches are requested on load.
     */
    private int selectedPosition = 0;

    @Override
    public int getCount() {
      return leagues.size();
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

      LeagueHolder leagueHolder;
      if (convertView == null) {
        convertView = View.inflate(parent.getContext(), R.layout.left_tab_leagues_item, null);
        leagueHolder = new LeagueHolder(convertView);
        convertView.setTag(leagueHolder);
      } else {
        leagueHolder = (LeagueHolder) convertView.getTag();
      }

      // Both branches set text and background colours, so a recycled view never keeps another
      // row's highlight.
      if (position == selectedPosition) {
        leagueHolder.setColor(ResourceUtil.getColor2(R.color.titleColor));
        convertView.setBackgroundColor(ResourceUtil.getColor2(R.color.colorWhite));
      } else {
        leagueHolder.setColor(ResourceUtil.getColor2(R.color.colorGray_A2));
        convertView.setBackgroundColor(ResourceUtil.getColor2(R.color.colorGray_F8));
      }

      AtGroupNames.Record record = leagues.get(position);
      leagueHolder.setWeekDay(record.getLeagueName());
      leagueHolder.setMatchsNum(String.valueOf(record.getGameNum()));
      // Loads the icon from the league URL after prependResourceUrl, using the application
      // instance. The flag image shows both while loading and on error.
      Glide.with(ProjectApplication.getInstance()).load(GuessUtils.prependResourceUrl(record.getLeagueUrl()))
          .error(R.mipmap.flag).placeholder(R.mipmap.flag).into(leagueHolder.groupIcon);
      return convertView;
    }

    /**
     * Redraws the whole list so that both the previously selected row and the new one repaint.
     */
    public void setSelected(int position) {
      this.selectedPosition = position;
      this.notifyDataSetChanged();
    }

    private class LeagueHolder {
      private TextView weekDay;
      private TextView leftBracket;
      private TextView matchsNum;
      private TextView rightBracket;
      private ImageView groupIcon;

      public LeagueHolder(View convertView) {
        weekDay = (TextView) convertView.findViewById(R.id.tv_week_day);
        leftBracket = (TextView) convertView.findViewById(R.id.left_bracket);
        matchsNum = (TextView) convertView.findViewById(R.id.tv_matchs_num);
        rightBracket = (TextView) convertView.findViewById(R.id.right_bracket);
        groupIcon = (ImageView) convertView.findViewById(R.id.iv_group_icon);
      }

      public void setColor(int color) {
        weekDay.setTextColor(color);
        leftBracket.setTextColor(color);
        matchsNum.setTextColor(color);
        rightBracket.setTextColor(color);
      }

      /**
       * Receives the league name from getView.
       */
      public void setWeekDay(String weekDay) {
        this.weekDay.setText(weekDay);
      }

      public void setMatchsNum(String matchsNum) {
        this.matchsNum.setText(matchsNum);
      }
    }
  }

  private class GroupLeaguesListener extends NetWorkListener {

    @Override
    public void onSucceedString(int what, String json) {
      AtGroupNames atGroupNames = new Gson().fromJson(json, AtGroupNames.class);
      leagues.clear();
      leagues.addAll(atGroupNames.getRecords());
      if (leagues.size() <= 0) {
        leagueStateLayout.b();
      } else {
        leagueStateLayout.g();
        leagueAdapter.notifyDataSetChanged();

        // allLeagues is refreshed only when the response has leagues, so an empty response leaves
        // the earlier full copy for the filter.
        allLeagues.clear();
        allLeagues.addAll(leagues);

        ProjectApplication.getServerApi()
            .getGuessListAtGroupData(leagues.get(0).getLeagueName(), new GroupMatchsListener());
      }
    }

    @Override
    public void onFailed(int what, n<String> response, int responseCode, String message) {
      leagueStateLayout.a();
    }
  }

  private class GroupMatchsListener extends NetWorkListener {

    @Override
    public void onSucceedString(int what, String json) {
      AtTimeGroupMatchs atTimeGroupMatch = new Gson().fromJson(json, AtTimeGroupMatchs.class);
      matches.clear();
      // Each response replaces the whole right-pane list with the requested league's matches.
      matches.addAll(atTimeGroupMatch.getRecords());
      if (matches.size() <= 0) {
        matchStateLayout.b();
      } else {
        matchStateLayout.g();
        matchAdapter.notifyDataSetChanged();
      }
    }

    @Override
    public void onFailed(int what, n<String> response, int responseCode, String message) {
      matchStateLayout.a();
    }
  }
}
