/*
 * Shows the user's guess orders grouped by match in an expandable list with pull-to-refresh.
 * onCreateView wires the views and adapter, then loadData asks the server API for the grouped
 * records. GuessRecordCallback parses the JSON with Gson into the shared records list and switches
 * the state layout. GroupAdapter reads that same list to draw one header per match and one order
 * row per item, and the last row of a group can carry a summary of order count, total stake and
 * net profit. The share buttons in each row need the host activity to be a GuessRecordActivity.
 */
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
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.GuessRecodsAtGroup;
import com.aldabex.maoyouzucai.network.models.GuessRecodsAtTime;
import com.aldabex.maoyouzucai.widget.ChuanGuanInnerItemView;
import com.aldabex.maoyouzucai.widget.LoadingView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.c.d;
import com.yanzhenjie.a.h.n;

import java.util.ArrayList;
import java.util.List;

public class RecentAtGroupFragment extends Fragment {
    private SmartRefreshLayout refreshLayout;
    private StateLayout stateLayout;
    private ExpandableListView expandableList;
    private GroupAdapter adapter;
    /**
     * The only data list, owned by the fragment and read directly by GroupAdapter. The callback
     * clears and refills it in place, so the adapter never needs a new reference. It stays empty
     * until the first successful response.
     */
    private List<GuessRecodsAtGroup.Record> records = new ArrayList<>();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root element's layout parameters are not resolved
        // against container.
        View view = inflater.inflate(R.layout.fragment_at_t_g_layout, null);
        refreshLayout = view.findViewById(R.id.sr_refreshLayout);
        stateLayout = view.findViewById(R.id.sl_container);
        expandableList = view.findViewById(R.id.ev_list);

        // Attached before any data arrives; with records empty, getGroupCount returns 0 and the
        // list shows nothing.
        adapter = new GroupAdapter();
        expandableList.setAdapter(adapter);

        refreshLayout.a(false);
        // Pulling to refresh reruns loadData; both callback paths end the refresh animation after
        // 200 ms.
        refreshLayout.a(new d() {
            @Override
            public void a_(h refreshLayout) {
                loadData();
            }
        });
        // The first request starts as soon as the view is built.
        loadData();
        return view;
    }

    private void loadData() {
        // The loading view is shown only when nothing has loaded yet, so a refresh over existing
        // rows leaves them visible instead of covering them.
        if (records.size() <= 0) {
            stateLayout.a(new LoadingView(getContext()));
        }
        // The request returns asynchronously, and its result arrives in GuessRecordCallback.
        ProjectApplication.getServerApi().queryGuessRecordAtGroup(new GuessRecordCallback());
    }


    /**
     * An inner class, so the callback can update the fragment's records, state layout, list and
     * refresh layout directly.
     */
    private class GuessRecordCallback extends NetWorkListener {

        @Override
        public void onSucceedString(int what, String json) {
            GuessRecodsAtGroup guessRecodsAtEachDay = new Gson().fromJson(json, GuessRecodsAtGroup.class);
            // Clearing before addAll replaces the old groups instead of appending, so repeated
            // refreshes never duplicate matches.
            records.clear();
            records.addAll(guessRecodsAtEachDay.getRecords());
            if (records.size() <= 0) {
                stateLayout.b();
            } else {
                stateLayout.g();
                // This is reached only when at least one group exists, so index 0 is always valid
                // here; the first match opens expanded.
                expandableList.expandGroup(0);
                adapter.notifyDataSetChanged();
            }
            refreshLayout.g(200);
        }


        @Override
        public void onFailed(int what, n<String> response, int responseCode, String message) {
            // On failure records is left untouched, so groups loaded earlier stay in the adapter.
            stateLayout.a();
            refreshLayout.g(200);
        }
    }

    public class GroupAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // Each record is one match header.
            return records.size();
        }

        @Override
        public int getChildrenCount(int i) {
            // Each record's item list supplies that match's order rows.
            return records.get(i).getItems().size();
        }

        @Override
        public Object getGroup(int i) {
            return null;
        }

        @Override
        public Object getChild(int i, int i1) {
            return null;
        }


        @Override
        public long getGroupId(int i) {
            // Ids are plain positions, so hasStableIds is true only in the sense that a position
            // maps to the same id between calls.
            return i;
        }

        @Override
        public long getChildId(int i, int i1) {
            return i1;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHeaderHolder holder;
            if (null == convertView) {
                convertView = View.inflate(parent.getContext(), R.layout.item_title_in_group, null);
                holder = new GroupHeaderHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (GroupHeaderHolder) convertView.getTag();
            }
            // These are set on every bind because a recycled convertView may carry another
            // header's state.
            holder.spacer.setVisibility(View.VISIBLE);
            holder.container.setBackgroundColor(ResourceUtil.getColor2(R.color.colorOrange_FE));
            // A down arrow marks a collapsed group and an up arrow an expanded one.
            if (!isExpanded) {
                holder.expandIcon.setImageResource(R.mipmap.down);
            } else {
                holder.expandIcon.setImageResource(R.mipmap.up);
            }

            GuessRecodsAtGroup.Record record = records.get(groupPosition);
            // The league name goes into dateText and the kickoff time, formatted as HH:mm, into
            // dayOfWeekText. The view names do not describe what they show.
            holder.dateText.setText(record.getLeagueName());
            holder.dayOfWeekText.setText(GuessUtils.formatDate(record.getTime(), "HH:mm"));
            holder.leftTeamText.setText(record.getHomeTeam());
            holder.rightTeamText.setText(record.getAwayTeam());
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // The items of one record are the children of that group. The same list is used for
            // this row and for the group summary.
            final List<GuessRecodsAtGroup.Record.Item> items = records.get(groupPosition).getItems();
            final OrderViewHolder holder;
            if (null == convertView) {
                convertView = View.inflate(parent.getContext(), R.layout.backed_order_record, null);
                holder = new OrderViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (OrderViewHolder) convertView.getTag();
            }
            // The first row of a group hides its top line.
            if (childPosition == 0) {
                holder.topLine.setVisibility(View.GONE);
            }
            // A child at position 0 exists only when items holds at least one element, so the size
            // test always passes there and this branch picks exactly the first row. A one-item
            // group therefore never shows the summary, because its only row is also position 0.
            if (items.size() >= 1 && childPosition == 0) {
                OrderViewHolder orderViewHolder = (OrderViewHolder) convertView.getTag();
                orderViewHolder.divider.setVisibility(View.GONE);
                orderViewHolder.bottomCount.setVisibility(View.GONE);
            } else {
                OrderViewHolder orderViewHolder = (OrderViewHolder) convertView.getTag();
                orderViewHolder.divider.setVisibility(View.VISIBLE);
                // The summary goes only on the last row of a group that has two or more items. For
                // example, three orders staking 100, 50 and 30 show a count of 3 and a total stake
                // of 180.
                if (childPosition == (items.size() - 1)) {
                    orderViewHolder.bottomCount.setVisibility(View.VISIBLE);
                    orderViewHolder.orderNum.setText(String.valueOf(items.size()));
                    int allBuyCoins = 0;
                    for (int i = 0; i < items.size(); ++i) {
                        allBuyCoins += items.get(i).getBuyCoins();
                    }
                    orderViewHolder.totalBackedCoins.setText(String.valueOf(allBuyCoins));
                    // Net profit uses the rules in calculateNetProfit, not the stake total
                    // computed just above.
                    long calculateNetProfit = calculateNetProfit(items);
                    orderViewHolder.totalShares.setText(String.valueOf(calculateNetProfit));
                } else {
                    orderViewHolder.bottomCount.setVisibility(View.GONE);
                }
            }

            final GuessRecodsAtGroup.Record.Item item = items.get(childPosition);
            int playType = item.getPlayType();
            // The container is reused with the recycled row, so its old game views must be removed
            // first, or games from earlier binds would pile up.
            holder.innerItemContainer.removeAllViews();
            // play type 12 is a combined (chuan guan) order with several games
            if (playType == 12) {
                for (int i = 0; i < item.getItems().size(); ++i) {
                    final GuessRecodsAtTime.Record.Item.Game game = item.getItems().get(i);
                    ChuanGuanInnerItemView chuanGuanInnerItemView = new ChuanGuanInnerItemView(parent.getContext());
                    chuanGuanInnerItemView.setData(game);
                    chuanGuanInnerItemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GuessUtils.openMatchDetail(getContext(), game.getStatus(), game.getMatchId());
                        }
                    });
                    holder.innerItemContainer.addView(chuanGuanInnerItemView);
                    holder.chuanguanNum.setVisibility(View.VISIBLE);
                }
                // The combined-order label shows the item's select string.
                holder.chuanguanNum.setText(item.getSelect());

            } else {
                // Any other play type shows only the first game, so the item must hold at least
                // one game or the get(0) call throws.
                final GuessRecodsAtTime.Record.Item.Game singleGame = item.getItems().get(0);
                ChuanGuanInnerItemView chuanGuanInnerItemView = new ChuanGuanInnerItemView(parent.getContext());
                chuanGuanInnerItemView.setData(singleGame);
                chuanGuanInnerItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GuessUtils.openMatchDetail(getContext(), singleGame.getStatus(), singleGame.getMatchId());
                    }
                });
                holder.innerItemContainer.addView(chuanGuanInnerItemView);
                holder.chuanguanNum.setVisibility(View.GONE);
            }
            holder.backedCoins.setText(String.valueOf(item.getBuyCoins()));
            // Status 0 shows the expected return and status 1 shows the actual return in orange.
            // Statuses 2 to 5 hide the label and put a status string in getBackCoins. Other values
            // leave the row's previous state as it was.
            switch (item.getStatus()) {
                case 0:
                    holder.txtGetBack.setVisibility(View.VISIBLE);
                    holder.txtGetBack.setText(R.string.get_back_maybe);
                    holder.txtGetBack.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_60));


                    holder.getBackCoins.setVisibility(View.VISIBLE);
                    holder.getBackCoins.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                    holder.getBackCoins.setText(String.valueOf(item.getExpectReturnCoins()));

                    break;
                case 1:
                    //已中奖
                    holder.txtGetBack.setVisibility(View.VISIBLE);
                    holder.txtGetBack.setText(R.string.get_back);
                    holder.txtGetBack.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_60));

                    holder.getBackCoins.setVisibility(View.VISIBLE);
                    holder.getBackCoins.setTextColor(ResourceUtil.getColor2(R.color.colorOrange_FF5));
                    holder.getBackCoins.setText(String.valueOf(item.getReturnCoins()));


                    break;
                case 2:
                    holder.txtGetBack.setVisibility(View.INVISIBLE);
                    holder.getBackCoins.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                    holder.getBackCoins.setText(R.string.order_failed);
                    break;
                case 3:
                    //走盘
                    holder.txtGetBack.setVisibility(View.INVISIBLE);
                    holder.getBackCoins.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                    holder.getBackCoins.setText(R.string.order_zou_pan);
                    break;
                case 4:
                    holder.txtGetBack.setVisibility(View.INVISIBLE);
                    holder.getBackCoins.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                    holder.getBackCoins.setText(R.string.order_status_order_failed);
                    break;
                case 5:
                    holder.txtGetBack.setVisibility(View.INVISIBLE);
                    holder.getBackCoins.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                    holder.getBackCoins.setText(R.string.order_confirming);
                    break;

                default:
                    break;
            }
            holder.orderIdentifier.setText(item.getOrderId());
            holder.orderDate.setText(GuessUtils.formatDate(item.getTime(), "yyyy-MM-dd HH:mm:ss"));
            // Coupon type 0 shows the deduction line and type 1 shows the bonus line, each
            // formatted with the coupon reward. Any other type hides the whole coupon container.
            switch (item.getCouponType()) {
                case 0:
                    holder.rpContainer.setVisibility(View.VISIBLE);
                    holder.rpDikouInfo.setVisibility(View.VISIBLE);
                    holder.rpJiajiangInfo.setVisibility(View.INVISIBLE);
                    holder.rpDikouInfo.setText(String.format(ResourceUtil.getString2(R.string._rp_dikou_), item.getCouponReward()));
                    break;
                case 1:
                    holder.rpContainer.setVisibility(View.VISIBLE);
                    holder.rpDikouInfo.setVisibility(View.INVISIBLE);
                    holder.rpJiajiangInfo.setVisibility(View.VISIBLE);
                    holder.rpJiajiangInfo.setText(String.format(ResourceUtil.getString2(R.string._rp_jiajiang_), item.getCouponReward()));
                    break;
                default:
                    holder.rpContainer.setVisibility(View.GONE);
                    break;
            }

            // Listeners are reassigned on every bind so a click acts on this row's item and not on
            // a recycled one. The cast throws ClassCastException on click if the fragment is
            // hosted by another activity.
            holder.showOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GuessUtils.shareOrder((GuessRecordActivity) getActivity(), item);
                }
            });
            holder.shareGetRp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GuessUtils.shareRedPacket(item.getOrderId(), (GuessRecordActivity) getActivity());
                }
            });
            return convertView;
        }

        /**
         * Adds the profit of each order in the group. For example, a status 1 order with stake 100
         * and return 250 adds 150, a status 2 order with stake 50 adds -50, and a status 0 order
         * adds 0, for a total of 100.
         */
        private long calculateNetProfit(List<GuessRecodsAtGroup.Record.Item> orderItems) {
            long allProfit = 0;
            for (int i = 0; i < orderItems.size(); ++i) {
                GuessRecodsAtGroup.Record.Item item = orderItems.get(i);
                int status = item.getStatus();
                // Status 1 counts return minus stake and status 2 counts the lost stake. Statuses
                // 0 and 3 and above add nothing, because no settled gain or loss is counted for
                // them.
                allProfit += (status == 0 ? 0 : status == 1 ? item.getReturnCoins() - item.getBuyCoins() : status == 2 ? -item.getBuyCoins() : 0);
            }
            return allProfit;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Caches the header's child views so each recycled row is looked up only once.
         */
        private class GroupHeaderHolder {
            private LinearLayout container;
            private View spacer;
            private TextView dateText;
            private TextView dayOfWeekText;
            private final TextView leftTeamText;
            private final TextView rightTeamText;
            private ImageView expandIcon;

            /**
             * Runs once per newly inflated header, when getGroupView creates a new row.
             */
            private GroupHeaderHolder(View itemView) {
                container = itemView.findViewById(R.id.ll_container);
                spacer = itemView.findViewById(R.id.v_50dp);
                dateText = itemView.findViewById(R.id.tv_date);
                dayOfWeekText = itemView.findViewById(R.id.tv_day_in_week);
                leftTeamText = itemView.findViewById(R.id.tv_right_team) == null ? itemView.findViewById(R.id.tv_left_team) : itemView.findViewById(R.id.tv_left_team);
                rightTeamText = itemView.findViewById(R.id.tv_right_team);
                expandIcon = itemView.findViewById(R.id.iv_expand_icon);
            }
        }
    }
}
