/*
 * Shows a two-pane odds view for one match: companies on the left, and timestamped odds rows for
 * the selected company on the right. initViews reads matchId, position and type from the intent,
 * maps type to oddsKey and the column headers, then loadCompanies requests the company list.
 * CompanyListener fills companies and calls selectCompany, which requests detail rows through
 * OuPeiListener for "europe" or YaPeiListener for "asia" and "bs". Each detail listener refills
 * its list and sets a fresh adapter on rightList. The listeners and adapters share the activity's
 * list fields; they are refilled in place rather than replaced, so any adapter reading them sees
 * the current data.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fingdo.statelayout.StateLayout;
import com.google.gson.Gson;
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

/**
 * Loads its data from initViews, not onCreate, so setup depends on the base class calling
 * initViews after the layout is set.
 */
public class BKOddsDetailActivity extends ActionBarActivity {
    // 0:欧赔 1:亚盘 2:大小球
    private int type = -1;
    /**
     * Stays -1 when the intent has no "matchId" extra, and is sent unchanged with every request.
     */
    private int matchId;
    /**
     * Company index to preselect once the list arrives; the default -1 reaches selectCompany,
     * whose catch handles the out-of-range lookup.
     */
    private int position;
    /**
     * Set to "europe", "asia" or "bs" from type; stays null for any other type, and selectCompany
     * switches on it.
     */
    private String oddsKey;

    private StateLayout companyState;
    private StateLayout detailState;
    private LinearLayout historyContainer;
    /**
     * Filled only by OuPeiListener from the history block; the other odds types hide their
     * container.
     */
    private TextView allCountView, winCountView, tieCountView, loseCountView;
    private TextView winPercentView, tiePercentView, losePercentView;

    private ListView leftList;
    private ListView rightList;
    private CompanyAdapter companyAdapter;
    /**
     * Cleared and refilled in place, so CompanyAdapter, which reads this field directly, sees each
     * new response after notifyDataSetChanged.
     */
    private ArrayList<OddsCompany.Record> companies = new ArrayList<>();
    /**
     * Shared by OuPeiListener, which writes it, and OuPeiAdapter, which reads it by index.
     */
    private List<OddsDetailOuPei.DetailsBean> ouPeiDetails = new ArrayList<>();
    /**
     * Written by YaPeiListener for both the "asia" and "bs" requests and read by YaPeiAdapter.
     */
    private List<OddsDetailYaPei.Record> yaPeiRecords = new ArrayList<>();
    /**
     * Holds whichever detail adapter was set on rightList last; each detail response replaces it.
     */
    private BaseAdapter adapter;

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
        TextView subLeft = (TextView) findViewById(R.id.tv_sub_left);
        TextView subMiddle = (TextView) findViewById(R.id.tv_sub_middle);
        TextView subRight = (TextView) findViewById(R.id.tv_sub_right);
        allCountView = (TextView) findViewById(R.id.tv_all_chang);
        winCountView = (TextView) findViewById(R.id.tv_win_chang);
        tieCountView = (TextView) findViewById(R.id.tv_tie_chang);
        loseCountView = (TextView) findViewById(R.id.tv_lose_chang);
        winPercentView = (TextView) findViewById(R.id.tv_win_per);
        tiePercentView = (TextView) findViewById(R.id.tv_tie_per);
        losePercentView = (TextView) findViewById(R.id.tv_lose_per);
        historyContainer = (LinearLayout) findViewById(R.id.ll_his_container);

        companyState = (StateLayout) findViewById(R.id.sl_container);
        detailState = (StateLayout) findViewById(R.id.sl_container_right);

        // Each extra defaults to -1 when absent, which matches none of the type cases below.
        matchId = getIntent().getIntExtra("matchId", -1);
        position = getIntent().getIntExtra("position", -1);
        type = getIntent().getIntExtra("type", -1);
        oddsKey = null;
        // Only type 0 keeps the history block visible, because only the OuPei response carries
        // history figures.
        switch (type) {
            case 0:
                subLeft.setText(ResourceUtil.getString2(R.string.sheng));
                subMiddle.setText(ResourceUtil.getString2(R.string.ping));
                // Hidden because OuPeiAdapter also hides the middle column in each row, so header
                // and rows line up.
                subMiddle.setVisibility(View.GONE);
                subRight.setText(ResourceUtil.getString2(R.string.fu));
                oddsKey = "europe";
                break;
            case 1:
                subLeft.setText(ResourceUtil.getString2(R.string.shui));
                subMiddle.setText(ResourceUtil.getString2(R.string.pankou));
                subRight.setText(ResourceUtil.getString2(R.string.shui));
                oddsKey = "asia";
                // Hidden since YaPeiListener never fills the history views.
                historyContainer.setVisibility(View.GONE);
                break;
            case 2:
                subLeft.setText(ResourceUtil.getString2(R.string.big));
                subMiddle.setText(ResourceUtil.getString2(R.string.pankou));
                subRight.setText(ResourceUtil.getString2(R.string.small));
                oddsKey = "bs";
                historyContainer.setVisibility(View.GONE);
                break;
        }

        leftList = (ListView) findViewById(R.id.ll_left_companys);
        rightList = (ListView) findViewById(R.id.ll_right_contents);

        companyAdapter = new CompanyAdapter();
        leftList.setAdapter(companyAdapter);
        // The callback's position parameter shadows the field, so a click selects the tapped row,
        // not the intent's index.
        leftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                companyAdapter.selectCompany(position);
            }
        });

        // Called last, so oddsKey, both adapters and the history visibility are set before any
        // response can arrive.
        loadCompanies();
    }

    /**
     * Gives both panes a LoadingView first, then sends one request whose key comes from type and
     * may be null.
     */
    private void loadCompanies() {
        companyState.a(new LoadingView(this));
        detailState.a(new LoadingView(this));
        ProjectApplication.getServerApi().getBKOddsCompanyData(matchId, oddsKey, new CompanyListener());
    }

    private class CompanyListener extends NetWorkListener {
        @Override
        public void onSucceedString(int id, String jsonValue) {
            companyState.g();
            Gson gson = new Gson();
            OddsCompany odd = gson.fromJson(jsonValue, OddsCompany.class);
            // Clear then addAll keeps the same list object that CompanyAdapter reads.
            companies.clear();
            companies.addAll(odd.getRecords());
            companyAdapter.notifyDataSetChanged();
            // The preselect below still runs on an empty list; companies.get then throws inside
            // selectCompany and its catch handles it.
            if (companies.size() <= 0) {
                companyState.b();
            }
            // Uses the intent's position, so the first selection after loading comes from the
            // caller rather than the adapter's default of 0.
            companyAdapter.selectCompany(position);
        }

        @Override
        public void onFailed(int id, n<String> response, int responseCode,
                                String errorString) {
            // The server's error text is shown as a toast before companyState is switched.
            ToastUtils.showToast(errorString);
            companyState.d();
        }
    }

    private class OuPeiListener extends NetWorkListener {
        @Override
        public void onSucceedString(int id, String jsonValue) {
            detailState.g();
            Gson gson = new Gson();
            OddsDetailOuPei oddsDetail = gson.fromJson(jsonValue, OddsDetailOuPei.class);
            OddsDetailOuPei.HistoryBean history = oddsDetail.getHistory();
            if (history == null) {
                historyContainer.setVisibility(View.GONE);
            } else {
                historyContainer.setVisibility(View.VISIBLE);
                // The total is the sum of the three counts, e.g. win 6, tie 3, lost 1 gives 10.
                int all = history.getWin() + history.getTie() + history.getLost();
                allCountView.setText(String.valueOf(all));
                winCountView.setText(String.valueOf(history.getWin()));
                tieCountView.setText(String.valueOf(history.getTie()));
                loseCountView.setText(String.valueOf(history.getLost()));
                // With a zero total the three rates are shown as a bare "0", without a percent
                // sign, instead of dividing by zero.
                if (all == 0) {
                    winPercentView.setText("0");
                    tiePercentView.setText("0");
                    losePercentView.setText("0");
                } else {
                    // Rates use double division and one decimal place: 6 * 100.00 / 10 gives
                    // "60.0%", and 1 of 3 gives 33.33… shown as "33.3%".
                    winPercentView.setText(new DecimalFormat("0.0").format(history.getWin() * 100.00 / all) + "%");
                    tiePercentView.setText(new DecimalFormat("0.0").format(history.getTie() * 100.00 / all) + "%");
                    losePercentView.setText(new DecimalFormat("0.0").format(history.getLost() * 100.00 / all) + "%");
                }
            }
            ouPeiDetails.clear();
            // The detail rows are replaced even when history is absent; only the history block
            // depends on that check.
            ouPeiDetails.addAll(oddsDetail.getDetails());
            // A new adapter is created and set on every response, so rightList rebuilds from the
            // refilled list.
            adapter = new OuPeiAdapter();
            rightList.setAdapter(adapter);
        }

        @Override
        public void onFailed(int id, n<String> response, int responseCode,
                                String errorString) {
            ToastUtils.showToast(errorString);
            detailState.d();
        }
    }

    private class YaPeiListener extends NetWorkListener {
        @Override
        public void onSucceedString(int id, String jsonValue) {
            // Serves both the "asia" and "bs" requests, which parse into the same OddsDetailYaPei
            // shape.
            detailState.g();
            Gson gson = new Gson();
            OddsDetailYaPei oddsDetail = gson.fromJson(jsonValue, OddsDetailYaPei.class);
            yaPeiRecords.clear();
            yaPeiRecords.addAll(oddsDetail.getRecords());
            adapter = new YaPeiAdapter();
            rightList.setAdapter(adapter);
        }

        @Override
        public void onFailed(int id, n<String> response, int responseCode,
                                String errorString) {
            ToastUtils.showToast(errorString);
            detailState.d();
        }
    }


    private class CompanyAdapter extends BaseAdapter {
        /**
         * Index of the highlighted row; 0 until selectCompany sets it, and rows compare against it
         * on every redraw.
         */
        private int selected = 0;
        @Override
        public int getCount() {
            return companies.size();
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
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            // New rows are built once as plain TextViews and recycled afterwards; size, gravity
            // and padding are set only here.
            if (convertView == null) {
                convertView = new TextView(parent.getContext());
                ((TextView) convertView).setTextSize(12.0f);
                ((TextView) convertView).setHeight(com.scwang.smartrefresh.layout.d.c.a(60.0F));
                ((TextView) convertView).setGravity(Gravity.CENTER);
                ((TextView) convertView).setPadding(com.scwang.smartrefresh.layout.d.c.a(6.0F), 0,
                        com.scwang.smartrefresh.layout.d.c.a(6.0F), 0);
            }
            // Colors are set on every call in both branches, because a recycled row may still
            // carry the other state.
            if (position == selected) {
                ((TextView) convertView).setTextColor(ResourceUtil.getColor2(R.color.colorOrange_FF6));
                ((TextView) convertView).setBackgroundColor(Color.WHITE);
            } else {
                ((TextView) convertView).setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                ((TextView) convertView).setBackgroundColor(ResourceUtil.getColor2(R.color.colorGray_F4));
            }
            OddsCompany.Record company = companies.get(position);
            ((TextView) convertView).setText(company.getCompany());
            return convertView;
        }

        /**
         * Highlights the row at position and requests that company's detail rows. The lookup, the
         * detail loading view and the request are inside the try, so an out-of-range position or
         * an unmatched oddsKey is logged, and the detail pane shows its empty state.
         */
        public void selectCompany(int position) {
            try {
                // The highlight moves and redraws before the lookup, so it follows the tap even if
                // the lookup then throws.
                selected = position;
                notifyDataSetChanged();
                int companyId = companies.get(position).getCompanyId();
                // The detail pane gets its LoadingView only after the company id is found, so a
                // failed lookup skips it.
                detailState.a(new LoadingView(BKOddsDetailActivity.this));
                switch (oddsKey) {
                    case "europe":
                        ProjectApplication.getServerApi().getBKOddsDetailOuPeiData(matchId, companyId, new OuPeiListener());
                        break;
                    case "asia":
                        ProjectApplication.getServerApi().getBKOddsDetailYaPeiData(matchId, companyId, new YaPeiListener());
                        break;
                    case "bs":
                        // "bs" rows share the YaPei layout and listener, with the handicap value
                        // in the middle column.
                        ProjectApplication.getServerApi().getBKOddsDetailBSData(matchId, companyId, new YaPeiListener());
                        break;
                }
            } catch (Exception e) {
                StubLogger.logInfo("meizu error", e.getMessage());
                detailState.b();
            }
        }
    }

    private class OuPeiAdapter extends BaseAdapter {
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
        public View getView(int position, View view, ViewGroup parent) {
            OddsViewHolder holder;
            if (view == null) {
                // Inflated without a parent; holder lookups happen once per inflated row and are
                // cached via setTag.
                view = View.inflate(parent.getContext(),
                        R.layout.odds_detail_item, null);
                holder = new OddsViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (OddsViewHolder) view.getTag();
            }
            // OuPei rows carry only win and lost values, so the middle column is hidden in each
            // row.
            holder.middleContainer.setVisibility(View.GONE);

            OddsDetailOuPei.DetailsBean ouPei = ouPeiDetails.get(position);
            // getDate must contain a space: the part before it becomes the date and the part after
            // the first space becomes the time, e.g. "A B" gives "A" and "B".
            String date = ouPei.getDate().split(" ")[0];
            String time = ouPei.getDate().split(" ")[1];
            holder.dateView.setText(date);
            holder.timeView.setText(time);
            holder.leftOdds.setText(String.valueOf(ouPei.getWin().getValue()));
            // Trend -1 shows a down arrow with green text, 0 hides the arrow with black text, and
            // 1 shows an up arrow with red text. Any other value leaves the arrow and color as the
            // reused row had them.
            switch (ouPei.getWin().getTrend()) {
                case -1:
                    holder.leftArrow.setVisibility(View.VISIBLE);
                    holder.leftArrow.setImageResource(R.mipmap.arrow_down);
                    holder.leftOdds.setTextColor(ResourceUtil.getColor2(R.color.colorGreen_06));
                    break;
                case 0:
                    holder.leftArrow.setVisibility(View.GONE);
                    holder.leftOdds.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                    break;
                case 1:
                    holder.leftArrow.setVisibility(View.VISIBLE);
                    holder.leftArrow.setImageResource(R.mipmap.arrow_up);
                    holder.leftOdds.setTextColor(ResourceUtil.getColor2(R.color.colorRed));
                    break;
            }
            holder.rightOdds.setText(String.valueOf(ouPei.getLost().getValue()));
            switch (ouPei.getLost().getTrend()) {
                case -1:
                    holder.rightArrow.setVisibility(View.VISIBLE);
                    holder.rightArrow.setImageResource(R.mipmap.arrow_down);
                    holder.rightOdds.setTextColor(ResourceUtil.getColor2(R.color.colorGreen_06));
                    break;
                case 0:
                    holder.rightArrow.setVisibility(View.GONE);
                    holder.rightOdds.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                    break;
                case 1:
                    holder.rightArrow.setVisibility(View.VISIBLE);
                    holder.rightArrow.setImageResource(R.mipmap.arrow_up);
                    holder.rightOdds.setTextColor(ResourceUtil.getColor2(R.color.colorRed));
                    break;
            }
            // Only the first row hides its top divider; both branches are set because rows are
            // recycled.
            if (position == 0) {
                holder.topLine.setVisibility(View.GONE);
            } else {
                holder.topLine.setVisibility(View.VISIBLE);
            }
            return view;
        }
    }

    private class YaPeiAdapter extends BaseAdapter {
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
        public View getView(int position, View view, ViewGroup parent) {
            OddsViewHolder holder;
            if (view == null) {
                view = View.inflate(parent.getContext(),
                        R.layout.odds_detail_item, null);
                holder = new OddsViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (OddsViewHolder) view.getTag();
            }
            // Same date and time split as OuPeiAdapter, so each record's date needs a space as
            // well.
            OddsDetailYaPei.Record yap = yaPeiRecords.get(position);
            String date = yap.getDate().split(" ")[0];
            String time = yap.getDate().split(" ")[1];
            holder.dateView.setText(date);
            holder.timeView.setText(time);
            holder.leftOdds.setText(String.valueOf(yap.getWin().getValue()));
            switch (yap.getWin().getTrend()) {
                case -1:
                    holder.leftArrow.setVisibility(View.VISIBLE);
                    holder.leftArrow.setImageResource(R.mipmap.arrow_down);
                    holder.leftOdds.setTextColor(ResourceUtil.getColor2(R.color.colorGreen_06));
                    break;
                case 0:
                    holder.leftArrow.setVisibility(View.GONE);
                    holder.leftOdds.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                    break;
                case 1:
                    holder.leftArrow.setVisibility(View.VISIBLE);
                    holder.leftArrow.setImageResource(R.mipmap.arrow_up);
                    holder.leftOdds.setTextColor(ResourceUtil.getColor2(R.color.colorRed));
                    break;
            }
            // The handicap fills the middle column with no trend arrow. The middle container is
            // never hidden here, unlike in OuPeiAdapter.
            holder.middleOdds.setText(String.valueOf(yap.getHandicap()));
            holder.middleArrow.setVisibility(View.GONE);
            holder.rightOdds.setText(String.valueOf(yap.getLost().getValue()));
            switch (yap.getLost().getTrend()) {
                case -1:
                    holder.rightArrow.setVisibility(View.VISIBLE);
                    holder.rightArrow.setImageResource(R.mipmap.arrow_down);
                    holder.rightOdds.setTextColor(ResourceUtil.getColor2(R.color.colorGreen_06));
                    break;
                case 0:
                    holder.rightArrow.setVisibility(View.GONE);
                    holder.rightOdds.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                    break;
                case 1:
                    holder.rightArrow.setVisibility(View.VISIBLE);
                    holder.rightArrow.setImageResource(R.mipmap.arrow_up);
                    holder.rightOdds.setTextColor(ResourceUtil.getColor2(R.color.colorRed));
                    break;
            }
            if (position == 0) {
                holder.topLine.setVisibility(View.GONE);
            } else {
                holder.topLine.setVisibility(View.VISIBLE);
            }
            return view;
        }
    }

    /**
     * Caches one row's child views so recycled rows skip repeated findViewById calls; both detail
     * adapters use it with the same layout.
     */
    private class OddsViewHolder {
        private TextView leftOdds;
        private ImageView leftArrow;
        private TextView middleOdds;
        private ImageView middleArrow;
        private TextView rightOdds;
        private ImageView rightArrow;
        private TextView dateView, timeView;
        private View topLine;
        private RelativeLayout middleContainer;
        public OddsViewHolder(View view) {
            leftOdds = (TextView) view.findViewById(R.id.tv_left_odds);
            leftArrow = (ImageView) view.findViewById(R.id.iv_left_up_dwon);
            middleOdds = (TextView) view.findViewById(R.id.tv_middle_odds);
            middleArrow = (ImageView) view.findViewById(R.id.iv_middle_up_dwon);
            rightOdds = (TextView) view.findViewById(R.id.tv_right_odds);
            rightArrow = (ImageView) view.findViewById(R.id.iv_right_up_dwon);
            dateView = (TextView) view.findViewById(R.id.tv_date);
            timeView = (TextView) view.findViewById(R.id.tv_time);
            topLine = view.findViewById(R.id.v_top_line);
            // Only OuPeiAdapter touches this container, hiding it to drop the middle column.
            middleContainer = (RelativeLayout) view.findViewById(R.id.rl_middle_container);
        }
    }
}
