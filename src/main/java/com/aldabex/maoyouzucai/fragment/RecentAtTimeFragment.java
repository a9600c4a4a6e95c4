package com.aldabex.maoyouzucai.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fingdo.statelayout.StateLayout;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.activity.GuessRecordActivity;
import com.aldabex.maoyouzucai.adapter.OrderViewHolder;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.GuessRecodsAtTime;
import com.aldabex.maoyouzucai.network.models.GuessRecodsAtTime.Record;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.widget.ChuanGuanInnerItemView;
import com.aldabex.maoyouzucai.widget.LoadingView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.c.d;
import com.yanzhenjie.a.h.n;

import java.util.ArrayList;
import java.util.List;

/**
 * Day-by-day list of guess records. Each Record is one group, and its items are the children. The
 * list reloads on creation and on every pull-to-refresh.
 */
public class RecentAtTimeFragment extends Fragment {

    /**
     * Backs the adapter directly. Every successful response replaces its contents whole, so the
     * adapter always reads the latest snapshot.
     */
    private List<GuessRecodsAtTime.Record> records = new ArrayList<>();
    private RecordListAdapter adapter;
    private ExpandableListView listView;
    private StateLayout stateLayout;
    private SmartRefreshLayout refreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.fragment_at_t_g_layout,null);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.sr_refreshLayout);
        stateLayout = (StateLayout) view.findViewById(R.id.sl_container);
        listView = (ExpandableListView) view.findViewById(R.id.ev_list);
        adapter = new RecordListAdapter();
        listView.setAdapter(adapter);

        refreshLayout.a(false);
        // A pull gesture goes through the same loadData path as the first load.
        refreshLayout.a(new d() {
            @Override
            public void a_(h refreshlayout) {
                loadData();
            }
        });

        // First fetch happens as soon as the view is built, before any pull.
        loadData();



        return view;
    }

    private void loadData() {
        // The loading view appears only when nothing is listed yet. A pull refresh with rows
        // already shown keeps them on screen while the request runs.
        if(records.size()<=0){
            stateLayout.a(new LoadingView(getContext()));
        }
        // Success and failure both arrive in RecordResponseListener.
        ProjectApplication.getServerApi().queryGuessRecordAtTime(new RecordResponseListener());
    }

    private class RecordResponseListener extends NetWorkListener {
        @Override public void onSucceedString(int what, String response) {
            Gson gson = new Gson();
            GuessRecodsAtTime guessRecodsAtTime = gson.fromJson(response, GuessRecodsAtTime.class);
            // Clear comes before addAll so a refresh replaces rows instead of appending
            // duplicates. An empty response leaves the list empty and takes the first branch
            // below.
            records.clear();
            records.addAll(guessRecodsAtTime.getRecords());
            if (records.size() <= 0) {
                stateLayout.b();
            } else {
                stateLayout.g();
                // Only reached with at least one record, so group index 0 exists.
                listView.expandGroup(0);
                adapter.notifyDataSetChanged();
            }

            // Same call with the same argument as the failure path, so both outcomes end the same
            // way.
            refreshLayout.g(200);
        }

        @Override public void onFailed(int what, n<String> response, int responseCode, String message) {
            stateLayout.a();
            refreshLayout.g(200);
        }
    }

    /**
     * Groups are records and children are each record's items. getChildrenCount expects getItems()
     * to be non-null for every record.
     */
    private class RecordListAdapter extends BaseExpandableListAdapter{

        /**
         * Gets the number of groups.
         *
         * @return the number of groups
         */
        @Override public int getGroupCount() {
            return records.size();
        }

        /**
         * Gets the number of children in a specified group.
         *  @param groupPosition the position of the group for which the children
         *                      count should be returned
         * @return the children count in the specified group
         */
        @Override public int getChildrenCount(int groupPosition) {
            return records.get(groupPosition).getItems().size();
        }

        /**
         * Gets the data associated with the given group.
         *
         * @param groupPosition the position of the group
         * @return the data child for the specified group
         */
        @Override public Object getGroup(int groupPosition) {
            return null;
        }

        /**
         * Gets the data associated with the given child within the given group.
         *
         * @param groupPosition the position of the group that the child resides in
         * @param childPosition the position of the child with respect to other
         *                      children in the group
         * @return the data of the child
         */
        @Override public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        /**
         * Gets the ID for the group at the given position. This group ID must be
         * unique across groups. The combined ID (see
         * {@link #getCombinedGroupId(long)}) must be unique across ALL items
         * (groups and all children).
         *
         * @param groupPosition the position of the group for which the ID is wanted
         * @return the ID associated with the group
         */
        @Override public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Gets the ID for the given child within the given group. This ID must be
         * unique across all children within the group. The combined ID (see
         * {@link #getCombinedChildId(long, long)}) must be unique across ALL items
         * (groups and all children).
         *
         * @param groupPosition the position of the group that contains the child
         * @param childPosition the position of the child within the group for which
         *                      the ID is wanted
         * @return the ID associated with the child
         */
        @Override public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Indicates whether the child and group IDs are stable across changes to the
         * underlying data.
         *
         * @return whether or not the same ID always refers to the same object
         * @see Adapter#hasStableIds()
         */
        @Override public boolean hasStableIds() {
            return true;
        }

        /**
         * Gets a View that displays the given group. This View is only for the
         * group--the Views for the group's children will be fetched using
         * {@link #getChildView(int, int, boolean, View, ViewGroup)}.
         *
         * @param groupPosition the position of the group for which the View is
         *                      returned
         * @param isExpanded    whether the group is expanded or collapsed
         * @param convertView   the old view to reuse, if possible. You should check
         *                      that this view is non-null and of an appropriate type before
         *                      using. If it is not possible to convert this view to display
         *                      the correct data, this method can create a new view. It is not
         *                      guaranteed that the convertView will have been previously
         *                      created by
         *                      {@link #getGroupView(int, boolean, View, ViewGroup)}.
         * @param parent        the parent that this view will eventually be attached to
         * @return the View corresponding to the group at the specified position
         */
        @Override public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder viewHolder;
            // The holder is stored in the tag on first inflate, so a recycled view skips the
            // findViewById lookups.
            if(convertView == null){
                convertView = View.inflate(parent.getContext(), R.layout.item_title_in_time,null);

                viewHolder = new GroupViewHolder(convertView);

                convertView.setTag(viewHolder);
            }else {
                viewHolder = (GroupViewHolder) convertView.getTag();
            }

            viewHolder.spacerView.setVisibility(View.VISIBLE);

            viewHolder.container.setBackgroundColor(ResourceUtil.getColor2(R.color.colorOrange_FE));

            if(!isExpanded){
                viewHolder.expandIcon.setImageResource(R.mipmap.down);
            }else {
                viewHolder.expandIcon.setImageResource(R.mipmap.up);
            }
            // The date text and the weekday both come from the same getCurDay value.
            Record record = records.get(groupPosition);
            viewHolder.dateText.setText(record.getCurDay());
            viewHolder.dayOfWeekText.setText(GuessUtils.getWeekdayName(GuessUtils.parseDate(record.getCurDay())));

            // The header shows the server's reward for the day, not a sum computed here.
            long netCoins = record.getReward();

            // The colour follows the sign. For example, -50 is green, 0 is blue and 120 is orange.
            if(netCoins<0){
                viewHolder.sharesText.setTextColor(ResourceUtil.getColor2(R.color.colorGreen_06));
            }else if(netCoins==0){
                viewHolder.sharesText.setTextColor(ResourceUtil.getColor2(R.color.colorBlue_26));
            }else {
                viewHolder.sharesText.setTextColor(ResourceUtil.getColor2(R.color.colorOrange_FF6));
            }
            viewHolder.sharesText.setText(String.valueOf(netCoins));

            return convertView;
        }

        /**
         * Only statuses 1, 2 and 3 count toward the total, and every other status adds 0. For
         * example, status 1 with return 300 and buy 100 adds +200, and status 2 with return 0 and
         * buy 50 adds -50. A status 0 item adds nothing, so the total is 150.
         */
        private long calculateNetCoins(List<Record.Item> items) {
            long netCoins = 0;

            for (int i = 0; i < items.size(); i++) {
                Record.Item item = items.get(i);
                int newCoins = 0;
                if(item.getStatus()==1
                        || item.getStatus()==2
                        || item.getStatus()==3){
                    // The difference is computed in int for each item and then widened when added
                    // to the long total.
                    newCoins = item.getReturnCoins() - item.getBuyCoins();
                }
                netCoins += newCoins;
            }
            return netCoins;
        }

        /**
         * Gets a View that displays the data for the given child within the given
         * group.
         *
         * @param groupPosition the position of the group that contains the child
         * @param childPosition the position of the child (for which the View is
         *                      returned) within the group
         * @param isLastChild   Whether the child is the last child within the group
         * @param convertView   the old view to reuse, if possible. You should check
         *                      that this view is non-null and of an appropriate type before
         *                      using. If it is not possible to convert this view to display
         *                      the correct data, this method can create a new view. It is not
         *                      guaranteed that the convertView will have been previously
         *                      created by
         *                      {@link #getChildView(int, int, boolean, View, ViewGroup)}.
         * @param parent        the parent that this view will eventually be attached to
         * @return the View corresponding to the child at the specified position
         */
        @Override public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // All children of one group share this list. childPosition indexes into it below.
            final List<Record.Item> items = records.get(groupPosition).getItems();
            OrderViewHolder orderViewHolder;
            // Same reuse pattern as the group view, with OrderViewHolder kept in the tag.
            if(convertView == null){
                convertView = View.inflate(parent.getContext(), R.layout.backed_order_record,null);
                orderViewHolder = new OrderViewHolder(convertView);
                convertView.setTag(orderViewHolder);
            }else {
                orderViewHolder = (OrderViewHolder) convertView.getTag();
            }

            //第一项隐藏
            if(childPosition==0){
                orderViewHolder.topLine.setVisibility(View.GONE);
            }

            // Children after the first get the separator. Only the last of them also gets the
            // day's summary, and every other child hides it.
            if(items.size()<1 || childPosition!=0){
                orderViewHolder.divider.setVisibility(View.VISIBLE);

                //最后一项要显示,历史合计
                if (childPosition == items.size() - 1) {

                    orderViewHolder.bottomCount.setVisibility(View.VISIBLE);
                    orderViewHolder.orderNum.setText(String.valueOf(items.size()));//买了多少单
                    // Unlike the net figure, the bought total counts every item whatever its
                    // status. For example, buys of 100, 50 and 30 give 180.
                    int buyCoins = 0;
                    for (int i = 0; i < items.size(); i++) {
                        buyCoins += items.get(i).getBuyCoins();
                    }
                    orderViewHolder.totalBackedCoins.setText(String.valueOf(buyCoins));

                    // Net uses only statuses 1–3, so it can differ from return minus bought over
                    // all items.
                    long netCoins = calculateNetCoins(items);
                    orderViewHolder.totalShares.setText(String.valueOf(netCoins));
                }else {
                    orderViewHolder.bottomCount.setVisibility(View.GONE);
                }

            }else {
                orderViewHolder.divider.setVisibility(View.GONE);
                orderViewHolder.bottomCount.setVisibility(View.GONE);
            }

            final Record.Item item = items.get(childPosition);

            // A recycled view still holds the previous order's inner views, so clearing them first
            // stops them from piling up.
            orderViewHolder.innerItemContainer.removeAllViews();

            // Play type 12 gets one inner view per game, plus the selection text. Any other type
            // gets only the first game.
            if (item.getPlayType() == 12) {
                for (int j = 0; j < item.getItems().size(); j++) {
                    final GuessRecodsAtTime.Record.Item.Game game = item.getItems().get(j);
                    // Each click listener captures its own game, so a tap opens that game's match
                    // using its status and id.
                    ChuanGuanInnerItemView innerItemView = new ChuanGuanInnerItemView(parent.getContext());
                    innerItemView.setData(game);
                    innerItemView.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            GuessUtils.openMatchDetail(getContext(), game.getStatus(),game.getMatchId());
                        }
                    });
                    orderViewHolder.innerItemContainer.addView(innerItemView);
                    orderViewHolder.chuanguanNum.setVisibility(View.VISIBLE);
                }
                orderViewHolder.chuanguanNum.setText(item.getSelect());
            }else {
                //非串关只显示第一场
                final GuessRecodsAtTime.Record.Item.Game game = item.getItems().get(0);
                ChuanGuanInnerItemView innerItemView = new ChuanGuanInnerItemView(parent.getContext());
                innerItemView.setData(game);
                innerItemView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        GuessUtils.openMatchDetail(getContext(), game.getStatus(),game.getMatchId());
                    }
                });
                orderViewHolder.innerItemContainer.addView(innerItemView);
                // Hidden here because a recycled view may have had it shown by a type-12 order.
                orderViewHolder.chuanguanNum.setVisibility(View.GONE);
            }

            orderViewHolder.backedCoins.setText(String.valueOf(item.getBuyCoins()));

            // Each status sets both the label and the amount. 0 shows the expected return and 1
            // shows the actual return, while 2–5 hide the label and put a status string in the
            // amount field. Any status outside 0–5 leaves both views as the recycled view had
            // them.
            switch (item.getStatus()){
                case 0:
                    orderViewHolder.txtGetBack.setVisibility(View.VISIBLE);
                    orderViewHolder.txtGetBack.setText(R.string.get_back_maybe);
                    orderViewHolder.txtGetBack.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_60));
                    orderViewHolder.getBackCoins.setVisibility(View.VISIBLE);
                    orderViewHolder.getBackCoins.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                    orderViewHolder.getBackCoins.setText(String.valueOf(item.getExpectReturnCoins()));
                    break;
                case 1:
                    orderViewHolder.txtGetBack.setVisibility(View.VISIBLE);
                    orderViewHolder.txtGetBack.setText(R.string.get_back);
                    orderViewHolder.txtGetBack.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_60));
                    orderViewHolder.getBackCoins.setVisibility(View.VISIBLE);
                    orderViewHolder.getBackCoins.setTextColor(ResourceUtil.getColor2(R.color.colorOrange_FF5));
                    orderViewHolder.getBackCoins.setText(String.valueOf(item.getReturnCoins()));
                    break;
                case 2:
                    orderViewHolder.txtGetBack.setVisibility(View.INVISIBLE);
                    orderViewHolder.getBackCoins.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                    orderViewHolder.getBackCoins.setText(R.string.order_failed);
                    break;
                case 3:
                    orderViewHolder.txtGetBack.setVisibility(View.INVISIBLE);
                    orderViewHolder.getBackCoins.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                    orderViewHolder.getBackCoins.setText(R.string.order_zou_pan);
                    break;
                case 4:
                    orderViewHolder.txtGetBack.setVisibility(View.INVISIBLE);
                    orderViewHolder.getBackCoins.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                    orderViewHolder.getBackCoins.setText(R.string.order_status_order_failed);
                    break;
                case 5:
                    orderViewHolder.txtGetBack.setVisibility(View.INVISIBLE);
                    orderViewHolder.getBackCoins.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                    orderViewHolder.getBackCoins.setText(R.string.order_confirming);
                    break;
            }

            orderViewHolder.orderIdentifier.setText(item.getOrderId());
            // The time is formatted as year-month-day with a 24-hour clock to the second.
            orderViewHolder.orderDate.setText(GuessUtils.formatDate(item.getTime(),"yyyy-MM-dd HH:mm:ss"));

            // Coupon type 0 shows the deduction text and type 1 shows the bonus text, each filled
            // with getCouponReward. Any other type hides the whole coupon block.
            switch (item.getCouponType()){
                case 0:
                    orderViewHolder.rpContainer.setVisibility(View.VISIBLE);
                    orderViewHolder.rpDikouInfo.setVisibility(View.VISIBLE);
                    orderViewHolder.rpJiajiangInfo.setVisibility(View.INVISIBLE);
                    orderViewHolder.rpDikouInfo.setText(String.format(ResourceUtil.getString2(R.string._rp_dikou_),item.getCouponReward()));
                    break;
                case 1:
                    orderViewHolder.rpContainer.setVisibility(View.VISIBLE);
                    orderViewHolder.rpDikouInfo.setVisibility(View.INVISIBLE);
                    orderViewHolder.rpJiajiangInfo.setVisibility(View.VISIBLE);
                    orderViewHolder.rpJiajiangInfo.setText(String.format(ResourceUtil.getString2(R.string._rp_jiajiang_),item.getCouponReward()));
                    break;
                default:
                    orderViewHolder.rpContainer.setVisibility(View.GONE);
                    break;

            }

              /*
                 分享单子
               */
            orderViewHolder.showOrder.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // The cast needs the hosting activity to be a GuessRecordActivity. Otherwise
                    // the tap throws ClassCastException.
                    GuessUtils.shareOrder((GuessRecordActivity) getActivity(),item);
                }
            });

              /*
                 分享红包
             */
            orderViewHolder.shareGetRp.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Same activity cast as the share-order button, keyed by this item's order id.
                    GuessUtils.shareRedPacket(item.getOrderId(), (GuessRecordActivity) getActivity());
                }
            });

            return convertView;
        }

        /**
         * Whether the child at the specified position is selectable.
         *
         * @param groupPosition the position of the group that contains the child
         * @param childPosition the position of the child within the group
         * @return whether the child is selectable.
         */
        @Override public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * View references for one group header row, looked up once when the row is inflated.
         */
        private class GroupViewHolder {
            private View spacerView;
            private LinearLayout container;
            private TextView dateText;
            private TextView dayOfWeekText;
            private TextView sharesText;
            private ImageView expandIcon;

            private GroupViewHolder(View convertView) {
                container = (LinearLayout) convertView.findViewById(R.id.ll_container);
                spacerView = convertView.findViewById(R.id.v_50dp);
                dateText = (TextView) convertView.findViewById(R.id.tv_date);
                dayOfWeekText = (TextView) convertView.findViewById(R.id.tv_day_in_week);
                sharesText = (TextView) convertView.findViewById(R.id.tv_shares);
                expandIcon = (ImageView) convertView.findViewById(R.id.iv_expand_icon);
            }
        }
    }


}
