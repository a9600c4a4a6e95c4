/*
 * Shows one expert's profile header and a list of that expert's plans, with follow and unfollow,
 * buying, and opening plan details. initHeaderViews reads the expert id from the intent extra
 * "userId", fetches the header, fills the views and only then issues the first plan request.
 * PlanCallback handles that request and every later one, either replacing the shared plans list or
 * appending to it, and PlanAdapter renders that list. Two SmartRefreshLayout callbacks and any
 * LimitHolder event on the EventBus issue further plan requests, so the activity registers with
 * the bus in onCreate and unregisters in onDestroy. ConcernListener and UnconcernListener replace
 * each other on the follow button after each successful server call.
 */
package com.aldabex.maoyouzucai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bumptech.glide.Glide;
import com.fingdo.statelayout.StateLayout;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.base.ActionBarActivity;
import com.aldabex.maoyouzucai.event.LimitHolder;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.ExpertHead;
import com.aldabex.maoyouzucai.network.models.HomePlans;
import com.aldabex.maoyouzucai.network.models.Plans;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.StringUtils;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.widget.LoadingView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.yanzhenjie.a.h.n;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import me.codeboy.android.aligntextview.AlignTextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExpertMainPageActivity extends ActionBarActivity {
    private StateLayout stateLayout;
    private SmartRefreshLayout refreshLayout;
    private ListView planList;
    private PlanAdapter planAdapter;
    private CircleImageView avatarView;
    private TextView nameView;
    private TextView infoView;
    private TextView concernButton;
    private TextView recentHistoryView;
    private TextView mostLuckView;
    private AlignTextView introView;
    /**
     * Shared by PlanCallback, which fills it, PlanAdapter, which renders it, and the load-more
     * request, which sends its size as the count of plans already held.
     */
    private ArrayList<HomePlans.Item.Plan> plans = new ArrayList<>();
    private ScrollView scrollView;
    /**
     * Set from the intent in initHeaderViews; it stays -1 when the extra is missing, and the
     * activity then finishes instead of loading.
     */
    private long expertId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guarded because EventBus throws when the same subscriber registers twice.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setBackgroundColor(ResourceUtil.getColor2(R.color.titleColor));
        titleBar.setupType(this, 0);
        titleBar.setTitleColor(ResourceUtil.getColor2(R.color.colorWhite));
        titleBar.setTitle(ResourceUtil.getString2(R.string.expert_main_page));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_expert_main_page;
    }

    @Override
    protected int getTitleResId() {
        // Returns a color resource under this method name, not a string.
        return R.color.titleColor;
    }

    @Override
    protected void initViews() {
        scrollView = (ScrollView) findViewById(R.id.sl_root);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.sr_refreshLayout);
        stateLayout = (StateLayout) findViewById(R.id.sl_container);
        planList = (ListView) findViewById(R.id.lv_list);
        planAdapter = new PlanAdapter();
        planList.setAdapter(planAdapter);
        // initHeaderViews stores expertId, and may finish the activity, before the refresh
        // callbacks are attached; those callbacks read the stored id on each request.
        initHeaderViews();
        initRefreshListeners();
    }

    private void initRefreshListeners() {
        refreshLayout.a(new com.scwang.smartrefresh.layout.c.d() {
            @Override
            public void a_(h refreshlayout) {
                // First callback: reloads from the start with request type 1 and no count, for the
                // expertId read from the intent.
                ProjectApplication.getServerApi().getExpertPlansInfo(1, null, null, expertId, new PlanCallback());
            }
        });
        refreshLayout.a(new com.scwang.smartrefresh.layout.c.b_2() {
            @Override
            public void a(h refreshlayout) {
                // Second callback: request type 2 with plans.size(), so with 20 plans shown it
                // passes 20, and the result is appended rather than replacing the list.
                ProjectApplication.getServerApi().getExpertPlansInfo(2, null, plans.size(), expertId, new PlanCallback());
            }
        });
    }

    /**
     * Handles every plan response. requestType 2 appends to plans and any other value replaces the
     * list, matching the 0, 1 and 2 that the requests pass.
     */
    private class PlanCallback extends NetWorkListener {
        @Override
        public void onSucceedString(int requestType, String result) {
            refreshLayout.g(200);
            refreshLayout.h(200);
            stateLayout.g();
            Plans planInfos = new Gson().fromJson(result, Plans.class);
            // Replacing loads clear the old list first; for an appended page, an empty result only
            // produces the no-more-data toast and leaves the list unchanged.
            if (requestType != 2) {
                plans.clear();
            } else {
                if (planInfos.getItems().isEmpty()) {
                    ToastUtils.showToast(R.string.no_more_data);
                }
            }
            plans.addAll(planInfos.getItems());
            // Checked after merging, so an empty load-more page reaches this only when no earlier
            // plans remain; in practice it is an empty first or refreshed list.
            if (plans.isEmpty()) {
                stateLayout.b();
            }
            planAdapter.notifyDataSetChanged();
            GuessUtils.setListViewHeightWithPadding(planList);
            // Only replacing loads scroll back to the top, 50 ms later rather than at once;
            // appended pages keep the current scroll position.
            if (requestType != 2) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(0, 0);
                    }
                }, 50);
            }
        }

        @Override
        public void onFailed(int requestType, n<String> response, int responseCode, String message) {
            refreshLayout.g(200);
            refreshLayout.h(200);
            // Only a failed first load (type 0) calls into the StateLayout; failed refreshes and
            // load-more calls keep the rows already shown and just toast the message.
            if (requestType == 0) {
                stateLayout.a();
            }
            ToastUtils.showToast(message);
        }
    }

    /**
     * Reads the activity's plans list directly, so PlanCallback must call notifyDataSetChanged
     * after each change to the list.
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
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PlanViewHolder viewHolder;
            // Rows are recycled: a new view gets a PlanViewHolder stored as its tag and a reused
            // view returns that holder, so the view lookups happen once per view.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.expert_main_page_plan_item, null);
                viewHolder = new PlanViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (PlanViewHolder) convertView.getTag();

            }
            // Final so the click listeners created below can capture this row's plan.
            final HomePlans.Item.Plan plan = plans.get(position);
            viewHolder.titleView.setText(plan.getTitle());
            final Integer hostScore = plan.getHostScore();
            final Integer guestScore = plan.getGuestScore();
            // A score line is shown only when both scores exist; for example 2 and 1 are formatted
            // into the bifen string, while a single missing score falls back to the vs label.
            if (hostScore != null && guestScore != null) {
                viewHolder.vsView.setText(String.format(ResourceUtil.getString2(R.string.bifen), hostScore, guestScore));
            } else {
                viewHolder.vsView.setText(R.string.vs);
            }
            viewHolder.homeTeamView.setText(plan.getHostName());
            viewHolder.awayTeamView.setText(plan.getGuestName());
            viewHolder.timeView.setText(GuessUtils.formatDate(plan.getMatchStartTime(), "MM/dd HH:mm"));
            viewHolder.updateTimeView.setText(String.format(ResourceUtil.getString2(R.string.time_update), GuessUtils.formatTimeAgo(plan.getPlanCreateAt())));
            // Every branch below sets both views' visibility, the play type text and the
            // container's click listener, because a recycled row still holds the values of the
            // plan it showed before.
            int state = plan.getState();
            switch (state) {
                // States 0 and 1 share one branch: the buy button shows and the state label hides.
                case 0: //$FALL-THROUGH$
                case 1:
                    viewHolder.planStateView.setVisibility(View.GONE);
                    viewHolder.buyButton.setVisibility(View.VISIBLE);
                    final int price = plan.getPrice();
                    // A bought plan shows the gray buyed button and its recommendation; an
                    // unbought plan shows the play type title in place of the recommendation.
                    if (plan.isBought()) {
                        viewHolder.buyButton.setBackgroundResource(R.drawable.shape_gray_d9_small_corners_bg);
                        viewHolder.buyButton.setText(R.string.buyed);
                        viewHolder.playTypeView.setText(plan.getRecommendResult());
                    } else {
                        viewHolder.buyButton.setBackgroundResource(R.drawable.shape_orange_bg_rec);
                        viewHolder.playTypeView.setText(
                                GuessUtils.getPlayTypeTitleRes(plan.getPlayType())
                        );
                        // A price of 0 chooses the free label and anything else the diamond label;
                        // for example a price of 10 is formatted into diamond_check as 10.
                        if (price != 0) {
                            viewHolder.buyButton.setText(String.format(ResourceUtil.getString2(R.string.diamond_check), price));
                        } else {
                            viewHolder.buyButton.setText(String.format(ResourceUtil.getString2(R.string.free_look), price));
                        }
                    }
                    viewHolder.container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click re-checks isBought. Bought or free plans open the detail,
                            // while a priced unbought plan goes to buyPlan2 with the plan id and
                            // price.
                            if (plan.isBought()) {
                                //打开方案详情
                                GuessUtils.openPlanDetail(ExpertMainPageActivity.this, plan.getPlanId());
                            } else {
                                if (price != 0) {
                                    /**
                                     * 收费方案
                                     */
                                    GuessUtils.buyPlan2(ExpertMainPageActivity.this, plan.getPlanId(), plan.getPrice());
                                } else {
                                    //打开方案详情
                                    GuessUtils.openPlanDetail(ExpertMainPageActivity.this, plan.getPlanId());
                                }

                            }
                        }
                    });
                    break;
                // State 2 shows the red label on orange; like every state other than 0 and 1, it
                // hides the buy button and opens the detail on click whatever the price.
                case 2:
                    viewHolder.planStateView.setVisibility(View.VISIBLE);
                    viewHolder.buyButton.setVisibility(View.GONE);
                    viewHolder.planStateView.setText(R.string.red);
                    viewHolder.playTypeView.setText(plan.getRecommendResult());
                    viewHolder.planStateView.setBackgroundResource(R.drawable.shape_orange_bg_rec);
                    viewHolder.container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //打开方案详情
                            GuessUtils.openPlanDetail(ExpertMainPageActivity.this, plan.getPlanId());
                        }
                    });
                    break;
                // State 3 shows the black label on the gray background.
                case 3:
                {
                    viewHolder.planStateView.setVisibility(View.VISIBLE);
                    viewHolder.buyButton.setVisibility(View.GONE);
                    viewHolder.planStateView.setText(R.string.black);
                    viewHolder.playTypeView.setText(plan.getRecommendResult());
                    viewHolder.planStateView.setBackgroundResource(R.drawable.shape_gray_a2_small_corners_bg_rec);
                    viewHolder.container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //打开方案详情
                            GuessUtils.openPlanDetail(ExpertMainPageActivity.this, plan.getPlanId());
                        }
                    });
                }
                break;
                // States 5 and 6 take their label text from getOrderStatusText; state 5 uses the
                // orange background and state 6 the gray one.
                case 5:
                {
                    viewHolder.planStateView.setVisibility(View.VISIBLE);
                    viewHolder.buyButton.setVisibility(View.GONE);
                    viewHolder.playTypeView.setText(plan.getRecommendResult());
                    viewHolder.planStateView.setText(GuessUtils.getOrderStatusText(state));
                    viewHolder.planStateView.setBackgroundResource(R.drawable.shape_orange_bg_rec);
                    viewHolder.container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //打开方案详情
                            GuessUtils.openPlanDetail(ExpertMainPageActivity.this, plan.getPlanId());
                        }
                    });
                }
                break;
                case 6:
                {
                    viewHolder.planStateView.setVisibility(View.VISIBLE);
                    viewHolder.buyButton.setVisibility(View.GONE);
                    viewHolder.planStateView.setText(GuessUtils.getOrderStatusText(state));
                    viewHolder.playTypeView.setText(plan.getRecommendResult());
                    viewHolder.planStateView.setBackgroundResource(R.drawable.shape_gray_a2_small_corners_bg_rec);
                    viewHolder.container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //打开方案详情
                            GuessUtils.openPlanDetail(ExpertMainPageActivity.this, plan.getPlanId());
                        }
                    });
                }
                break;
                // Any other state, such as 4 or a negative value, also takes its text from
                // getOrderStatusText, but on a blue background.
                default:
                    viewHolder.planStateView.setVisibility(View.VISIBLE);
                    viewHolder.buyButton.setVisibility(View.GONE);
                    viewHolder.playTypeView.setText(plan.getRecommendResult());
                    viewHolder.planStateView.setText(GuessUtils.getOrderStatusText(state));
                    viewHolder.planStateView.setBackgroundResource(R.drawable.shape_blue_58_small_corners_bg_rec);
                    viewHolder.container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //打开方案详情
                            GuessUtils.openPlanDetail(ExpertMainPageActivity.this, plan.getPlanId());
                        }
                    });
                    break;
            }
            return convertView;
        }
    }

    /**
     * Caches a row's view lookups; one instance lives in the tag of each inflated row.
     */
    private class PlanViewHolder {
        private TextView titleView;
        private TextView playTypeView;
        private TextView homeTeamView;
        private TextView awayTeamView;
        private TextView timeView;
        private TextView updateTimeView;
        private TextView buyButton;
        private TextView vsView;
        private TextView planStateView;
        private LinearLayout container;

        public PlanViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.tv_info);
            playTypeView = (TextView) view.findViewById(R.id.tv_play_type);
            homeTeamView = (TextView) view.findViewById(R.id.tv_home_team);
            awayTeamView = (TextView) view.findViewById(R.id.tv_away_team);
            timeView = (TextView) view.findViewById(R.id.tv_time);
            updateTimeView = (TextView) view.findViewById(R.id.tv_update_time);
            buyButton = (TextView) view.findViewById(R.id.tv_buy);
            vsView = (TextView) view.findViewById(R.id.tv_vs);
            planStateView = (TextView) view.findViewById(R.id.tv_plan_state);
            container = (LinearLayout) view.findViewById(R.id.tv_plan_contianer);
        }
    }

    /**
     * Reads the expert id and loads the header; the first plan page is requested only from the
     * header's success path, so plans never load without a header.
     */
    private void initHeaderViews() {
        avatarView = (CircleImageView) findViewById(R.id.iv_icon);
        nameView = (TextView) findViewById(R.id.tv_expert_name);
        infoView = (TextView) findViewById(R.id.tv_expert_info);
        concernButton = (TextView) findViewById(R.id.tv_concern);
        recentHistoryView = (TextView) findViewById(R.id.tv_recent_his);
        mostLuckView = (TextView) findViewById(R.id.tv_most_luck);
        introView = (AlignTextView) findViewById(R.id.tv_intro);
        expertId = getIntent().getLongExtra("userId", -1);
        // A missing extra leaves the default -1; the activity then finishes with a data-error
        // toast and makes no request.
        if (expertId != -1) {
            showLoading();
            ProjectApplication.getServerApi().getExpertHeadInfo(expertId, new NetWorkListener() {
                @Override
                public void onSucceedString(int requestType, String result) {
                    hideLoading();
                    ExpertHead head = new Gson().fromJson(result, ExpertHead.class);
                    // The avatar path goes through prependBaseUrl, and the gray default icon shows
                    // until the image loads.
                    Glide.with(ProjectApplication.getInstance())
                            .load(GuessUtils.prependBaseUrl(head.getAvatar())).dontAnimate()
                            .placeholder(R.mipmap.default_user_icon_gray)
                            .into(avatarView);
                    nameView.setText(head.getNickname());
                    infoView.setText(head.getLabel());
                    String planStatistic = head.getPlanStatistic();
                    // The statistics line is hidden when empty, and the winning streak when it is
                    // 0 or less; a streak of 3 is formatted into most_luck.
                    if (!StringUtils.isEmpty(planStatistic)) {
                        recentHistoryView.setVisibility(View.VISIBLE);
                        recentHistoryView.setText(planStatistic);
                    } else {
                        recentHistoryView.setVisibility(View.GONE);
                    }
                    int maxLuckValue = head.getConsecutiveVictoryCount();
                    if (maxLuckValue > 0) {
                        mostLuckView.setVisibility(View.VISIBLE);
                        mostLuckView.setText(String.format(ResourceUtil.getString2(R.string.most_luck), maxLuckValue));
                    } else {
                        mostLuckView.setVisibility(View.GONE);
                    }
                    introView.setText(head.getIntroduction());
                    // Text, background and listener are chosen together from isFollowed, so each
                    // later toggle only has to swap all three.
                    if (head.isFollowed()) { //已关注
                        concernButton.setText(R.string.unconcern);
                        concernButton.setBackgroundResource(R.drawable.shape_gray_e1_small_corners_bg);
                        concernButton.setOnClickListener(new UnconcernListener(head.getUserId()));
                    } else {
                        concernButton.setText(R.string.concern);
                        concernButton.setBackgroundResource(R.drawable.shape_orange_bg_rec);
                        concernButton.setOnClickListener(new ConcernListener(head.getUserId()));
                    }
                    // The first plan request uses the id from the header response, while later
                    // refreshes use expertId from the intent. It also uses type 0, the only type
                    // whose failure calls into the StateLayout.
                    stateLayout.a(new LoadingView(ExpertMainPageActivity.this));
                    ProjectApplication.getServerApi().getExpertPlansInfo(0, null, null, head.getUserId(), new PlanCallback());
                }

                // A failed header load shows the message and closes the screen, so no plan request
                // is made.
                @Override
                public void onFailed(int requestType, n<String> response, int responseCode, String message) {
                    hideLoading();
                    ToastUtils.showToast(message);
                    finish();
                }
            });
        } else {
            finish();
            ToastUtils.showToast(R.string.data_exception);
        }
    }

    /**
     * Follows the expert. On success it swaps the button to the unfollow look and installs an
     * UnconcernListener for the same id; a failure leaves the button as it was.
     */
    private class ConcernListener implements View.OnClickListener {
        private long userId;

        private ConcernListener(long userId) {
            this.userId = userId;
        }

        @Override
        public void onClick(View v) {
            // Without a local user it shows the login toast and opens LoginActivity but does not
            // finish this screen.
            if (GuessUtils.getLocalUser() == null) {
                ToastUtils.showToast(R.string.please_login);
                startActivity(new Intent(ExpertMainPageActivity.this, LoginActivity.class));
            } else {
                showLoading();
                ProjectApplication.getServerApi().doConcernExpert(userId, new NetWorkListener() {
                    @Override
                    public void onSucceed(int requestType, n<String> response) {
                        hideLoading();
                        concernButton.setText(R.string.unconcern);
                        concernButton.setBackgroundResource(R.drawable.shape_gray_e1_small_corners_bg);
                        concernButton.setOnClickListener(new UnconcernListener(userId));
                    }

                    @Override
                    public void onFailed(int requestType, n<String> response, int responseCode, String message) {
                        hideLoading();
                        ToastUtils.showToast(message);
                    }
                });
            }
        }
    }

    /**
     * Mirror of ConcernListener: on success it restores the follow look and hands the button back
     * to a ConcernListener with the same id.
     */
    private class UnconcernListener implements View.OnClickListener {
        private long userId;

        private UnconcernListener(long userId) {
            this.userId = userId;
        }

        @Override
        public void onClick(View v) {
            if (GuessUtils.getLocalUser() == null) {
                ToastUtils.showToast(R.string.please_login);
                startActivity(new Intent(ExpertMainPageActivity.this, LoginActivity.class));
            } else {
                showLoading();
                ProjectApplication.getServerApi().doUnConcernExpert(userId, new NetWorkListener() {
                    @Override
                    public void onSucceed(int requestType, n<String> response) {
                        hideLoading();
                        concernButton.setText(R.string.concern);
                        concernButton.setBackgroundResource(R.drawable.shape_orange_bg_rec);
                        concernButton.setOnClickListener(new ConcernListener(userId));
                    }

                    @Override
                    public void onFailed(int requestType, n<String> response, int responseCode, String message) {
                        hideLoading();
                        ToastUtils.showToast(message);
                    }
                });
            }
        }
    }

    /**
     * Any LimitHolder event posted to the default bus reloads the plans from the start with type 1
     * on the main thread; the event's contents are never read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlanRefresh(LimitHolder limitHolder) {
        ProjectApplication.getServerApi().getExpertPlansInfo(1, null, null, expertId, new PlanCallback());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering drops the bus's reference to this activity, so later LimitHolder events no
        // longer reach a destroyed screen.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }
}
