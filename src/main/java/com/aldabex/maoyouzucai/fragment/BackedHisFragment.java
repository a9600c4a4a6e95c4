/*
 * Shows the user's guess-order history for a date range, together with totals for wins, draws,
 * losses, unfinished orders, reward and coins bought. onCreateView sets the range to the last
 * seven days and issues the first query. The date picker writes into the two date TextViews, and
 * every query, whether from the check button or from either listener on the SmartRefreshLayout,
 * reads its range from those views. HistoryLoadListener replaces the shared records list, while
 * HistoryMoreListener appends to it using the last record's cursor; both refresh the summary
 * through showHistory. HistoryAdapter renders each entry of that list as one order card.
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.bigkoo.pickerview.c_2;
import com.fingdo.statelayout.StateLayout;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.activity.GuessRecordActivity;
import com.aldabex.maoyouzucai.adapter.OrderViewHolder;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.GuessRecodsAtTime;
import com.aldabex.maoyouzucai.network.models.GuessRecordHis;
import com.aldabex.maoyouzucai.widget.ChuanGuanInnerItemView;
import com.aldabex.maoyouzucai.widget.LoadingView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.c.b_2;
import com.scwang.smartrefresh.layout.c.d;
import com.yanzhenjie.a.h.n;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BackedHisFragment extends Fragment implements View.OnClickListener {

    private TextView startDateView,endDateView,successCountView,noWinnerCountView,loseCountView,notFinishedCountView,rewardView,totalBackedView;

    /**
     * One picker is shared by both date fields; onClick swaps its listener before showing it, so
     * the chosen date goes to whichever field was tapped last.
     */
    private c_2 datePicker;
    private StateLayout stateLayout;
    private SmartRefreshLayout refreshLayout;
    /**
     * Shared list read by HistoryAdapter: first-page replies clear and refill it, while later
     * pages are appended to it.
     */
    private List<GuessRecordHis.Record> records = new ArrayList<>();
    private HistoryAdapter historyAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_backed_history, null);
        startDateView = (TextView) view.findViewById(R.id.tv_start_date);
        endDateView = (TextView) view.findViewById(R.id.tv_end_date);
        stateLayout = (StateLayout) view.findViewById(R.id.sl_container);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.sr_refreshLayout);
        successCountView = (TextView) view.findViewById(R.id.tv_success_count);
        noWinnerCountView = (TextView) view.findViewById(R.id.tv_nowinner_count);
        loseCountView = (TextView) view.findViewById(R.id.tv_lose_count);
        notFinishedCountView = (TextView) view.findViewById(R.id.tv_not_finish_count);
        rewardView = (TextView) view.findViewById(R.id.tv_shares);
        totalBackedView = (TextView) view.findViewById(R.id.tv_total_backed);

        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        view.findViewById(R.id.tv_check).setOnClickListener(this);

        // Start defaults to seven days before now. 7 * 24 * 3600 is still an int (604800), and
        // multiplying by 1000L makes the result long, 604800000 ms, so the product does not
        // overflow int.
        startDateView.setText(GuessUtils.formatDate(System.currentTimeMillis() - 7 * 24 * 3600 * 1000L, "yyyy-MM-dd"));
        endDateView.setText(GuessUtils.formatDate(System.currentTimeMillis(),"yyyy-MM-dd"));

        setupDatePicker();

        ListView listView = (ListView) view.findViewById(R.id.ll_item_container);
        historyAdapter = new HistoryAdapter();
        listView.setAdapter(historyAdapter);

        // The first listener reloads from the first page with silent set to true, so no
        // LoadingView replaces the list while it runs.
        refreshLayout.a(new d() {
            @Override
            public void a_(h refreshLayout) {
                loadHistory(true);
            }
        });

        // The second listener asks for the page after the last loaded record by passing that
        // record's cursor with the current date range; HistoryMoreListener appends the reply.
        refreshLayout.a(new b_2() {
            @Override
            public void a(h refreshLayout) {
                ProjectApplication.getServerApi().queryGuessRecordHis(records.get(records.size()-1).getCursor(), startDateView.getText().toString(), endDateView.getText().toString(), new HistoryMoreListener());
            }
        });

        // The initial query shows the LoadingView.
        loadHistory(false);
        return view;
    }

    /**
     * Queries the first page, using a null cursor, for the range currently shown in the two date
     * views. When silent is true, the LoadingView is skipped.
     */
    private void loadHistory(boolean silent) {
        if (!silent){

            stateLayout.a(new LoadingView(getContext()));
        }
        ProjectApplication.getServerApi().queryGuessRecordHis(null, startDateView.getText().toString(), endDateView.getText().toString(), new HistoryLoadListener());
    }

    /**
     * Copies the summary counts from a reply into the header. The reward colour follows its sign:
     * above 0 is orange, exactly 0 is blue and below 0 is green; for example, a reward of -15 is
     * shown as -15 in green.
     */
    private void showHistory(GuessRecordHis his){
        successCountView.setText(String.valueOf(his.getWin()));
        noWinnerCountView.setText(String.valueOf(his.getDraw()));
        loseCountView.setText(String.valueOf(his.getLost()));
        notFinishedCountView.setText(String.valueOf(his.getNotFinished()));
        int reward = his.getReward();
        if (reward > 0) {//盈利
            rewardView.setTextColor(ResourceUtil.getColor2(R.color.colorOrange_FF6));
        } else if (reward == 0) {//持平
            rewardView.setTextColor(ResourceUtil.getColor2(R.color.colorBlue_26));
        } else {//亏损
            rewardView.setTextColor(ResourceUtil.getColor2(R.color.colorGreen_06));
        }
        rewardView.setText(String.valueOf(reward));
        totalBackedView.setText(String.valueOf(his.getTotalBuyCoins()));
    }

    private void setupDatePicker(){
        datePicker = new c_2(getActivity(), c_2.b_2.YEAR_MONTH_DAY);
        datePicker.a("选择日期");

        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // The two year arguments come from the device calendar at setup: the current year minus
        // 20, and the current year.
        datePicker.a(currentYear-20,currentYear);
        datePicker.a(new Date());
        datePicker.a(false);

        datePicker.b(true);
    }


    @Override
    public void onClick(View v) {
        // Each date field installs a listener that writes the picked date as yyyy-MM-dd, the same
        // text the queries send, and then calls d on the picker.
        switch (v.getId()){
            case R.id.tv_start_date:
                datePicker.setOnTimeSelectListener(new c_2.a_2() {
                    @Override
                    public void a(Date date) {
                        String format = new SimpleDateFormat("yyyy-MM-dd").format(date);
                        startDateView.setText(format);
                    }
                });

                datePicker.d();
                break;
            case R.id.tv_end_date:
                datePicker.setOnTimeSelectListener(new c_2.a_2() {
                    @Override
                    public void a(Date date) {
                        String format = new SimpleDateFormat("yyyy-MM-dd").format(date);
                        endDateView.setText(format);
                    }
                });

                datePicker.d();
                break;
            // Parses both fields and rejects a range whose start is later than its end. Equal
            // dates pass, so a range with the same day in both fields is queried.
            case R.id.tv_check:
                String start = startDateView.getText().toString();
                String end = endDateView.getText().toString();
                Date startDate = GuessUtils.parseDate(start);
                Date endDate = GuessUtils.parseDate(end);
                if (startDate.after(endDate)){//检查输入日期
                    ToastUtils.showToast(R.string.end_must_after_start);
                }else{ //查询历史数据
                    loadHistory(false);
                }

                break;
        }
    }

    /**
     * Adapter over records; each row is one order card held by an OrderViewHolder, and its inner
     * game container is rebuilt on every bind.
     */
    private class HistoryAdapter extends BaseAdapter{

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
            final GuessRecordHis.Record record = records.get(position);
            OrderViewHolder viewHolder = null;
            if (convertView==null){
                convertView = View.inflate(parent.getContext(), R.layout.backed_order_record,null);
                viewHolder = new OrderViewHolder(convertView);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (OrderViewHolder) convertView.getTag();
            }

            // topLine is hidden on every card, and the divider is hidden only on position 0.
            viewHolder.topLine.setVisibility(View.GONE);
            if (position==0){//隐藏第一根分割线
                viewHolder.divider.setVisibility(View.GONE);
            }else{
                viewHolder.divider.setVisibility(View.VISIBLE);
            }
            // A recycled card still holds the game views of the record it showed before; without
            // this clear, games from earlier records would pile up.
            viewHolder.innerItemContainer.removeAllViews();
            // Play type 12 adds one ChuanGuanInnerItemView per game and puts getSelect in
            // chuanguanNum. Any other type shows only the first item and hides chuanguanNum, so
            // such records need at least one item. Every game view opens the match detail with
            // that game's status and id.
            if (record.getPlayType()==12){//包含多场比赛
                for (int i=0;i<record.getItems().size();i++){
                    final GuessRecodsAtTime.Record.Item.Game game = record.getItems().get(i);
                    ChuanGuanInnerItemView view = new ChuanGuanInnerItemView(parent.getContext());
                    view.setData(game);
                    view.setOnClickListener(new View.OnClickListener() {//跳转至比赛详情
                        @Override
                        public void onClick(View v) {
                            GuessUtils.openMatchDetail(getContext(),game.getStatus(),game.getMatchId());
                        }
                    });
                    viewHolder.innerItemContainer.addView(view);
                    viewHolder.chuanguanNum.setVisibility(View.VISIBLE);
                }

                viewHolder.chuanguanNum.setText(record.getSelect());//选中的竞猜
            }else{
                final GuessRecodsAtTime.Record.Item.Game game = record.getItems().get(0);
                ChuanGuanInnerItemView view = new ChuanGuanInnerItemView(parent.getContext());
                view.setData(game);
                view.setOnClickListener(new View.OnClickListener() {//跳转至比赛详情
                    @Override
                    public void onClick(View v) {
                        GuessUtils.openMatchDetail(getContext(),game.getStatus(),game.getMatchId());
                    }
                });
                viewHolder.innerItemContainer.addView(view);
                viewHolder.chuanguanNum.setVisibility(View.GONE);
            }
            viewHolder.backedCoins.setText(String.valueOf(record.getBuyCoins()));
            // Status chooses the return line. 0 shows the expected return coins, 1 shows the
            // actual return coins in orange, and 2 to 5 make the label invisible and put a status
            // string in the coins field. Any other value leaves what the recycled card last
            // showed.
            switch (record.getStatus()) {
                case 0: //待开奖
                    viewHolder.txtGetBack.setVisibility(View.VISIBLE);
                    viewHolder.txtGetBack.setText(R.string.get_back_maybe);
                    viewHolder.txtGetBack.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_60));
                    viewHolder.getBackCoins.setVisibility(View.VISIBLE);
                    viewHolder.getBackCoins.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                    viewHolder.getBackCoins.setText(String.valueOf(record.getExpectReturnCoins()));//预计返还币
                    break;
                case 1: //赢
                    viewHolder.txtGetBack.setVisibility(View.VISIBLE);
                    viewHolder.txtGetBack.setText(R.string.get_back);
                    viewHolder.txtGetBack.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_60));
                    viewHolder.getBackCoins.setVisibility(View.VISIBLE);
                    viewHolder.getBackCoins.setTextColor(ResourceUtil.getColor2(R.color.colorOrange_FF5));
                    viewHolder.getBackCoins.setText(String.valueOf(record.getReturnCoins()));//返还的币
                    break;
                case 2:  //猜错
                    viewHolder.txtGetBack.setVisibility(View.INVISIBLE);
                    viewHolder.getBackCoins.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                    viewHolder.getBackCoins.setText(R.string.order_failed);
                    break;
                case 3: //走盘
                    viewHolder.txtGetBack.setVisibility(View.INVISIBLE);
                    viewHolder.getBackCoins.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                    viewHolder.getBackCoins.setText(R.string.order_zou_pan);
                    break;
                case 4: //开奖失败
                    viewHolder.txtGetBack.setVisibility(View.INVISIBLE);
                    viewHolder.getBackCoins.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                    viewHolder.getBackCoins.setText(R.string.order_status_order_failed);
                    break;
                case 5: //结算中
                    viewHolder.txtGetBack.setVisibility(View.INVISIBLE);
                    viewHolder.getBackCoins.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                    viewHolder.getBackCoins.setText(R.string.order_confirming);
                    break;
            }
            viewHolder.orderIdentifier.setText(record.getOrderId());//返卷单号
            viewHolder.orderDate.setText(GuessUtils.formatDate(record.getTime(), "yyyy-MM-dd HH:mm:ss"));//返卷时间

            // Coupon types 0 and 1 both show the red-packet container with getCouponReward
            // formatted into their own string, and each makes the other label invisible. Any other
            // type hides the whole container.
            switch (record.getCouponType()) {
                case 0:
                    viewHolder.rpContainer.setVisibility(View.VISIBLE);
                    viewHolder.rpDikouInfo.setVisibility(View.VISIBLE);
                    viewHolder.rpJiajiangInfo.setVisibility(View.INVISIBLE);
                    viewHolder.rpDikouInfo.setText(String.format(ResourceUtil.getString2(R.string._rp_dikou_),record.getCouponReward()));//返卷红包
                    break;
                case 1:
                    viewHolder.rpContainer.setVisibility(View.VISIBLE);
                    viewHolder.rpDikouInfo.setVisibility(View.INVISIBLE);
                    viewHolder.rpJiajiangInfo.setVisibility(View.VISIBLE);
                    viewHolder.rpJiajiangInfo.setText(String.format(ResourceUtil.getString2(R.string._rp_jiajiang_),record.getCouponReward()));//返卷红包
                    break;
                default:
                    viewHolder.rpContainer.setVisibility(View.GONE);
            }

            // Both share buttons cast the host activity to GuessRecordActivity, so this fragment
            // has to be hosted by that activity for the taps to work.
            viewHolder.showOrder.setOnClickListener(new View.OnClickListener() {//晒单分享
                @Override
                public void onClick(View v) {

                    GuessUtils.shareOrder((GuessRecordActivity) getActivity(),record);
                }
            });
            viewHolder.shareGetRp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GuessUtils.shareRedPacket(record.getOrderId(),(GuessRecordActivity)getActivity());
                }
            });

            return convertView;
        }
    }

    /**
     * Handles a first-page reply. It calls g(200) on the refresh layout, replaces records with the
     * parsed GuessRecordHis entries and refreshes the summary header even when the page is empty.
     */
    private class HistoryLoadListener extends NetWorkListener{

        @Override
        public void onSucceedString(int what, String result) {
            refreshLayout.g(200);
            GuessRecordHis guessRecodsAtTime = new Gson().fromJson(result, GuessRecordHis.class);
            records.clear();
            records.addAll(guessRecodsAtTime.getRecords());
            // An empty page calls b on the state layout without notifying the adapter, while a
            // non-empty one calls g and redraws.
            if (records.size()<=0){
                stateLayout.b();
            }else{
                stateLayout.g();
                historyAdapter.notifyDataSetChanged();
            }
            showHistory(guessRecodsAtTime);
        }

        @Override
        public void onFailed(int what, n<String> response, int errorType, String errorMsg) {
            // On failure records keeps the last loaded data; only the state layout and the refresh
            // layout are touched.
            stateLayout.a();
            refreshLayout.g(200);
        }
    }

    /**
     * Handles a later-page reply: it appends to records instead of clearing it, calls h(200) on
     * the refresh layout and overwrites the summary header with the totals carried in this page's
     * reply.
     */
    private class HistoryMoreListener extends NetWorkListener{

        @Override
        public void onSucceedString(int what, String result) {
            refreshLayout.h(200);
            GuessRecordHis guessRecodsAtTime = new Gson().fromJson(result, GuessRecordHis.class);
            records.addAll(guessRecodsAtTime.getRecords());
            historyAdapter.notifyDataSetChanged();
            showHistory(guessRecodsAtTime);
        }

        @Override
        public void onFailed(int what, n<String> response, int errorType, String errorMsg) {
            // Failure makes the same a call on the state layout as a failed first-page load, and
            // the records already shown are kept.
            stateLayout.a();
            refreshLayout.h(200);
        }
    }



}
