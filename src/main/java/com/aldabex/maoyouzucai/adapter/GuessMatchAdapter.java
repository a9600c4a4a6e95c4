/*
 * Binds a list of upcoming match records to rows showing league, kick-off time, a rolling marker,
 * team names and guess count. Tapping a row opens the match detail screen. Toggling the row's
 * checkbox sends a follow or unfollow request. ConcernResultListener writes the server-confirmed
 * state back into the shared records list and posts an EventBus event. A failed request simply
 * redraws, so each checkbox always reflects the stored record rather than the tap.
 */
package com.aldabex.maoyouzucai.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.activity.BkMatchDetailActivity;
import com.aldabex.maoyouzucai.event.PositionHolder;
import com.aldabex.maoyouzucai.event.WidthHolder;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.AtTimeGroupMatchs;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.yanzhenjie.a.h.n;

import java.util.ArrayList;

import org.json.JSONObject;

public class GuessMatchAdapter extends BaseAdapter {
    /**
     * The caller's list is kept by reference, so changes made elsewhere show on the next redraw.
     */
    ArrayList<AtTimeGroupMatchs.GuessListRecord> records;

    public GuessMatchAdapter(ArrayList<AtTimeGroupMatchs.GuessListRecord> records) {
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        MatchViewHolder mvh;
        // Rows are recycled through the view holder stored in the tag. Every field is re-set on
        // each call so recycled rows show no stale state.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.right_content_item, null);
            mvh = new MatchViewHolder(convertView);
            convertView.setTag(mvh);
        } else {
            mvh = (MatchViewHolder) convertView.getTag();
        }
        final AtTimeGroupMatchs.GuessListRecord record = records.get(position);
        mvh.tvGroupOrDate.setText(record.getLeagueName());
        // Formats the record time as "MM/dd HH:mm", for example 03/15 19:30.
        mvh.tvTime.setText(GuessUtils.formatDate(record.getTime(), "MM/dd HH:mm"));
        if (record.isIsRolling()) {
            mvh.tvGunqiu.setVisibility(View.VISIBLE);
        } else {
            mvh.tvGunqiu.setVisibility(View.INVISIBLE);
        }
        // The checked state always comes from the record, which lets notifyDataSetChanged undo an
        // unconfirmed tap.
        if (record.isIsConcern()) {
            mvh.cbLike.setChecked(true);
        } else {
            mvh.cbLike.setChecked(false);
        }
        mvh.tvTopName.setText(record.getHomeTeam());
        mvh.tvBottomName.setText(record.getAwayTeam());
        mvh.tvGuessPersonNum.setText(String.valueOf(record.getGuessNum()));
        CheckBox cb = mvh.cbLike;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(parent.getContext(), BkMatchDetailActivity.class);
                intent.putExtra("matchId", record.getMatchId());
                parent.getContext().startActivity(intent);
            }
        });
        // Listeners are replaced on every bind, so a recycled row acts on its current record and
        // position. Checked sends 1 and unchecked sends 0.
        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb.isChecked()) {
                    ProjectApplication.getServerApi().doConcernMatch(record.getMatchId(), 1, true, new ConcernResultListener(position));
                } else {
                    ProjectApplication.getServerApi().doConcernMatch(record.getMatchId(), 0, true, new ConcernResultListener(position));
                }
            }
        });
        return convertView;
    }

    private class MatchViewHolder {
        TextView tvGroupOrDate;
        TextView tvTime;
        TextView tvGunqiu;
        TextView tvTopName;
        TextView tvBottomName;
        TextView tvGuessPersonNum;
        CheckBox cbLike;

        public MatchViewHolder(View convertView) {
            tvGroupOrDate = (TextView) convertView.findViewById(R.id.tv_right_content_group_or_date);
            tvTime = (TextView) convertView.findViewById(R.id.tv_right_content_time);
            tvGunqiu = (TextView) convertView.findViewById(R.id.tv_right_content_gunqiu);
            tvTopName = (TextView) convertView.findViewById(R.id.tv_right_content_top_name);
            tvBottomName = (TextView) convertView.findViewById(R.id.tv_right_content_bottom_name);
            tvGuessPersonNum = (TextView) convertView.findViewById(R.id.tv_guess_person_num);
            cbLike = (CheckBox) convertView.findViewById(R.id.cb_matchs_list_like);
        }
    }

    /**
     * Holds the row position the request was made for and reads that index of records when the
     * response arrives.
     */
    private class ConcernResultListener extends NetWorkListener {
        private int position;

        private ConcernResultListener(int position) {
            this.position = position;
        }

        @Override
        public void onSucceedJSON(int what, JSONObject jsonObject) {
            AtTimeGroupMatchs.GuessListRecord guessListRecord = records.get(position);
            // For what equal to 1, the record is marked followed and a WidthHolder is posted with
            // the match id. For 0, it is unmarked and a PositionHolder is posted. Any other value
            // changes nothing but still triggers the redraw.
            switch (what) {
                case 1:
                    guessListRecord.setIsConcern(true);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new WidthHolder(guessListRecord.getMatchId()));
                    break;
                case 0:
                    guessListRecord.setIsConcern(false);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new PositionHolder(guessListRecord.getMatchId()));
                    break;
            }
            // Removing and re-inserting the same record at the same index leaves the list's size
            // and order unchanged.
            records.remove(position);
            records.add(position, guessListRecord);
            notifyDataSetChanged();
        }

        @Override
        public void onFailed(int what, n<String> response, int responseCode, String errorMessage) {
            ToastUtils.showToast(errorMessage);
            // Redrawing without changing the record resets the checkbox to its previous state
            // after the failed toggle.
            notifyDataSetChanged();
        }
    }

}
