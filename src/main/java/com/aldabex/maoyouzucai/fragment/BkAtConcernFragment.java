/*
 * Lists the user's concerned matches in one ListView inside a StateLayout, with a date header row
 * before each date's matches. refreshList copies the grouped records from the parent fragment,
 * which must be a BkBeforeBattleMatchsFragment, flattens them into items and sets a new adapter;
 * the public refresh runs the same rebuild from outside. Tapping a match row opens
 * BkMatchDetailActivity. Unchecking its box sends a cancel request, and on success the match is
 * removed from items and a PositionHolder with its id is posted on EventBus, which
 * BkAtGroupFragment uses to clear the same match's flag.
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
import com.aldabex.maoyouzucai.activity.BkMatchDetailActivity;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.GuessConcern;
import com.yanzhenjie.a.h.n;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class BkAtConcernFragment extends Fragment {
    private ListView listView;
    private StateLayout stateLayout;
    /**
     * Local copy of the parent's grouped records, cleared and refilled on each rebuild.
     */
    private ArrayList<GuessConcern.Record> records = new ArrayList<>();
    /**
     * Untyped list mixing String dates and Match objects; the adapter picks the row type by class,
     * so only these two kinds may be added.
     */
    private ArrayList items = new ArrayList();
    private ConcernAdapter adapter;
    private Handler handler = new Handler();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both views are built in code from container's context, so container must not be null
        // here.
        stateLayout = new StateLayout(container.getContext());
        listView = new ListView(container.getContext());
        listView.setDivider(null);
        listView.setVerticalScrollBarEnabled(false);
        // With no local user nothing is copied and no adapter is set, so the list stays empty
        // until refresh is called.
        if (GuessUtils.getLocalUser() != null) {
            refreshList();
        }
        stateLayout.addView(listView);
        return stateLayout;
    }

    private void refreshList() {
        records.clear();
        // The parent is cast to BkBeforeBattleMatchsFragment, so hosting this page in any other
        // parent throws ClassCastException here.
        records.addAll(((BkBeforeBattleMatchsFragment) getParentFragment()).getConcernRecords());
        // items is rebuilt only when there is at least one record.
        if (records.size() > 0) {
            stateLayout.g();
            buildItems();
        } else {
            stateLayout.b();
        }
        // A new adapter replaces the old one on every rebuild, and CancelConcernListener reaches
        // the current one through the adapter field.
        adapter = new ConcernAdapter();
        listView.setAdapter(adapter);
    }

    // Flattens the records into a list of date headers (String) followed by their matches
    private void buildItems() {
        // For example a record for date D with matches m1 and m2, followed by one for E with m3,
        // gives items [D, m1, m2, E, m3], five rows.
        items.clear();
        for (int i = 0; i < records.size(); i++) {
            GuessConcern.Record record = records.get(i);
            List<GuessConcern.Record.Match> matchs = record.getMatchs();
            items.add(record.getDate());
            for (int j = 0; j < matchs.size(); j++) {
                items.add(matchs.get(j));
            }
        }
    }

    public void refresh() {
        refreshList();
    }

    private class ConcernAdapter extends BaseAdapter {
        /**
         * The constants are also switch labels in getView and must stay below getViewTypeCount,
         * which returns 2.
         */
        private final int dateViewType = 0, matchViewType = 1;

        @Override
        public int getItemViewType(int position) {
            // Dates are the only String entries in items, so the class of the element decides the
            // row type.
            if (items.get(position) instanceof String) {
                return dateViewType;
            } else {
                return matchViewType;
            }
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
        public View getView(int position, View convertView, final ViewGroup parent) {
            switch (getItemViewType(position)) {
                case dateViewType:
                    DateViewHolder dateViewHolder;
                    // ListView hands back only views of the same type as the row, so the tag is
                    // always the matching holder.
                    if (convertView == null) {
                        convertView = View.inflate(parent.getContext(), R.layout.concern_date_item, null);
                        dateViewHolder = new DateViewHolder(convertView);
                        convertView.setTag(dateViewHolder);
                    } else {
                        dateViewHolder = (DateViewHolder) convertView.getTag();
                    }
                    String date = (String) items.get(position);
                    dateViewHolder.dateView.setText(date);
                    // The weekday label is derived from the same date string through
                    // GuessUtils.parseDate and getWeekdayName.
                    dateViewHolder.dayView.setText(GuessUtils.getWeekdayName(GuessUtils.parseDate(date)));
                    break;
                case matchViewType:
                    MatchViewHolder matchViewHolder;
                    if (convertView == null) {
                        convertView = View.inflate(parent.getContext(), R.layout.concern_guess_item, null);
                        matchViewHolder = new MatchViewHolder(convertView);
                        convertView.setTag(matchViewHolder);
                    } else {
                        matchViewHolder = (MatchViewHolder) convertView.getTag();
                    }
                    final GuessConcern.Record.Match match = (GuessConcern.Record.Match) items.get(position);
                    matchViewHolder.leagueNameView.setText(match.getLeagueName());
                    matchViewHolder.timeView.setText(GuessUtils.formatDate(match.getTime(), "MM/dd HH:mm"));
                    matchViewHolder.topNameView.setText(match.getHomeTeam());
                    matchViewHolder.bottomNameView.setText(match.getAwayTeam());
                    matchViewHolder.guessNumView.setText(String.valueOf(match.getGuessNum()));
                    matchViewHolder.backedNumView.setText(String.valueOf(match.getBuyNum()));
                    // Both branches set visibility, because a reused row may still show the
                    // previous match's state.
                    if (match.isIsRolling()) {
                        matchViewHolder.rollingView.setVisibility(View.VISIBLE);
                    } else {
                        matchViewHolder.rollingView.setVisibility(View.INVISIBLE);
                    }
                    if (match.isIsConcern()) {
                        matchViewHolder.concernBox.setChecked(true);
                    } else {
                        matchViewHolder.concernBox.setChecked(false);
                    }
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(parent.getContext(), BkMatchDetailActivity.class);
                            // The detail screen receives the match id and a position extra of 4.
                            intent.putExtra("matchId", match.getMatchId());
                            intent.putExtra("position", 4);
                            parent.getContext().startActivity(intent);
                        }
                    });
                    // A fresh listener is attached on each bind and captures this row's match;
                    // only unchecking sends a request, and checking the box again does nothing.
                    matchViewHolder.concernBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (!isChecked) {
                                // The cancel is sent with the match id, 0 and true, and the match
                                // object goes to the listener so the result updates that match.
                                ProjectApplication.getServerApi().doConcernMatch(match.getMatchId(), 0, true, new CancelConcernListener(match));
                            }
                        }
                    });
                    break;
            }
            return convertView;
        }

        private class CancelConcernListener extends NetWorkListener {
            // The match, not its row: an earlier cancel may have moved the rows up by then.
            private GuessConcern.Record.Match match;

            private CancelConcernListener(GuessConcern.Record.Match match) {
                this.match = match;
            }

            @Override
            public void onSucceedJSON(int what, JSONObject result) {
                // items is edited but records is not; records is copied again from the parent on
                // the next rebuild.
                match.setIsConcern(false);
                // Removes the first element equal to the match, and the date header above it is
                // left in place.
                items.remove(match);
                adapter.notifyDataSetChanged();
                // The event carries the match id so other lists holding the same match, such as
                // BkAtGroupFragment, can clear its concern flag.
                EventBus.getDefault().post(new PositionHolder(match.getMatchId()));
            }

            @Override
            public void onFailed(int what, n<String> response, int responseCode, String msg) {
                // After the toast, the redraw calls getView again, and because the match is still
                // marked concerned its box returns to checked.
                ToastUtils.showToast(msg);
                adapter.notifyDataSetChanged();
            }
        }
        /**
         * Holds the two text views of a date row, so a reused row skips findViewById.
         */
        private class DateViewHolder {
            private TextView dayView;
            private TextView dateView;

            public DateViewHolder(View view) {
                dayView = (TextView) view.findViewById(R.id.tv_day_in_week);
                dateView = (TextView) view.findViewById(R.id.tv_date);
            }
        }

        /**
         * Holds the views of a match row, looked up once when the row is inflated.
         */
        private class MatchViewHolder {
            TextView leagueNameView;
            TextView timeView;
            TextView rollingView;
            TextView topNameView;
            TextView bottomNameView;
            TextView guessNumView;
            TextView backedNumView;
            CheckBox concernBox;

            public MatchViewHolder(View view) {
                leagueNameView = (TextView) view.findViewById(R.id.tv_right_content_group_or_date);
                timeView = (TextView) view.findViewById(R.id.tv_right_content_time);
                rollingView = (TextView) view.findViewById(R.id.tv_right_content_gunqiu);
                topNameView = (TextView) view.findViewById(R.id.tv_right_content_top_name);
                bottomNameView = (TextView) view.findViewById(R.id.tv_right_content_bottom_name);
                guessNumView = (TextView) view.findViewById(R.id.tv_guess_person_num);
                backedNumView = (TextView) view.findViewById(R.id.tv_already_backed_num);
                concernBox = (CheckBox) view.findViewById(R.id.cb_matchs_list_like);
            }
        }
    }
}
