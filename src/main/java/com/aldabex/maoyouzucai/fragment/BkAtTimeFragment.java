/*
 * Shows basketball matches in two panes: dates on the left and the matches of the chosen date on
 * the right. Creating the view registers with EventBus and requests the dates for the current
 * filterId. DatesListener fills dates, selects the first one and then requests its matches.
 * MatchsListener refills matchs for the right adapter, and tapping a date requests that date's
 * matches again. EventBus events flip the concern flag of one match by id, or replace filterId and
 * reload everything.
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
import com.fingdo.statelayout.StateLayout;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.adapter.GuessMatchAdapter;
import com.aldabex.maoyouzucai.event.ImageHolder;
import com.aldabex.maoyouzucai.event.PositionHolder;
import com.aldabex.maoyouzucai.event.WidthHolder;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.AtTimeDate;
import com.aldabex.maoyouzucai.network.models.AtTimeGroupMatchs;
import com.aldabex.maoyouzucai.widget.LoadingView;
import com.yanzhenjie.a.h.n;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BkAtTimeFragment extends Fragment {

    /**
     * DateAdapter reads this outer list directly, so DatesListener clears and refills it in place
     * rather than replacing it.
     */
    private ArrayList<AtTimeDate.Record> dates = new ArrayList<>();
    /**
     * Passed once to GuessMatchAdapter; MatchsListener refills this same list and then calls
     * notifyDataSetChanged.
     */
    private ArrayList<AtTimeGroupMatchs.GuessListRecord> matchs = new ArrayList<>();

    private ListView leftListView;
    private ListView rightListView;

    private StateLayout leftStateLayout;
    private StateLayout rightStateLayout;

    private GuessMatchAdapter matchAdapter;
    private DateAdapter dateAdapter;

    /**
     * Set on each tap and reset to 0 whenever a new date list arrives.
     */
    private int selectedDateIndex;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * worker threads use it to post adapter refreshes back.
     */
    private Handler handler = new Handler();

    /**
     * Stays null until an ImageHolder event sets it; both the date and match requests send it, so
     * a date tap after a filter change uses the new filter.
     */
    private String filterId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // EventBus throws when the same subscriber registers twice, and onCreateView can run again
        // for one fragment instance when its view is rebuilt.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        View view = inflater.inflate(R.layout.before_battle_list_layout, null);
        leftListView = view.findViewById(R.id.lv_left_tab);
        rightListView = view.findViewById(R.id.lv_right_content);

        dateAdapter = new DateAdapter();
        leftListView.setAdapter(dateAdapter);
        leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position is also the index into dates, because DateAdapter draws row i
                // from dates.get(i).
                selectedDateIndex = i;
                dateAdapter.setSelectedPosition(i);
                // Passes a fresh LoadingView to rightStateLayout.a before the request is sent.
                rightStateLayout.a(new LoadingView(getContext()));
                // A new MatchsListener handles the reply, so whichever reply arrives last decides
                // what the right pane shows.
                ProjectApplication.getServerApi().getBKGuessListAtTimeData(dates.get(i).getDate(), filterId, new MatchsListener());
            }
        });

        matchAdapter = new GuessMatchAdapter(matchs);
        rightListView.setAdapter(matchAdapter);

        leftStateLayout = view.findViewById(R.id.sl_container);
        rightStateLayout = view.findViewById(R.id.sl_container_right);

        // Both panes get a LoadingView, because the right pane also waits on the date load below.
        leftStateLayout.a(new LoadingView(container.getContext()));
        rightStateLayout.a(new LoadingView(container.getContext()));

        // On success this chains into the match request for the first date, so the right pane
        // fills only after the dates have arrived.
        ProjectApplication.getServerApi().getBKGuessListAtTimeDateData(filterId, new DatesListener());

        return view;
    }

    /**
     * The scan runs on a new thread and stops at the first record whose matchId equals
     * holder.value. For example, with holder.value 42 and the third record holding id 42, it stops
     * at i = 2, sets that record's concern flag to false and posts the refresh through handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelConcern(PositionHolder holder){
        // search off the main thread, refresh the list on it
        new Thread(){
            @Override
            public void run() {
                super.run();
                for (int i=0;i<matchs.size();i++){
                    AtTimeGroupMatchs.GuessListRecord record = matchs.get(i);
                    if (record.getMatchId() == holder.value){
                        record.setIsConcern(false);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                matchAdapter.notifyDataSetChanged();
                            }
                        });
                        // Only the first record with this id is updated.
                        break;
                    }
                }
            }
        }.start();
    }

    /**
     * Mirrors onCancelConcern for a WidthHolder event, setting the flag to true on the first
     * record with the matching id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddConcern(WidthHolder holder){
        new Thread(){
            @Override
            public void run() {
                super.run();
                for (int i=0;i<matchs.size();i++){
                    AtTimeGroupMatchs.GuessListRecord record = matchs.get(i);
                    if (record.getMatchId() == holder.value){
                        record.setIsConcern(true);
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
     * Reloading the dates also resets the selection to the first date and reloads its matches
     * through DatesListener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDateFilterChanged(ImageHolder holder){
        filterId = holder.value;
        ProjectApplication.getServerApi().getBKGuessListAtTimeDateData(filterId, new DatesListener());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private class MatchsListener extends NetWorkListener{
        @Override
        public void onSucceedString(int tag, String response) {
            AtTimeGroupMatchs atTimeGroupMatchs = new Gson().fromJson(response, AtTimeGroupMatchs.class);
            // The old matches are dropped before the new ones are added. An empty reply calls b()
            // on the right layout, and only a non-empty reply calls g() and refreshes the adapter.
            matchs.clear();
            matchs.addAll(atTimeGroupMatchs.getRecords());
            if (matchs.size() <= 0){
                rightStateLayout.b();
            }else{
                rightStateLayout.g();
                matchAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailed(int tag, n<String> response, int responseCode, String exception) {
            // On failure only the right layout changes (its a() with no argument); matchs keeps
            // its previous contents.
            rightStateLayout.a();
        }
    }

    private class DatesListener extends NetWorkListener{
        @Override
        public void onSucceedString(int tag, String response) {
            AtTimeDate atTimeDate = new Gson().fromJson(response, AtTimeDate.class);
            // The date list is replaced in place, keeping the same list that DateAdapter reads.
            dates.clear();
            dates.addAll(atTimeDate.getRecords());
            if (dates.size() <= 0){
                leftStateLayout.b();
            }else{
                // The selection is reset because the new list may be shorter. If date 3 was
                // selected and the new filter returns only 2 dates, the old index would point past
                // the end.
                selectedDateIndex = 0;
                dateAdapter.setSelectedPosition(0);
                dateAdapter.notifyDataSetChanged();
                leftStateLayout.g();
                // Loads the matches of the first date, which is now the highlighted row.
                ProjectApplication.getServerApi().getBKGuessListAtTimeData(dates.get(0).getDate(), filterId, new MatchsListener());
            }
        }

        @Override
        public void onFailed(int tag, n<String> response, int responseCode, String exception) {
            // Only the left layout is told of the failure; the right pane keeps whatever it
            // showed.
            leftStateLayout.a();
        }
    }

        /**
         * Draws each date row from dates. The selected row gets titleColor text on a white
         * background, and every other row gets gray A2 text on gray F8.
         */
        private class DateAdapter extends BaseAdapter{

        /**
         * Starts at 0 to match the first date, which DatesListener also selects.
         */
        private int selected = 0;

        @Override
        public int getCount() {
            return dates.size();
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            DateViewHolder viewHolder;
            // A recycled row reuses the holder stored in its tag, so findViewById runs only once
            // per inflated row.
            if (view == null){
                view = View.inflate(viewGroup.getContext(), R.layout.left_tab_detail_layout, null);
                viewHolder = new DateViewHolder(view);
                view.setTag(viewHolder);
            }else{
                viewHolder = (DateViewHolder) view.getTag();
            }

            // Colours are set on every bind, because a recycled view may still carry the colours
            // of the row it showed before.
            if (i == selected){
                viewHolder.setTextColors(ResourceUtil.getColor2(R.color.titleColor));
                view.setBackgroundColor(ResourceUtil.getColor2(R.color.colorWhite));
            }else{
                viewHolder.setTextColors(ResourceUtil.getColor2(R.color.colorGray_A2));
                view.setBackgroundColor(ResourceUtil.getColor2(R.color.colorGray_F8));
            }

            AtTimeDate.Record record = dates.get(i);
            // The group icon is hidden for every date row.
            viewHolder.iconView.setVisibility(View.GONE);
            viewHolder.setWeek(record.getWeek());
            viewHolder.setDate(record.getDate());
            // The game count is turned into a string and shown in matchNumView, which sits between
            // the two bracket views.
            viewHolder.setMatchNum(String.valueOf(record.getGameNum()));

            return view;
        }

        /**
         * Redraws all rows, so the old highlight is cleared and the new one is drawn in a single
         * pass.
         */
        public void setSelectedPosition(int position){
            selected = position;
            notifyDataSetChanged();
        }

        private class DateViewHolder{

            private TextView weekView;
            private TextView leftBracketView;
            private TextView matchNumView;
            private TextView rightBracketView;
            private TextView dateView;
            private ImageView iconView;

            public DateViewHolder(View container){
                weekView = container.findViewById(R.id.tv_week_day);
                leftBracketView = container.findViewById(R.id.left_bracket);
                matchNumView = container.findViewById(R.id.tv_matchs_num);
                rightBracketView = container.findViewById(R.id.right_bracket);
                dateView = container.findViewById(R.id.tv_date);
                iconView = container.findViewById(R.id.iv_group_icon);
            }

            /**
             * Applies one colour to all five text views; iconView is not included.
             */
            public void setTextColors(int color){
                weekView.setTextColor(color);
                leftBracketView.setTextColor(color);
                matchNumView.setTextColor(color);
                rightBracketView.setTextColor(color);
                dateView.setTextColor(color);
            }

            public TextView getDateView() {
                return dateView;
            }

            public void setWeek(String week){
                weekView.setText(week);
            }

            public void setMatchNum(String num){
                matchNumView.setText(num);
            }

            public void setDate(String date){
                dateView.setText(date);
            }
        }
    }
}
