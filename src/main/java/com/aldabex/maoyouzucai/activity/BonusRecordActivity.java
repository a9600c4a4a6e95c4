/*
 * Lists the user's coin-exchange records inside a refresh layout and a state container. The first
 * load runs only for a user with a token and reports through LoadRecordsListener; later reloads
 * from the refresh layout go through RefreshRecordsListener without that check. Both listeners
 * parse the response with Gson and refill the shared records list in place before telling
 * RecordAdapter. Each row shows an icon, name, coin amount and order time, plus a status text and
 * detail action chosen by goods type and status. Mailed goods open CheckMailDetailActivity, and
 * cards open CheckCardDetailDialog with the card number and password.
 */
package com.aldabex.maoyouzucai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bumptech.glide.Glide;
import com.fingdo.statelayout.StateLayout;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.base.ActionBarActivity;
import com.aldabex.maoyouzucai.base.ApiEndpoints;
import com.aldabex.maoyouzucai.greendao.models.User;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.ExchangeRecords;
import com.aldabex.maoyouzucai.widget.CheckCardDetailDialog;
import com.aldabex.maoyouzucai.widget.LoadingView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.yanzhenjie.a.h.n;

import java.util.ArrayList;
import java.util.List;

public class BonusRecordActivity extends ActionBarActivity {


    private ListView listView;
    /**
     * Shared by RecordAdapter and both listeners. It is cleared and refilled rather than replaced,
     * so the adapter always sees the current contents.
     */
    private List<ExchangeRecords.ExchangeRecord> records = new ArrayList<>();
    private RecordAdapter adapter;
    private StateLayout stateLayout;
    private SmartRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setBackgroundColor(ResourceUtil.getColor2(R.color.titleColor));
        titleBar.setupType(this, 0);
        titleBar.setTitleColor(ResourceUtil.getColor2(R.color.colorWhite));
        titleBar.setTitle(ResourceUtil.getString2(R.string.bonus_record));
    }

    @Override
    protected void initViews() {
        listView = ((ListView) findViewById(R.id.lv_bonus_record_list));
        stateLayout = (StateLayout) findViewById(R.id.sl_container);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.sr_refreshLayout);
        adapter = new RecordAdapter();
        listView.setAdapter(adapter);

        // The initial load runs once here; after it, records change only through the refresh
        // callbacks set up next.
        loadInitialRecords();
        setupRefresh();
    }


    /**
     * Attaches two callbacks to the refresh layout; only the first fetches data, through
     * reloadRecords and RefreshRecordsListener.
     */
    private void setupRefresh() {
        refreshLayout.a(new com.scwang.smartrefresh.layout.c.d() {
            @Override
            public void a_(h refreshLayout) {
                reloadRecords();
            }
        });
        refreshLayout.a(new com.scwang.smartrefresh.layout.c.b_2() {
            @Override
            public void a(h refreshLayout) {
                refreshLayout.k(2000);
            }
        });
    }

    private void loadInitialRecords() {
        User user = GuessUtils.getLocalUser();
        // With no stored user or an empty token no request is made: the list stays empty and the
        // state container keeps its layout state.
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            return;
        }
        stateLayout.a(new LoadingView(this));
        ProjectApplication.getServerApi().getExchangeRecordData(new LoadRecordsListener());
    }

    private void reloadRecords() {
        // Unlike the first load, this makes no login check and does not touch the state container
        // before the request.
        ProjectApplication.getServerApi().getExchangeRecordData(new RefreshRecordsListener());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bonus_record;
    }

    @Override
    protected int getTitleResId() {
        return R.color.titleColor;
    }

    /**
     * Caches a row's child views for recycled rows; getView toggles bottomBar and checkDetailText
     * by record status.
     */
    private class RecordViewHolder {

        private ImageView iconView;
        private TextView nameText;

        private TextView mailingText;
        private TextView priceText;
        private TextView checkDetailText;
        private LinearLayout bottomBar;
        private TextView orderTimeText;

        private RecordViewHolder(View view) {
            bottomBar = ((LinearLayout) view.findViewById(R.id.fl_bot));
            orderTimeText = ((TextView) view.findViewById(R.id.tv_item_order_time));
            iconView = ((ImageView) view.findViewById(R.id.iv_item_icon));
            nameText = ((TextView) view.findViewById(R.id.iv_item_name));
            mailingText = ((TextView) view.findViewById(R.id.iv_item_mailing));
            priceText = ((TextView) view.findViewById(R.id.iv_item_price));
            checkDetailText = ((TextView) view.findViewById(R.id.iv_item_check_mailing_detail));
        }
    }

    private class RecordAdapter extends BaseAdapter {

        /**
         * Reassigned on every getView call, so it refers only to the row being bound.
         */
        private RecordViewHolder holder;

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
        public View getView(int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = View.inflate(parent.getContext(), R.layout.bonus_record_item, null);
                holder = new RecordViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (RecordViewHolder) convertView.getTag();
            }
            final ExchangeRecords.ExchangeRecord record = records.get(position);
            // Order time is formatted with the pattern year-month-day hour:minute, on a 24-hour
            // clock.
            holder.orderTimeText.setText(GuessUtils.formatDate(record.getTime(), "yyyy-MM-dd HH:mm"));
            // The icon URL gets the base URL prepended, and the same image serves as placeholder
            // and on error.
            Glide.with(getApplicationContext())
                    .load(GuessUtils.prependBaseUrl(record.getIconUrl()))
                    .error(R.mipmap.all_alpha_img)
                    .placeholder(R.mipmap.all_alpha_img)
                    .into(holder.iconView);

            holder.nameText.setText(record.getGoodsName());
            // Type 0 is mailed goods. Status 0 shows the pre-mailing text and hides the detail
            // link and bottom bar, while statuses 1 and 2 show both and open the same mail-detail
            // screen.
            if (record.getGoodType() == 0) {//mailed goods

                switch (record.getStatus()) {
                    case 0:
                        holder.mailingText.setText(ResourceUtil.getString2(R.string.pre_mailing));
                        holder.checkDetailText.setVisibility(View.INVISIBLE);
                        holder.bottomBar.setVisibility(View.GONE);
                        break;
                    case 1:
                        holder.mailingText.setText(ResourceUtil.getString2(R.string.mailing));
                        holder.bottomBar.setVisibility(View.VISIBLE);
                        holder.checkDetailText.setVisibility(View.VISIBLE);
                        holder.checkDetailText.setText(R.string.check_mail_detail);
                        // A new listener is attached on each bind, so the tap uses this row's
                        // record even when the view is recycled.
                        holder.checkDetailText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(BonusRecordActivity.this, CheckMailDetailActivity.class);
                                // The icon URL is built here by joining the image base URL and the
                                // record's path. It is sent with the order number under the extra
                                // keys iconUrl and orderNum.
                                intent.putExtra("iconUrl", ApiEndpoints.getImageBaseUrl() + record.getIconUrl());
                                intent.putExtra("orderNum", record.getOrderNum());
                                startActivity(intent);

                            }
                        });
                        break;
                    case 2:
                        holder.mailingText.setText(ResourceUtil.getString2(R.string.end_mailing));
                        holder.bottomBar.setVisibility(View.VISIBLE);
                        holder.checkDetailText.setVisibility(View.VISIBLE);
                        holder.checkDetailText.setText(R.string.check_mail_detail);
                        holder.checkDetailText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(BonusRecordActivity.this, CheckMailDetailActivity.class);
                                intent.putExtra("iconUrl", ApiEndpoints.getImageBaseUrl() + record.getIconUrl());
                                intent.putExtra("orderNum", record.getOrderNum());
                                startActivity(intent);
                            }
                        });
                        break;
                }

            } else if (record.getGoodType() == 1) {//cards
                // Type 1 is cards. Status 0 hides the detail link and bottom bar; status 1 shows a
                // card-detail link that opens a dialog with the goods name, card number and card
                // password.
                switch (record.getStatus()) {
                    case 0:
                        holder.mailingText.setText(ResourceUtil.getString2(R.string.pre_dealing));
                        holder.checkDetailText.setVisibility(View.INVISIBLE);
                        holder.bottomBar.setVisibility(View.GONE);
                        break;
                    case 1:
                        holder.bottomBar.setVisibility(View.VISIBLE);
                        holder.mailingText.setText(ResourceUtil.getString2(R.string.finished));
                        holder.checkDetailText.setText(R.string.check_card_detail);
                        holder.checkDetailText.setVisibility(View.VISIBLE);
                        holder.checkDetailText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog is shown through the support fragment manager under
                                // the tag checkCard.
                                new CheckCardDetailDialog()
                                        .setCardInfo(record.getGoodsName(), record.getCardNum(), record.getCardPwd())
                                        .show(getSupportFragmentManager(), "checkCard");
                            }


                        });
                        break;
                }
            }
            // The coin amount is written for every record, after the type and status branches.
            holder.priceText.setText(String.valueOf(record.getCoinAmount()));
            return convertView;
        }

    }

    /**
     * Handles the first load started by loadInitialRecords. It parses the ExchangeRecords JSON and
     * replaces the contents of records, then takes a different state-container path for an empty
     * result than for a non-empty one; only the non-empty path notifies the adapter.
     */
    private class LoadRecordsListener extends NetWorkListener {

        @Override
        public void onSucceedString(int reqType, String result) {

            stateLayout.g();

            ExchangeRecords ers = new Gson().fromJson(result, ExchangeRecords.class);
            records.clear();
            records.addAll(ers.getRecords());
            if (records.size() <= 0) {
                stateLayout.b();
            } else {
                stateLayout.g();
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailed(int reqType, n<String> response, int responseCode, String reasonPhrase) {
            // On failure the old records are kept and the server's reason phrase is shown as a
            // toast.
            ToastUtils.showToast(reasonPhrase);
            stateLayout.d();
        }
    }

    /**
     * Handles reloads from the refresh layout. It calls g(1000) on the layout on both success and
     * failure, and otherwise handles empty and non-empty results like LoadRecordsListener.
     */
    private class RefreshRecordsListener extends NetWorkListener {

        @Override
        public void onSucceedString(int reqType, String result) {
            refreshLayout.g(1000);
            ExchangeRecords ers = new Gson().fromJson(result, ExchangeRecords.class);
            // Clearing before adding makes a reload replace rather than append; for example, 3 old
            // records and 2 returned leave 2.
            records.clear();
            records.addAll(ers.getRecords());
            if (records.size() <= 0) {
                stateLayout.b();
            } else {
                stateLayout.g();
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailed(int reqType, n<String> response, int responseCode, String reasonPhrase) {
            // A failed reload keeps the current records in the list and shows the reason phrase as
            // a toast.
            stateLayout.a();
            ToastUtils.showToast(reasonPhrase);
            refreshLayout.g(1000);
        }
    }

}
