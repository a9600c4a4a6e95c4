/*
 * Shows how one match's odds moved for a chosen company: a company list on the left and dated odds
 * rows on the right. initViews reads the match id, a preselected position and a market type from
 * the Intent, labels the columns, sets the market key and calls loadCompanies. CompanyListener
 * fills companyRecords and calls selectCompany, which requests detail data handled by
 * OuPeiListener (europe) or YaPeiListener (asia and bs). Those listeners refill the shared lists
 * ouPeiDetails or yaPeiRecords and attach a new OuPeiAdapter or YaPeiAdapter to the right list.
 * Both detail adapters bind rows through DetailViewHolder over the same row layout.
 */
package com.aldabex.maoyouzucai.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fingdo.statelayout.StateLayout;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.base.ActionBarActivity;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.OddsCompany;
import com.aldabex.maoyouzucai.network.models.OddsDetailOuPei;
import com.aldabex.maoyouzucai.network.models.OddsDetailYaPei;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.StubLogger;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.widget.LoadingView;
import com.yanzhenjie.a.h.n;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class OddsDetailActivity extends ActionBarActivity {
    /**
     * Market selector from the "type" extra: 0 maps to "europe", 1 to "asia", 2 to "bs". Any other
     * value, including the default -1, leaves oddsType null.
     */
    private int type = -1;

    private TextView allChangText;
    private TextView winChangText;
    private TextView tieChangText;
    private TextView loseChangText;

    private TextView winPerText;
    private TextView tiePerText;
    private TextView losePerText;

    private LinearLayout historyContainer;
    private StateLayout companyStateLayout;
    private StateLayout detailStateLayout;

    private ListView leftListView;
    private ListView rightListView;
    private CompanyAdapter companyAdapter;
    private BaseAdapter detailAdapter;
    /**
     * Backing data for CompanyAdapter. It is cleared and refilled on each company response, so the
     * adapter reads the current contents and not a copy.
     */
    private ArrayList<OddsCompany.Record> companyRecords=new ArrayList<>();
    /**
     * Filled only by OuPeiListener and read by OuPeiAdapter; cleared before each refill so rows
     * from an earlier company do not remain.
     */
    private List<OddsDetailOuPei.DetailsBean> ouPeiDetails=new ArrayList<>();
    /**
     * Filled by YaPeiListener for both the asia and bs markets and read by YaPeiAdapter.
     */
    private List<OddsDetailYaPei.Record> yaPeiRecords=new ArrayList<>();

    /**
     * Market key sent to the server with the company request and switched on in selectCompany to
     * pick the detail request and listener.
     */
    private String oddsType;
    private int matchId;
    /**
     * Index of the company to select once the list arrives, taken from the "position" extra
     * (default -1). selectCompany is called with it from CompanyListener.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setupType(this, 0);
        titleBar.setBackgroundColor(ResourceUtil.getColor2(R.color.titleColor));
        titleBar.setTitle(ResourceUtil.getString2(R.string.odds_detail));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_odds_detail;
    }

    @Override
    protected int getTitleResId() {
        return R.color.titleColor;
    }

    @Override
    protected void initViews() {
        // Headers for the three odds columns; their text depends on the market chosen below.
        TextView tvLeftTitle=(TextView)findViewById(R.id.tv_sub_left);
        TextView tvMiddleTitle=(TextView)findViewById(R.id.tv_sub_middle);
        TextView tvRightTitle=(TextView)findViewById(R.id.tv_sub_right);

        allChangText=(TextView)findViewById(R.id.tv_all_chang);
        winChangText=(TextView)findViewById(R.id.tv_win_chang);
        tieChangText=(TextView)findViewById(R.id.tv_tie_chang);
        loseChangText=(TextView)findViewById(R.id.tv_lose_chang);
        winPerText=(TextView)findViewById(R.id.tv_win_per);
        tiePerText=(TextView)findViewById(R.id.tv_tie_per);
        losePerText=(TextView)findViewById(R.id.tv_lose_per);

        historyContainer=(LinearLayout) findViewById(R.id.ll_his_container);
        companyStateLayout = (StateLayout) findViewById(R.id.sl_container);
        detailStateLayout = (StateLayout) findViewById(R.id.sl_container_right);

        // A missing "matchId" extra gives -1, which is still passed to every server request.
        matchId=getIntent().getIntExtra("matchId",-1);
        position=getIntent().getIntExtra("position",-1);
        type=getIntent().getIntExtra("type",-1);
        oddsType=null;
        // Only europe keeps the history block visible here; asia and bs hide it because their
        // listener never fills it.
        switch (type){
            case 0:
                tvLeftTitle.setText(ResourceUtil.getString2(R.string.sheng));
                tvMiddleTitle.setText(ResourceUtil.getString2(R.string.ping));
                tvRightTitle.setText(ResourceUtil.getString2(R.string.fu));
                oddsType="europe";
                break;
            case 1:
                tvLeftTitle.setText(ResourceUtil.getString2(R.string.shui));
                tvMiddleTitle.setText(ResourceUtil.getString2(R.string.pankou));
                tvRightTitle.setText(ResourceUtil.getString2(R.string.shui));
                oddsType="asia";
                historyContainer.setVisibility(View.GONE);
                break;
            case 2:
                tvLeftTitle.setText(ResourceUtil.getString2(R.string.big));
                tvMiddleTitle.setText(ResourceUtil.getString2(R.string.pankou));
                tvRightTitle.setText(ResourceUtil.getString2(R.string.small));
                oddsType="bs";
                historyContainer.setVisibility(View.GONE);
                break;
        }

        leftListView=(ListView)findViewById(R.id.ll_left_companys);
        rightListView=(ListView)findViewById(R.id.ll_right_contents);
        companyAdapter=new CompanyAdapter();
        leftListView.setAdapter(companyAdapter);
        // The click position shadows the field position, so a tap selects the tapped row without
        // changing the preselected index field.
        leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                companyAdapter.selectCompany(position);
            }
        });

        // Runs last because loadCompanies and its callbacks use oddsType, matchId and the adapters
        // set up above.
        loadCompanies();
    }

    // Shows the loading state on both panes and requests the company list
    private void loadCompanies() {
        companyStateLayout.a(new LoadingView(this));
        detailStateLayout.a(new LoadingView(this));
        ProjectApplication.getServerApi().getOddsCompanyData(matchId,oddsType,new CompanyListener());
    }

    /**
     * Parses the company response with Gson, replaces companyRecords, refreshes the left list and
     * then selects the preselected company, which starts the detail request.
     */
    private class CompanyListener extends NetWorkListener{
        @Override
        public void onSucceedString(int what, String result) {
            companyStateLayout.g();
            OddsCompany oddsCompany=new com.google.gson.Gson().fromJson(result, OddsCompany.class);
            companyRecords.clear();
            // getRecords is added as returned; a response whose records field is absent would fail
            // here before the empty check below.
            companyRecords.addAll(oddsCompany.getRecords());
            companyAdapter.notifyDataSetChanged();
            if(companyRecords.size() <= 0) {
                companyStateLayout.b();
            }
            // This runs even when the list is empty or the position extra is -1. The index lookup
            // in selectCompany then throws and is caught there, so no detail request is made and
            // the right pane keeps the state set in loadCompanies.
            companyAdapter.selectCompany(position);
        }

        @Override
        public void onFailed(int what, n<String> response, int responseCode, String message) {
            ToastUtils.showToast(message);
            companyStateLayout.d();
        }
    }

    /**
     * Left-pane adapter over companyRecords. selectedIndex decides which row is highlighted, and
     * selectCompany both moves the highlight and starts the detail load.
     */
    private class CompanyAdapter extends BaseAdapter{
        /**
         * Starts at 0 so the first row is highlighted before any selection; selectCompany
         * overwrites it, including with -1 when no position extra was given.
         */
        private int selectedIndex=0;
        @Override
        public int getCount() {
            return companyRecords.size();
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
            View companyView;
            // New rows are plain TextViews built in code; the size passed to the helper calls is
            // used for both height and horizontal padding.
            if(convertView == null){
                companyView=new TextView(parent.getContext());
                ((TextView)companyView).setTextSize(12);
                ((TextView)companyView).setHeight(com.scwang.smartrefresh.layout.d.c.a(60.0F));
                ((TextView)companyView).setGravity(Gravity.CENTER);
                ((TextView)companyView).setPadding(com.scwang.smartrefresh.layout.d.c.a(6.0F),0,com.scwang.smartrefresh.layout.d.c.a(6.0F),0);
            }else {
                companyView=convertView;
            }

            // Both branches set color and background because ListView hands back recycled rows
            // that may still carry the other row's styling.
            if(position==selectedIndex){
                ((TextView)companyView).setTextColor(ResourceUtil.getColor2(R.color.colorOrange_FF6));
                ((TextView)companyView).setBackgroundColor(Color.WHITE);
            }else{
                ((TextView)companyView).setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                ((TextView)companyView).setBackgroundColor(ResourceUtil.getColor2(R.color.colorGray_F4));
            }

            // Text is set after styling; the row shows the company name for this index.
            OddsCompany.Record record=companyRecords.get(position);
            ((TextView)companyView).setText(record.getCompany());

            return companyView;
        }

        /**
         * Marks a company as selected and loads its detail data for the current market. Asia and
         * bs share YaPeiListener because both responses parse into OddsDetailYaPei. An
         * out-of-range position or a null oddsType throws inside the try; it is logged and the
         * detail pane shows its empty state. By then selectedIndex has already changed, but no
         * request has been sent.
         */
        public void selectCompany(int position) {
            try {
                // Set before the lookup below, so the highlight moves even when the lookup then
                // fails.
                selectedIndex=position;
                notifyDataSetChanged();
                // Throws for an out-of-range position, which sends control to the catch and skips
                // the loading view and request.
                int companyId=companyRecords.get(position).getCompanyId();
                detailStateLayout.a(new LoadingView(OddsDetailActivity.this));
                // A switch on a null String throws, which is also caught below; an unknown
                // non-null key matches no case, so the loading view stays with no request sent.
                switch (oddsType){
                    case "europe":
                        ProjectApplication.getServerApi().getOddsDetailOuPeiData(matchId,companyId,new OuPeiListener());
                        break;
                    case "asia":
                        ProjectApplication.getServerApi().getOddsDetailYaPeiData(matchId,companyId,new YaPeiListener());
                        break;
                    case "bs":
                        ProjectApplication.getServerApi().getOddsDetailBSData(matchId,companyId,new YaPeiListener());
                        break;
                }
            } catch (Exception e) {
                StubLogger.logInfo("meizu error",e.getMessage());
                detailStateLayout.b();
            }
        }
    }

    /**
     * Handles europe detail data: fills the win, tie and loss history block, then the dated odds
     * rows.
     */
    private class OuPeiListener extends NetWorkListener{
        @Override
        public void onSucceedString(int what, String result) {
            detailStateLayout.g();
            OddsDetailOuPei oddsDetailOuPei=new com.google.gson.Gson().fromJson(result, OddsDetailOuPei.class);

            // The history block is optional in the response; when absent the container is hidden
            // so figures from an earlier company do not stay on screen.
            OddsDetailOuPei.HistoryBean historyBean=oddsDetailOuPei.getHistory();

            if(historyBean==null){
                historyContainer.setVisibility(View.GONE);
            }else{
                historyContainer.setVisibility(View.VISIBLE);
                // Total matches is the sum of the three outcomes, used both as the displayed count
                // and as the denominator for the percentages.
                int allNum=historyBean.getWin()+historyBean.getTie()+historyBean.getLost();
                allChangText.setText(String.valueOf(allNum));
                winChangText.setText(String.valueOf(historyBean.getWin()));
                tieChangText.setText(String.valueOf(historyBean.getTie()));
                loseChangText.setText(String.valueOf(historyBean.getLost()));

                // Guards the division below; with no matches each percentage shows "0" without a
                // percent sign.
                if(allNum==0){
                    winPerText.setText("0");
                    tiePerText.setText("0");
                    losePerText.setText("0");
                }else{
                    // Each share is count*100.0/total rounded to one decimal. Example: win 3, tie
                    // 1, lost 1 gives total 5 and shows 60.0%, 20.0%, 20.0%.
                    winPerText.setText(new DecimalFormat("0.0").format(historyBean.getWin()*100.0/allNum)+"%");
                    tiePerText.setText(new DecimalFormat("0.0").format(historyBean.getTie()*100.0/allNum)+"%");
                    losePerText.setText(new DecimalFormat("0.0").format(historyBean.getLost()*100.0/allNum)+"%");
                }
            }

            // The list is refilled in place and a new adapter is attached, so the right list
            // rebuilds from the first row for the new company.
            ouPeiDetails.clear();
            ouPeiDetails.addAll(oddsDetailOuPei.getDetails());
            detailAdapter=new OuPeiAdapter();
            rightListView.setAdapter(detailAdapter);

        }

        @Override
        public void onFailed(int what, n<String> response, int responseCode, String message) {
            ToastUtils.showToast(message);
            detailStateLayout.d();
        }
    }

    /**
     * Shared by the asia and bs requests since both responses parse into OddsDetailYaPei; replaces
     * yaPeiRecords and attaches a new YaPeiAdapter.
     */
    private class YaPeiListener extends NetWorkListener{

        @Override
        public void onSucceedString(int what, String result) {
            detailStateLayout.g();
            OddsDetailYaPei oddsDetailYaPei=new com.google.gson.Gson().fromJson(result, OddsDetailYaPei.class);
            yaPeiRecords.clear();
            yaPeiRecords.addAll(oddsDetailYaPei.getRecords());
            // Replacing the adapter also drops any OuPeiAdapter left from an earlier load, so each
            // right-list adapter reads only its own list.
            detailAdapter=new YaPeiAdapter();
            rightListView.setAdapter(detailAdapter);
        }

        @Override
        public void onFailed(int what, n<String> response, int responseCode, String message) {
            ToastUtils.showToast(message);
            detailStateLayout.d();
        }
    }

    /**
     * Binds europe rows: date, time, and win, tie and loss odds, each with a trend arrow and
     * color.
     */
    private class OuPeiAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return ouPeiDetails.size();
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
            View detailView;
            DetailViewHolder detailViewHolder;
            if(convertView == null){
                detailView=View.inflate(parent.getContext(), R.layout.odds_detail_item,null);
                detailViewHolder=new DetailViewHolder(detailView);
                detailView.setTag(detailViewHolder);
            }else{
                detailView=convertView;
                detailViewHolder=(DetailViewHolder)detailView.getTag();
            }

            OddsDetailOuPei.DetailsBean detailsBean=ouPeiDetails.get(position);
            // The stamp is split on spaces: a value such as "A B" shows "A" as the date and "B" as
            // the time. Index 1 requires at least one space in the value.
            String date=detailsBean.getDate().split(" ")[0];
            String time=detailsBean.getDate().split(" ")[1];

            detailViewHolder.dateText.setText(date);
            detailViewHolder.timeText.setText(time);
            detailViewHolder.leftOddsText.setText(String.valueOf(detailsBean.getWin().getValue()));
            // Trend 0 hides the arrow in black, 1 shows an up arrow in red, -1 a down arrow in
            // green. Other values match no case and leave the row's previous arrow and color.
            switch (detailsBean.getWin().getTrend()){
                case 0:
                    detailViewHolder.leftArrow.setVisibility(View.GONE);
                    detailViewHolder.leftOddsText.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                    break;
                case 1:
                    detailViewHolder.leftArrow.setVisibility(View.VISIBLE);
                    detailViewHolder.leftArrow.setImageResource(R.mipmap.arrow_up);
                    detailViewHolder.leftOddsText.setTextColor(ResourceUtil.getColor2(R.color.colorRed));
                    break;
                case -1:
                    detailViewHolder.leftArrow.setVisibility(View.VISIBLE);
                    detailViewHolder.leftArrow.setImageResource(R.mipmap.arrow_down);
                    detailViewHolder.leftOddsText.setTextColor(ResourceUtil.getColor2(R.color.colorGreen_06));
                    break;
            }
            detailViewHolder.middleOddsText.setText(String.valueOf(detailsBean.getTie().getValue()));
            switch (detailsBean.getTie().getTrend()){
                case 0:
                    detailViewHolder.middleArrow.setVisibility(View.GONE);
                    detailViewHolder.middleOddsText.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                    break;
                case 1:
                    detailViewHolder.middleArrow.setVisibility(View.VISIBLE);
                    detailViewHolder.middleArrow.setImageResource(R.mipmap.arrow_up);
                    detailViewHolder.middleOddsText.setTextColor(ResourceUtil.getColor2(R.color.colorRed));
                    break;
                case -1:
                    detailViewHolder.middleArrow.setVisibility(View.VISIBLE);
                    detailViewHolder.middleArrow.setImageResource(R.mipmap.arrow_down);
                    detailViewHolder.middleOddsText.setTextColor(ResourceUtil.getColor2(R.color.colorGreen_06));
                    break;
            }
            detailViewHolder.rightOddsText.setText(String.valueOf(detailsBean.getLost().getValue()));
            switch (detailsBean.getLost().getTrend()){
                case 0:
                    detailViewHolder.rightArrow.setVisibility(View.GONE);
                    detailViewHolder.rightOddsText.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                    break;
                case 1:
                    detailViewHolder.rightArrow.setVisibility(View.VISIBLE);
                    detailViewHolder.rightArrow.setImageResource(R.mipmap.arrow_up);
                    detailViewHolder.rightOddsText.setTextColor(ResourceUtil.getColor2(R.color.colorRed));
                    break;
                case -1:
                    detailViewHolder.rightArrow.setVisibility(View.VISIBLE);
                    detailViewHolder.rightArrow.setImageResource(R.mipmap.arrow_down);
                    detailViewHolder.rightOddsText.setTextColor(ResourceUtil.getColor2(R.color.colorGreen_06));
                    break;
            }
            // The top divider is hidden only on the first row; the else branch is needed because
            // recycled views keep their last visibility.
            if(position==0){
                detailViewHolder.dividerView.setVisibility(View.GONE);
            }else{
                detailViewHolder.dividerView.setVisibility(View.VISIBLE);
            }

            return detailView;
        }
    }

    /**
     * Binds asia and bs rows: the left and right columns carry odds with trend arrows, the middle
     * column the handicap value.
     */
    private class YaPeiAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return yaPeiRecords.size();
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
            View detailView;
            DetailViewHolder detailViewHolder;
            if(convertView == null){
                detailView=View.inflate(parent.getContext(), R.layout.odds_detail_item,null);
                detailViewHolder=new DetailViewHolder(detailView);
                detailView.setTag(detailViewHolder);
            }else{
                detailView=convertView;
                detailViewHolder=(DetailViewHolder)detailView.getTag();
            }

            // Uses the same space split as OuPeiAdapter to get the date and time.
            OddsDetailYaPei.Record record=yaPeiRecords.get(position);
            String date=record.getDate().split(" ")[0];
            String time=record.getDate().split(" ")[1];

            detailViewHolder.dateText.setText(date);
            detailViewHolder.timeText.setText(time);
            detailViewHolder.leftOddsText.setText(String.valueOf(record.getWin().getValue()));
            switch (record.getWin().getTrend()){
                case 0:
                    detailViewHolder.leftArrow.setVisibility(View.GONE);
                    detailViewHolder.leftOddsText.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                    break;
                case 1:
                    detailViewHolder.leftArrow.setVisibility(View.VISIBLE);
                    detailViewHolder.leftArrow.setImageResource(R.mipmap.arrow_up);
                    detailViewHolder.leftOddsText.setTextColor(ResourceUtil.getColor2(R.color.colorRed));
                    break;
                case -1:
                    detailViewHolder.leftArrow.setVisibility(View.VISIBLE);
                    detailViewHolder.leftArrow.setImageResource(R.mipmap.arrow_down);
                    detailViewHolder.leftOddsText.setTextColor(ResourceUtil.getColor2(R.color.colorGreen_06));
                    break;
            }
            // The middle column shows the handicap, which has no trend arrow
            detailViewHolder.middleOddsText.setText(String.valueOf(record.getHandicap()));
            detailViewHolder.middleArrow.setVisibility(View.GONE);
            detailViewHolder.rightOddsText.setText(String.valueOf(record.getLost().getValue()));
            switch (record.getLost().getTrend()){
                case 0:
                    detailViewHolder.rightArrow.setVisibility(View.GONE);
                    detailViewHolder.rightOddsText.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                    break;
                case 1:
                    detailViewHolder.rightArrow.setVisibility(View.VISIBLE);
                    detailViewHolder.rightArrow.setImageResource(R.mipmap.arrow_up);
                    detailViewHolder.rightOddsText.setTextColor(ResourceUtil.getColor2(R.color.colorRed));
                    break;
                case -1:
                    detailViewHolder.rightArrow.setVisibility(View.VISIBLE);
                    detailViewHolder.rightArrow.setImageResource(R.mipmap.arrow_down);
                    detailViewHolder.rightOddsText.setTextColor(ResourceUtil.getColor2(R.color.colorGreen_06));
                    break;
            }

            if(position==0){
                detailViewHolder.dividerView.setVisibility(View.GONE);
            }else{
                detailViewHolder.dividerView.setVisibility(View.VISIBLE);
            }

            return detailView;
        }
    }

    /**
     * Caches the row's child views in the row's tag so recycled rows skip the findViewById
     * lookups; both detail adapters use it with odds_detail_item.
     */
    private class DetailViewHolder{
        private TextView leftOddsText;
        private TextView middleOddsText;
        private TextView rightOddsText;
        private TextView dateText;
        private TextView timeText;
        private ImageView leftArrow;
        private ImageView middleArrow;
        private ImageView rightArrow;
        private View dividerView;
        /**
         * The ids looked up here must exist in odds_detail_item, since both adapters inflate that
         * layout before building the holder.
         */
        public DetailViewHolder(View detailView) {
            leftOddsText=(TextView)detailView.findViewById(R.id.tv_left_odds);
            leftArrow=(ImageView)detailView.findViewById(R.id.iv_left_up_dwon);
            middleOddsText=(TextView)detailView.findViewById(R.id.tv_middle_odds);
            middleArrow=(ImageView)detailView.findViewById(R.id.iv_middle_up_dwon);
            rightOddsText=(TextView)detailView.findViewById(R.id.tv_right_odds);
            rightArrow=(ImageView)detailView.findViewById(R.id.iv_right_up_dwon);
            dateText=(TextView)detailView.findViewById(R.id.tv_date);
            timeText=(TextView)detailView.findViewById(R.id.tv_time);
            dividerView=detailView.findViewById(R.id.v_top_line);
        }
    }
}
