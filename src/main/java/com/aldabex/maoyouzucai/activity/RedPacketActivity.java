/*
 * Lists the user's red packets, fetched page by page through getRedPacketListData into one shared
 * list shown by a ListView. initViews sets the adapter, registers two refresh listeners and
 * requests the first page. The three request paths pass 0, 1 or 2 as their first argument, and
 * RedPacketCallback clears the list when what is 0 or 1 and appends otherwise. Each row shows the
 * reward in coins and divided by 100, plus a type-specific background, name and rule. It also
 * shows an expiry date and a button whose look and action follow the packet's state.
 */
package com.aldabex.maoyouzucai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fingdo.statelayout.StateLayout;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.base.ActionBarActivity;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.RedPacketItems;
import com.aldabex.maoyouzucai.network.models.ValidRps;
import com.aldabex.maoyouzucai.widget.LoadingView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.c.b_2;
import com.scwang.smartrefresh.layout.c.d;
import com.yanzhenjie.a.h.n;

import java.util.ArrayList;
import java.util.List;

public class RedPacketActivity extends ActionBarActivity {

    private SmartRefreshLayout refreshLayout;
    private StateLayout stateLayout;
    private RedPacketAdapter adapter;
    /**
     * Grows across load-more pages and is reset by the first load and by refresh, so its size also
     * serves as the offset of the next page.
     */
    List<ValidRps.Item> items = new ArrayList<>();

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
        titleBar.setTitle(ResourceUtil.getString2(R.string.red_packet_list));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_red_packet;
    }

    @Override
    protected int getTitleResId() {
        return R.color.titleColor;
    }

    @Override
    protected void initViews() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.sr_refreshLayout);
        stateLayout = (StateLayout) findViewById(R.id.sl_container);
        ListView lvRpList = (ListView) findViewById(R.id.lv_rp_list);
        adapter = new RedPacketAdapter();
        lvRpList.setAdapter(adapter);
        setupRefresh();
        loadFirstPage();
    }

    private void setupRefresh(){
        refreshLayout.a(new d() {
            @Override
            public void a_(h refreshlayout) {
                // Sends 1 with a null offset, so the request starts from the beginning, and a what
                // of 1 makes the callback clear items before adding.
                ProjectApplication.getServerApi().getRedPacketListData(1,null, null, new RedPacketCallback());
            }
        });
        refreshLayout.a(new b_2() {
            @Override
            public void a(h refreshlayout) {
                // load the next page, offset by the items already shown
                ProjectApplication.getServerApi().getRedPacketListData(2,null, items.size(), new RedPacketCallback());
            }
        });
    }

    /**
     * Hands a LoadingView to the state layout, then sends 0 with no offset.
     */
    private void loadFirstPage(){
        stateLayout.a(new LoadingView(RedPacketActivity.this));
        ProjectApplication.getServerApi().getRedPacketListData(0,null, null, new RedPacketCallback());
    }

    private class RedPacketAdapter extends BaseAdapter{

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
        public View getView(int position, View convertView, ViewGroup parent) {
            RedPacketHolder holder;
            if (null == convertView){
                convertView = View.inflate(parent.getContext(), R.layout.red_packet_list_item, null);
                holder = new RedPacketHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder = (RedPacketHolder) convertView.getTag();
            }

            ValidRps.Item item = items.get(position);
            // reward is an int coin count, and the second figure divides it by 100 in integer
            // math, dropping the remainder: 250 coins shows 2.
            int reward = item.getReward();
            holder.coinText.setText(String.format(ResourceUtil.getString2(R.string.num_coin), reward));
            holder.rmbText.setText(String.valueOf(reward/100));

            int limit = item.getLimit();
            // Types 0 and 1 choose different backgrounds, names and rule strings, and limit fills
            // the rule's format placeholder.
            switch (item.getType()){
                case 0:
                    holder.container.setBackgroundResource(R.drawable.shape_left_coners_red_bg);
                    holder.typeText.setText(R.string.dikou_rp);
                    holder.ruleText.setText(String.format(ResourceUtil.getString2(R.string.dikou_rule), limit));
                    break;
                case 1:
                    holder.container.setBackgroundResource(R.drawable.shape_left_coners_orange_bg);
                    holder.typeText.setText(R.string.jiajiang_rp);
                    holder.ruleText.setText(String.format(ResourceUtil.getString2(R.string.jiajiang_rule), limit));
                    break;
            }
            // expireAt is formatted as year-month-day and placed into the date_decline string.
            holder.declineText.setText(String.format(ResourceUtil.getString2(R.string.date_decline),
                    GuessUtils.formatDate(item.getExpireAt(), "yyyy-MM-dd")));

            TextView useTextBtn = holder.useNowButton;
            // Only state 1 gets a click action, opening GuessMatchsActivity; states 2 and 3 clear
            // the listener so a recycled row cannot keep a previous row's action.
            switch (item.getState()){
                case 1:
                    useTextBtn.setBackgroundResource(R.drawable.shape_tab_item_bg);
                    useTextBtn.setText(R.string.use_now);
                    useTextBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(RedPacketActivity.this, GuessMatchsActivity.class));
                        }
                    });
                    break;
                case 2:
                    useTextBtn.setBackgroundResource(R.drawable.shape_gray_d9_corners_bg);
                    useTextBtn.setText(R.string.used);
                    useTextBtn.setOnClickListener(null);
                    break;

                case 3:
                    useTextBtn.setBackgroundResource(R.drawable.shape_gray_d9_corners_bg);
                    useTextBtn.setText(R.string.out_date);
                    useTextBtn.setOnClickListener(null);
                    break;
            }
            return convertView;
        }
    }

    /**
     * Caches the seven views of one red_packet_list_item row so getView avoids repeated lookups.
     */
    private class RedPacketHolder{
        private LinearLayout container;
        private TextView rmbText;
        private TextView coinText;
        private TextView typeText;
        private TextView ruleText;
        private TextView declineText;
        private TextView useNowButton;

        public RedPacketHolder(View view) {
            container = (LinearLayout) view.findViewById(R.id.ll_rp_container);
            rmbText = (TextView) view.findViewById(R.id.tv_rmb_value);
            coinText = (TextView) view.findViewById(R.id.tv_coin_value);
            typeText = (TextView) view.findViewById(R.id.tv_rp_type);
            ruleText = (TextView) view.findViewById(R.id.tv_rp_rule);
            declineText = (TextView) view.findViewById(R.id.tv_rp_decline);
            useNowButton = (TextView) view.findViewById(R.id.tv_use_now);
        }
    }

    /**
     * One class answers the first load, refresh and load-more alike, and it calls g(200) and
     * h(200) on the refresh layout on success and on failure.
     */
    private class RedPacketCallback extends NetWorkListener{
        @Override
        public void onSucceedString(int what, String response) {
            refreshLayout.g(200);
            refreshLayout.h(200);
            stateLayout.g();
            Gson parser = new Gson();
            RedPacketItems redPacketItems = parser.fromJson(response, RedPacketItems.class);
            // first load and pull-to-refresh replace the list, load-more appends
            switch (what){
                case 0:
                case 1:
                    items.clear();
                    break;
            }
            // The emptiness check runs on the whole list after adding, e.g. a load-more returning
            // no rows after 20 leaves 20 rows and skips b.
            items.addAll(redPacketItems.getItems());
            if (items.isEmpty()){
                stateLayout.b();
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailed(int what, n<String> response, int responseCode, String message) {
            refreshLayout.g(200);
            refreshLayout.h(200);
            stateLayout.a();
            ToastUtils.showToast(message);
        }
    }
}
