/*
 * Shows the user's followed matches as one list grouped by date, built from records copied out of
 * the parent BeforeBattleMatchsFragment. reloadData copies those records and has buildItems
 * flatten them into items, where each date String is followed by that date's Match objects. It
 * then installs a fresh ConcernAdapter over the list. The adapter draws date headers and match
 * rows, opens MatchDetailActivity when a row is tapped, and asks the server to cancel the follow
 * when a row's box is unchecked. A successful cancel removes the match from items and posts a
 * PositionHolder event carrying its id, which AtGroupFragment handles to clear the same match's
 * flag.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fingdo.statelayout.StateLayout;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.event.PositionHolder;
import com.aldabex.maoyouzucai.activity.MatchDetailActivity;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.GuessConcern;
import com.yanzhenjie.a.h.n;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Description: 我的关注
 */
public class AtConcernFragment extends Fragment {

  private StateLayout stateLayout;
  private ListView listView;
  private ConcernAdapter adapter;
  /**
   * Snapshot of the parent's records. It is cleared before each copy so repeated reloads do not
   * duplicate entries.
   */
  private ArrayList<GuessConcern.Record> records = new ArrayList<>();
  /**
   * Raw list that mixes String dates and Match objects. getItemViewType and getView decide the
   * layout and the cast from each element's type, so only these two kinds may be added.
   */
  private ArrayList items = new ArrayList<>();
  private Handler handler = new Handler();

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
  Bundle savedInstanceState) {

    // StateLayout
    stateLayout = new StateLayout(container.getContext());

    // 关注列表
    listView = new ListView(container.getContext());
    listView.setDivider(null);
    listView.setVerticalScrollBarEnabled(false);

    // Data loads only when a local user exists. Otherwise the list has no adapter until refresh()
    // is called.
    if (GuessUtils.getLocalUser() != null) reloadData();

    stateLayout.addView(listView);
    return stateLayout;
  }

  /**
   * Must run after onCreateView has created stateLayout and listView, and the parent fragment must
   * be a BeforeBattleMatchsFragment or the cast throws. A new adapter is set on every call, so the
   * list rebinds from the top each time.
   */
  private void reloadData() {
    records.clear();
    records.addAll(((BeforeBattleMatchsFragment) getParentFragment()).getRecords());
    if (records.size() > 0) {
      stateLayout.g();
      this.buildItems();
    } else {
      stateLayout.b();
    }
    adapter = new ConcernAdapter();
    listView.setAdapter(adapter);
  }

  /**
   * Example: record A with two matches and record B with one give items [dateA, m1, m2, dateB,
   * m3], five rows in all. A record with no matches still adds its date header.
   */
  private void buildItems() {

    items.clear();

    for (int i = 0; i < records.size(); i++) {

      GuessConcern.Record record = records.get(i);
      List<GuessConcern.Record.Match> matchs = record.getMatchs();

      items.add(record.getDate());

      for (int i1 = 0; i1 < matchs.size(); i1++) {
        items.add(matchs.get(i1));
      }
    }
  }

  /**
   * Repeats the whole reload, pulling the parent's current records again, so it has the same
   * preconditions as reloadData.
   */
  public void refresh() {
    this.reloadData();
  }

  private class ConcernAdapter extends BaseAdapter {


    /**
     * ListView indexes its recycled-view pools by these ids, so they must stay in
     * 0..getViewTypeCount()-1. Values 0 and 1 fit the count of 2.
     */
    private final int typeDate = 0;
    private final int typeMatch = 1;

    @Override
    public int getItemViewType(int position) {
      // String elements are date headers. Anything else is treated as a Match and cast to one in
      // getView.
      return items.get(position) instanceof String ? typeDate : typeMatch;
    }

    @Override
    public int getViewTypeCount() {
      return 2;
    }

    @Override
    public int getCount() {
      return items.size();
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

      // Recycling is split by view type, so a non-null convertView here came from the same layout,
      // and the tag cast to the matching holder holds.
      switch (getItemViewType(position)) {
        case typeDate:
          DateItemHolder dateItemHolder;
          if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.concern_date_item, null);
            dateItemHolder = new DateItemHolder(convertView);
            convertView.setTag(dateItemHolder);
          } else {
            dateItemHolder = (DateItemHolder) convertView.getTag();
          }

          String date = (String) items.get(position);

          dateItemHolder.date.setText(date);
          // The weekday label is parsed from the same date string, so the header text and the
          // weekday always agree.
          dateItemHolder.dayOfWeek.setText(GuessUtils.getWeekdayName(GuessUtils.parseDate(date)));

          break;
        case typeMatch:

          MatchItemHolder matchItemHolder;
          if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.concern_guess_item, null);
            matchItemHolder = new MatchItemHolder(convertView);
            convertView.setTag(matchItemHolder);
          } else {
            matchItemHolder = (MatchItemHolder) convertView.getTag();
          }

          final GuessConcern.Record.Match match = (GuessConcern.Record.Match) items.get(position);

          matchItemHolder.leagueName.setText(match.getLeagueName());
          matchItemHolder.time.setText(GuessUtils.formatDate(match.getTime(), "MM/dd HH:mm"));
          matchItemHolder.homeTeam.setText(match.getHomeTeam());
          matchItemHolder.awayTeam.setText(match.getAwayTeam());

          matchItemHolder.guessNum.setText(String.valueOf(match.getGuessNum()));
          matchItemHolder.buyNum.setText(String.valueOf(match.getBuyNum()));
          if (match.isIsRolling()) {
            matchItemHolder.rollingIcon.setVisibility(View.VISIBLE);
          } else {
            matchItemHolder.rollingIcon.setVisibility(View.INVISIBLE);
          }


          if (match.isIsConcern()) {
            matchItemHolder.concernCheckBox.setChecked(true);
          } else {
            matchItemHolder.concernCheckBox.setChecked(false);
          }

          // item点击事件
          convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              Intent intent = new Intent(parent.getContext(), MatchDetailActivity.class);
              intent.putExtra("groupName", match.getLeagueName());
              intent.putExtra("isLike", match.isIsConcern());
              // Uses the same pattern as the row's time text, so the detail screen shows identical
              // time text.
              intent.putExtra("time", GuessUtils.formatDate(match.getTime(), "MM/dd HH:mm"));
              intent.putExtra("leftTeam", match.getHomeTeam());
              intent.putExtra("rightTeam", match.getAwayTeam());
              intent.putExtra("leftScore", "-1");
              intent.putExtra("rightScore", "-1");
              intent.putExtra("matchId", match.getMatchId());
              intent.putExtra("position", 4);
              parent.getContext().startActivity(intent);
            }
          });


          // Only unchecking sends a request; checking the box here does nothing on the server. The
          // listener is replaced on each bind and captures this row's match.
          matchItemHolder.concernCheckBox
              .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                  if (!isChecked) {
                    ProjectApplication.getServerApi()
                        .doConcernMatch(match.getMatchId(), 0, false,
                            new ConcernCancelListener(match));
                  }
                }
              });


          break;
      }

      return convertView;
    }

    private class ConcernCancelListener extends NetWorkListener {

      // The match, not its row: an earlier cancel may have moved the rows up by then.
      private GuessConcern.Record.Match match;

      private ConcernCancelListener(GuessConcern.Record.Match match) {
        this.match = match;
      }

      @Override
      public void onSucceedJSON(int code, JSONObject jsonObject) {
        // Removing the exact object rather than an index stays correct even if rows shifted. The
        // posted id lets AtGroupFragment clear isConcern on its own copy of the same match.
        match.setIsConcern(false);
        items.remove(match);
        adapter.notifyDataSetChanged();
        EventBus.getDefault().post(new PositionHolder(match.getMatchId()));
      }

      @Override
      public void onFailed(int what, n<String> response, int responseCode, String message) {
        ToastUtils.showToast(message);
        // On failure the match still has isConcern true, so the redraw checks the box again and
        // undoes the user's uncheck. That re-check sends no request, because only an unchecked
        // state triggers one.
        adapter.notifyDataSetChanged();
      }
    }


    private class DateItemHolder {
      private TextView dayOfWeek;
      private TextView date;

      public DateItemHolder(View convertView) {
        dayOfWeek = (TextView) convertView.findViewById(R.id.tv_day_in_week);
        date = (TextView) convertView.findViewById(R.id.tv_date);
      }
    }

    private class MatchItemHolder {
      TextView leagueName;
      TextView time;
      TextView rollingIcon;
      TextView homeTeam;
      TextView awayTeam;
      TextView guessNum;
      TextView buyNum;
      CheckBox concernCheckBox;


      public MatchItemHolder(View convertView) {
        leagueName = (TextView) convertView.findViewById(R.id.tv_right_content_group_or_date);
        time = (TextView) convertView.findViewById(R.id.tv_right_content_time);
        rollingIcon = (TextView) convertView.findViewById(R.id.tv_right_content_gunqiu);
        homeTeam = (TextView) convertView.findViewById(R.id.tv_right_content_top_name);
        awayTeam = (TextView) convertView.findViewById(R.id.tv_right_content_bottom_name);
        guessNum = (TextView) convertView.findViewById(R.id.tv_guess_person_num);
        buyNum = (TextView) convertView.findViewById(R.id.tv_already_backed_num);
        concernCheckBox = (CheckBox) convertView.findViewById(R.id.cb_matchs_list_like);

      }
    }
  }
}
