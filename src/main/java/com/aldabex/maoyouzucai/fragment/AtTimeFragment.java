/*
 * Shows a two-pane list: the left ListView holds dates from a date-list request, and the right
 * ListView holds the guess records for the selected date. onCreateView starts the date request.
 * DateListListener then fills dateRecords, selects the first date and starts the guess-list
 * request, and GuessListListener fills guessRecords for the right adapter. Tapping a left row
 * repeats the guess-list request for that row's date. EventBus events either change matchDate and
 * reload both panes, or flip the concern flag of one loaded record. Both adapters read the
 * fragment's shared lists directly, so each listener refills a list in place and then notifies its
 * adapter.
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
import com.aldabex.maoyouzucai.event.LabelHolder;
import com.aldabex.maoyouzucai.event.PositionHolder;
import com.aldabex.maoyouzucai.event.WidthHolder;
import com.aldabex.maoyouzucai.adapter.GuessRecordAdapter;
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

public class AtTimeFragment extends Fragment {
    private ListView lv_left_tab,lv_right_content;
    private LeftTabAdapter leftAdapter;
    private GuessRecordAdapter rightAdapter;
    /**
     * Backing list of LeftTabAdapter, which reads it in getCount and getView; DateListListener
     * clears and refills this same instance, so the adapter never needs a new reference.
     */
    private ArrayList<AtTimeDate.Record> dateRecords = new ArrayList<>();
    /**
     * Handed to GuessRecordAdapter at construction and only ever refilled in place, never
     * reassigned, so the adapter keeps seeing the current records.
     */
    private ArrayList<AtTimeGroupMatchs.GuessListRecord> guessRecords = new ArrayList<>();
    private int selectedIndex;//左侧列表选中项index
    /**
     * Sent with both the date request and the guess request; it stays null until a LabelHolder
     * event sets it, so the first date request in onCreateView goes out with null.
     */
    private String matchDate;
    /**
     * Created together with the fragment, so it posts to the looper of the thread that built the
     * fragment; the concern handlers use it to get back to that thread after scanning on a worker
     * thread.
     */
    private Handler mHandler = new Handler();
    private StateLayout leftStateLayout,rightStateLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onCreateView can run again when the view is rebuilt while onDestroy unregisters only
        // once, so this check keeps the fragment from being registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View view = inflater.inflate(R.layout.before_battle_list_layout,null);
        lv_left_tab = (ListView) view.findViewById(R.id.lv_left_tab);
        lv_right_content = (ListView) view.findViewById(R.id.lv_right_content);
        leftAdapter = new LeftTabAdapter();
        lv_left_tab.setAdapter(leftAdapter);
        lv_left_tab.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Moves the highlight to the tapped row and requests the guess list for that row's
                // date together with the current matchDate. rightStateLayout is assigned further
                // down, but the listener only reads it at tap time, when it is already set.
                selectedIndex = position;
                leftAdapter.setSelectedPosition(position);
                rightStateLayout.a(new LoadingView(getContext()));
                ProjectApplication.getServerApi().getGuessListAtTimeData(dateRecords.get(position).getDate(), matchDate,new GuessListListener());
            }
        });

        rightAdapter = new GuessRecordAdapter(guessRecords);
        lv_right_content.setAdapter(rightAdapter);

        leftStateLayout = (StateLayout) view.findViewById(R.id.sl_container);
        rightStateLayout = (StateLayout) view.findViewById(R.id.sl_container_right);

        // Both panes start with a LoadingView before the date request is sent; the listeners below
        // replace it once replies arrive.
        leftStateLayout.a(new LoadingView(container.getContext()));
        rightStateLayout.a(new LoadingView(container.getContext()));
        //刷新日期信息
        ProjectApplication.getServerApi().getGuessListAtTimeDateData(matchDate,new DateListListener());


        return view;
    }

    /**
     * Handles a PositionHolder event by finding the first loaded record whose matchId equals the
     * event value, clearing its concern flag and redrawing the right list. The scan runs on a new
     * thread, and the redraw is posted back through mHandler. If no record matches, nothing
     * changes and no redraw is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConcernCancelled(PositionHolder positionHolder) {
        new Thread() {
            public void run() {
                super.run();
                for (int i=0;i<guessRecords.size();i++){
                    AtTimeGroupMatchs.GuessListRecord record = guessRecords.get(i);
                    // The loop breaks after the first hit, so if two records share a matchId, only
                    // the earlier one is updated.
                    if (record.getMatchId()==positionHolder.value) {
                        record.setIsConcern(false);
                        mHandler.post(new Runnable() {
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
    /**
     * Same scan as onConcernCancelled, but for WidthHolder events, and it sets the concern flag of
     * the first record whose matchId equals the event value to true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConcernAdded(WidthHolder widthHolder) {
        new Thread() {
            public void run() {
                super.run();
                for (int i=0;i<guessRecords.size();i++){
                    AtTimeGroupMatchs.GuessListRecord record = guessRecords.get(i);
                    if (record.getMatchId()==widthHolder.value) {
                        record.setIsConcern(true);
                        mHandler.post(new Runnable() {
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
    /**
     * A LabelHolder event replaces matchDate and refetches the date list. Its DateListListener
     * then resets the selection to row 0 and reloads the right pane with the new matchDate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDateSelected(LabelHolder labelHolder) {
        matchDate = labelHolder.value;
        //刷新日期信息
        ProjectApplication.getServerApi().getGuessListAtTimeDateData(matchDate,new DateListListener());
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded registration in onCreateView so the bus stops delivering events
        // to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Left-pane adapter over dateRecords; it keeps its own selectedPosition, starting at 0, to
     * decide which single row is highlighted.
     */
    private class LeftTabAdapter extends BaseAdapter{

        private int selectedPosition = 0;
        @Override
        public int getCount() {
            return dateRecords.size();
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
            TabViewHolder viewHolder = null;
            // A recycled row already carries its TabViewHolder as a tag; only a freshly inflated
            // row gets a new holder attached.
            if (convertView==null){
                convertView = View.inflate(parent.getContext(), R.layout.left_tab_detail_layout, null);
                viewHolder = new TabViewHolder(convertView);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (TabViewHolder) convertView.getTag();
            }
            // Every bind sets both the text colour and the background, because a recycled view may
            // still carry the styling of another position. For example, with selectedPosition 2,
            // row 2 gets titleColor text on white and every other row gets A2 gray text on F8
            // gray.
            if (position==selectedPosition){
                viewHolder.setTextColors(ResourceUtil.getColor2(R.color.titleColor));
                convertView.setBackgroundColor(ResourceUtil.getColor2(R.color.colorWhite));
            }else{
                viewHolder.setTextColors(ResourceUtil.getColor2(R.color.colorGray_A2));
                convertView.setBackgroundColor(ResourceUtil.getColor2(R.color.colorGray_F8));
            }

            AtTimeDate.Record  record = dateRecords.get(position);
            // The group icon is hidden on every row in this pane, and the match count is shown as
            // the decimal text of getGameNum.
            viewHolder.groupIcon.setVisibility(View.GONE);
            viewHolder.setWeek(record.getWeek());
            viewHolder.setDate(record.getDate());
            viewHolder.setMatchCount(String.valueOf(record.getGameNum()));

            return convertView;
        }

        /**
         * Redraws all rows so the old highlight is cleared and the new one applied in the same
         * pass.
         */
        public void setSelectedPosition(int position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }

        /**
         * Holds the row's views, found once at inflation, so recycled rows skip the lookups.
         */
        private class TabViewHolder{
            private TextView weekText,dateText,leftBracketText,matchCountText,rightBracketText;
            private ImageView groupIcon;
            public TabViewHolder(View view){
                weekText = (TextView) view.findViewById(R.id.tv_week_day);
                leftBracketText = (TextView) view.findViewById(R.id.left_bracket);
                matchCountText = (TextView) view.findViewById(R.id.tv_matchs_num);
                rightBracketText = (TextView) view.findViewById(R.id.right_bracket);
                dateText = (TextView) view.findViewById(R.id.tv_date);
                groupIcon = (ImageView) view.findViewById(R.id.iv_group_icon);
            }
            public void setTextColors(int color){
                weekText.setTextColor(color);
                leftBracketText.setTextColor(color);
                matchCountText.setTextColor(color);
                rightBracketText.setTextColor(color);
                dateText.setTextColor(color);
            }

            public TextView getDateText() {
                return dateText;
            }

            public void setWeek(String week){
                weekText.setText(week);
            }

            public void setMatchCount(String count){
                matchCountText.setText(count);
            }

            public void setDate(String date){
                dateText.setText(date);
            }
        }
    }

    /**
     * Parses the date-list reply with Gson into AtTimeDate, and its records replace dateRecords in
     * place.
     */
    private class DateListListener extends NetWorkListener{

        @Override
        public void onSucceedString(int what, String result) {
            AtTimeDate atTimeDate = new Gson().fromJson(result, AtTimeDate.class);
            dateRecords.clear();
            dateRecords.addAll(atTimeDate.getRecords());
            // With no dates, it calls b on the left layout and sends no guess request. Otherwise
            // it selects row 0, calls g on the left layout and requests the guess list for the
            // first date.
            if (dateRecords.size()<=0){
                leftStateLayout.b();
            }else{
                selectedIndex = 0;
                leftAdapter.setSelectedPosition(0);
                leftStateLayout.g();
                //刷新竞猜信息
                ProjectApplication.getServerApi().getGuessListAtTimeData(dateRecords.get(0).getDate(), matchDate,new GuessListListener());
            }

        }

        @Override
        public void onFailed(int what, n<String> response, int errorType, String errorMsg) {
            // On failure only a is called on the left layout; dateRecords keeps whatever it held
            // before.
            leftStateLayout.a();
        }
    }
    /**
     * Serves both the first-date load and left-row taps; each parsed reply replaces guessRecords
     * in place.
     */
    private class GuessListListener extends NetWorkListener{

        @Override
        public void onSucceedString(int what, String result) {
            AtTimeGroupMatchs groupMatchs = new Gson().fromJson(result, AtTimeGroupMatchs.class);
            guessRecords.clear();
            guessRecords.addAll(groupMatchs.getRecords());
            // An empty result calls b on the right layout without notifying the adapter, while a
            // non-empty one calls g and then redraws the list.
            if (guessRecords.size()<=0){
                rightStateLayout.b();
            }else{
                rightStateLayout.g();
                rightAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailed(int what, n<String> response, int errorType, String errorMsg) {
            // On failure guessRecords is left untouched, so the records of the previously loaded
            // date stay in the list.
            rightStateLayout.a();
        }
    }

}
