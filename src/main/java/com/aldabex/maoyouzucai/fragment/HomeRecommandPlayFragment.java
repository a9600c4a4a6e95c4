/*
 * Builds a home screen that shows a grid of top experts above a sortable, filterable, paged list
 * of plans, all inside one scroll view with pull-to-refresh and load-more. The first load,
 * pull-to-refresh, load-more, sort clicks and EventBus events all call getHomePlansData with a
 * request code of 0, 1 or 2, and PlanListener uses that code to decide whether to replace or
 * append rows. The sortField, sortOrder and planType fields are shared by every request so that
 * refresh and paging keep the current sort and type. Two copies of the sort bar, one inline and
 * one pinned ("h_" ids), are always restyled together.
 */
package com.aldabex.maoyouzucai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bumptech.glide.Glide;
import com.fingdo.statelayout.StateLayout;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.event.Placeholder;
import com.aldabex.maoyouzucai.event.NameHolder;
import com.aldabex.maoyouzucai.event.LimitHolder;
import com.aldabex.maoyouzucai.event.Stub;
import com.aldabex.maoyouzucai.activity.ExpertMainPageActivity;
import com.aldabex.maoyouzucai.activity.ExpertsListActivity;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.StringUtils;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.base.ActionBarActivity;
import com.aldabex.maoyouzucai.base.BaseActivity;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.HomeExperts;
import com.aldabex.maoyouzucai.network.models.HomePlans;
import com.aldabex.maoyouzucai.widget.ListenableScrollView;
import com.aldabex.maoyouzucai.widget.LoadingView;
import com.aldabex.maoyouzucai.widget.PlansFilterDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.a.h.n;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The host activity must be an ActionBarActivity, because showLoading and hideLoading are called
 * on it; plan purchase also casts the activity to BaseActivity.
 */
public class HomeRecommandPlayFragment extends Fragment {

    private StateLayout stateLayout;
    private SmartRefreshLayout refreshLayout;
    private GridView topExpertsGrid;
    private ListView expertsListView;
    private ExpertAdapter topExpertsAdapter;
    private PlanAdapter planAdapter;
    /**
     * Holds the experts from the last successful load plus one empty Expert appended at the end,
     * which the grid shows as the "more" cell.
     */
    private ArrayList<HomeExperts.Expert> experts = new ArrayList<HomeExperts.Expert>();
    /**
     * Holds every plan row shown so far: cleared on codes 0 and 1, appended on code 2, so its size
     * is the offset sent with the next load-more request.
     */
    private ArrayList<HomePlans.Item> plans = new ArrayList<HomePlans.Item>();
    private View rootView;
    private ActionBarActivity activity;
    private TextView recentUpdateText;
    private LinearLayout hitRateLayout;
    private TextView hitRateText;
    private ImageView hitRateArrow;
    private LinearLayout priceLayout;
    private TextView priceText;
    private ImageView priceArrow;
    private LinearLayout filterLayout;
    private LinearLayout headerFilterLayout;
    private TextView headerRecentUpdateText;
    private LinearLayout headerHitRateLayout;
    private TextView headerHitRateText;
    private ImageView headerHitRateArrow;
    private LinearLayout headerPriceLayout;
    private TextView headerPriceText;
    private ImageView headerPriceArrow;
    private ListenableScrollView rootScrollView;
    private LinearLayout filterContainer;
    private View headerView;
    /**
     * A null sortField and sortOrder mean the server's default "recent" ordering, which is the
     * state at first load and after sortByRecent.
     */
    private String sortField;
    private String sortOrder;
    /**
     * Set only by the NameHolder event, and null until then; it is forwarded unchanged with every
     * plan request.
     */
    private String planType;
    /**
     * True when the last hit-rate request asked for "desc", so the next click on that column flips
     * to "asc"; priceDesc works the same way for price.
     */
    boolean hitRateDesc = false;
    boolean priceDesc = false;

    /**
     * The guard before register matters because onCreateView can run again on the same fragment
     * instance when its view is rebuilt, while unregister only happens in onDestroy; registering
     * twice would make EventBus throw.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        activity = (ActionBarActivity) getActivity();
        rootView = View.inflate(getContext(), R.layout.fragment_home_reco_play_layout,
                null);
        initViews();
        // Runs after initViews because loadData uses stateLayout and the listeners use the
        // adapters, which initViews creates.
        loadData();
        return rootView;
    }

    /**
     * The initial plan request uses code 0 with no sort, matching the null sortField and
     * sortOrder, so a success scrolls the list up to the sort bar and a failure changes the state
     * layout.
     */
    private void loadData() {
        stateLayout.a(new LoadingView(getContext()));
        ProjectApplication.getServerApi().getHomeExpertsData(new ExpertListener());
        ProjectApplication.getServerApi().getHomePlansData(0, null,
                null, null, null, planType, new PlanListener());
    }

    private void initViews() {
        rootScrollView = (ListenableScrollView) rootView.findViewById(R.id.sv_root);
        headerView = rootView.findViewById(R.id.ic_header);
        filterContainer = (LinearLayout) rootView.findViewById(R.id.ll_filter_container);
        refreshLayout = rootView.findViewById(R.id.srl_refreshlayout);
        // Pull-to-refresh reloads the expert grid too, and requests plans with code 1 using the
        // current sort and type, so the list is replaced but the page does not jump to the sort
        // bar.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                ProjectApplication.getServerApi().getHomeExpertsData(new ExpertListener());
                ProjectApplication.getServerApi().getHomePlansData(1, null,
                        null,
                        sortField, sortOrder, planType, new PlanListener());
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Passes plans.size() as the offset, e.g. 20 rows shown sends 20, and code 2 so
                // the response is appended rather than replacing the list.
                ProjectApplication.getServerApi().getHomePlansData(2, null,
                        plans.size(),
                        sortField, sortOrder, planType, new PlanListener());
            }
        });
        stateLayout = rootView.findViewById(R.id.sl_container);
        expertsListView = (ListView) rootView.findViewById(R.id.lv_experts);
        // Keeping the list unfocusable stops it from taking focus when it is filled, which would
        // otherwise make the enclosing scroll view jump to it.
        expertsListView.setFocusable(false);
        planAdapter = new PlanAdapter();
        expertsListView.setAdapter(planAdapter);
        topExpertsGrid = (GridView) rootView.findViewById(R.id.gv_top_experts);
        topExpertsAdapter = new ExpertAdapter();
        topExpertsGrid.setAdapter(topExpertsAdapter);
        initSortViews();

        // Shows the pinned copy of the sort bar only once the page has scrolled at least 265dp,
        // the same offset PlanListener scrolls to after a code 0 load.
        rootScrollView.setOnScrollListener(new ListenableScrollView.ScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                int top = DensityUtil.dp2px(265);
                if (scrollY >= top) {
                    filterContainer.setVisibility(View.VISIBLE);
                } else {
                    filterContainer.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Wires both copies of the sort and filter bar to the same handlers, so whichever copy is
     * visible, the shared sort fields and both sets of views stay in step.
     */
    private void initSortViews() {
        recentUpdateText = (TextView) rootView.findViewById(R.id.tv_recent_update);
        hitRateLayout = (LinearLayout) rootView.findViewById(R.id.ll_hitrate);
        hitRateText = (TextView) rootView.findViewById(R.id.tv_hitrate);
        hitRateArrow = (ImageView) rootView.findViewById(R.id.iv_hitrate);
        priceLayout = (LinearLayout) rootView.findViewById(R.id.ll_price);
        priceText = (TextView) rootView.findViewById(R.id.tv_price);
        priceArrow = (ImageView) rootView.findViewById(R.id.iv_price);

        filterLayout = (LinearLayout) rootView.findViewById(R.id.ll_filter);

        recentUpdateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortByRecent();
            }
        });
        hitRateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortByHitRate();
            }
        });
        priceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortByPrice();
            }
        });

        headerRecentUpdateText = (TextView) rootView.findViewById(R.id.h_tv_recent_update);
        headerHitRateLayout = (LinearLayout) rootView.findViewById(R.id.h_ll_hitrate);
        headerHitRateText = (TextView) rootView.findViewById(R.id.h_tv_hitrate);
        headerHitRateArrow = (ImageView) rootView.findViewById(R.id.h_iv_hitrate);
        headerPriceLayout = (LinearLayout) rootView.findViewById(R.id.h_ll_price);
        headerPriceText = (TextView) rootView.findViewById(R.id.h_tv_price);
        headerPriceArrow = (ImageView) rootView.findViewById(R.id.h_iv_price);

        headerFilterLayout = (LinearLayout) rootView.findViewById(R.id.h_ll_filter);
        headerRecentUpdateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortByRecent();
            }
        });
        headerHitRateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortByHitRate();
            }
        });
        headerPriceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortByPrice();
            }
        });

        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterDialog();
            }
        });
        headerFilterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterDialog();
            }
        });
    }

    /**
     * Opening the filter dialog only shows it and logs an analytics event; any chosen type is
     * expected to come back through the NameHolder event handled below.
     */
    private void showFilterDialog() {
        PlansFilterDialog filterDialog = new PlansFilterDialog()
                .init(7, null);
        filterDialog.show(getActivity().getSupportFragmentManager(), "filter");
        MobclickAgent.onEvent(getActivity(), "plan_filter_click_count");
    }

    /**
     * Toggles between descending and ascending price, for example a first click sends "desc" and
     * shows the down arrow, a second sends "asc" with the up arrow, and a third sends "desc"
     * again.
     */
    private void sortByPrice() {
        recentUpdateText.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_60));
        hitRateText.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_60));
        priceText.setTextColor(ResourceUtil.getColor2(R.color.titleColor));

        headerRecentUpdateText.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_60));
        headerHitRateText.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_60));
        headerPriceText.setTextColor(ResourceUtil.getColor2(R.color.titleColor));

        // Resetting hitRateDesc means that switching back to hit-rate sorting later always starts
        // from "desc" again.
        hitRateDesc = false;
        hitRateArrow.setImageResource(R.mipmap.plan_up_gray);
        headerHitRateArrow.setImageResource(R.mipmap.plan_up_gray);
        // The loading indicator shown here is hidden by PlanListener on both success and failure.
        activity.showLoading();
        String order;
        if (priceDesc) {
            order = "asc";
            priceDesc = false;
            priceArrow.setImageResource(R.mipmap.plan_up);
            headerPriceArrow.setImageResource(R.mipmap.plan_up);
        } else {
            order = "desc";
            priceDesc = true;
            priceArrow.setImageResource(R.mipmap.plan_down);
            headerPriceArrow.setImageResource(R.mipmap.plan_down);
        }
        // The field and order are stored before the request so that a later pull-to-refresh or
        // load-more repeats the same sort.
        sortField = "price";
        sortOrder = order;
        // Code 0 makes the response replace the list and scroll back to the sort bar.
        ProjectApplication.getServerApi().getHomePlansData(0, null,
                null, "price", order, planType, new PlanListener());
        MobclickAgent.onEvent(getActivity(), "plan_price_click_count");
    }

    /**
     * Mirrors sortByPrice on the "accuracy_rate" field: the first click sends "desc", later clicks
     * alternate, and the price toggle and arrows are reset to gray.
     */
    private void sortByHitRate() {
        recentUpdateText.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_60));
        hitRateText.setTextColor(ResourceUtil.getColor2(R.color.titleColor));
        priceText.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_60));

        headerRecentUpdateText.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_60));
        headerHitRateText.setTextColor(ResourceUtil.getColor2(R.color.titleColor));
        headerPriceText.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_60));

        priceDesc = false;
        priceArrow.setImageResource(R.mipmap.plan_up_gray);
        headerPriceArrow.setImageResource(R.mipmap.plan_up_gray);
        activity.showLoading();
        String order;
        if (hitRateDesc) {
            order = "asc";
            hitRateDesc = false;
            hitRateArrow.setImageResource(R.mipmap.plan_up);
            headerHitRateArrow.setImageResource(R.mipmap.plan_up);
        } else {
            order = "desc";
            hitRateDesc = true;
            hitRateArrow.setImageResource(R.mipmap.plan_down);
            headerHitRateArrow.setImageResource(R.mipmap.plan_down);
        }
        sortField = "accuracy_rate";
        sortOrder = order;
        ProjectApplication.getServerApi().getHomePlansData(0, null,
                null, "accuracy_rate", order, planType, new PlanListener());
        MobclickAgent.onEvent(getActivity(), "plan_hitting_rate_click_count");
    }

    /**
     * Returns to default ordering by clearing both toggles, graying every arrow and nulling the
     * stored sort, so the next hit-rate or price click starts at "desc".
     */
    private void sortByRecent() {
        recentUpdateText.setTextColor(ResourceUtil.getColor2(R.color.titleColor));
        hitRateText.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_60));
        priceText.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_60));

        headerRecentUpdateText.setTextColor(ResourceUtil.getColor2(R.color.titleColor));
        headerHitRateText.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_60));
        headerPriceText.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_60));

        priceDesc = false;
        hitRateDesc = false;
        priceArrow.setImageResource(R.mipmap.plan_up_gray);
        headerPriceArrow.setImageResource(R.mipmap.plan_up_gray);
        hitRateArrow.setImageResource(R.mipmap.plan_up_gray);
        headerHitRateArrow.setImageResource(R.mipmap.plan_up_gray);
        activity.showLoading();
        sortField = null;
        sortOrder = null;
        ProjectApplication.getServerApi().getHomePlansData(0, null,
                null, null, null, planType, new PlanListener());
        MobclickAgent.onEvent(getActivity(), "plan_recent_click_count");
    }

    /**
     * Re-requests the list with code 1 and the current sort, passing the number of rows now shown
     * in the second slot rather than the third slot that load-more uses.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlanRefreshEvent(LimitHolder holder) {
        ProjectApplication.getServerApi().getHomePlansData(1, plans.size(),
                null, sortField, sortOrder, planType, new PlanListener());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlanTypeEvent(NameHolder holder) {
        // planType is stored before autoRefresh because the refresh listener reads it when it
        // builds the request.
        planType = holder.value;
        // autoRefresh triggers the pull-to-refresh listener, so this reloads both experts and
        // plans with code 1.
        refreshLayout.autoRefresh(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlanUpdateEvent(Placeholder placeholder) {
        refreshLayout.autoRefresh(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlanPurchaseEvent(Stub stub) {
        refreshLayout.autoRefresh(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onCreateView; after this no event handler can touch
        // the destroyed views.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Binds each plan row from the plans list; getItem returns null, so callers must read plans by
     * position directly.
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

        /**
         * Rows are recycled, so every branch below sets visibility, text and click listener
         * explicitly to overwrite whatever the reused row showed before.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PlanViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.home_plan_item,
                        null);
                holder = new PlanViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (PlanViewHolder) convertView.getTag();
            }

            final HomePlans.Item item = plans.get(position);
            final HomePlans.Item.Expert expert = item.getStar();
            final HomePlans.Item.Plan plan = item.getPlan();

            // The avatar path is passed through prependBaseUrl before loading, and the gray
            // default icon shows while it loads or when it is missing.
            Glide.with(ProjectApplication.getInstance()).load(GuessUtils.prependBaseUrl(expert.getAvatar())).dontAnimate()
                    .placeholder(R.mipmap.default_user_icon_gray).into(holder.avatarImage);
            holder.nameText.setText(expert.getNickname());
            holder.infoText.setText(expert.getLabel());
            // The statistic line is hidden when the string is empty, so a recycled row never keeps
            // an earlier expert's text.
            String planStatistic = expert.getPlanStatistic();
            if (!StringUtils.isEmpty(planStatistic)) {
                holder.recentHistoryText.setVisibility(View.VISIBLE);
                holder.recentHistoryText.setText(planStatistic);
            } else {
                holder.recentHistoryText.setVisibility(View.GONE);
            }
            // The streak label appears only for a count above zero, for example 3 is formatted
            // into the most_luck string and 0 hides the label.
            int consecutiveVictoryCount = expert.getConsecutiveVictoryCount();
            if (consecutiveVictoryCount > 0) {
                holder.mostLuckText.setVisibility(View.VISIBLE);
                Object[] content = new Object[]{consecutiveVictoryCount};
                holder.mostLuckText.setText(String.format(ResourceUtil.getString2(R.string.most_luck)
                        , content));
            } else {
                holder.mostLuckText.setVisibility(View.GONE);
            }
            // The accuracy rate is divided by 100 and passed as a string to showRateImages, which
            // draws it across the three rate images.
            GuessUtils.showRateImages(holder.rateLeftImage, holder.rateMiddleImage,
                    holder.rateRightImage, String.valueOf(expert.getAccuracyRate() / 100));

            holder.expertContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(),
                            ExpertMainPageActivity.class);
                    intent.putExtra("userId", expert.getUserId());
                    getContext().startActivity(intent);
                }
            });

            holder.titleText.setText(plan.getTitle());
            final Integer hostScore = plan.getHostScore();
            final Integer guestScore = plan.getGuestScore();
            // Shows the score only when both sides are known, for example 2 and 1 are formatted
            // into the bifen string, and otherwise falls back to the plain vs text.
            if (hostScore != null && guestScore != null) {
                Object[] args = new Object[]{hostScore, guestScore};
                holder.vsText.setText(String.format(ResourceUtil.getString2(R.string.bifen),
                        args));
            } else {
                holder.vsText.setText(R.string.vs);
            }
            holder.homeTeamText.setText(plan.getHostName());
            holder.awayTeamText.setText(plan.getGuestName());
            holder.timeText.setText(GuessUtils.formatDate(plan.getMatchStartTime(), "MM/dd HH:mm"));
            holder.updateTimeText.setText(String.format(ResourceUtil.getString2(R.string.time_update),
                    GuessUtils.formatTimeAgo(plan.getPlanCreateAt())));

            int state = plan.getState();
            // Each settled or closed state hides the buy button, shows a state tag and the
            // recommended result, and opens the plan detail on click; only states 0 and 1 show the
            // buy button instead.
            switch (state) {
                case 5:
                    holder.stateText.setVisibility(View.VISIBLE);
                    holder.buyButton.setVisibility(View.GONE);
                    holder.playTypeText.setText(plan.getRecommendResult());
                    holder.stateText.setText(GuessUtils.getOrderStatusText(state));
                    holder.stateText.setBackgroundResource(R.drawable.shape_orange_bg_rec);
                    holder.planContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GuessUtils.openPlanDetail(getContext(), plan.getPlanId());
                        }
                    });
                    break;
                case 6:
                    holder.stateText.setVisibility(View.VISIBLE);
                    holder.buyButton.setVisibility(View.GONE);
                    holder.stateText.setText(GuessUtils.getOrderStatusText(state));
                    holder.playTypeText.setText(plan.getRecommendResult());
                    holder.stateText.setBackgroundResource(R.drawable.shape_gray_a2_small_corners_bg_rec);
                    holder.planContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GuessUtils.openPlanDetail(getContext(), plan.getPlanId());
                        }
                    });
                    break;
                case 3:// 黑单
                    holder.stateText.setVisibility(View.VISIBLE);
                    holder.buyButton.setVisibility(View.GONE);
                    holder.stateText.setText(R.string.black);
                    holder.playTypeText.setText(plan.getRecommendResult());
                    holder.stateText.setBackgroundResource(R.drawable.shape_gray_a2_small_corners_bg_rec);
                    holder.planContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GuessUtils.openPlanDetail(getContext(), plan.getPlanId());
                        }
                    });
                    break;
                case 2:// 红单
                    holder.stateText.setVisibility(View.VISIBLE);
                    holder.buyButton.setVisibility(View.GONE);
                    holder.stateText.setText(R.string.red);
                    holder.playTypeText.setText(plan.getRecommendResult());
                    holder.stateText.setBackgroundResource(R.drawable.shape_orange_bg_rec);
                    holder.planContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GuessUtils.openPlanDetail(getContext(), plan.getPlanId());
                        }
                    });
                    break;
                // For a plan that is not bought, the play type is shown in place of the result and
                // the button shows either the diamond price or the free label.
                case 0:
                case 1:// 免费或购买查看
                    holder.stateText.setVisibility(View.GONE);
                    holder.buyButton.setVisibility(View.VISIBLE);
                    // The price is read once at bind time and captured for the click handler
                    // below, whereas isBought is read again at click time.
                    final int price = plan.getPrice();
                    if (plan.isBought()) {// 已购买
                        holder.buyButton.setBackgroundResource(R.drawable.shape_gray_d9_small_corners_bg);
                        holder.buyButton.setText(R.string.buyed);
                        holder.playTypeText.setText(plan.getRecommendResult());
                    } else {
                        holder.buyButton.setBackgroundResource(R.drawable.shape_orange_bg_rec);
                        holder.playTypeText.setText(GuessUtils.getPlayTypeTitleRes(plan.getPlayType()));
                        if (price != 0) {
                            holder.buyButton.setText(String.format(ResourceUtil.getString2(R
                                    .string.diamond_check), price));
                        } else {
                            holder.buyButton.setText(String.format(ResourceUtil.getString2(R
                                    .string.free_look), price));
                        }
                    }
                    holder.planContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A bought plan, or one with price 0, opens straight to the detail;
                            // any other price goes to buyPlan2 with the plan id and price.
                            if (plan.isBought()) {
                                GuessUtils.openPlanDetail(getContext(), plan.getPlanId());
                            } else if (price != 0) {
                                GuessUtils.buyPlan2((BaseActivity) getActivity(), plan.getPlanId(),
                                        plan.getPrice());
                            } else {
                                GuessUtils.openPlanDetail(getContext(), plan.getPlanId());
                            }
                        }
                    });
                    break;
                // Any state not listed above is shown like a settled plan but with a blue tag,
                // using getOrderStatusText for its label.
                default:
                    holder.stateText.setVisibility(View.VISIBLE);
                    holder.buyButton.setVisibility(View.GONE);
                    holder.playTypeText.setText(plan.getRecommendResult());
                    holder.stateText.setText(GuessUtils.getOrderStatusText(state));
                    holder.stateText.setBackgroundResource(R.drawable.shape_blue_58_small_corners_bg_rec);
                    holder.planContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GuessUtils.openPlanDetail(getContext(), plan.getPlanId());
                        }
                    });
                    break;
            }
            return convertView;
        }
    }

    /**
     * Caches one row's view lookups so that a recycled row skips findViewById; one instance is
     * stored as the tag of each inflated row.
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

        public PlanViewHolder(View view) {
            avatarImage = view.findViewById(R.id.iv_expert_icon);
            nameText = view.findViewById(R.id.tv_expert_name);
            infoText = view.findViewById(R.id.tv_expert_info);
            recentHistoryText = view.findViewById(R.id.tv_recent_his);
            mostLuckText = view.findViewById(R.id.tv_most_luck);
            titleText = view.findViewById(R.id.tv_info);
            playTypeText = view.findViewById(R.id.tv_play_type);
            homeTeamText = view.findViewById(R.id.tv_home_team);
            awayTeamText = view.findViewById(R.id.tv_away_team);
            timeText = view.findViewById(R.id.tv_time);
            updateTimeText = view.findViewById(R.id.tv_update_time);
            buyButton = view.findViewById(R.id.tv_buy);
            vsText = view.findViewById(R.id.tv_vs);
            stateText = view.findViewById(R.id.tv_plan_state);
            rateLeftImage = (ImageView) view.findViewById(R.id.iv_rate_left);
            rateMiddleImage = (ImageView) view.findViewById(R.id.iv_rate_middle);
            rateRightImage = (ImageView) view.findViewById(R.id.iv_rate_right);
            expertContainer = view.findViewById(R.id.ll_expert_cotainer);
            planContainer = view.findViewById(R.id.tv_plan_contianer);
        }
    }

    /**
     * Binds the expert grid, where every position except the last is a real expert; with an empty
     * list getCount is 0, so the "more" cell exists only after ExpertListener has appended it.
     */
    private class ExpertAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return experts.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Views are looked up on each call rather than through a holder, so recycling only
            // saves the inflation.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.home_expert_item,
                        null);
            }

            CircleImageView iconImage = (CircleImageView) convertView.findViewById(R.id
                    .iv_expert_icon);
            TextView nameText = (TextView) convertView.findViewById(R.id.tv_expert_name);
            View redPoint = convertView.findViewById(R.id.v_red_dot);
            // the last cell is the "more" entry appended after loading
            if (position != experts.size() - 1) {
                // Clicking an expert opens their page and clears their red dot both in the list
                // and on screen.
                final HomeExperts.Expert expert = experts.get(position);
                Glide.with(ProjectApplication.getInstance()).load(GuessUtils.prependBaseUrl(expert.getAvatar())).dontAnimate()
                        .placeholder(R.mipmap.default_user_icon_gray).into(iconImage);
                nameText.setText(expert.getNickname());
                if (expert.isRedPoint()) {
                    redPoint.setVisibility(View.VISIBLE);
                } else {
                    redPoint.setVisibility(View.INVISIBLE);
                }
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), ExpertMainPageActivity.class);
                        intent.putExtra("userId", expert.getUserId());
                        getContext().startActivity(intent);
                        // The Expert object is changed in place and stored back at the same
                        // position, then the grid is redrawn so the dot disappears without a
                        // reload.
                        expert.setRedPoint(false);
                        experts.set(position, expert);
                        topExpertsAdapter.notifyDataSetChanged();
                        MobclickAgent.onEvent(getActivity(), "plan_2_epert_click_count");
                    }
                });
            } else {
                // The placeholder Expert's fields are never read here; this cell always shows the
                // fixed "more" icon and label and opens the full expert list.
                iconImage.setImageResource(R.mipmap.expert_more);
                nameText.setText(R.string.more);
                nameText.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
                redPoint.setVisibility(View.INVISIBLE);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getContext().startActivity(new Intent(getContext(), ExpertsListActivity.class));
                        MobclickAgent.onEvent(getActivity(), "plan_2_epert_more_click_count");
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Handles the expert grid request from loadData and from pull-to-refresh; each success
     * replaces the whole grid.
     */
    private class ExpertListener extends NetWorkListener {

        @Override
        public void onSucceedString(int what, String json) {
            HomeExperts homeExperts = new Gson().fromJson(json, HomeExperts.class);
            experts.clear();
            experts.addAll(homeExperts.getItems());
            // The empty Expert appended last is the sentinel that ExpertAdapter turns into the
            // "more" cell, so it must stay at the end of the list.
            experts.add(new HomeExperts.Expert());
            topExpertsAdapter.notifyDataSetChanged();
        }

        /**
         * A failed expert load only shows a toast and leaves the previous grid as it was.
         */
        @Override
        public void onFailed(int what, n<String> response, int responseCode, String
                toastMessage) {
            ToastUtils.showToast(toastMessage);
        }
    }

    /**
     * Handles every plan request, branching on the request code it receives back: 2 appends a
     * page, while 0 and 1 replace the list, and 0 also scrolls to the sort bar.
     */
    private class PlanListener extends NetWorkListener {

        @Override
        public void onSucceedString(int what, String json) {
            // Both the refresh and load-more spinners are finished with a 200 ms delay whatever
            // the code, since the listener does not track which gesture started the request.
            activity.hideLoading();
            stateLayout.g();
            refreshLayout.finishRefresh(200);
            refreshLayout.finishLoadmore(200);
            HomePlans homePlans = new Gson().fromJson(json, HomePlans.class);
            // 2 = load more, 0 = reload, 1 = pull-to-refresh
            if (what != 2) {
                // On a load-more an empty page leaves the list as it was and only shows the "no
                // more data" toast.
                plans.clear();
            } else {
                if (homePlans.getItems().isEmpty()) {
                    ToastUtils.showToast(R.string.no_more_data);
                }
            }
            plans.addAll(homePlans.getItems());
            planAdapter.notifyDataSetChanged();
            // The list lives inside a scroll view, so its height is recomputed through GuessUtils
            // each time its rows change.
            GuessUtils.setListViewHeightWithPadding(expertsListView);
            // After a code 0 load from first load or a sort click, the page scrolls to 265dp so
            // the sort bar sits at the top; if it is already at or past that point the pinned bar
            // is shown at once, otherwise the scroll listener shows it as the scroll crosses the
            // offset.
            if (what == 0) {
                final int top = DensityUtil.dp2px(265);
                rootScrollView.smoothScrollTo(0, top);
                if (rootScrollView.getScrollY() >= top) {
                    filterContainer.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Both spinners and the loading indicator are ended on failure too, so the UI never stays
         * stuck in a loading state.
         */
        @Override
        public void onFailed(int what, n<String> response, int responseCode, String
                toastMessage) {
            activity.hideLoading();
            refreshLayout.finishRefresh(200);
            refreshLayout.finishLoadmore(200);
            // Only a failed code 0 request changes the state layout; failed refresh and load-more
            // keep the rows already shown and just show the toast.
            if (what == 0) {
                stateLayout.a();
            }
            ToastUtils.showToast(toastMessage);
        }
    }
}
