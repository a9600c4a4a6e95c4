/*
 * Shows the plans the user has bought, loading pages through getBuyedPlanData and drawing each
 * entry with the same row layout as the plan home list. initViews wires the pull-to-refresh and
 * load-more listeners and fires the first request. All three requests use PlansCallback, which
 * either replaces or appends to the shared plans list and then notifies the adapter. PlanAdapter
 * reads that same list on every getView. Rows reuse a PlanViewHolder kept in the view tag, so
 * every branch in getView must reset the visibility of each view it touches.
 */
package com.aldabex.maoyouzucai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.base.ActionBarActivity;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.HomePlans;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.StringUtils;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.widget.LoadingView;
import com.bumptech.glide.Glide;
import com.fingdo.statelayout.StateLayout;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.c.b_2;
import com.scwang.smartrefresh.layout.c.d;
import com.yanzhenjie.a.h.n;

import java.util.ArrayList;
import java.util.List;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 我购买的方案: 首次加载、下拉刷新、上拉加载更多。
 * getBuyedPlanData 的请求码即回调中的 what: 0 首次加载, 1 刷新, 2 加载更多(偏移为已显示的条数)。
 * 条目与方案首页的方案条目相同(高手和方案), 点方案打开方案详情, 点高手打开高手主页。
 */
public class BuyedPlansActivity extends ActionBarActivity {

    /**
     * Kept as a field so PlansCallback can reach it after each response, whichever of the three
     * requests it answers.
     */
    private SmartRefreshLayout refreshLayout;
    /**
     * Shared with PlansCallback, which updates it after every success and, on failure, only while
     * no plans are shown.
     */
    private StateLayout stateLayout;
    private PlanAdapter adapter;
    /**
     * Single source of rows for PlanAdapter. Its size is also the offset sent with the load-more
     * request, so it must hold exactly the rows already shown.
     */
    private List<HomePlans.Item> plans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All setup happens in the base onCreate, which inflates the layout and then calls
        // initTitleBar and initViews in that order.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitleBar() {
        // super must run first because it looks up titleBar and sets its default type; without it
        // the calls below would hit a null field.
        super.initTitleBar();
        titleBar.setBackgroundColor(ResourceUtil.getColor2(R.color.titleColor));
        titleBar.setTitleColor(ResourceUtil.getColor2(R.color.colorWhite));
        titleBar.setTitle(ResourceUtil.getString2(R.string.widgets_buyed_plans_title));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_buyed_plans;
    }

    @Override
    protected int getTitleResId() {
        // The base also uses this to colour the status bar on Lollipop and later, so it has to be
        // a colour resource.
        return R.color.titleColor;
    }

    @Override
    protected void initViews() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.sr_refreshLayout);
        stateLayout = (StateLayout) findViewById(R.id.sl_container);
        ListView listView = (ListView) findViewById(R.id.lv_plans);
        adapter = new PlanAdapter();
        listView.setAdapter(adapter);

        // Pull-to-refresh sends request code 1 with no offset, so the response replaces the list.
        refreshLayout.a(new d() {
            @Override
            public void a_(h refreshlayout) {
                ProjectApplication.getServerApi().getBuyedPlanData(1, null, null, new PlansCallback());
            }
        });
        // Load more sends code 2 with the current list size as the offset. For example, with 20
        // rows shown the next page starts at 20, and the response is appended.
        refreshLayout.a(new b_2() {
            @Override
            public void a(h refreshlayout) {
                ProjectApplication.getServerApi().getBuyedPlanData(2, null, plans.size(), new PlansCallback());
            }
        });

        stateLayout.a(new LoadingView(this));
        // The first load uses code 0, so its response also replaces the list.
        ProjectApplication.getServerApi().getBuyedPlanData(0, null, null, new PlansCallback());
    }

    /**
     * Handles all three requests. The what value passed back is the request code given to
     * getBuyedPlanData, and it decides between replace and append.
     */
    private class PlansCallback extends NetWorkListener {
        @Override
        public void onSucceedString(int what, String response) {
            // Both calls run on every success, whatever gesture started the request.
            refreshLayout.g(200);
            refreshLayout.h(200);
            stateLayout.g();
            // Gson returns null for an empty body, and the null checks below treat that as a page
            // with no items.
            HomePlans homePlans = new Gson().fromJson(response, HomePlans.class);
            // 首次加载和刷新替换列表, 加载更多追加
            if (what != 2) {
                plans.clear();
            }
            // A null body or a null item list adds nothing. On codes 0 and 1 that leaves the list
            // empty; on code 2 the existing rows stay.
            if (homePlans != null && homePlans.getItems() != null) {
                plans.addAll(homePlans.getItems());
            }
            // The state layout changes only when the list is empty after merging. A load-more page
            // with no items keeps the existing rows visible.
            if (plans.isEmpty()) {
                stateLayout.b();
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailed(int what, n<String> response, int responseCode, String message) {
            refreshLayout.g(200);
            refreshLayout.h(200);
            // Rows already shown are kept on failure. The state layout changes only when there is
            // nothing to show, and the message is toasted either way.
            if (plans.isEmpty()) {
                stateLayout.a();
            }
            ToastUtils.showToast(message);
        }
    }

    /**
     * Draws plans straight from the list by position. Because getItemId returns the position, ids
     * are not stable across refreshes.
     */
    private class PlanAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return plans.size();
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
            // Rows are recycled. A new row gets a holder stored in its tag; a reused row hands
            // back the holder created for it.
            PlanViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.home_plan_item, null);
                holder = new PlanViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (PlanViewHolder) convertView.getTag();
            }

            HomePlans.Item item = plans.get(position);
            final HomePlans.Item.Expert expert = item.getStar();
            final HomePlans.Item.Plan plan = item.getPlan();

            // Each view set in this branch is also reset in the else branch, since a recycled row
            // may still show the previous expert.
            if (expert != null) {
                holder.expertContainer.setVisibility(View.VISIBLE);
                // The avatar path goes through prependBaseUrl before loading, and the placeholder
                // shows until the image arrives.
                Glide.with(getApplicationContext()).load(GuessUtils.prependBaseUrl(expert.getAvatar())).dontAnimate()
                        .placeholder(R.mipmap.default_user_icon_gray).into(holder.avatarImage);
                holder.nameText.setText(expert.getNickname());
                holder.infoText.setText(expert.getLabel());
                String planStatistic = expert.getPlanStatistic();
                if (!StringUtils.isEmpty(planStatistic)) {
                    holder.recentHistoryText.setVisibility(View.VISIBLE);
                    holder.recentHistoryText.setText(planStatistic);
                } else {
                    holder.recentHistoryText.setVisibility(View.GONE);
                }
                // The streak label appears only for a positive count; for example, 5 is formatted
                // into R.string.most_luck, while 0 or less hides the label.
                int victories = expert.getConsecutiveVictoryCount();
                if (victories > 0) {
                    holder.mostLuckText.setVisibility(View.VISIBLE);
                    holder.mostLuckText.setText(String.format(ResourceUtil.getString2(R.string.most_luck), victories));
                } else {
                    holder.mostLuckText.setVisibility(View.GONE);
                }
                // The accuracy rate is divided by 100 and passed as a string to showRateImages
                // together with the three rate images.
                GuessUtils.showRateImages(holder.rateLeftImage, holder.rateMiddleImage,
                        holder.rateRightImage, String.valueOf(expert.getAccuracyRate() / 100));
                // The listener captures this binding's final expert and is replaced on every bind,
                // so a recycled row opens the expert it currently shows.
                holder.expertContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(BuyedPlansActivity.this, ExpertMainPageActivity.class);
                        intent.putExtra("userId", expert.getUserId());
                        startActivity(intent);
                    }
                });
            } else {
                holder.expertContainer.setVisibility(View.GONE);
            }

            // With no plan, the plan area is hidden and the method returns early. The state and
            // buy views keep whatever an earlier binding left, but they stay hidden.
            if (plan == null) {
                holder.planContainer.setVisibility(View.GONE);
                return convertView;
            }
            holder.planContainer.setVisibility(View.VISIBLE);
            holder.titleText.setText(plan.getTitle());
            Integer hostScore = plan.getHostScore();
            Integer guestScore = plan.getGuestScore();
            // The score text is used only when both scores are present; for example, 2 and 1 are
            // formatted into R.string.bifen. If either is null, the VS text is shown instead.
            if (hostScore != null && guestScore != null) {
                holder.vsText.setText(String.format(ResourceUtil.getString2(R.string.bifen), hostScore, guestScore));
            } else {
                holder.vsText.setText(R.string.vs);
            }
            holder.homeTeamText.setText(plan.getHostName());
            holder.awayTeamText.setText(plan.getGuestName());
            // The match start time is shown as month/day hour:minute.
            holder.timeText.setText(GuessUtils.formatDate(plan.getMatchStartTime(), "MM/dd HH:mm"));
            holder.updateTimeText.setText(String.format(ResourceUtil.getString2(R.string.time_update),
                    GuessUtils.formatTimeAgo(plan.getPlanCreateAt())));
            // 已购买的方案都显示推荐结果
            holder.playTypeText.setText(plan.getRecommendResult());

            // States 0 and 1 show the buy button with the bought text, and 2 and 3 use fixed
            // labels. States 5, 6 and any other value take their label from getOrderStatusText and
            // differ only in background.
            int state = plan.getState();
            switch (state) {
                case 0:
                case 1:// 未结算: 显示"已购买"
                    holder.stateText.setVisibility(View.GONE);
                    holder.buyButton.setVisibility(View.VISIBLE);
                    holder.buyButton.setBackgroundResource(R.drawable.shape_gray_d9_small_corners_bg);
                    holder.buyButton.setText(R.string.buyed);
                    break;
                case 2:// 红单
                    showState(holder, ResourceUtil.getString2(R.string.red), R.drawable.shape_orange_bg_rec);
                    break;
                case 3:// 黑单
                    showState(holder, ResourceUtil.getString2(R.string.black), R.drawable.shape_gray_a2_small_corners_bg_rec);
                    break;
                case 5:
                    showState(holder, GuessUtils.getOrderStatusText(state), R.drawable.shape_orange_bg_rec);
                    break;
                case 6:
                    showState(holder, GuessUtils.getOrderStatusText(state), R.drawable.shape_gray_a2_small_corners_bg_rec);
                    break;
                default:
                    showState(holder, GuessUtils.getOrderStatusText(state), R.drawable.shape_blue_58_small_corners_bg_rec);
                    break;
            }
            holder.planContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GuessUtils.openPlanDetail(BuyedPlansActivity.this, plan.getPlanId());
                }
            });
            return convertView;
        }

        /**
         * Shows the state label and hides the buy button. Every switch branch sets both views, so
         * a recycled row never shows both at once.
         */
        private void showState(PlanViewHolder holder, String text, int backgroundRes) {
            holder.stateText.setVisibility(View.VISIBLE);
            holder.buyButton.setVisibility(View.GONE);
            holder.stateText.setText(text);
            holder.stateText.setBackgroundResource(backgroundRes);
        }
    }

    /**
     * Caches the views of home_plan_item once per inflated row, so getView does not repeat
     * findViewById.
     */
    private class PlanViewHolder {
        private CircleImageView avatarImage;
        private TextView nameText;
        private TextView infoText;
        private TextView recentHistoryText;
        private TextView mostLuckText;
        private TextView titleText;
        private TextView vsText;
        private TextView homeTeamText;
        private TextView awayTeamText;
        private TextView timeText;
        private TextView updateTimeText;
        private TextView playTypeText;
        private TextView buyButton;
        private TextView stateText;
        private ImageView rateLeftImage;
        private ImageView rateMiddleImage;
        private ImageView rateRightImage;
        private LinearLayout expertContainer;
        private LinearLayout planContainer;

        /**
         * Every view is looked up once here. An id missing from home_plan_item leaves its field
         * null.
         */
        private PlanViewHolder(View view) {
            avatarImage = (CircleImageView) view.findViewById(R.id.iv_expert_icon);
            nameText = (TextView) view.findViewById(R.id.tv_expert_name);
            infoText = (TextView) view.findViewById(R.id.tv_expert_info);
            recentHistoryText = (TextView) view.findViewById(R.id.tv_recent_his);
            mostLuckText = (TextView) view.findViewById(R.id.tv_most_luck);
            titleText = (TextView) view.findViewById(R.id.tv_info);
            playTypeText = (TextView) view.findViewById(R.id.tv_play_type);
            homeTeamText = (TextView) view.findViewById(R.id.tv_home_team);
            awayTeamText = (TextView) view.findViewById(R.id.tv_away_team);
            timeText = (TextView) view.findViewById(R.id.tv_time);
            updateTimeText = (TextView) view.findViewById(R.id.tv_update_time);
            buyButton = (TextView) view.findViewById(R.id.tv_buy);
            vsText = (TextView) view.findViewById(R.id.tv_vs);
            stateText = (TextView) view.findViewById(R.id.tv_plan_state);
            rateLeftImage = (ImageView) view.findViewById(R.id.iv_rate_left);
            rateMiddleImage = (ImageView) view.findViewById(R.id.iv_rate_middle);
            rateRightImage = (ImageView) view.findViewById(R.id.iv_rate_right);
            expertContainer = (LinearLayout) view.findViewById(R.id.ll_expert_cotainer);
            planContainer = (LinearLayout) view.findViewById(R.id.tv_plan_contianer);
        }
    }
}
