/*
 * Shows a two-tab list of balance change records, with tab 0 backed by getAccountDetailData and
 * tab 1 by getDiamondsDetailData. Both tabs' ListViews share one RecordAdapter, which draws from
 * the single records list, so whichever tab was loaded last is what both pages show. Changing page
 * stores the new position in currentTab and reloads from scratch. The refresh and load-more
 * callbacks send request code 1 with no cursor, or code 2 with the last record's cursor.
 * RecordListener remembers the tab it was created for and drops responses that arrive after the
 * user has switched tabs, then replaces or appends to records according to the request code.
 */
package com.aldabex.maoyouzucai.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fingdo.statelayout.StateLayout;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.base.ActionBarActivity;
import com.aldabex.maoyouzucai.listener.OnViewPagerPageSelectedListener;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.AccountDetails;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.widget.LoadingView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.c.b_2;
import com.scwang.smartrefresh.layout.c.d;
import com.yanzhenjie.a.h.n;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值记录
 */
public class BalanceRecordActivity extends ActionBarActivity {

    /**
     * 金币   钻石
     */
   private TabLayout tabLayout;


    /**
     * 对应的记录
     */
    private ViewPager viewPager;

    /**
     * 加载信息
     */
    private StateLayout stateLayout;

    /**
     * 刷新加载组件
     */
    private SmartRefreshLayout refreshLayout;

    /**
     * Single adapter instance handed to every page the pager creates, so both tabs render the same
     * records list.
     */
    private RecordAdapter recordAdapter;

    /**
     * 记录数据
     */
    private List<AccountDetails.Record> records = new ArrayList<>();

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
        titleBar.setTitle(ResourceUtil.getString2(R.string.balance_record));
    }

    @Override
    protected void initViews() {
        tabLayout = findViewById(R.id.tl_tabs);
        viewPager = findViewById(R.id.vp_records);
        // The pager adapter is attached before setupWithViewPager so the tabs are built from its
        // two page titles.
        viewPager.setAdapter(new TabPagerAdapter());
        tabLayout.setupWithViewPager(viewPager);

        stateLayout = findViewById(R.id.sl_container);
        refreshLayout = findViewById(R.id.sr_refreshLayout);

        viewPager.addOnPageChangeListener(new OnViewPagerPageSelectedListener() {
            @Override
            public void onPageSelected(int position) {
                // currentTab must be updated before loadRecords, because the RecordListener
                // created inside captures currentTab at construction and would otherwise tag the
                // response with the old tab.
                currentTab = position;
                loadRecords(position);
            }
        });

        // Created here so instantiateItem has an adapter to give each ListView; the first load
        // targets tab 0, which matches currentTab's default of 0.
        recordAdapter = new RecordAdapter();
        loadRecords(0);
        setupRefresh();
    }

    /**
     * 分页数据
     */
    private void setupRefresh(){
        // Pull-to-refresh sends request code 1 with a null cursor; since code 1 is not 2, the
        // listener clears records before adding the response.
        refreshLayout.a(new d() {
            @Override
            public void a_(h refreshLayout) {
                //refresh
                if (currentTab == 0){
                    ProjectApplication.getServerApi().getAccountDetailData(1,null,new RecordListener());
                }else{
                    ProjectApplication.getServerApi().getDiamondsDetailData(1,null,new RecordListener());
                }
            }
        });

        refreshLayout.a(new b_2() {
            @Override
            public void a(h refreshLayout) {
                // With nothing loaded there is no cursor to continue from, so no request is sent
                // and the same g(200)/h(200) pair the listener uses after a response is called
                // directly.
                if (records.isEmpty()){
                    refreshLayout.g(200);
                    refreshLayout.h(200);
                    return;
                }
                if (currentTab == 0){
                    // Paging continues from the last record held, e.g. with 20 records the cursor
                    // comes from records.get(19); request code 2 makes the listener append instead
                    // of replace.
                    ProjectApplication.getServerApi().getAccountDetailData(2,records.get(records.size()-1).getCursor(),new RecordListener());
                }else{
                    ProjectApplication.getServerApi().getDiamondsDetailData(2,records.get(records.size()-1).getCursor(),new RecordListener());
                }
            }
        });
    }

    /**
     * 获取充值记录数据
     * @param type
     */
    private void loadRecords(int type){
        // Full reload: a new LoadingView goes to stateLayout.a, and request code 0 makes the
        // listener clear the old records; type 0 chooses the account endpoint, any other value the
        // diamonds endpoint.
        stateLayout.a(new LoadingView(getApplicationContext()));
        if (type==0){
            ProjectApplication.getServerApi().getAccountDetailData(0,null,new RecordListener());
        }else{
            ProjectApplication.getServerApi().getDiamondsDetailData(0,null,new RecordListener());
        }
    }
    /**
     * 当前 Tab
     */
    private int currentTab;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_balance_record;
    }

    @Override
    protected int getTitleResId() {
        return R.color.titleColor;
    }


    private class TabPagerAdapter extends PagerAdapter {
        @Override
        public CharSequence getPageTitle(int position) {
            // Page titles are fixed literals; position 0 is the account tab and every other
            // position the diamonds tab.
            return position == 0 ? "金币" : "钻石";
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a fresh ListView that is added to the container here and removed
            // again in destroyItem; isViewFromObject relies on the returned object being that same
            // view.
            ListView listView = new ListView(container.getContext());
            listView.setVerticalScrollBarEnabled(false);
            // 去除分割线
            listView.setDivider(null);
            listView.setAdapter(recordAdapter);
            container.addView(listView);
            return listView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RecordViewHolder holder;
            // Row views are recycled: a new row is inflated and its holder stored as the tag only
            // when no convertView is offered, otherwise the tagged holder is reused.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.balance_record_item, null);
                holder = new RecordViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (RecordViewHolder) convertView.getTag();
            }
            AccountDetails.Record bean = records.get(position);
            holder.dateText.setText(GuessUtils.formatDate(bean.getTime(),"yyyy-MM-dd HH:mm:ss"));
            holder.eventText.setText(bean.getEvent());
            // The sign picks the colour: 0 or 30 is drawn in colorBlack_32 and -50 in
            // colorOrange_FF5; the text is the plain number, so 30 shows as "30" with no plus
            // sign.
            int num = bean.getChangeNum();
            if (num>=0){
                holder.changeText.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
            }else if (num <0){
                holder.changeText.setTextColor(ResourceUtil.getColor2(R.color.colorOrange_FF5));
            }
            holder.changeText.setText(String.valueOf(num));
            return convertView;
        }

    }
    private class RecordViewHolder {
        private TextView dateText;
        private TextView eventText;
        private TextView changeText;

        private RecordViewHolder(View itemView) {
            dateText = (TextView) itemView.findViewById(R.id.tv_item_date);
            eventText = (TextView) itemView.findViewById(R.id.tv_item_event);
            changeText = (TextView) itemView.findViewById(R.id.tv_item_coin_change);
        }


    }

    /**
     * 充值记录网络请求回调
     */
    private class RecordListener extends NetWorkListener {
        /**
         * Captured when the listener is constructed, i.e. when the request is sent, not when the
         * response arrives.
         */
        private final int tab = currentTab;

        @Override
        public void onSucceedString(int what, String response) {
            // Stale responses are ignored: if tab 0 was requested and the user moved to tab 1
            // before the reply, this returns without touching records or the layouts.
            if (tab != currentTab){
                return;
            }
            refreshLayout.g(200);
            refreshLayout.h(200);
            stateLayout.g();
            AccountDetails accountDetails = new Gson().fromJson(response,AccountDetails.class);
            List<AccountDetails.Record> serverRecord  = accountDetails.getRecords();
            // Request code 2 (load more) appends and shows the no-more-data toast when the page is
            // empty; codes 0 and 1 clear the list first so the response replaces it.
            switch (what){
                case 2:
                    if (serverRecord.isEmpty()){
                        ToastUtils.showToast(R.string.no_more_data);
                    }
                    break;
                default:
                    records.clear();
            }
            records.addAll(serverRecord);
            // Checked after merging, so the no-record toast appears only when the whole list is
            // empty, not for an empty extra page.
            if (records.isEmpty()){
                ToastUtils.showToast(R.string.no_record);
            }
            recordAdapter.notifyDataSetChanged();
        }

        /**
         * Failures do not check the captured tab and leave records unchanged; they only show the
         * message and call the same layout methods as the success path.
         */
        @Override
        public void onFailed(int what, n<String> response, int code, String message) {
            refreshLayout.g(200);
            refreshLayout.h(200);
            ToastUtils.showToast(message);
            stateLayout.g();
        }
    }
}
