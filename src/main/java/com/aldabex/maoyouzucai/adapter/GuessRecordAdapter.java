/*
 * Lists match records, one row each showing the league, time, a rolling marker, the two teams, the
 * guess count and a follow checkbox. Tapping a row opens MatchDetailActivity with the record's
 * fields as extras. Tapping the checkbox sends a follow (1) or unfollow (0) request through the
 * server API. ConcernCallback then updates the record at the saved position, posts an EventBus
 * event and redraws, and on failure redraws so the checkbox matches the stored record again.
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
import com.aldabex.maoyouzucai.event.PositionHolder;
import com.aldabex.maoyouzucai.event.WidthHolder;
import com.aldabex.maoyouzucai.activity.MatchDetailActivity;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.AtTimeGroupMatchs.GuessListRecord;
import com.yanzhenjie.a.h.n;

import java.util.ArrayList;

import org.json.JSONObject;

public class GuessRecordAdapter extends BaseAdapter {


    /**
     * The caller's list is used as given; ConcernCallback changes records inside it in place.
     */
    ArrayList<GuessListRecord> records;

    public GuessRecordAdapter(ArrayList<GuessListRecord> records) {
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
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
        GuessViewHolder holder = null;
        // Every view inflated here gets a holder tag, so a recycled view can always be cast back
        // to its holder.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.right_content_item, null);
            holder = new GuessViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GuessViewHolder) convertView.getTag();
        }
        final GuessListRecord record = records.get(position);
        holder.groupOrDateText.setText(record.getLeagueName());
        holder.timeText.setText(GuessUtils.formatDate(record.getTime(), "MM/dd HH:mm"));
        if (record.isIsRolling()) {
            holder.goalText.setVisibility(View.VISIBLE);
        } else {
            holder.goalText.setVisibility(View.INVISIBLE);
        }
        // Both states are set because recycled rows would otherwise keep the previous match's
        // checkbox state.
        if (record.isIsConcern()) {
            holder.likeCheckBox.setChecked(true);
        } else {
            holder.likeCheckBox.setChecked(false);
        }
        holder.topNameText.setText(record.getHomeTeam());
        holder.bottomNameText.setText(record.getAwayTeam());
        holder.guessNumText.setText(String.valueOf(record.getGuessNum()));
        //点击
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(parent.getContext(), MatchDetailActivity.class);
                intent.putExtra("groupName", record.getLeagueName());
                intent.putExtra("isLike", record.isIsConcern());
                // The time extra uses the same pattern as the row's time text, so the detail
                // screen receives the same string.
                intent.putExtra("time", GuessUtils.formatDate(record.getTime(), "MM/dd HH:mm"));
                intent.putExtra("leftTeam", record.getHomeTeam());
                intent.putExtra("rightTeam", record.getAwayTeam());
                intent.putExtra("leftScore", "-1");
                intent.putExtra("rightScore", "-1");
                intent.putExtra("matchId", record.getMatchId());
                intent.putExtra("position",4);
                parent.getContext().startActivity(intent);
            }
        });
        //点击收藏
        final CheckBox checkBox = holder.likeCheckBox;
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox has already toggled when onClick runs, so isChecked is the state
                // the user wants: checked sends 1 to follow, unchecked sends 0.
                if (checkBox.isChecked()) {//现在是被选中了,所以要关注
                    // The callback keeps the bound position and reads whatever record sits at that
                    // index when the response arrives.
                    ProjectApplication.getServerApi().doConcernMatch(record.getMatchId(), 1, false, new ConcernCallback(position));
                } else {//取消关注
                    ProjectApplication.getServerApi().doConcernMatch(record.getMatchId(), 0, false, new ConcernCallback(position));
                }

            }
        });

        return convertView;
    }

    private class ConcernCallback extends NetWorkListener {
        private int position;

        private ConcernCallback(int position) {
            this.position = position;
        }

        @Override
        public void onSucceedJSON(int flag, JSONObject response) {
            final GuessListRecord record = records.get(position);
            // Flag 0 marks the record unfollowed and posts PositionHolder, and 1 marks it followed
            // and posts WidthHolder; any other flag changes nothing but still redraws.
            switch (flag) {
                case 0:
                    record.setIsConcern(false);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new PositionHolder(record.getMatchId()));
                    break;
                case 1:
                    record.setIsConcern(true);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new WidthHolder(record.getMatchId()));
                    break;
            }
            //刷新数据
            records.remove(position);
            records.add(position, record);
            notifyDataSetChanged();
        }

        @Override
        public void onFailed(int responseFlag, n<String> response, int errorFlag, String error) {
            ToastUtils.showToast(error);
            // The record was not changed on failure, so the redraw resets the checkbox to its
            // stored state and undoes the user's toggle.
            notifyDataSetChanged();//还原
        }
    }

    /**
     * Views of one match row, looked up once at inflate time and reused through the view tag.
     */
    private class GuessViewHolder {
        TextView bottomNameText;
        TextView goalText;
        TextView groupOrDateText;
        TextView timeText;
        TextView topNameText;
        TextView guessNumText;
        CheckBox likeCheckBox;

        public GuessViewHolder(View view) {
            groupOrDateText = ((TextView) view.findViewById(R.id.tv_right_content_group_or_date));
            timeText = ((TextView) view.findViewById(R.id.tv_right_content_time));
            goalText = ((TextView) view.findViewById(R.id.tv_right_content_gunqiu));
            topNameText = ((TextView) view.findViewById(R.id.tv_right_content_top_name));
            bottomNameText = ((TextView) view.findViewById(R.id.tv_right_content_bottom_name));
            guessNumText = ((TextView) view.findViewById(R.id.tv_guess_person_num));
            likeCheckBox = ((CheckBox) view.findViewById(R.id.cb_matchs_list_like));
        }
    }
}
