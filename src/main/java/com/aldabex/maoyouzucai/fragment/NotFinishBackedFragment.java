/*
 * Lists unfinished guess records fetched by queryGuessRecordNotFinish. Each row is rebuilt from a
 * record: its games, staked coins, a status-dependent return line, order id, time, coupon info and
 * two share buttons. loadRecords runs once when the view is created and again from the refresh
 * layout's callback. RecordListener replaces the shared records list with each response, but
 * notifies the adapter only when that list is non-empty. The share handlers cast the host to
 * GuessRecordActivity, so the fragment must be hosted there.
 */
package com.aldabex.maoyouzucai.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.fingdo.statelayout.StateLayout;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.activity.GuessRecordActivity;
import com.aldabex.maoyouzucai.adapter.OrderViewHolder;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.GuessRecodsAtTime;
import com.aldabex.maoyouzucai.network.models.GuessRecordNotFinished;
import com.aldabex.maoyouzucai.widget.ChuanGuanInnerItemView;
import com.aldabex.maoyouzucai.widget.LoadingView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.c.d;
import com.yanzhenjie.a.h.n;

import java.util.ArrayList;
import java.util.List;

public class NotFinishBackedFragment extends Fragment {

    private SmartRefreshLayout refreshLayout;
    private StateLayout stateLayout;
    /**
     * Written only by RecordListener, which clears and refills it on each response; read by
     * RecordAdapter.
     */
    private List<GuessRecordNotFinished.Record> records = new ArrayList<>();
    private RecordAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_not_finish_backed, null);
        refreshLayout = root.findViewById(R.id.sr_refreshLayout);
        stateLayout = root.findViewById(R.id.sl_container);
        ListView listView = root.findViewById(R.id.ll_item_container);
        adapter = new RecordAdapter();
        listView.setAdapter(adapter);
        refreshLayout.a(false);
        // Refreshing reuses loadRecords, so it sends the same request as the first load and
        // replaces the list in the same way.
        refreshLayout.a(new d() {
            @Override
            public void a_(h refreshLayout) {
                loadRecords();
            }
        });
        loadRecords();
        return root;
    }

    /**
     * The loading view appears only while no records are held, so a refresh over an existing list
     * keeps the rows visible; the request itself is sent every time.
     */
    private void loadRecords() {
        if (records.size() <= 0) {
            stateLayout.a(new LoadingView(getContext()));
        }
        ProjectApplication.getServerApi().queryGuessRecordNotFinish(new RecordListener());
    }

    private class RecordListener extends NetWorkListener {

        @Override
        public void onSucceedString(int what, String response) {
            // Each response replaces the whole list rather than adding a page.
            GuessRecordNotFinished record = new Gson().fromJson(response, GuessRecordNotFinished.class);
            records.clear();
            records.addAll(record.getRecords());
            // An empty result calls stateLayout.b() and skips notifyDataSetChanged; a non-empty
            // one calls stateLayout.g() and redraws.
            if (records.size() <= 0) {
                stateLayout.b();
            } else {
                stateLayout.g();
                adapter.notifyDataSetChanged();
            }
            // Called after success here and also from onFailed, so the refresh layout gets the
            // same g(200) call in both outcomes.
            refreshLayout.g(200);
        }

        @Override
        public void onFailed(int what, n<String> response, int responseCode, String networkMillis) {
            // A failure leaves records as they were and only calls stateLayout.a().
            stateLayout.a();
            refreshLayout.g(200);
        }
    }

    private class RecordAdapter extends BaseAdapter {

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

        /**
         * Each bind clears innerItemContainer and adds fresh ChuanGuanInnerItemView children, so a
         * recycled row never shows the previous record's games.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final GuessRecordNotFinished.Record record = records.get(position);
            OrderViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.backed_order_record, null);
                holder = new OrderViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (OrderViewHolder) convertView.getTag();
            }
            // The top line is hidden on every row, and the divider is hidden only on the first
            // row.
            holder.topLine.setVisibility(View.GONE);
            if (position == 0) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            holder.innerItemContainer.removeAllViews();
            // Play type 12 adds one view per game and puts the select text in chuanguanNum; for
            // example, a record with three games gets three views. Any other type shows only the
            // first game and hides chuanguanNum, so such records need at least one item.
            if (record.getPlayType() == 12) {
                for (int i = 0; i < record.getItems().size(); i++) {
                    // item is final so that each click listener opens its own game's match detail
                    // using that game's status and match id.
                    final GuessRecodsAtTime.Record.Item.Game item = record.getItems().get(i);
                    ChuanGuanInnerItemView view = new ChuanGuanInnerItemView(parent.getContext());
                    view.setData(item);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GuessUtils.openMatchDetail(getContext(), item.getStatus(), item.getMatchId());
                        }
                    });
                    holder.innerItemContainer.addView(view);
                    holder.chuanguanNum.setVisibility(View.VISIBLE);
                }
                holder.chuanguanNum.setText(record.getSelect());
            } else {
                final GuessRecodsAtTime.Record.Item.Game item = record.getItems().get(0);
                ChuanGuanInnerItemView view = new ChuanGuanInnerItemView(parent.getContext());
                view.setData(item);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GuessUtils.openMatchDetail(getContext(), item.getStatus(), item.getMatchId());
                    }
                });
                holder.innerItemContainer.addView(view);
                holder.chuanguanNum.setVisibility(View.GONE);
            }
            holder.backedCoins.setText(String.valueOf(record.getBuyCoins()));
            // Status 0 shows the expected return and status 1 the actual return in orange, each
            // with its label. Statuses 2 to 5 hide the label as INVISIBLE, which keeps its space,
            // and put a status string in place of the coins. Any other value leaves the recycled
            // row's previous label and coin text.
            switch (record.getStatus()) {
                case 0:
                    holder.txtGetBack.setVisibility(View.VISIBLE);
                    holder.txtGetBack.setText(R.string.get_back_maybe);
                    holder.txtGetBack.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_60));
                    holder.getBackCoins.setVisibility(View.VISIBLE);
                    holder.getBackCoins.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                    holder.getBackCoins.setText(String.valueOf(record.getExpectReturnCoins()));
                    break;
                case 1:
                    holder.txtGetBack.setVisibility(View.VISIBLE);
                    holder.txtGetBack.setText(R.string.get_back);
                    holder.txtGetBack.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_60));
                    holder.getBackCoins.setVisibility(View.VISIBLE);
                    holder.getBackCoins.setTextColor(ResourceUtil.getColor2(R.color.colorOrange_FF5));
                    holder.getBackCoins.setText(String.valueOf(record.getReturnCoins()));
                    break;
                case 2:
                    holder.txtGetBack.setVisibility(View.INVISIBLE);
                    holder.getBackCoins.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                    holder.getBackCoins.setText(R.string.order_failed);
                    break;
                case 3:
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
            }
            holder.orderIdentifier.setText(record.getOrderId());
            holder.orderDate.setText(GuessUtils.formatDate(record.getTime(), "yyyy-MM-dd HH:mm:ss"));
            // Coupon types 0 and 1 keep rpContainer visible and fill one of the two texts with
            // couponReward through a format string. The other text is hidden as INVISIBLE so the
            // layout does not shift, and any other type hides the whole container.
            switch (record.getCouponType()) {
                case 0: // 抵扣
                    holder.rpContainer.setVisibility(View.VISIBLE);
                    holder.rpDikouInfo.setVisibility(View.VISIBLE);
                    holder.rpJiajiangInfo.setVisibility(View.INVISIBLE);
                    holder.rpDikouInfo.setText(String.format(ResourceUtil.getString2(R.string._rp_dikou_),
                            record.getCouponReward()));
                    break;
                case 1: // 加奖
                    holder.rpContainer.setVisibility(View.VISIBLE);
                    holder.rpDikouInfo.setVisibility(View.INVISIBLE);
                    holder.rpJiajiangInfo.setVisibility(View.VISIBLE);
                    holder.rpJiajiangInfo.setText(String.format(ResourceUtil.getString2(R.string._rp_jiajiang_),
                            record.getCouponReward()));
                    break;
                default: // 无
                    holder.rpContainer.setVisibility(View.GONE);
                    break;
            }
            // Both listeners are reassigned on every bind, so a recycled row acts on the record it
            // shows now, not the one it was first created for.
            holder.showOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GuessUtils.shareOrder((GuessRecordActivity) getActivity(), record);
                }
            });
            // The order id and the host activity, cast to GuessRecordActivity, are passed to
            // shareRedPacket.
            holder.shareGetRp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GuessUtils.shareRedPacket(record.getOrderId(), (GuessRecordActivity) getActivity());
                }
            });
            return convertView;
        }
    }

}
