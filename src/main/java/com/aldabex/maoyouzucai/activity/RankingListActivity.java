/*
 * Shows three leaderboards in one ListView, each fetched from its own server path:
 * "rankinglist/rich", "rankinglist/profit" and "rankinglist/profit-rate". rankType (0, 1 or 2)
 * picks the board. switchRankType records it in both the activity and the adapter, recolors the
 * three tabs, relabels the value column and starts a request, and the refresh listener re-requests
 * the current type. Each RankListCallback remembers the type it was created for and refills only
 * that type's list. It then redraws the adapter and the header row that shows the local user's own
 * rank and value. addUserHeader must run before switchRankType, because it creates the adapter and
 * header text views that switchRankType uses.
 */
package com.aldabex.maoyouzucai.activity;

import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.aldabex.maoyouzucai.greendao.models.User;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.Ranks;
import com.aldabex.maoyouzucai.widget.LoadingView;
import com.aldabex.maoyouzucai.widget.RankUserDetailDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.c.d;
import com.yanzhenjie.a.h.n;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class RankingListActivity extends ActionBarActivity implements View.OnClickListener {

    private TextView rankType1;
    private TextView rankType2;
    private TextView rankType3;
    private TextView coinType;
    private SmartRefreshLayout refreshLayout;
    private StateLayout stateLayout;
    private ListView rankList;
    private TextView myRankText;
    private TextView typeText;
    private TextView myTypeText;
    /**
     * Cached results per board, for rankType 0, 1 and 2; a list keeps its contents while another
     * board is shown, so switching back first shows the old rows until the new response lands.
     */
    private ArrayList<Ranks.Item> rankItem1 = new ArrayList<>();
    private ArrayList<Ranks.Item> rankItem2 = new ArrayList<>();
    private ArrayList<Ranks.Item> rankItem3 = new ArrayList<>();
    /**
     * Board currently shown; it stays 0 until a tab is clicked, so the first request made by
     * initViews is for the rich board.
     */
    private int rankType;
    private RankAdapter adapter;
    /**
     * Header row with the local user's avatar, name, rank and value; it sits at list position 0,
     * which shifts every item click by one.
     */
    private View headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setupType(this, 0);
        titleBar.setBackgroundColor(ResourceUtil.getColor2(R.color.titleColor));
        titleBar.setTitle(ResourceUtil.getString2(R.string.ranking_list));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ranking_list;
    }

    @Override
    protected int getTitleResId() {
        return R.color.titleColor;
    }

    @Override
    protected void initViews() {
        rankType1 = (TextView) findViewById(R.id.tv_fortune_list);
        rankType2 = (TextView) findViewById(R.id.tv_profit_list);
        rankType3 = (TextView) findViewById(R.id.tv_return_list);
        coinType = (TextView) findViewById(R.id.tv_coins);
        RelativeLayout rlProfitContainer = (RelativeLayout) findViewById(R.id.rl_profit_container);
        RelativeLayout rlReturnContaienr = (RelativeLayout) findViewById(R.id.rl_return_container);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.sr_refreshLayout);
        stateLayout = (StateLayout) findViewById(R.id.sl_container);
        rankList = (ListView) findViewById(R.id.lv_ranking);
        TextView currentWeek = (TextView) findViewById(R.id.tv_current_week);
        TextView currentWeek1 = (TextView) findViewById(R.id.tv_current_week_return);
        rankType1.setOnClickListener(this);
        rlProfitContainer.setOnClickListener(this);
        rlReturnContaienr.setOnClickListener(this);

        refreshLayout.a(false);
        // The listener re-requests whichever board rankType names at the moment it fires; any
        // value outside 0 to 2 sends nothing.
        refreshLayout.a(new d() {
            @Override
            public void a_(h refreshlayout) {
                switch (rankType){
                    case 0:
                        ProjectApplication.getServerApi().getRankingData("rankinglist/rich",new RankListCallback(0));
                        break;
                    case 1:
                        ProjectApplication.getServerApi().getRankingData("rankinglist/profit",new RankListCallback(1));
                        break;
                    case 2:
                        ProjectApplication.getServerApi().getRankingData("rankinglist/profit-rate",new RankListCallback(2));
                        break;
                }
            }
        });
        // Order matters: addUserHeader creates adapter, typeText and myRankText, which
        // switchRankType and the callbacks use, so calling switchRankType first would hit null
        // fields.
        addUserHeader();
        switchRankType(rankType);
        rankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the first row is the user's own header view
                int index = position - 1;
                if (index >= 0){
                    // For example, a tap on list position 3 gives index 2, the row whose rank text
                    // reads 3 in the current board.
                    Ranks.Item item = getRankItem(rankType, index);
                    showUserDetail(item);
                }
            }
        });
        // Both week labels show the same last-week range from GuessUtils through the same format
        // string.
        currentWeek.setText(String.format(ResourceUtil.getString2(R.string._last_week_), GuessUtils.getLastWeekRange()));
        currentWeek1.setText(String.format(ResourceUtil.getString2(R.string._last_week_), GuessUtils.getLastWeekRange()));
    }

    /**
     * Opens the detail dialog for a ranked row or for the user's own entry, under the fragment tag
     * "rank".
     */
    private void showUserDetail(Ranks.Item item) {
        RankUserDetailDialog dialog = new RankUserDetailDialog().setItem(item);
        dialog.show(getSupportFragmentManager(), "rank");
    }

    /**
     * The header is added before setAdapter, an order older Android ListView versions require;
     * avatar, VIP icon and name are filled once from the stored local user, while rank and value
     * wait for a server response.
     */
    private void addUserHeader(){
        headerView = View.inflate(this, R.layout.mine_ranking_item, null);
        rankList.addHeaderView(headerView);
        de.hdodenhof.circleimageview.CircleImageView civUserIcon = (de.hdodenhof.circleimageview.CircleImageView) headerView.findViewById(R.id.civ_user_icon);
        ImageView ivVipIcon = (ImageView) headerView.findViewById(R.id.iv_vip);
        TextView tvUserName = (TextView) headerView.findViewById(R.id.tv_user_name);
        myRankText = (TextView) headerView.findViewById(R.id.tv_mine_ranking);
        typeText = (TextView) headerView.findViewById(R.id.tv_type);
        myTypeText = (TextView) headerView.findViewById(R.id.tv_mine_type);

        User user = GuessUtils.getLocalUser();
        // With no stored user, the avatar, icon and name keep their layout defaults.
        if (user != null) {
            Glide.with(getApplicationContext())
                    .load(GuessUtils.prependBaseUrl(user.getAvatar()))
                    .error(R.mipmap.default_user_icon)
                    .placeholder(R.mipmap.default_user_icon)
                    .dontAnimate()
                    .into(civUserIcon);

            // VIP users get the vip icon, all others vip_negative.
            ivVipIcon.setImageResource(user.getIsVip()?R.mipmap.vip:R.mipmap.vip_negative);
            tvUserName.setText(user.getNickname());

        }
        // The adapter starts with rankType as it is here, 0, and switchRankType updates it
        // afterwards.
        adapter = new RankAdapter(rankType);
        rankList.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_fortune_list:
                switchRankType(0);
                break;
            case R.id.rl_profit_container:
                switchRankType(1);
                break;
            case R.id.rl_return_container:
                switchRankType(2);
                break;
        }
    }

    /**
     * Every call, including a click on the board already shown, resets all three tab colors to
     * gray, highlights the chosen one, swaps the column labels, hands a LoadingView to the state
     * layout and sends a fresh request; notifyDataSetChanged then redraws at once from that
     * board's cached list.
     */
    private void switchRankType(int rankType) {
        this.rankType = rankType;
        adapter.setRankType(rankType);

        rankType1.setTextColor(ResourceUtil.getColor2(R.color.colorGray_79));
        rankType2.setTextColor(ResourceUtil.getColor2(R.color.colorGray_79));
        rankType3.setTextColor(ResourceUtil.getColor2(R.color.colorGray_79));
        switch (rankType){
            case 0:
                rankType1.setTextColor(ResourceUtil.getColor2(R.color.titleColor));
                coinType.setText(R.string.coin);
                typeText.setText(R.string.coin_);
                stateLayout.a(new LoadingView(RankingListActivity.this));
                ProjectApplication.getServerApi().getRankingData("rankinglist/rich",new RankListCallback(0));
                break;
            case 1:
                rankType2.setTextColor(ResourceUtil.getColor2(R.color.titleColor));
                coinType.setText(R.string.profit_num);
                typeText.setText(R.string.profit_num_);
                stateLayout.a(new LoadingView(RankingListActivity.this));
                ProjectApplication.getServerApi().getRankingData("rankinglist/profit",new RankListCallback(1));
                break;
            case 2:
                rankType3.setTextColor(ResourceUtil.getColor2(R.color.titleColor));
                coinType.setText(R.string.retrun_odd);
                typeText.setText(R.string.retrun_odd_);
                stateLayout.a(new LoadingView(RankingListActivity.this));
                ProjectApplication.getServerApi().getRankingData("rankinglist/profit-rate", new RankListCallback(2));
                break;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Any rankType other than 1 or 2 reads from rankItem1; get throws IndexOutOfBoundsException
     * when index is past the end of the chosen list.
     */
    private Ranks.Item getRankItem(int rankType, int index){
        Ranks.Item item;
        switch (rankType){
            default:
                item = rankItem1.get(index);
                break;
            case 1:
                item = rankItem2.get(index);
                break;
            case 2:
                item = rankItem3.get(index);
                break;
        }
        return item;
    }

    /**
     * Holds the board type it was created for, not the activity's current one, so a late response
     * for a board the user has left still fills that board's list.
     */
    private class RankListCallback extends NetWorkListener{
        private int rankType;

        private RankListCallback(int rankType) {
            this.rankType = rankType;
        }

        @Override
        public void onSucceedString(int what, String response) {
            refreshLayout.g(200);
            stateLayout.g();
            Gson parser = new Gson();
            // Gson maps the whole response onto Ranks, and both the item list and the user's own
            // entry are read from it.
            final Ranks ranks = parser.fromJson(response, Ranks.class);
            switch (rankType){
                case 0:
                    // Clearing before addAll makes each response replace the cached board rather
                    // than extend it; an empty result also calls b on the state layout.
                    rankItem1.clear();
                    rankItem1 .addAll(ranks.getItems());
                    if (rankItem1.isEmpty()){
                        stateLayout.b();
                    }
                    break;
                case 1:
                    rankItem2.clear();
                    rankItem2.addAll(ranks.getItems());
                    if (rankItem2.isEmpty()){
                        stateLayout.b();
                    }
                    break;
                case 2:
                    rankItem3.clear();
                    rankItem3.addAll(ranks.getItems());
                    if (rankItem3.isEmpty()){
                        stateLayout.b();
                    }
                    break;
            }
            adapter.notifyDataSetChanged();

            // userItem is the local user's own entry for this board; its rank and detail overwrite
            // whatever an earlier board's response put in the header.
            final Ranks.Item userItem = ranks.getUser();
            int rank = userItem.getRank();
            // a rank of -1 means the user is outside the ranked range
            myRankText.setText(rank == -1?"1000+":String.valueOf(rank));
            myTypeText.setText(String.valueOf(userItem.getDetail()));

            // The header listener is replaced on every success, so tapping it opens the entry from
            // the latest response of any board.
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showUserDetail(userItem);
                }
            });
        }

        @Override
        public void onFailed(int what, n<String> response, int responseCode, String message) {
            refreshLayout.g(200);
            stateLayout.a();
            ToastUtils.showToast(message);
        }
    }

    /**
     * Reads rows straight from the activity's three lists through getRankItem; positions here
     * exclude the header, so position 0 is the top-ranked row.
     */
    private class RankAdapter extends BaseAdapter{
        private int rankType;

        private RankAdapter(int rankType) {
            this.rankType = rankType;
        }

        private void setRankType(int rankType){
            this.rankType = rankType;
        }

        /**
         * Returns 0 for any rankType outside 0 to 2, so such a type shows only the header.
         */
        @Override
        public int getCount() {
            int count = 0;
            switch (rankType){
                case 0:
                    count = rankItem1.size();
                    break;
                case 1:
                    count = rankItem2.size();
                    break;
                case 2:
                    count = rankItem3.size();
                    break;
            }
            return count;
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
            RankItemHolder holder;
            // Recycled rows reuse the holder stored in their tag, so findViewById runs only once
            // per inflated row.
            if (null == convertView){
                convertView = View.inflate(parent.getContext(), R.layout.rank_item, null);
                holder = new RankItemHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder = (RankItemHolder) convertView.getTag();
            }

            Ranks.Item item = getRankItem(rankType, position);

            // The divider line above a row is hidden only for the first row.
            if (position == 0){
                holder.topLine.setVisibility(View.GONE);
            }else{
                holder.topLine.setVisibility(View.VISIBLE);
            }

            // The rank number is position + 1. Positions 0, 1 and 2 get the title color and the
            // two orange colors in bold, and later rows get plain black. Bold is reset explicitly
            // because a recycled view may still carry it from a top-three row.
            TextPaint paint = holder.rankText.getPaint();
            holder.rankText.setText(String.valueOf(position + 1));
            switch (position){
                case 0:
                    holder.rankText.setTextColor(ResourceUtil.getColor2(R.color.titleColor));
                    paint.setFakeBoldText(true);
                    break;
                case 1:
                    holder.rankText.setTextColor(ResourceUtil.getColor2(R.color.colorOrange_FF9));
                    paint.setFakeBoldText(true);
                    break;
                case 2:
                    holder.rankText.setTextColor(ResourceUtil.getColor2(R.color.colorOrange_FFE));
                    paint.setFakeBoldText(true);
                    break;
                default:
                    holder.rankText.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                    paint.setFakeBoldText(false);
                    break;
            }

            // Glide loads with the application context, the default user icon stands in while
            // loading and on error, and dontAnimate skips the transition.
            Glide.with(getApplicationContext())
                    .load(GuessUtils.prependBaseUrl(item.getUserIcon()))
                    .error(R.mipmap.default_user_icon)
                    .placeholder(R.mipmap.default_user_icon)
                    .dontAnimate()
                    .into(holder.avatarImage);

            holder.nickNameText.setText(item.getUserName());

            holder.coinsText.setText(item.getDetail());
            return convertView;
        }
    }

    /**
     * Caches the five views of one rank_item row.
     */
    private class RankItemHolder{
        private TextView rankText;
        private CircleImageView avatarImage;
        private TextView nickNameText;
        private TextView coinsText;
        private View topLine;

        public RankItemHolder(View view) {
            rankText = (TextView) view.findViewById(R.id.tv_ranking);
            avatarImage = (CircleImageView) view.findViewById(R.id.cl_user_icon);
            nickNameText = (TextView) view.findViewById(R.id.tv_nick_name);
            coinsText = (TextView) view.findViewById(R.id.tv_coins);
            topLine = view.findViewById(R.id.v_top_line);
        }
    }
}
